/*
 * Builds the main menu: layered background images, a bottom-left row of rate, share and sound
 * buttons, and a right-edge link column. It also adds a right-side column of intro, exam and
 * more-games entries and a centre column of three games, each of which refreshes its own progress
 * before opening its screen. Entry columns slide in with staggered delays, and a back-key listener
 * opens a single reused quit dialog. As a Task, run registers named debug entries that show or
 * hide the frame counter, open an SDK test scene, open rating pages, write and read back an
 * encoded file, and show the agreement window.
 */
package app.menu;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.scene.AgreementDialog;
import app.scene.DebugScene;
import app.scene.AppContext;
import app.scene.QuitDialog;
import app.platform.Sdk;
import app.game.WasteSortScene;
import app.AppGlobals;
import app.platform2.PlatformUtils;
import app.prefs.PrefFiles;
import app.stage.Task;
import app.kit.widget.event.CheckListener;
import app.ui.builder.layout.LayoutBox;
import app.ui.builder.layout.VerticalBox;
import app.common.crypto.StringCipher;
import app.util.text.UrlValidator;
import app.waste.ExamScreen;
import app.waste.KindMenuScreen;

import com.badlogic.gdx.C;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import static app.AppGlobals.ui;

public class MainMenuScreen extends BaseScreen implements Task
{
    void buildIntroPanel()
    {
        // Entries are added top to bottom. Each click listener is attached right after its image,
        // while that image is still the builder's current actor.
        VerticalBox vg = new VerticalBox(35);

        ui.loadImage("res/laji_begin/scene_intro.png")
                .addToGroup(vg);
        ui.addCaptureFirst()
                .addRunnableListener(this::openIntroScene);
        ui.loadImage("res/laji_begin/scene_exam.png")
                .addToGroup(vg);
        ui.addCaptureFirst()
                .addRunnableListener(this::openExamScene);
        ui.loadImage("res/laji_begin/game_cycg.png")
                .addToGroup(vg);
        ui.addCaptureFirst()
                .addRunnableListener(this::openCycgScene);

        // hide more games if no more url
        if (UrlValidator.isBlank(C.more_url))
        {
            // The entry is hidden here rather than removed, unlike the rate and share buttons,
            // which are taken out before their row is packed.
            ui.hide();
        }

        ui.setActor(vg)
                .packLayout()
                .addToGroup(this)
                .alignRightCenter()
                .moveBy(-20, 80);

        // second row
        VerticalBox vc = new VerticalBox(35);

        ui.loadImage("res/laji_begin/game1.png")
                .addToGroup(vc);
        ui.addCaptureSecond()
                .addRunnableListener(this::openGame1);
        ui.loadImage("res/laji_begin/game2.png")
                .addToGroup(vc);
        ui.addCaptureSecond()
                .addRunnableListener(this::openGame2);
        ui.loadImage("res/laji_begin/game3.png")
                .addToGroup(vc);
        ui.addCaptureSecond()
                .addRunnableListener(this::openGame3);

        ui.setActor(vc)
                .packLayout()
                .addToGroup(this)
                .centerHorizontal()
                .setY(263);

        int seq;

        // animate box
        seq = 0;
        // Each right-column entry is pushed 300 to the right after packLayout has placed it, then
        // slides back with a swingOut overshoot, with delays of 0, 0.2 and 0.4 s.
        int slideFrom = 300;
        for (Actor child : vg.getChildren())
        {
            Action act;

            act = Actions.delay(seq * .2f, Actions.moveBy(-slideFrom, 0, .5f, Interpolation.swingOut));

            ui.setActor(child)
                    .moveBy(slideFrom, 0)
                    .addAction(act);

            seq++;
        }

        // slide the second row in from the left
        seq = 1;
        for (Actor child : vc.getChildren())
        {
            Action act;

            act = Actions.delay(seq * .2f, Actions.moveBy(AppGlobals.width, 0, .5f, Interpolation.sineOut));

            ui.setActor(child)
                    .moveBy(-AppGlobals.width, 0)
                    .addAction(act);

            seq++;
        }
    }

    private void openIntroScene()
    {
        SoundPlayer.play();
        stage.replaceScene(new KindMenuScreen());
    }

    private void openExamScene()
    {
        SoundPlayer.play();

        // Each entry refreshes its own progress object before building the next screen. The exam,
        // sort, level and garbage games each use a separate one.
        AppContext.examProgress.refresh();

        stage.replaceScene(new ExamScreen());
    }

    private void openCycgScene()
    {
        SoundPlayer.play();

        // Opens C.more_url, which this entry only shows when it is not blank, then logs an event.
        PlatformUtils.openUrl(C.more_url);
        Sdk.instance.platform.logEvent("cmo");
    }

    private void openGame1()
    {
        SoundPlayer.play();
        AppContext.sortProgress.refresh();
        stage.replaceScene(new WasteSortScene());
    }

    private void openGame2()
    {
        SoundPlayer.play();
        AppContext.levelProgress.refresh();
        stage.replaceScene(new app.level.GameScreen());
    }

    private void openGame3()
    {
        SoundPlayer.play();
        AppContext.garbageProgress.refresh();
        stage.replaceScene(new app.garbage.GameScreen());
    }

    @Override
    public void onCreate()
    {
        // Backgrounds are added first. Scene2d draws children in the order they were added, so the
        // buttons built afterwards sit on top.
        ui.loadImage("res/laji_begin/bgy.png")
                .addToGroup(this)
                .fitToScreenBottom();
        ui.loadImage("res/laji_begin/bg1_b.png")
                .addToGroup(this)
                .fitToScreenBottom();
        ui.loadImage("res/laji_begin/bg1.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(20);

        ui.loadImage("res/laji_begin/bg_cloud.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(800);
        ui.loadImage("res/laji_begin/logo.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(961);

        buildButtonRow();

        buildIntroPanel();
        setupBackKey();
    }

    void buildButtonRow()
    {
        LayoutBox hg;
        hg = new LayoutBox(20);

        ui.loadImage("res/laji_begin/btn_rate.png")
                .addToGroup(hg);
        ui.addCaptureFirst()
                .addRunnableListener(this::rateApp);

        // hide the rate button if there is no store url
        if (UrlValidator.isBlank(C.store_url))
        {
            // removeActor drops the button from the row before packLayout, so the row is packed
            // without it.
            ui.removeActor();
        }

        ui.loadImage("res/laji_begin/btn_share.png")
                .addToGroup(hg);
        ui.addCaptureFirst()
                .addRunnableListener(this::shareApp);

        // hide the share button if there is no share url
        if (UrlValidator.isBlank(C.share_url))
        {
            ui.removeActor();
        }

        ui.setButton("res/laji_begin/sound1.png", "res/laji_begin/sound2.png")
                .addToGroup(hg);

        ui.addCaptureFirst()
                .addListener(new CheckListener()
                {
                    @Override
                    public void onChecked(Button btn, boolean checked)
                    {
                        // Checked means muted: sound is set off when the button is checked, then
                        // the click sound plays and the game state is marked dirty.
                        AppContext.gameState.setSoundOn(!checked);
                        SoundPlayer.play();
                        AppContext.gameState.markDirty();
                    }
                });

        // The initial checked state mirrors the saved setting, so the button starts checked when
        // sound is off.
        ui.getButton()
                .setChecked(!AppContext.gameState.isSoundOn());

        ui.setActor(hg)
                .packLayout()
                .addToGroup(this)
                .alignBottomLeft()
                .moveBy(-20, -20);

        // With C.screenshot set, the whole bottom row is hidden.
        if (C.screenshot)
        {
            ui.hide();
        }

        // second set
        VerticalBox vg;
        vg = new VerticalBox(20);

        ui.loadImage("res/laji_begin/t_ua.png")
                .addToGroup(vg);
        ui.addCaptureSecond()
                .addRunnableListener(() ->
                {
                    SoundPlayer.play();
                    PlatformUtils.openUrl(C.ua_url);
                });
        ui.loadImage("res/laji_begin/t_pp.png")
                .addToGroup(vg);
        ui.addCaptureSecond()
                .addRunnableListener(() ->
                {
                    SoundPlayer.play();
                    PlatformUtils.openUrl(C.pp_url);
                });
        ui.loadImage("res/laji_begin/t_fb.png")
                .addToGroup(vg);
        ui.addCaptureSecond()
                .addRunnableListener(() ->
                {
                    SoundPlayer.play();
                    // The feedback link carries C.game_channel_version as its app query parameter.
                    PlatformUtils.openUrl(C.fd_url + "?app=" + C.game_channel_version);
                });

        ui.setActor(vg)
                .packLayout()
                .addToGroup(this)
                .alignBottomLeft()
                .setX(AppGlobals.width - vg.getWidth())
                .moveBy(20 - 10, -20);
    }

    private void rateApp()
    {
        Sdk.instance.platform.rate();
        Sdk.instance.platform.logEvent("cra");
    }

    private void shareApp()
    {
        Sdk.instance.platform.share("", C.share_url);

        Sdk.instance.platform.logEvent("csh");
    }

    void setupBackKey()
    {
        // Focus is needed so that keyUp events reach the listener added to this screen.
        stage.setKeyboardFocus(this);

        addListener(new InputListener()
        {
            QuitDialog exitDialog;

            @Override
            public boolean keyUp(InputEvent event, int keycode)
            {
                if (PlatformUtils.isBackKey(keycode))
                {
                    // The dialog is created once and reused. hasParent shows whether it is already
                    // on the stage, and if so a toast appears instead of the dialog being added
                    // twice.
                    if (exitDialog == null)
                    {
                        exitDialog = new QuitDialog();
                    }

                    if (exitDialog.hasParent())
                    {
                        AppGlobals.toast("确认弹窗已经显示了");
                        return true;
                    }

                    stage.addWindow(exitDialog);

                    // Returning true marks the back key as handled, while other keys return false
                    // and pass on.
                    return true;
                }
                return false;
            }
        });
    }

    private void openDebugPanel()
    {
        stage.showFps();
    }

    private void hideDebugPanel()
    {
        stage.hideFps();
    }

    private void showSdkTest()
    {
        stage.replaceScene(new DebugScene());
    }

    private void showUserAgreement()
    {
        stage.addWindow(new AgreementDialog(null));
    }

    @Override
    public void run()
    {
        // Each call registers a labelled entry with its action, giving access to the frame
        // counter, the SDK test scene, rating pages, file round-trip checks and the agreement
        // window.
        stage.showMessage("显示load", this::openDebugPanel);
        stage.showMessage("移除load", this::hideDebugPanel);
        stage.showMessage("显示SDK测试", this::showSdkTest);

        stage.showMessage("去评价market:", () -> PlatformUtils.openUrl("market://details?id=com.example.binsort"));
        stage.showMessage("去评价https:", () -> PlatformUtils.openUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.binsort"));

        // Encodes a fixed string with a StringCipher built from "2" and overwrites test1.dat,
        // since writeBytes is called with append set to false.
        stage.showMessage("写入", () ->
        {
            FileHandle file;
            file = PrefFiles.resolve("test1.dat");
            StringCipher sc = new StringCipher("2");
            String s = "今天天气好晴朗！！。。";
            byte[] bytes = sc.encode(s);
            file.writeBytes(bytes, false);

            System.out.println("写入:" + s);
        });

        // Reads test1.dat back and decodes it with the same cipher argument. readBytes fails if
        // the write entry has not yet created the file.
        stage.showMessage("读取", () ->
                {
                    FileHandle file;
                    file = PrefFiles.resolve("test1.dat");
                    byte[] bytes = file.readBytes();
                    StringCipher sc = new StringCipher("2");
                    String s = sc.decode(bytes);
                    System.out.println("读取:" + s);
                }
        );
        stage.showMessage("用户协议窗体", this::showUserAgreement);
    }
}
