/*
 * Drives the waste guide (KindMenuScreen) and the exam (ExamScreen) through taps, and checks
 * QuestionBank paging and the saved form of LevelProgress. toMenu starts from empty saves, accepts
 * consent and waits for the main menu. answer taps an option for each question in turn. top gives
 * the actor added last to the stage root, such as a detail page just opened.
 */
package app.waste;

import app.AppGlobals;
import app.GameTest;
import app.game.data.KindInfo;
import app.game.data.WasteTable;
import app.menu.MainMenuScreen;
import app.platform.Sdk;
import app.prefs.PrefMap;
import app.scene.AppContext;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class WasteTest extends GameTest {

    static void toMenu() {
        wipeSaves();
        start();
        step(0.5f);
        tap(image("res/rainbow/zc_yes.png"));
        step(4f);
    }

    /** Answers the five questions, each right or wrong. */
    static void answer(boolean right) {
        ExamScreen exam = (ExamScreen) scene();
        for (Question q : exam.questions) {
            // A wrong pick is B when the answer is A and A otherwise. For example, an answer of C
            // gets A.
            String pick = right ? q.answer : q.answer.equals("A") ? "B" : "A";
            tap(exam.questionPanel.findActor(pick));
            // The pause lets the panel move on to the next question before the next tap.
            step(0.4f);
        }
    }

    static Group top() {
        return (Group) AppGlobals.stage.getRoot().getChildren().peek();
    }

    @Test
    public void guideShowsKindsDetailsAndOpensExam() {
        toMenu();
        tap(image("res/laji_begin/scene_intro.png"));
        step(2f);
        assertTrue(scene() instanceof KindMenuScreen);
        List<KindInfo> kinds = WasteTable.kinds();
        assertEquals("有害垃圾", kinds.get(0).name);
        for (KindInfo k : kinds) {
            assertNotNull(label(k.name));
            assertNotNull(label(k.summary));
        }
        tap(image("res/laji_intro/item_2.png"));
        assertNotNull(label(kinds.get(1).detail));
        // the detail page takes the taps meant for the cards under it
        tap(image("res/laji_intro/item_exam.png"));
        assertTrue(scene() instanceof KindMenuScreen);
        // Tapping the second child of the top actor closes the detail page, as the next assertion
        // shows.
        tap(top().getChild(1));
        assertNull(label(kinds.get(1).detail));
        tap(image("res/laji_intro/item_exam.png"));
        step(1f);
        assertTrue(scene() instanceof ExamScreen);
        tap(image("res/laji_begin/btn_back.png"));
        step(1f);
        tap(image("res/laji_begin/scene_intro.png"));
        step(1f);
        tap(image("res/laji_begin/btn_back.png"));
        assertTrue(scene() instanceof MainMenuScreen);
    }

    @Test
    public void examPassFailVideoLockedAndRestart() {
        // Ad calls are recorded into ads. The finally resets the ad controller and the review flag
        // even if an assertion fails.
        recordAds(true);
        try {
            toMenu();
            tap(image("res/laji_begin/scene_exam.png"));
            step(1f);
            assertEquals(1, ((ExamScreen) scene()).level.levelNumber);
            answer(true);
            assertNotNull(label("恭喜您通过了本关测试"));
            assertTrue(AppContext.examProgress.isPassed(1));
            assertTrue(ads.contains("showBannerAsync"));
            tap(label("下一关").getParent());
            step(1f);
            assertEquals(2, ((ExamScreen) scene()).level.levelNumber);
            answer(false);
            assertNotNull(label("很遗憾"));
            assertFalse(AppContext.examProgress.isPassed(2));
            // The option the player chose is the last child of the first question's group, and a
            // wrong choice is coloured f73d1f.
            Actor mine = label(((ExamScreen) scene()).questions.get(0).question).getParent().getChildren().peek();
            assertEquals(Color.valueOf("f73d1f"), mine.getColor());
            // in review builds no video is offered; 再测一次 asks the same level again
            C.review = true;
            tap(label("再测一次").getParent());
            step(1f);
            answer(false);
            assertNull(image("res/laji_game/video.png"));
            C.review = false;
            tap(label("再测一次").getParent());
            step(1f);
            answer(false);
            // Outside review builds, tapping the video alone marks the failed level as passed.
            tap(image("res/laji_game/video.png"));
            assertTrue(AppContext.examProgress.isPassed(2));
            Actor exam = scene();
            tap(label("下一关").getParent());
            step(1f);
            assertNotSame(exam, scene());
            assertEquals(3, ((ExamScreen) scene()).level.levelNumber);
            // level 4 is past highest + 1: locked, tapping it stays
            exam = scene();
            assertNotNull(image("res/laji_intro/level_lock.png"));
            tap(label("第四关").getParent());
            assertSame(exam, scene());
            assertEquals(3, QuestionBank.currentLevel);
            // a quick second tap lands on the panel sliding out and answers nothing more
            Actor option = ((ExamScreen) exam).questionPanel.findActor("A");
            // The second tap lands while the panel is leaving, so only one answer is recorded.
            tap(option);
            tap(option);
            assertEquals(1, ((ExamScreen) exam).answers.size());
            key(Input.Keys.ESCAPE);
            tap(image("res/rainbow/btn_red.png"));
            assertTrue(scene() instanceof MainMenuScreen);
        } finally {
            Sdk.instance.adHub.setAdController(null);
            C.review = false;
        }
        // a restart opens the next level with the passed ones marked
        start();
        step(4f);
        tap(image("res/laji_begin/scene_exam.png"));
        step(1f);
        assertEquals(3, ((ExamScreen) scene()).level.levelNumber);
        assertSame(label("第一关").getParent(), image("res/laji_intro/level_pass.png").getParent());
        assertTrue(AppContext.examProgress.isPassed(2));
    }

    @Test
    public void questionBankWrapsPastTheLastPage() {
        start();
        QuestionBank.loadLevel(1);
        // Six pages of five questions, so level 6 is questions 25–29. Levels wrap with period 6: 7
        // gives 1, and 14 gives 14 − 12 = 2.
        assertEquals(6, QuestionBank.pageCount);
        assertEquals(QuestionBank.allQuestions.subList(25, 30), QuestionBank.loadLevel(6).levelQuestions);
        assertEquals(QuestionBank.loadLevel(1).levelQuestions, QuestionBank.loadLevel(7).levelQuestions);
        assertEquals(QuestionBank.loadLevel(2).levelQuestions, QuestionBank.loadLevel(14).levelQuestions);
        for (Question q : QuestionBank.allQuestions) {
            assertNotNull(q.correctOption());
        }
    }

    @Test
    public void levelProgressSavedForm() {
        LevelProgress lp = new LevelProgress();
        PrefMap saved = new PrefMap();
        lp.onSave(saved);
        // With nothing passed, no "st" entry is written and the default comes back.
        assertEquals("无", saved.getString("st", "无"));
        QuestionBank.setCurrentLevel(3);
        lp.markPassed();
        QuestionBank.setCurrentLevel(1);
        lp.markPassed();
        lp.onSave(saved);
        assertEquals(3, saved.getInt("em", 0));
        // Levels are marked in the order 3 then 1 but saved in ascending order, and em holds the
        // highest, 3.
        assertEquals("1,3", saved.getString("st", ""));
        LevelProgress back = new LevelProgress();
        back.onLoad(saved);
        assertEquals(3, back.highestLevel);
        assertTrue(back.isPassed(1) && back.isPassed(3) && !back.isPassed(2));
        // onTick moves the current level to one past the highest passed, 3 + 1 = 4.
        back.onTick();
        assertEquals(4, QuestionBank.currentLevel);
    }
}
