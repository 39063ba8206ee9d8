/*
 * Plays game 3 through the stage: open accepts the agreement, records ad calls without granting
 * rewards, stores a best level and enters the game at best plus one. Cells fall in a tray and are
 * dragged sideways into one of four columns; the cases check scoring on win and loss, saving of
 * the best level, the help panel holding the tray, the video reward, the back confirm, and the
 * ranges of generated levels.
 */
package app.garbage;

import app.AppGlobals;
import app.GameTest;
import app.menu.MainMenuScreen;
import app.platform.Sdk;
import app.scene.AppContext;
import app.scene.MessageDialog;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.*;

public class GarbageGameTest extends GameTest {

    @After
    public void noAds() {
        // Both values are static, so they are cleared after each case.
        Sdk.instance.adHub.setAdController(null);
        C.review = false;
    }

    /** From a first start to the menu, then game 3 with the saved record set to best; ad calls are recorded. */
    static GameScreen open(int best) {
        wipeSaves();
        start();
        step(0.5f);
        tap(image("res/rainbow/zc_yes.png"));
        step(4f);
        // Recording starts after the menu, so the list holds only the game's ad calls, and rewards
        // wait for an explicit grant.
        recordAds(false);
        // Set before entering, so the game opens at best + 1.
        AppContext.garbageProgress.best = best;
        tap(image("res/laji_begin/game3.png"));
        step(0.5f);
        return (GameScreen) scene();
    }

    /** Drags the cell through the stage: down on it, past the tap square, across to the column's middle, up. */
    static void drag(GameScreen.ItemCell cell, int column) {
        // The drop target is the column's middle: x = 95 + 188 * column, e.g. column 2 gives 471.
        Vector2 p = AppGlobals.stage.stageToScreenCoordinates(cell.localToStageCoordinates(new Vector2(90, 80)));
        Vector2 q = AppGlobals.stage.stageToScreenCoordinates(new Vector2(95 + 188 * column, 0));
        AppGlobals.stage.touchDown((int) p.x, (int) p.y, 0, 0);
        // A 20-pixel move straight first passes the tap square, so the touch reads as a drag and
        // not a tap.
        AppGlobals.stage.touchDragged((int) p.x, (int) p.y + 20, 0);
        // The sideways move and the release stay at the shifted height, so only the column
        // changes.
        AppGlobals.stage.touchDragged((int) q.x, (int) p.y + 20, 0);
        AppGlobals.stage.touchUp((int) q.x, (int) p.y + 20, 0, 0);
    }

    /** Steps until the cell is low on screen, well above the line. */
    static void lower(GameScreen gs, Actor cell) {
        while (cell.getY() + gs.tray.getY() > 600) step(0.1f);
    }

    /**
     * Starts with help on to check that it holds the tray only on the first level of a run.
     */
    @Test
    public void winSavesAndNextLevelFollows() {
        GameScreen.showHelp = true;
        GameScreen gs = open(0);
        assertNotNull(label("第1关"));
        assertTrue(ads.contains("showBannerAsync"));
        // the help holds the tray until it is closed
        assertNotNull(image("res/laji_game/help_line.png"));
        step(1f);
        // The tray stays at 980 while help is open.
        assertEquals(980, gs.tray.getY(), 0);
        tap(image("res/laji_game/btn_ok.png"));
        assertNull(image("res/laji_game/help_line.png"));
        for (Actor a : gs.tray.getChildren().toArray()) {
            var cell = (GameScreen.ItemCell) a;
            lower(gs, cell);
            // Column kind - 1 is the right one; the cell then takes that index and snaps to x = 5
            // + 188 * index, e.g. index 3 gives 569.
            drag(cell, cell.item.kind - 1);
            assertEquals(cell.item.kind - 1, cell.index);
            assertEquals(5 + 188 * cell.index, cell.getX(), 0);
        }
        // Eight seconds let the remaining cells fall past the line and end the level.
        step(8f);
        assertEquals(12, gs.correctCount);
        assertEquals(0, gs.wrongCount);
        assertNotNull(label("正确:12"));
        assertNotNull(image("res/laji_game/box_win2.png"));
        assertTrue(ads.contains("loadRewardVideoAsync"));
        // The win stores level 1 as best.
        assertEquals(1, AppContext.garbageProgress.best);
        tap(image("res/laji_game/btn_next.png"));
        step(0.5f);
        assertNotNull(label("第2关"));
        // help once per run: level 2 scrolls at once
        assertNull(image("res/laji_game/help_line.png"));
        // Level 2 starts scrolling at once.
        assertTrue(((GameScreen) scene()).tray.getY() < 980);

        // a restart continues at the saved level + 1
        start();
        step(4f);
        tap(image("res/laji_begin/game3.png"));
        step(0.5f);
        // With best 1 saved, the restart opens level 2.
        assertNotNull(label("第2关"));
        // back asks first, once however often it is pressed
        key(Input.Keys.ESCAPE);
        key(Input.Keys.ESCAPE);
        int dialogs = 0;
        // Counts confirm dialogs among the root's children: two presses must add only one.
        for (Actor a : AppGlobals.stage.getRoot().getChildren()) if (a instanceof MessageDialog) dialogs++;
        assertEquals(1, dialogs);
        tap(image("res/rainbow/btn_red.png"));
        assertTrue(scene() instanceof MainMenuScreen);

        // the win screen's back opens the menu
        step(1f);
        tap(image("res/laji_begin/game3.png"));
        step(0.5f);
        ((GameScreen) scene()).onWin();
        step(1f);
        assertEquals(2, AppContext.garbageProgress.best);
        tap(image("res/laji_game/btn_back.png"));
        assertTrue(scene() instanceof MainMenuScreen);
    }

    @Test
    public void lossOffersRestartMenuAndVideo() {
        // Best 19 opens level 20, whose target is 18 correct.
        GameScreen gs = open(19);
        assertNotNull(label("第20关"));
        assertNotNull(label("目标:18"));
        assertNull(image("res/laji_game/help_line.png"));
        var first = (GameScreen.ItemCell) gs.tray.getChild(0);
        lower(gs, first);
        // kind % 4 is never kind - 1, so the first cell always goes to a wrong column: kind 4 goes
        // to column 0, kind 1 to column 1.
        drag(first, first.item.kind % 4);
        // The rest are left to fall where they are, so a cell counts as right only if its kind
        // already matches index + 1.
        int right = 0;
        for (Actor a : gs.tray.getChildren()) {
            var cell = (GameScreen.ItemCell) a;
            assertEquals(5 + 188 * cell.index, cell.getX(), 0);
            if (cell.item.kind == cell.index + 1) right++;
        }
        // Sixty seconds let every cell land; the 20 cells split into right and 20 - right wrong,
        // and fewer than 18 right is a loss that keeps best at 19.
        step(60f);
        assertEquals(right, gs.correctCount);
        assertEquals(20 - right, gs.wrongCount);
        assertTrue(right < 18);
        assertNotNull(image("res/laji_game/box_fail.png"));
        assertEquals(19, AppContext.garbageProgress.best);

        tap(image("res/laji_game/btn_restart.png"));
        gs = (GameScreen) scene();
        step(0.5f);
        assertNotNull(label("第20关"));
        assertNull(image("res/laji_game/box_fail.png"));

        // onLose is called directly to reach the fail screen quickly.
        gs.onLose();
        step(1.5f);
        assertTrue(ads.contains("loadRewardVideoAsync"));
        // Showing the video alone changes nothing, since the recorder does not grant; best moves
        // to 20 only on the grant below.
        tap(image("res/laji_game/video.png"));
        assertTrue(ads.contains("showRewardVideoAsync"));
        assertEquals(19, AppContext.garbageProgress.best);
        Sdk.instance.adHub.onRewardGranted();
        assertEquals(20, AppContext.garbageProgress.best);
        assertNull(image("res/laji_game/btn_restart.png"));
        assertNull(image("res/laji_game/video.png"));
        tap(image("res/laji_game/btn_next.png"));
        step(0.5f);
        assertNotNull(label("第21关"));

        // in review no video; the fail screen's back opens the menu
        C.review = true;
        ((GameScreen) scene()).onLose();
        step(1.5f);
        assertNotNull(image("res/laji_game/box_fail.png"));
        assertNull(image("res/laji_game/video.png"));
        tap(image("res/laji_game/btn_back.png"));
        assertTrue(scene() instanceof MainMenuScreen);
    }

    @Test
    public void levelRanges() {
        start();
        for (int n = 1; n <= 60; n++) {
            Level lv = Level.generate(n);
            // Bounds per range: per-kind count from t[0] to t[1] and speed from t[2] to t[3] times
            // 50, e.g. levels up to 10 have 12 to 20 items and speed 300 to 400.
            int[] t = n <= 10 ? new int[]{3, 5, 6, 8} : n <= 50 ? new int[]{4, 5, 7, 10} : new int[]{4, 6, 8, 13};
            assertTrue(lv.total % 4 == 0 && lv.total >= t[0] * 4 && lv.total <= t[1] * 4);
            assertTrue(lv.speed % 50 == 0 && lv.speed >= t[2] * 50 && lv.speed <= t[3] * 50);
            assertEquals(lv.total, lv.items.size());
            // A set of the items has the same size, so no item repeats within a level.
            assertEquals(lv.total, new HashSet<>(lv.items).size());
        }
    }
}
