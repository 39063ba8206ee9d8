/*
 * Plays the waste-sorting scene through the real stage: open wipes saves, stores a saved level,
 * restarts so it is read back, and enters game 1 with ad calls recorded and every reward granted
 * at once. The cases drag icons into buckets and check that wrong drops snap back, that sorting
 * all five wins with the elapsed time, that the clock running out opens the fail dialog with
 * restart, menu and video, that a loss while the last drop falls still counts as a loss, and that
 * back asks before leaving.
 */
package app.game;

import app.AppGlobals;
import app.GameTest;
import app.core.base.BaseAdapter;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;


import static org.junit.Assert.*;

public class WasteSortSceneTest extends GameTest {
    /**
     * Counts rate calls on the platform installed by open.
     */
    int rates;

    /** The platform's ad manager: records the calls and grants every reward at once. */
    @Before
    public void adManager() {
        recordAds(true);
    }

    @After
    public void reset() {
        // Clearing the recorder and the review flag keeps them from leaking into other cases,
        // since both are static.
        Sdk.instance.adHub.setAdController(null);
        C.review = false;
    }

    /** First start with a saved level, menu, game 1: the opened scene. */
    WasteSortScene open(int savedLevel, boolean help) {
        // The saved level is set after the agreement and marked dirty, so step's saveAll writes it
        // and the second start reads it from file.
        wipeSaves();
        start();
        step(0.5f);
        tap(image("res/rainbow/zc_yes.png"));
        AppContext.sortProgress.level = savedLevel;
        AppContext.sortProgress.markDirty();
        step(4);
        start();
        step(4);
        // Installed after the restart so the counter sees only rate prompts from the game scene.
        Sdk.instance.setPlatform(new BaseAdapter() {
            @Override
            public void rate() {
                rates++;
            }
        });
        // Decides whether the help panel opens with the level.
        WasteSortScene.helpNotShown = help;
        tap(image("res/laji_begin/game1.png"));
        return (WasteSortScene) scene();
    }

    static Vector2 middle(Actor a) {
        return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
    }

    /** Drags the actor's middle to the stage point with the pointer, then lets it settle. */
    static void drag(Actor a, Vector2 to) {
        release(a, to);
        step(1);
    }

    /** Drags the actor's middle to the stage point with the pointer and lets go. */
    static void release(Actor a, Vector2 to) {
        // stageToScreenCoordinates converts its argument in place and returns it, so to itself
        // becomes screen coordinates; callers pass a fresh vector each time.
        Vector2 from = AppGlobals.stage.stageToScreenCoordinates(middle(a));
        AppGlobals.stage.stageToScreenCoordinates(to);
        AppGlobals.stage.touchDown((int) from.x, (int) from.y, 0, 0);
        // Four moves at quarter steps, e.g. from (100, 200) to (300, 600) the second lands on
        // (200, 400), so the drag passes the tap threshold before the drop.
        for (int i = 1; i <= 4; i++) {
            AppGlobals.stage.touchDragged((int) (from.x + (to.x - from.x) * i / 4), (int) (from.y + (to.y - from.y) * i / 4), 0);
        }
        AppGlobals.stage.touchUp((int) to.x, (int) to.y, 0, 0);
    }

    /**
     * The bucket index is the position of the icon's kind name among the four kinds, or -1 if none
     * matches.
     */
    static int bucketOf(WasteSortScene.WasteIcon icon) {
        for (int i = 0; i < 4; i++) if (WasteTable.kinds().get(i).name.equals(icon.kind)) return i;
        return -1;
    }

    static Vector2 bucket(WasteSortScene s, int i) {
        Group b = s.buckets.get(i);
        return middle(b);
    }

    /**
     * Always takes the first remaining icon and drops it in its matching bucket until the group is
     * empty.
     */
    static void sortAll(WasteSortScene s) {
        while (s.wasteGroup.hasChildren()) {
            WasteSortScene.WasteIcon icon = (WasteSortScene.WasteIcon) s.wasteGroup.getChild(0);
            drag(icon, bucket(s, bucketOf(icon)));
        }
        step(1);
    }

    /**
     * Only the root's direct children are searched, which is where dialogs are added.
     */
    static <T> T window(Class<T> type) {
        for (Actor a : AppGlobals.stage.getRoot().getChildren()) if (type.isInstance(a)) return type.cast(a);
        return null;
    }

    @Test
    public void savedLevelOpensAndSortingAllFiveWins() {
        // The saved level is the last one finished, so saved 3 opens level 4.
        WasteSortScene s = open(3, true);
        assertEquals(4, s.level.number);
        assertNotNull(label("第4关"));
        assertEquals(5, s.wasteGroup.getChildren().size);
        // help is open and the clock waits
        step(2);
        // With help open the clock does not run: still 60 after two seconds.
        assertEquals(60, s.remainingSeconds);
        tap(image("res/laji_game/btn_ok.png"));
        step(2);
        // Two seconds after closing help, the clock reads 58.
        assertEquals(58, s.remainingSeconds);

        WasteSortScene.WasteIcon icon = (WasteSortScene.WasteIcon) s.wasteGroup.getChild(0);
        Vector2 origin = new Vector2(icon.getX(), icon.getY());
        // (kind + 1) % 4 always picks a different bucket, e.g. 3 becomes 0, so the icon must snap
        // back to its place.
        drag(icon, bucket(s, (bucketOf(icon) + 1) % 4));
        assertSame(s.wasteGroup, icon.getParent());
        assertEquals(origin, new Vector2(icon.getX(), icon.getY()));
        // A drop over no bucket also snaps back.
        drag(icon, new Vector2(375, 900));
        assertSame(s.wasteGroup, icon.getParent());
        assertEquals(origin, new Vector2(icon.getX(), icon.getY()));
        // The right bucket takes the icon off the group, leaving four.
        drag(icon, bucket(s, bucketOf(icon)));
        assertFalse(icon.hasParent());
        assertEquals(4, s.wasteGroup.getChildren().size);

        sortAll(s);
        WinDialog win = window(WinDialog.class);
        // The win time is the elapsed clock, 60 minus what remains.
        assertEquals(60 - s.remainingSeconds, win.seconds);
        assertTrue(win.seconds > 2);
        assertNotNull(label("" + win.seconds));
        // Winning level 4 saves 4 as the last finished level.
        assertEquals(4, AppContext.sortProgress.level);
        assertTrue(ads.contains("showInterstitialAsync"));

        // next: level 5 offers the rate prompt once and saves that
        tap(image("res/laji_game/btn_next.png"));
        s = (WasteSortScene) scene();
        assertEquals(5, s.level.number);
        // Level 5 opens without the help panel.
        assertNull(image("res/laji_game/btn_ok.png"));
        step(1);
        assertEquals(1, rates);
        assertFalse(AppContext.sortProgress.rated);

        sortAll(s);
        tap(image("res/laji_game/btn_back.png"));
        assertTrue(scene() instanceof MainMenuScreen);
        // Winning level 5 does not ask to rate again.
        assertEquals(1, rates);
        // A restart reads the saved progress: level 5 finished.
        start();
        assertEquals(5, AppContext.sortProgress.level);
        assertFalse(AppContext.sortProgress.rated);
    }

    @Test
    public void timeOverOffersMenuRestartAndVideo() {
        // Saved 5 opens level 6, and no help panel shows here even with help requested.
        WasteSortScene s = open(5, true);
        assertEquals(6, s.level.number);
        assertNull(image("res/laji_game/btn_ok.png"));
        // In review mode the fail dialog offers no video.
        C.review = true;
        // 57 seconds leaves under 10 on the clock and no fail dialog yet; ten more seconds run it
        // to 0.
        step(57);
        assertNull(window(FailDialog.class));
        assertTrue(s.remainingSeconds < 10);
        step(10);
        assertEquals(0, s.remainingSeconds);
        assertNotNull(window(FailDialog.class));
        assertTrue(ads.contains("showInterstitialAsync"));
        assertNull(image("res/laji_game/video.png"));

        // Restart replays the same level with a full 60 seconds.
        tap(image("res/laji_game/btn_restart.png"));
        s = (WasteSortScene) scene();
        step(0.2f);
        assertEquals(6, s.level.number);
        assertEquals(60, s.remainingSeconds);
        C.review = false;
        // Setting two seconds left reaches the fail dialog quickly.
        s.remainingSeconds = 2;
        step(4);
        // The recorder grants the reward at once, so the video counts as passing level 6 and the
        // dialog switches to offering the next level.
        tap(image("res/laji_game/video.png"));
        assertEquals(6, AppContext.sortProgress.level);
        assertNull(image("res/laji_game/btn_restart.png"));
        assertNull(image("res/laji_game/video.png"));
        tap(image("res/laji_game/btn_next.png"));
        s = (WasteSortScene) scene();
        step(0.2f);
        assertEquals(7, s.level.number);

        // A second quick loss, left through back, returns to the menu.
        s.remainingSeconds = 2;
        step(4);
        tap(image("res/laji_game/btn_back.png"));
        assertTrue(scene() instanceof MainMenuScreen);
    }

    @Test
    public void timeRunningOutWhileTheLastDropFallsLoses() {
        WasteSortScene s = open(0, false);
        while (s.wasteGroup.getChildren().size > 1) {
            WasteSortScene.WasteIcon icon = (WasteSortScene.WasteIcon) s.wasteGroup.getChild(0);
            drag(icon, bucket(s, bucketOf(icon)));
        }
        WasteSortScene.WasteIcon last = (WasteSortScene.WasteIcon) s.wasteGroup.getChild(0);
        // release does not step, so the last icon is still on its way to the bucket when lose
        // runs.
        release(last, bucket(s, bucketOf(last)));
        s.lose();
        // The loss must win the race: fail dialog shown, no win dialog, progress still 0.
        step(2);
        assertNotNull(window(FailDialog.class));
        assertNull(window(WinDialog.class));
        assertEquals(0, AppContext.sortProgress.level);
    }

    @Test
    public void backKeyAsksBeforeMenu() {
        WasteSortScene s = open(0, false);
        assertEquals(1, s.level.number);
        // Back opens a confirm dialog and leaves the game scene current until the red button
        // confirms.
        key(Input.Keys.ESCAPE);
        assertNotNull(window(MessageDialog.class));
        assertSame(s, scene());
        tap(image("res/rainbow/btn_red.png"));
        assertTrue(scene() instanceof MainMenuScreen);
    }
}
