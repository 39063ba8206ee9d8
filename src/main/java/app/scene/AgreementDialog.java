/*
 * Builds a modal privacy-agreement panel over a dimmed background. It has two link images that
 * open URLs taken from C, plus an accept button and a decline button. Accepting records consent in
 * the game state, starts the SDK, runs the caller's callback and removes the dialog; declining
 * exits the application.
 */
package app.scene;

import app.AppGlobals;
import app.ui.builder.layout.LayoutBox;
import app.ui.builder.layout.VerticalBox;
import app.platform2.PlatformUtils;
import app.game.GameState;
import app.platform.Sdk;
import app.core.screen.BaseScreen;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * 隐私协议
 */
public class AgreementDialog extends BaseScreen {

    private final Runnable onAgree;

    public AgreementDialog(Runnable run_yes) {

        this.onAgree = run_yes;

        // The dimmed layer is added first, so it sits behind the panel image.
        AppGlobals.ui.setDimBackground().addToGroup(this).moveToOrigin();

        AppGlobals.ui.wrapImagePath("res/rainbow/zc_bg.png")
                .addToGroup(this).centerInParent();

        // box is the group the builder returns after wrapping the panel image; the button column
        // is placed in it at the end.
        Group box = AppGlobals.ui.getGroup();

        VerticalBox vg = new VerticalBox(45, Align.center);

        LayoutBox hg = new LayoutBox(50);

        AppGlobals.ui.loadImage("res/rainbow/zc_ua.png")
                .addToGroup(hg).addCaptureSecond();
        AppGlobals.ui.addRunnableListener(() -> PlatformUtils.openUrl(C.ua_url));

        AppGlobals.ui.loadImage("res/rainbow/zc_pp.png")
                .addToGroup(hg).addCaptureSecond();
        AppGlobals.ui.addRunnableListener(() -> PlatformUtils.openUrl(C.pp_url));

        AppGlobals.ui.setActor(hg).packLayout().addToGroup(vg);

        AppGlobals.ui.loadImage("res/rainbow/zc_yes.png")
                .addToGroup(vg).addCaptureFirst();
        // The constructor argument is passed here rather than the onAgree field; both hold the
        // same reference.
        AppGlobals.ui.addRunnableListener(() -> agreeAndClose(run_yes));

        AppGlobals.ui.loadImage("res/rainbow/zc_no.png")
                .addToGroup(vg);
        // Declining quits the whole application instead of just closing the dialog.
        AppGlobals.ui.addRunnableListener(() -> Gdx.app.exit());

        // The vertical box sits at the bottom of the dialog's panel.
        AppGlobals.ui.setActor(vg).packLayout().addToGroup(box).alignBottomCenter()
                .setY(30);

    }

    /**
     * run_yes may be null; in that case the callback is skipped, but consent is still recorded,
     * the SDK started and the dialog removed.
     */
    private void agreeAndClose(Runnable run_yes) {
        GameState gameState = AppContext.gameState;
        gameState.agreed = true;
        // Consent is marked for saving first, so it is written at the end of this frame even if the
        // SDK init or the callback fails.
        gameState.markDirty();
        Sdk.instance.init();

        if (run_yes != null) {
            run_yes.run();
        }
        // The dialog is removed last, after the callback has run.
        remove();
    }

}
