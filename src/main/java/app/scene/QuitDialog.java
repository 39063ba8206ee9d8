package app.scene;

import app.engine.AppGlobals;
import app.engine.builder.layout.LayoutBox;
import app.game.view.BaseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Quit confirmation: one button closes the dialog, the other exits the app.
 */
public class QuitDialog extends BaseScreen {

    @Override
    public void build() {

        AppGlobals.ui.mask().addTo(this).cover();

        AppGlobals.ui.picture("res/rainbow/quit_bg.png")
                .addTo(this).center();

        Group box = AppGlobals.ui.group();

        LayoutBox hg = new LayoutBox();

        AppGlobals.ui.image("res/rainbow/quit_no.png")
                .addTo(hg).pressable();
        AppGlobals.ui.onClick(() -> remove());

        AppGlobals.ui.image("res/rainbow/quit_yes.png")
                .addTo(hg).pressable();
        AppGlobals.ui.onClick(() -> Gdx.app.exit());

        // The box is never added to this screen.
        AppGlobals.ui.use(hg).pack().addTo(box);

    }

}
