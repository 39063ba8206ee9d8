package app.scene;

import app.engine.AppGlobals;
import app.engine.builder.event.ButtonListener;
import app.engine.builder.layout.LayoutBox;
import app.game.view.BaseScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Confirm/cancel dialog with a title, a message and two buttons.
 */
public class MessageDialog extends BaseScreen {

    private String title;
    private String tip;
    private Runnable onConfirm;
    private Runnable onCancel;

    static Color grayColor = Color.valueOf("666666");

    public MessageDialog(String title, String tip, Runnable run_yes) {
        this.onConfirm = run_yes;
        this.title = title;
        this.tip = tip;
    }

    private Group panel;

    @Override
    public void build() {

        // shade
        AppGlobals.ui.mask().addTo(this).cover();
        AppGlobals.ui.picture("res/rainbow/bg.png").addTo(this).center();

        panel = AppGlobals.ui.group();
        AppGlobals.ui.label(title, "res/font/fzht2.ttf", 40).color(Color.BLACK).
                addTo(panel).top().offset(0, -30);

        AppGlobals.ui.label(tip, "res/font/fzht2.ttf", 34)
                .color(grayColor).wrap(530, 8).align(1, 8).
                addTo(panel).center().offset(0, 10);

        ButtonListener click_no = new ButtonListener() {
            @Override
            public void onClicked(Actor actor) {
                // onCancel is never set in this class, so this check is what keeps the cancel path
                // from throwing.
                if (onCancel != null)
                    onCancel.run();
                remove();
            }
        };

        AppGlobals.ui.image("res/rainbow/x.png").
                addTo(panel).topRight().pressable();
        // The listener attaches to the element created just before it, here the close icon.
        AppGlobals.ui.clickListener(click_no);

        LayoutBox hg = new LayoutBox();
        AppGlobals.ui.picture("res/rainbow/btn_white.png")
                .addTo(hg).pressable();
        // Gives the white button the same cancel-and-close behaviour as the close icon.
        AppGlobals.ui.clickListener(click_no);

        Group node = AppGlobals.ui.group();
        // The label goes into a group that is not added to the panel or the box.
        AppGlobals.ui.label("取消", "res/font/fzht2.ttf", 36).color(grayColor).addTo(node).center();

        AppGlobals.ui.picture("res/rainbow/btn_red.png")
                .addTo(hg).pressable();
        // Confirm runs the callback but does not remove the dialog, unlike cancel.
        AppGlobals.ui.onClick(() -> runConfirm());

        node = AppGlobals.ui.group();
        // As with the cancel label, this group is not attached to anything.
        AppGlobals.ui.label("确定", "res/font/fzht2.ttf", 36).addTo(node).center();

        AppGlobals.ui.use(hg).pack().addTo(panel);

        Action action = Actions.moveBy(0, 50, 0.2f, Interpolation.sineOut);
        // The panel starts 50 lower and slides up 50 over 0.2 s, ending at its laid-out position.
        AppGlobals.ui.use(panel).offset(0, -50).action(action);
    }

    private void runConfirm() {
        if (onConfirm != null)
            onConfirm.run();
    }


}
