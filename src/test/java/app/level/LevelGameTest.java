/*
 * Plays the second game, sorting waste onto cars, through its real screens. open starts the app,
 * accepts the consent dialog if it is shown, taps the game's menu entry and returns the
 * GameScreen. The helpers find a cell's screen centre, drag its icon with raw stage touch events,
 * and search the actor tree for a visible cell of a kind. The tests cover loading every car and
 * winning, losing when time runs out, the clock pausing for help, the time-out choices, the back
 * key, and the waste picked for each level. Tests that check level numbers or saved progress call
 * wipeSaves first.
 */
package app.level;

import app.AppGlobals;
import app.GameTest;
import app.game.data.WasteTable;
import app.menu.MainMenuScreen;
import app.platform.Sdk;
import app.scene.AppContext;
import app.scene.MessageDialog;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.IntSet;

import org.junit.Test;

import static org.junit.Assert.*;

public class LevelGameTest extends GameTest {

    /** Starts the game (agreeing if asked) and taps game 2 on the main menu. */
    static GameScreen open(boolean help) {
        // Set before start so the new screen sees it; with true the help panel is open at first,
        // which the clock test checks through helpOpen.
        GameScreen.firstLaunch = help;
        start();
        step(0.5f);
        // The consent dialog is tapped only if it is on screen, so open also works on a later
        // start where it does not appear, as at the end of the first test.
        if (image("res/rainbow/zc_yes.png") != null) tap(image("res/rainbow/zc_yes.png"));
        step(4f);
        tap(image("res/laji_begin/game2.png"));
        step(1.5f);
        return (GameScreen) scene();
    }

    static Vector2 at(Actor a) {
        // The actor's centre goes from local to stage coordinates and then to screen coordinates,
        // which is the form stage.touchDown takes.
        return AppGlobals.stage.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    /** Drags the waste's icon by its middle onto the car's middle, or a little down and off it. */
    static void drag(GameScreen s, GameScreen.WasteCell cell, boolean onCar) {
        Vector2 from = at(cell.iconGroup);
        // Screen y grows downward, so +40 moves the icon a little down and drops it off the car,
        // and it should go back to homePos.
        Vector2 to = onCar ? at(s.activeCar) : new Vector2(from.x, from.y + 40);
        // One pointer is pressed, moved and released, like a finger. The 0.5 s step lets any
        // return motion end before the home checks.
        AppGlobals.stage.touchDown((int) from.x, (int) from.y, 0, 0);
        AppGlobals.stage.touchDragged((int) to.x, (int) to.y, 0);
        AppGlobals.stage.touchUp((int) to.x, (int) to.y, 0, 0);
        step(0.5f);
    }

    /** The first cell still on the table whose kind is (or is not) the given one. */
    static GameScreen.WasteCell cell(Group g, int kind, boolean same) {
        // A depth-first search in child order. Hidden cells are skipped, so cells already loaded
        // onto a car no longer count.
        for (Actor a : g.getChildren()) {
            GameScreen.WasteCell c = null;
            if (a instanceof GameScreen.WasteCell) {
                c = (GameScreen.WasteCell) a;
                // With same true only the given kind passes, and with false only the other kinds.
                // For example, with kind 3 and same false, a kind-2 cell is returned.
                if (!c.isVisible() || (c.waste.kind == kind) != same) c = null;
            } else if (a instanceof Group) {
                // A group that is not a cell is searched in turn. The else keeps a cell's own
                // children out of the search.
                c = cell((Group) a, kind, same);
            }
            if (c != null) return c;
        }
        return null;
    }

    static boolean home(GameScreen.WasteCell c) {
        // Exact float equality holds only once the icon is back where it started, so callers check
        // it after drag's step.
        return c.iconGroup.getX() == c.homePos.x && c.iconGroup.getY() == c.homePos.y;
    }

    @Test
    public void loadsEachCarAndWinsThenContinuesAtSavedLevel() {
        wipeSaves();
        GameScreen s = open(false);
        assertEquals(1, s.level.number);
        AppGlobals.logger.clear();
        // Level 1 sends its cars in this order of kinds, and each car holds exactly as many stars
        // as there are wastes of its kind.
        for (int kind : new int[]{3, 2, 1, 4}) {
            GameScreen.CarActor car = s.activeCar;
            assertEquals(kind, car.carType);
            assertEquals(s.wasteCounts.get(kind, 0), car.maxStars);
            GameScreen.WasteCell wrong = cell(s, kind, false);
            if (wrong != null) {
                drag(s, wrong, true);
                // A waste of the wrong kind dropped on the car is refused and goes back to its
                // place.
                assertTrue(wrong.isVisible() && home(wrong));
            }
            GameScreen.WasteCell miss = cell(s, kind, true);
            drag(s, miss, false);
            assertTrue(miss.isVisible() && home(miss));
            assertEquals(0, car.stars);
            // go is hidden until the car is full: an early press leaves the car standing
            tap(s.goButton);
            assertSame(car, s.activeCar);
            // Each pass loads one matching waste. The go button stays hidden until the last one is
            // in, and the loop ends when cell finds none left.
            for (GameScreen.WasteCell c; (c = cell(s, kind, true)) != null; ) {
                assertFalse(s.goButton.isVisible());
                drag(s, c, true);
                assertFalse(c.isVisible());
            }
            assertEquals(car.maxStars, car.stars);
            assertTrue(s.goButton.isVisible());
            tap(s.goButton);
            // After go there is no active car until the next one arrives, which the 1.5 s step
            // waits for.
            assertNull(s.activeCar);
            step(1.5f);
        }
        // The win dialog is the box image's grandparent.
        WinDialog win = (WinDialog) image("res/laji_game/box_win.png").getParent().getParent();
        // seconds is the time used. With 48 seconds left it is 60 - 48 = 12.
        assertEquals(60 - s.secondsLeft, win.seconds);
        assertTrue(s.secondsLeft < 60);
        assertTrue(AppGlobals.logger.lines.contains("ad: showFullAd", false));
        assertEquals(1, AppContext.levelProgress.bestLevel);
        tap(image("res/laji_game/btn_next.png"));
        step(0.1f);
        assertEquals(2, ((GameScreen) scene()).level.number);
        // a new start continues after the saved level
        assertEquals(2, open(false).level.number);
    }

    @Test
    public void timeRunningOutWhileTheLastCarLeavesLoses() {
        wipeSaves();
        GameScreen s = open(false);
        for (int n = 0; n < 4; n++) {
            int kind = s.activeCar.carType;
            for (GameScreen.WasteCell c; (c = cell(s, kind, true)) != null; ) drag(s, c, true);
            tap(s.goButton);
            // No step after the fourth go, so the last car is still leaving when the time-out
            // comes, and that counts as a loss with nothing saved.
            if (n < 3) step(1.5f);
        }
        s.onTimeOut();
        step(2f);
        assertNotNull(image("res/laji_game/box_timeover.png"));
        assertNull(image("res/laji_game/box_win.png"));
        assertEquals(0, AppContext.levelProgress.bestLevel);
    }

    @Test
    public void clockPausesForHelpAndTimeOutOffersRestartAndVideo() {
        wipeSaves();
        GameScreen s = open(true);
        assertTrue(s.helpOpen);
        // While help is open the clock stands still: 3 s later it still shows 60, and 2 s after OK
        // it shows 58.
        step(3f);
        assertEquals(60, s.secondsLeft);
        tap(image("res/laji_game/btn_ok.png"));
        step(2f);
        assertEquals(58, s.secondsLeft);
        // In review builds the time-out offers no video. Outside review it offers the video but no
        // next button.
        C.review = true;
        AppGlobals.logger.clear();
        step(65f);
        assertEquals(0, s.secondsLeft);
        assertNotNull(image("res/laji_game/box_timeover.png"));
        assertTrue(AppGlobals.logger.lines.contains("ad: showFullAd", false));
        assertNull(image("res/laji_game/video.png"));
        tap(image("res/laji_game/btn_restart.png"));
        s = (GameScreen) scene();
        assertEquals(1, s.level.number);
        assertFalse(s.helpOpen);
        C.review = false;
        step(65f);
        assertNull(image("res/laji_game/btn_next.png"));
        tap(image("res/laji_game/video.png"));
        // The reward callback is called by hand. It removes the restart and video choices, saves
        // level 1 as passed and enables next.
        Sdk.instance.adHub.onRewardGranted();
        assertNull(image("res/laji_game/btn_restart.png"));
        assertNull(image("res/laji_game/video.png"));
        assertEquals(1, AppContext.levelProgress.bestLevel);
        tap(image("res/laji_game/btn_next.png"));
        assertEquals(2, ((GameScreen) scene()).level.number);
    }

    @Test
    public void backAsksOnceBeforeTheMenu() {
        open(false);
        // Two presses of back give a single confirm dialog, and the game screen stays until the
        // red button is tapped.
        key(Input.Keys.ESCAPE);
        key(Input.Keys.ESCAPE);
        int dialogs = 0;
        for (Actor a : AppGlobals.stage.getRoot().getChildren()) if (a instanceof MessageDialog) dialogs++;
        assertEquals(1, dialogs);
        assertTrue(scene() instanceof GameScreen);
        tap(image("res/rainbow/btn_red.png"));
        assertTrue(scene() instanceof MainMenuScreen);
    }

    @Test
    public void pickForLevelGivesTwelveOfEveryKindTheSameEachTime() {
        start();
        // For each of the first 300 levels, the pick is the same on every call and gives 12 wastes
        // covering 4 kinds, and the level loads 12 cells.
        for (int level = 1; level <= 300; level++) {
            IntSet set = WasteTable.pickForLevel(level);
            assertEquals(set, WasteTable.pickForLevel(level));
            assertEquals(12, set.size);
            IntSet kinds = new IntSet();
            for (IntSet.IntSetIterator it = set.iterator(); it.hasNext; ) kinds.add(WasteTable.get(it.next()).kind);
            assertEquals(4, kinds.size);
            assertEquals(12, Level.load(level).cells.size());
        }
    }
}
