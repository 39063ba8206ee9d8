/*
 * Runs one exam level as a screen. onCreate loads the current level's questions from QuestionBank,
 * draws the background, back button and a four-slot level bar, then shows the first question
 * panel. Tapping an option hands its letter to submitAnswer, which moves to the next question with
 * a slide until the last one leads to showResults. showResults grades the answers list against
 * each question's answer in order. A full pass marks the level passed in AppContext.examProgress,
 * while a miss may offer a video whose callback also marks it passed. Every level change raises or
 * lowers the static QuestionBank.currentLevel and then replaces the scene with a fresh ExamScreen.
 */
package app.waste;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.platform2.PlatformUtils;
import app.platform.Sdk;
import app.scene.AppContext;
import app.stage.Task;
import app.ui.builder.layout.LayoutBox;
import app.ui.builder.layout.VerticalBox;
import app.ui.builder.listeners.ButtonListener;
import app.menu.MainMenuScreen;
import app.scene.MessageDialog;
import app.util.text.UrlValidator;

import com.badlogic.gdx.C;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import static app.AppGlobals.skin;
import static app.AppGlobals.log;
import static app.AppGlobals.logger;
import static app.AppGlobals.width;
import static app.AppGlobals.ui;

public class ExamScreen extends BaseScreen implements Task {
    /**
     * The level loaded in onCreate; questions holds a copy of its question list.
     */
    QuestionBank level;
    List<Question> questions;
    /**
     * Answer letters in the order they were given; showResults pairs answers.get(i) with question
     * i, so it needs at least one entry per question.
     */
    List<String> answers;
    /**
     * Zero-based index of the shown question, kept between 0 and questionsPerLevel - 1 by
     * nextQuestion and prevQuestion.
     */
    int questionIndex = 0;
    /**
     * When true, buildQuestionPanel adds a line with the correct answer under the options.
     */
    boolean showAnswer = false;
    /**
     * Panel currently on screen; refreshQuestion slides it out before building the next one, and
     * showResults removes it and sets it to null.
     */
    Group questionPanel;
    /**
     * Set in showResults so that showAfterVideo can put the next-level button on the same spot and
     * then remove this one.
     */
    Actor videoButton;

    /**
     * Numeral characters for 0 to 9, indexed by value in numeralOf.
     */
    private static final String[] CHINESE_NUMERALS = UrlValidator.chars("零一二三四五六七八九");

    @Override
    public void run() {
        stage.showMessage("上一关", () -> goPrevLevel());
        stage.showMessage("下一关", () -> goNextLevel());
        stage.showMessage("上一题", () -> prevQuestion());
        stage.showMessage("下一题", () -> nextQuestion());
        stage.showMessage("显示结果", () -> showResult());
        stage.showMessage("设置第1关", () -> QuestionBank.setCurrentLevel(1));
        stage.showMessage("设置第37关", () -> QuestionBank.setCurrentLevel(37));
    }

    private void goPrevLevel() {
        // The new ExamScreen reads the static level in onCreate, so the change must come before
        // the scene is replaced; goNextLevel works the same way.
        QuestionBank.currentLevel--;
        stage.replaceScene(new ExamScreen());
    }

    private void goNextLevel() {
        QuestionBank.currentLevel++;
        stage.replaceScene(new ExamScreen());
    }

    private void showResult() {
        // Appends an "A" for every question and goes straight to grading; showResults reads only
        // the first entries, one per question.
        for (int i = 0; i < QuestionBank.questionsPerLevel; i++) {
            answers.add("A");
        }
        showResults();
    }

    @Override
    public void onCreate() {
        // loadCurrent reads the static QuestionBank.currentLevel, so callers set it before
        // creating this screen.
        level = QuestionBank.loadCurrent();
        // Copied because levelQuestions is a subList view of the shared question list.
        questions = new ArrayList<>(level.levelQuestions);
        answers = new ArrayList<>(questions.size());

        ui.loadImage("res/laji_intro/bg2.png").addToGroup(this)
                .fitToScreenBottom();

        ui.loadImage("res/laji_begin/btn_back.png").addToGroup(this)
                .alignTopLeft().moveBy(10, -20);
        // Hooks openHome as the tap action of the back image.
        ui.addCaptureSecond().addRunnableListener(() -> openHome());

        ui.loadImage("res/laji_intro/exam_title.png").addToGroup(this).alignTopCenter().moveBy(0, -54);
        buildLevelBar();

        refreshQuestion();
        // Called last, so the screen takes keyboard focus once everything is built.
        bindBackKey();
    }

    private void openHome() {
        SoundPlayer.play();
        stage.replaceScene(new MainMenuScreen());
    }

    void buildLevelBar() {
        // First level not yet reached, e.g. highest passed 4 gives 5; slots at this number show
        // the question badge and later ones the lock.
        int maxLevel = AppContext.examProgress.highestLevel + 1;
        int currLevel = level.levelNumber;

        LayoutBox hg = new LayoutBox(2);
        ButtonListener enterLevel = new ButtonListener() {
            @Override
            public void onClick(Actor button) {
                // The slot's level number, stored as its user object when the slot was built.
                Integer col = (Integer) button.getUserObject();
                // Tapping the level already shown does nothing.
                if (col == QuestionBank.currentLevel) return;
                // Any level up to one past the highest passed can be opened; later ones only play
                // the error sound and show a hint.
                if (col <= AppContext.examProgress.highestLevel + 1) {
                    QuestionBank.setCurrentLevel(col);
                    SoundPlayer.play();
                    stage.replaceScene(new ExamScreen());
                } else {
                    SoundPlayer.playError();
                    stage.showTempMessage("请先通过之前的关卡。");
                }
            }
        };
        int startCol;
        // The four-slot window starts two levels before the current one, e.g. level 7 shows 5 to
        // 8, but never below 1, so levels 1 and 2 both show 1 to 4.
        if (currLevel < 3) {
            startCol = 1;
        } else {
            startCol = currLevel - 2;
        }
        for (int i = 0; i < 4; i++) {
            int col = startCol + i;
            // The slot of the current level gets the second bar image.
            if (col == currLevel) {
                ui.wrapImagePath("res/laji_intro/level_bar2.png");
            } else {
                ui.wrapImagePath("res/laji_intro/level_bar1.png");
            }
            ui.addToGroup(hg)
                    .addCaptureSecond().addListener(enterLevel)
                    .setUserObject(col);

            // Level number in the slot label, e.g. 3 gives a Chinese numeral and 12 gives "12".
            String txt = String.format("第%s关", numeralOf(col));
            ui.setTtfLabel(txt, "res/font/fzht2.ttf", 28).setColor(Color.BLACK)
                    .addToParent().centerInParent().moveBy(-20, 0);

            // A passed level shows the pass badge whatever its position; otherwise levels up to
            // maxLevel show the question badge and later ones the lock.
            boolean passed = AppContext.examProgress.isPassed(col);
            if (passed) {
                ui.loadImage("res/laji_intro/level_pass.png");
            } else if (col == maxLevel) {
                ui.loadImage("res/laji_intro/level_wen.png");
            } else if (col > maxLevel) {
                ui.loadImage("res/laji_intro/level_lock.png");
            } else {
                ui.loadImage("res/laji_intro/level_wen.png");
            }
            ui.addToParent().alignRightCenter().moveBy(-7, 0);
        }
        // Packed so the box takes its children's size before being centred near the top.
        ui.setActor(hg).packLayout().addToGroup(this).alignTopCenter()
                .moveBy(0, -150);
    }

    private Group buildQuestionPanel() {
        VerticalBox vg = new VerticalBox();
        // The heading counts questions from 1.
        ui.setTtfLabel(String.format("第%d题:", questionIndex + 1), "res/font/fzht2.ttf", 32)
                .addToGroup(vg)
                .alignTopLeft();

        Question question = questions.get(questionIndex);
        ui.setFittedTtfLabel(question.question, "res/font/fzht2.ttf", 34)
                .setWrapWidth(getWidth() - 50, Align.left)
                .addToGroup(vg)
                .alignTopLeft()
                .moveBy(0, -100);
        // Kept so the dim strip below can be sized to the question text and aligned with it.
        Actor header = ui.getActor();

        // Empty 100 by 5 actor used as a spacer between the question and its options.
        ui.setActor(new Actor()).setSize(100, 5).addToGroup(vg);

        List<String> opList = question.options;
        Color textColor = Color.WHITE;
        Label.LabelStyle ls34 = skin.getTtfStyle("res/font/fzht2.ttf", 34);
        for (String op : opList) {
            // The first character is the option letter. It becomes the actor name, which the tap
            // handler reads back as the answer, so each option must start with its letter. A line
            // with another first character is only logged and is still added.
            String prefix = op.charAt(0) + "";// between A and D
            if (!"ABCD".contains(prefix)) {
                logger.warn("选择不是ABCD");
            }
            ui.setFittedLabel(op, ls34).setColor(textColor)
                    .setWrapWidth(getWidth() - 50, Align.left)
                    .addToGroup(vg)
                    .setName(prefix);
            // The listener goes on the option label just built, so a tap submits that label's
            // name.
            ui.enableTouch().addListener(new ButtonListener() {
                @Override
                public void onClick(Actor button) {
                    SoundPlayer.play();
                    String answer = button.getName();
                    submitAnswer(answer);
                }
            });
        }

        if (showAnswer) {
            ui.setTtfLabel("正确答案:" + question.answer, "res/font/fzht2.ttf", 30)
                    .setColor(textColor).addToGroup(vg);
        }

        // Packed before the strip is added so the header has its final height.
        vg.pad(40).pack();
        // The strip is the screen's width and 60 taller than the question text, and toBack places
        // it behind the labels.
        ui.setDimBackground().setSize(width, header.getHeight() + 60)
                .setAlpha(0.4f)
                .addToGroup(vg).alignTo(header).toBack();
        return vg;
    }

    void submitAnswer(String selected) {
        // Answers are appended, so the list matches questions by the order in which they were
        // answered, not by index.
        answers.add(selected);
        // At the last index (4 with five questions per level) the results replace the panel;
        // otherwise the next question slides in.
        if (questionIndex == QuestionBank.questionsPerLevel - 1) {
            showResults();
        } else {
            nextQuestion();
        }
    }

    private void refreshQuestion() {
        // Always true here, so every new panel slides in.
        boolean animate = true;
        if (questionPanel != null) {
            // The old panel takes no more taps, slides out and is removed after the move, while the
            // new one is built straight away.
            questionPanel.setTouchable(Touchable.disabled);
            Action moveOut = Actions.sequence(
                    Actions.moveBy(-width, 0, 0.3f),
                    Actions.removeActor()
            );
            questionPanel.addAction(moveOut);
        }
        questionPanel = buildQuestionPanel();
        ui.setActor(questionPanel).addToGroup(this).alignTopCenter()
                .moveBy(0, -270);

        if (animate) {
            // The new panel starts one screen width to the right with touch off. Touch is turned
            // back on only when the 0.3 second slide ends, so a tap can't land mid-move.
            ui.moveBy(width, 0).disableTouch();
            Action moveIn = Actions.sequence(
                    Actions.moveBy(-width, 0, 0.3f),
                    Actions.touchable(Touchable.enabled)
            );
            ui.addAction(moveIn);
        }
    }

    private void nextQuestion() {
        // Stops at the last question.
        if(questionIndex==QuestionBank.questionsPerLevel-1)return;
        questionIndex++;
        refreshQuestion();
    }

    private void prevQuestion() {
        // Stops at the first question.
        if(questionIndex==0)return;
        questionIndex--;
        refreshQuestion();
    }

    void showResults() {
        // Removed at once, without the slide used between questions.
        if (questionPanel != null) {
            questionPanel.remove();
            questionPanel = null;
        }

        // childrenChanged is overridden as empty, so children added outside cells, such as the dim
        // strips, don't invalidate the table's layout.
        Table table = new Table() {
            @Override
            protected void childrenChanged() {
            }
        };
        Label.LabelStyle ls26 = skin.getTtfStyle("res/font/fzht2.ttf", 26);
        ls26.fontColor = Color.WHITE;
        // Header row of three columns: question, correct answer, my answer.
        table.defaults().padRight(10).padBottom(40);
        table.add(ui.setLabel("题目", ls26).getLabel());
        table.add(ui.setLabel("正确答案", ls26).getLabel());
        table.add(ui.setLabel("我的答案", ls26).getLabel());
        table.row();

        // Question labels, one per row, used later to place a strip behind each row.
        List<Actor> heads = new ArrayList<>(5);
        int i = 0;
        boolean allRight = true;
        Color fail = Color.valueOf("f73d1f");
        for (Question q : questions) {
            ui.setFittedLabel(q.question, ls26)
                    .setWrapWidth(340, Align.topLeft)
                    .addToTable(table);
            heads.add(ui.getActor());
            // Graded by comparing the stored letter with the answer field. allRight stays true
            // only if every row matches.
            boolean right = q.answer.equals(answers.get(i));
            allRight &= right;
            String correct = q.correctOption();
            ui.setFittedLabel(correct, ls26)
                    .setWrapWidth(180, Align.center).addToTable(table);
            // Turns the chosen letter back into the full option text for display.
            String my = q.optionStartingWith(answers.get(i));
            ui.setFittedLabel(my, ls26)
                    .setWrapWidth(180, Align.center).addToTable(table);
            if (!right) {
                // Colours the last label built, the user's answer, in the fail colour.
                ui.setColor(fail);
            }
            table.row();
            i++;
        }
        // Packed first so row heights are known when the strips are sized.
        table.pack();
        for (i = 0; i < heads.size(); i++) {
            Actor head = heads.get(i);
            // Uses row i + 1 because row 0 is the header. Each strip is 8 shorter than its row, is
            // centred across the screen width and is drawn behind the question label.
            ui.setDimBackground().setSize(width, table.getRowHeight(i + 1) - 8)
                    .setAlpha(0.4f)
                    .addToGroup(table).alignTo(head).centerHorizontal()
                    .toBack();
        }

        ui.setActor(table).addToGroup(this).alignTopCenter()
                .moveBy(0, -270);

        //底部按钮
        LayoutBox buttonRow = new LayoutBox(180, Align.center);
        // The restart button is always shown and rebuilds this screen at the same level.
        ui.wrapImagePath("res/laji_intro/exam_restart.png").addToGroup(buttonRow).addCaptureGroupSecond();
        ui.addRunnableListener(()->restartExam());
        ui.setTtfLabel("再测一次", "res/font/fzht2.ttf",30).addToParent().centerHorizontal().moveBy(0,-48);

        // A full pass adds a next-level button. A miss adds a pulsing video button, which is
        // skipped when C.review is true.
        if (allRight) {
            ui.wrapImagePath("res/laji_intro/exam_next.png").addToGroup(buttonRow).addCaptureGroupSecond();
            ui.addRunnableListener(()->nextLevel());
            ui.setTtfLabel("下一关", "res/font/fzht2.ttf",30).addToParent().centerHorizontal().moveBy(0,-48);
        } else {//增加观看视频按钮
            if(C.review) {
                //do nothing
            }else {
                ui.loadImage("res/laji_game/video.png").addToGroup(buttonRow);
                videoButton = ui.getActor();
                ui.addCaptureSecond().addRunnableListener(() -> playVideo());

                Action scalePulse = Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.5f),
                        Actions.scaleTo(1f, 1f, 0.5f)
                );
                // Repeats forever: grows to 1.1 over half a second, then shrinks back over half a
                // second.
                scalePulse = Actions.forever(scalePulse);
                ui.addAction(scalePulse);
            }
        }
        //垂直居中
        ui.setActor(buttonRow).packLayout().addToGroup(this).centerHorizontal()
                .setYAligned(((table.getY()+80)/2),Align.center);

        // The result bar sits at y 5. Only a full pass records currentLevel as passed here.
        if (allRight) {
            ui.wrapImagePath("res/laji_intro/res_bar1.png").addToGroup(this)
                    .centerHorizontal().setY(5);
            ui.setTtfLabel("恭喜您通过了本关测试！", "res/font/fzht2.ttf", 32).addToParent().centerInParent();
            AppContext.examProgress.markPassed();
        } else {
            ui.wrapImagePath("res/laji_intro/res_bar2.png").addToGroup(this)
                    .centerHorizontal().setY(5);
            ui.setTtfLabel("很遗憾，您未通过本关测试。", "res/font/fzht2.ttf", 32).addToParent().centerInParent();
        }
        // Asks the ad hub to load its banner.
        Sdk.instance.adHub.loadBanner();
    }

    private void restartExam() {
        SoundPlayer.play();
        stage.replaceScene(new ExamScreen());
    }

    private void nextLevel() {
        SoundPlayer.play();
        // Moves to the next level before the new screen reads it.
        QuestionBank.currentLevel++;
        stage.replaceScene(new ExamScreen());
    }

    private void playVideo() {
        SoundPlayer.play();
        // showAfterVideo is passed to showVideo as its callback.
        Sdk.instance.adHub.showVideo(this::showAfterVideo);
    }

    void showAfterVideo() {
        // Counts the level as passed as a full pass would, then puts a next-level button where the
        // video button was.
        AppContext.examProgress.markPassed();
        ui.wrapImagePath("res/laji_intro/exam_next.png").addToGroup(this).alignTo(videoButton);
        ui.addCaptureGroupSecond().addRunnableListener(()->finishVideo());
        ui.setTtfLabel("下一关", "res/font/fzht2.ttf",30).addToParent().centerHorizontal().moveBy(0,-48);
        if(videoButton!=null){
            videoButton.remove();
        }
    }

    private void finishVideo() {
        SoundPlayer.play();
        QuestionBank.currentLevel++;
        // The exam is the bottom scene, so it is made anew at the next level.
        stage.recreateCurrentScene();
    }

    private static String numeralOf(int number) {
        // Values of 10 and up are written as digits, e.g. 12 gives "12"; smaller values index the
        // numeral array.
        return number>=10 ? number+"":CHINESE_NUMERALS[number];
    }

    void bindBackKey() {
        stage.setKeyboardFocus(this);
        addListener(new InputListener() {
            // Built on the first back press and reused afterwards. If it already has a parent, a
            // press is only logged, so repeated presses don't stack dialogs.
            MessageDialog dialog;

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (PlatformUtils.isBackKey(keycode)) {
                    if (dialog == null) {
                        String title = "温馨提示";
                        String tip = "您确定要返回主页吗？";
                        Runnable run_yes = () -> backToMenu();
                        dialog = new MessageDialog(title, tip, run_yes);
                    }
                    if (dialog.hasParent()) {
                        log("确认弹窗已经显示了");
                    } else {
                        stage.addWindow(dialog);
                    }
                }
                // Returns true for every key, so each key-up counts as handled.
                return true;
            }

            private void backToMenu() {
                stage.replaceScene(new MainMenuScreen());
            }
        });
    }
}
