/*
 * Exit confirmation over a dimmed background, with a panel holding a row of two buttons. One
 * button removes the dialog and returns to the screen below; the other exits the application
 * through Gdx.app.exit.
 */
package app.scene;

import app.AppGlobals;
import app.ui.builder.layout.LayoutBox;
import app.core.screen.BaseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

public class QuitDialog extends BaseScreen {

    @Override
    public void onCreate() {

        AppGlobals.ui.setDimBackground().addToGroup(this).moveToOrigin();

        AppGlobals.ui.wrapImagePath("res/rainbow/quit_bg.png")
                .addToGroup(this).centerInParent();

        Group box = AppGlobals.ui.getGroup();

        LayoutBox hg = new LayoutBox();

        AppGlobals.ui.loadImage("res/rainbow/quit_no.png")
                .addToGroup(hg).addCaptureSecond();
        // The "no" button removes only this dialog.
        AppGlobals.ui.addRunnableListener(() -> remove());

        AppGlobals.ui.loadImage("res/rainbow/quit_yes.png")
                .addToGroup(hg).addCaptureSecond();
        AppGlobals.ui.addRunnableListener(() -> Gdx.app.exit());

        // The row sits at the bottom of the dialog's box.
        AppGlobals.ui.setActor(hg).packLayout().addToGroup(box).centerHorizontal().setY(40);

    }

}
