/*
 * A confirm dialog with a title, wrapped tip text, a close icon, and cancel and confirm buttons,
 * all built in onCreate rather than in the constructor. The close icon and the cancel button share
 * one listener, which runs onCancel if it is set and then removes the dialog. The confirm button
 * only runs onConfirm. The panel is first shifted down by 50, then animated back up over 0.2
 * seconds.
 */
package app.scene;

import app.AppGlobals;
import app.ui.builder.listeners.ButtonListener;
import app.ui.builder.layout.LayoutBox;
import app.core.screen.BaseScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class MessageDialog extends BaseScreen {

    private String title;
    private String tip;
    private Runnable onConfirm;
    private Runnable onCancel;

    /**
     * This gray is shared by the tip and the cancel label, and is parsed once from hex when the
     * class loads.
     */
    static Color grayColor = Color.valueOf("666666");

    /**
     * The constructor only stores the values; nothing is built until onCreate runs.
     */
    public MessageDialog(String title, String tip, Runnable run_yes) {
        this.onConfirm = run_yes;
        this.title = title;
        this.tip = tip;
    }

    private Group panel;

    @Override
    public void onCreate() {

        // shade
        AppGlobals.ui.setDimBackground().addToGroup(this).moveToOrigin();
        AppGlobals.ui.wrapImagePath("res/rainbow/bg.png").addToGroup(this).centerInParent();

        panel = AppGlobals.ui.getGroup();
        AppGlobals.ui.setTtfLabel(title, "res/font/fzht2.ttf", 40).setColor(Color.BLACK).
                addToGroup(panel).alignTopCenter().moveBy(0, -30);

        // The tip wraps at width 530, left-aligned, and is centered in the panel, then nudged up
        // by 10.
        AppGlobals.ui.setTtfLabel(tip, "res/font/fzht2.ttf", 34)
                .setColor(grayColor).setWrapWidth(530, Align.left).setLabelAlign(Align.center, Align.left).
                addToGroup(panel).centerInParent().moveBy(0, 10);

        // One listener instance serves both the close icon and the cancel button.
        ButtonListener click_no = new ButtonListener() {
            @Override
            public void onClick(Actor actor) {
                // onCancel is optional; when it is null, cancelling only removes the dialog.
                if (onCancel != null)
                    onCancel.run();
                remove();
            }
        };

        AppGlobals.ui.loadImage("res/rainbow/x.png").
                addToGroup(panel).alignTopRight().addCaptureSecond();
        AppGlobals.ui.addListener(click_no);

        LayoutBox hg = new LayoutBox();
        AppGlobals.ui.wrapImagePath("res/rainbow/btn_white.png")
                .addToGroup(hg).addCaptureSecond();
        AppGlobals.ui.addListener(click_no);

        Group node = AppGlobals.ui.getGroup();
        // The label goes into the white button's wrapper, over its picture.
        AppGlobals.ui.setTtfLabel("取消", "res/font/fzht2.ttf", 36).setColor(grayColor).addToGroup(node).centerInParent();

        AppGlobals.ui.wrapImagePath("res/rainbow/btn_red.png")
                .addToGroup(hg).addCaptureSecond();
        // Confirming leaves the dialog on screen; only the two cancel controls remove it.
        AppGlobals.ui.addRunnableListener(() -> runConfirm());

        node = AppGlobals.ui.getGroup();
        // As with the cancel label, it sits on the red button.
        AppGlobals.ui.setTtfLabel("确定", "res/font/fzht2.ttf", 36).addToGroup(node).centerInParent();

        // The button row is centered horizontally and placed 40 above the panel's bottom edge.
        AppGlobals.ui.setActor(hg).packLayout().addToGroup(panel).centerHorizontal().setY(40);

        // The panel starts 50 lower, and this +50 move brings it back to its laid-out position
        // with a sine-out ease.
        Action action = Actions.moveBy(0, 50, 0.2f, Interpolation.sineOut);
        AppGlobals.ui.setActor(panel).moveBy(0, -50).addAction(action);
    }

    private void runConfirm() {
        if (onConfirm != null)
            onConfirm.run();
    }


}
