/*
 * Debug layer drawn over the scenes: a bottom-left label with FPS, native and Java heap and draw
 * calls, a left column of messages with callbacks, and a right column of messages that remove
 * themselves after five seconds. The constructor only sets touch mode and a starting size; init
 * creates the profiler, style and label, and until it runs act, layout and addTempMessage do
 * nothing. UiStage adds and removes the overlay, resizes it and calls layout.
 */
package app.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;

import app.AppGlobals;

/**
 * FPS Overlay Layer.
 */

public class FpsOverlay extends Group {

    private Label.LabelStyle labelStyle;
    private Label fpsLabel; //debug view
    private GLProfiler profiler;
    /**
     * Red until init replaces it.
     */
    private Color textColor = Color.RED;

    //left group
    private VerticalGroup leftGroup = new VerticalGroup();

    //right group..
    private VerticalGroup rightGroup = new VerticalGroup();

    public FpsOverlay() {
        // The group itself takes no touches; only its children can.
        setTouchable(Touchable.childrenOnly);
        // Starting size only; UiStage.resize sets it to the world size.
        setSize(750, 1334);
    }

    public void init(String fontPath, int fontSize, Color textColor) {

        // Only the items take touches, so the overlay never blocks the scene below it.
        leftGroup.setTouchable(Touchable.childrenOnly);
        rightGroup.setTouchable(Touchable.childrenOnly);
        leftGroup.left().columnLeft().space(5);
        leftGroup.setSize(100, 100);
        addActor(leftGroup);

        rightGroup.right().columnRight();
        rightGroup.setSize(100, 100);
        addActor(rightGroup);

        // Draw calls are read and reset once per act, so the shown count covers one frame.
        profiler = new GLProfiler(Gdx.graphics);
        profiler.enable();

        labelStyle = AppGlobals.skin.getTtfStyle(fontPath, fontSize);
        this.textColor = textColor;

        AppGlobals.ui.setLabel("FPS", labelStyle)
                .setColor(textColor)
                .setAlign(Align.bottomLeft)
                .disableTouch();

        // The label was built through the shared ui builder above and is fetched here to keep a
        // reference for updates.
        fpsLabel = AppGlobals.ui.getLabel();
        addActor(fpsLabel);
    }

    void layout() {
        if (fpsLabel == null) return;
        // Both columns sit 120 units below the top and 10 in from their side; the FPS label sits
        // 10 right of and 5 above the bottom-left corner.
        AppGlobals.ui.setActor(leftGroup).alignTopLeft().moveBy(10, -120);
        AppGlobals.ui.setActor(rightGroup).alignTopRight().moveBy(-10, -120);
        AppGlobals.ui.setActor(fpsLabel).alignBottomLeft().moveBy(10, 5);
    }

    public void addTempMessage(String msg) {
        if (labelStyle == null) return;
        AppGlobals.ui.setLabel(msg, labelStyle).addToGroup(rightGroup).setColor(textColor);

        // Waits 5 seconds, then removes the actor the action is attached to.
        Action a = Actions.sequence(Actions.delay(5f), Actions.removeActor());
        AppGlobals.ui.addAction(a);
    }

    public void clearMessages() {
        // Only the left column is cleared; temporary messages expire by themselves.
        leftGroup.clear();
    }

    public void addMessage(String msg, Runnable callback) {
        AppGlobals.ui.setLabel(msg, labelStyle).addToGroup(leftGroup).setColor(textColor);
        AppGlobals.ui.addCaptureSecond()
                .addRunnableListener(callback);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (fpsLabel != null) {
            //fps
            final int fps = Gdx.graphics.getFramesPerSecond();

            // Both heap values are in bytes and go through formatMemory.
            long memN = Gdx.app.getNativeHeap();
            long memJ = Gdx.app.getJavaHeap();
            int draw = profiler.getDrawCalls();
            profiler.reset();

            String buff = String.format("FPS:%s,N:%s,J:%s,Draw:%s", fps,
                    formatMemory(memN), formatMemory(memJ), draw);

            fpsLabel.setText(buff);
        }
    }

    /**
     * Divides by 1,000,000, so values are decimal megabytes rounded down, and anything below one
     * million bytes shows as "1m" rather than "0m"; e.g. 52,400,000 shows "52m".
     */
    private String formatMemory(long memSize) {
        if (memSize < 1000 * 1000) {
            return "1m";
        } else {
            return (memSize / (1000 * 1000)) + "m";
        }
    }

}
