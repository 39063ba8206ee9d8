/*
 * Drives the main menu from a first start: each run wipes saves, accepts the agreement and waits
 * until the menu scene is current. The runs then check that the link images log openUri with the
 * channel URLs, that the sound toggle is still off after a restart, that back opens a quit dialog,
 * and that the rate and more-games entries disappear when their URLs are empty or blank.
 */
package app;

import app.menu.MainMenuScreen;
import app.scene.AppContext;
import app.scene.QuitDialog;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuTest extends GameTest {

    @Before
    public void toMenu() {
        // Without the wipe, a saved agreement would skip the dialog and the yes image would be
        // null.
        wipeSaves();
        start();
        step(0.5f);
        tap(image("res/rainbow/zc_yes.png"));
        step(4f);
        assertTrue(scene() instanceof MainMenuScreen);
    }

    @Test
    public void linksOpenTheirUrls() {
        // Clearing first means the later contains checks only match lines logged by these three
        // taps.
        AppGlobals.logger.clear();
        tap(image("res/laji_begin/t_ua.png"));
        tap(image("res/laji_begin/t_pp.png"));
        tap(image("res/laji_begin/t_fb.png"));
        assertTrue(AppGlobals.logger.lines.contains("openUri: " + C.ua_url, false));
        assertTrue(AppGlobals.logger.lines.contains("openUri: " + C.pp_url, false));
        // The feedback link carries the channel version as an app query parameter, e.g. fd_url +
        // "?app=" + version.
        assertTrue(AppGlobals.logger.lines.contains("openUri: " + C.fd_url + "?app=" + C.game_channel_version, false));
    }

    @Test
    public void soundChoiceSurvivesRestart() {
        Button sound = null;
        // The loop keeps the last Button among the rate image's siblings, so the sound toggle must
        // stay the last button in that group.
        for (Actor a : image("res/laji_begin/btn_rate.png").getParent().getChildren()) {
            if (a instanceof Button) sound = (Button) a;
        }
        tap(sound);
        assertTrue(sound.isChecked());
        assertFalse(AppContext.gameState.isSoundOn());
        // A restart without a wipe reloads the saved files, so the sound choice must have been
        // written by step's saveAll.
        start();
        step(4f);
        assertFalse(AppContext.gameState.isSoundOn());
    }

    @Test
    public void backAsksBeforeQuitting() {
        key(Input.Keys.ESCAPE);
        Actor no = image("res/rainbow/quit_no.png");
        assertTrue(find(QuitDialog.class));
        tap(no);
        assertFalse(find(QuitDialog.class));
        // Two presses in a row after closing must still leave a quit dialog on the stage.
        key(Input.Keys.ESCAPE);
        key(Input.Keys.ESCAPE);
        assertTrue(find(QuitDialog.class));
    }

    @Test
    public void buttonsFollowTheirUrls() {
        assertNotNull(image("res/laji_begin/btn_rate.png"));
        assertTrue(image("res/laji_begin/game_cycg.png").isVisible());
        // An empty store URL hides the rate button, and a URL of only a space counts as none for
        // the more-games image too.
        C.store_url = "";
        C.more_url = " ";
        // The menu reads the URLs when it is built, so a new screen is needed to see the changed
        // values.
        game.stage.replaceScene(new MainMenuScreen());
        step(1f);
        assertNull(image("res/laji_begin/btn_rate.png"));
        assertNotNull(image("res/laji_begin/btn_share.png"));
        assertFalse(image("res/laji_begin/game_cycg.png").isVisible());
    }

    /**
     * getActors lists only the root's direct children, so a dialog nested inside another group
     * would not be found.
     */
    private static boolean find(Class<?> type) {
        for (Actor a : game.stage.getActors()) {
            if (type.isInstance(a)) return true;
        }
        return false;
    }
}
