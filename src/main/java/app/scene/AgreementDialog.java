package app.scene;

import app.engine.AppGlobals;
import app.engine.builder.layout.LayoutBox;
import app.engine.builder.layout.VerticalBox;
import app.platform2.PlatformUtils;
import app.game.GameState;
import app.game.view.BaseScreen;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 隐私协议
 */
public class AgreementDialog extends BaseScreen {

    private final Runnable onAgree;

    /**
     * Consent screen: the user can read the terms, agree, or exit the app.
     */
    public AgreementDialog(Runnable run_yes) {

        this.onAgree = run_yes;

        AppGlobals.ui.mask().addTo(this).cover();

        AppGlobals.ui.picture("res/rainbow/zc_bg.png")
                .addTo(this).center();

        Group box = AppGlobals.ui.group();

        VerticalBox vg = new VerticalBox(45, 1);

        LayoutBox hg = new LayoutBox(50);

        AppGlobals.ui.image("res/rainbow/zc_ua.png")
                .addTo(hg).pressable();
        // These open the terms and privacy links without closing the dialog.
        AppGlobals.ui.onClick(() -> PlatformUtils.openUrl(C.ua_url));

        AppGlobals.ui.image("res/rainbow/zc_pp.png")
                .addTo(hg).pressable();
        AppGlobals.ui.onClick(() -> PlatformUtils.openUrl(C.pp_url));

        AppGlobals.ui.use(hg).pack().addTo(vg);

        AppGlobals.ui.image("res/rainbow/zc_yes.png")
                .addTo(vg).highlight();
        // Agreeing saves consent before the SDK starts and before the callback runs.
        AppGlobals.ui.onClick(() -> agreeAndClose(run_yes));

        AppGlobals.ui.image("res/rainbow/zc_no.png")
                .addTo(vg);
        // Declining exits the app, so nothing past the splash screen runs without consent.
        AppGlobals.ui.onClick(() -> Gdx.app.exit());

        // The vertical box is added to box, which is not itself added to this screen.
        AppGlobals.ui.use(vg).pack().addTo(box).bottom()
                .moveY(30);

    }

    private void agreeAndClose(Runnable run_yes) {
        GameState gameState = AppContext.gameState;
        gameState.agreed = true;
        // Consent is saved first, so a crash in SDK init or the callback still leaves it recorded.
        gameState.save();
        AppContext.sdk.init();

        if (run_yes != null) {
            run_yes.run();
        }
        remove();
    }

}
