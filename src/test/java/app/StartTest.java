/*
 * Follows the first start: with saves wiped the agreement dialog appears, accepting it records
 * agreed and leads to the main menu, and a second start reads the saved agreement and goes
 * straight to the menu.
 */
package app;

import app.menu.MainMenuScreen;
import app.scene.AgreementDialog;
import app.scene.AppContext;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest extends GameTest {

    @Test
    public void firstStartAsksForAgreementThenMenu() {
        // Wiping makes this a first start, so the agreement dialog must show.
        wipeSaves();
        start();
        step(0.5f);
        assertNotNull(image("res/rainbow/zc_yes.png"));
        tap(image("res/rainbow/zc_yes.png"));
        // Four seconds of game time cover the transition into the menu.
        step(4f);
        assertTrue(AppContext.gameState.agreed);
        assertTrue(scene() instanceof MainMenuScreen);
        // second start skips the agreement
        start();
        step(4f);
        assertNull(image("res/rainbow/zc_yes.png"));
        assertTrue(scene() instanceof MainMenuScreen);
    }
}
