/*
 * Shows the waste-kind menu: a title bar with a back button, four cards for the first four entries
 * of WasteTable.kinds(), and an exam entry, all stacked in one vertical box. Tapping a card
 * enqueues a separate detail scene for that kind, whose back button closes it with popScene. The
 * exam entry refreshes AppContext.examProgress and replaces this screen with ExamScreen. While
 * firstEntry is true, the cards swing in from the left one after another and the exam entry rises
 * from below last.
 */
package app.waste;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.platform2.PlatformUtils;
import app.stage.SceneGroup;
import app.platform.Sdk;
import app.scene.AppContext;
import app.stage.Task;
import app.ui.builder.layout.VerticalBox;
import app.ui.builder.listeners.ButtonListener;
import app.game.data.KindInfo;
import app.game.data.WasteTable;
import app.menu.MainMenuScreen;
import app.scene.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import static app.AppGlobals.log;
import static app.AppGlobals.height;
import static app.AppGlobals.width;
import static app.AppGlobals.ui;

public class KindMenuScreen extends BaseScreen implements Task {
    /**
     * Gates the entry animation in onCreate.
     */
    boolean firstEntry = true;

    @Override
    public void run() {
        // Registers a labelled callback that returns to the main menu.
        stage.showMessage("哈哈哈", () -> goHome());
    }

    private void goHome() {
        stage.replaceScene(new MainMenuScreen());
    }

    @Override
    public void onCreate() {
        ui.loadImage("res/laji_intro/bg.png").addToGroup(this).fitToScreenBottom();

        VerticalBox vg = new VerticalBox();

        // Fixed 690 by 85 bar that holds the title and the back button.
        ui.newGroup().setSize(690, 85).addToGroup(vg);
        Group bar = ui.getGroup();
        ui.loadImage("res/laji_intro/title.png").addToGroup(bar).centerInParent();

        ui.loadImage("res/laji_begin/btn_back.png").addToGroup(bar).addCaptureGroupSecond();
        ui.addRunnableListener(()->returnHome());

        // Takes keyboard focus so the back key reaches this screen's listener.
        bindKeyListener();
        // At least four kinds are needed.
        List<KindInfo> kindList = WasteTable.kinds();
        // i runs from 1 to 4 and picks item_i.png, icon_i.png and kind i - 1. i is also stored as
        // the card's user object, so a tap opens the same kind.
        for (int i = 1; i <= 4; i++) {
            String item_img = String.format("item_%d.png", i);
            String icon_img = String.format("icon%d.png", i);
            ui.wrapImagePath("res/laji_intro/" + item_img).addToGroup(vg)
                    .addCaptureFirst().setTransform(true).setUserObject(i);
            ui.addListener(new ButtonListener() {
                @Override
                public void onClick(Actor button) {
                    SoundPlayer.play();
                    Integer kind = (Integer) button.getUserObject();
                    openKindDetail(kind);
                }
            });

            // The card group just built; its icon and texts are positioned inside it in local
            // coordinates.
            Group box = ui.getGroup();
            ui.loadImage("res/laji_intro/" + icon_img).addToGroup(box)
                    .centerVertical().setX(22);
            KindInfo kind = kindList.get(i - 1);
            ui.setTtfLabel(kind.name, "res/font/fzht2.ttf", 34).addToGroup(box)
                    .setPosition(121, 71);
            // The summary is limited to the card width minus 130 and is left aligned.
            ui.setTtfLabel(kind.summary, "res/font/fzht2.ttf", 24).addToGroup(box)
                    .setWidth(690 - 130)
                    .setPosition(121, 28);
            Label text = ui.getLabel();
            text.setAlignment(Align.left);
            text.setEllipsis("");
        }
        ui.loadImage("res/laji_intro/item_exam.png").addToGroup(vg)
                .addCaptureFirst();
        ui.addRunnableListener(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.play();
                // Refreshes progress before the exam screen is created.
                AppContext.examProgress.refresh();
                stage.replaceScene(new ExamScreen());
            }
        });
        // Kept so the entry animation can treat the exam entry apart from the cards.
        Actor exam = ui.getActor();

        // Padded and packed before placing, so its final size is known when it is set 30 above the
        // bottom.
        vg.pad(25).pack();
        ui.setActor(vg).addToGroup(this).centerHorizontal().setY(30);

        if (firstEntry) {
            int cnt = 0;
            // Each child other than the bar and the exam entry starts one screen width to the left
            // and swings back in, delayed 0.2 s per card, so four cards start at 0, 0.2, 0.4 and
            // 0.6 s.
            for (Actor it : vg.getChildren()) {
                if (it == bar) continue;
                if (it == exam) continue;
                ui.setActor(it).moveBy(-width, 0);
                Action a = Actions.delay(
                        cnt * 0.2f,
                        Actions.moveBy(width, 0, 0.7f, Interpolation.swingOut)
                );
                ui.addAction(a);
                cnt++;
            }

            // The exam entry starts half a screen lower and rises after the cards, at 0.8 s with
            // four cards.
            ui.setActor(exam).moveBy(0, -height / 2);
            Action a = Actions.delay(
                    cnt * 0.2f,
                    Actions.moveBy(0, height / 2, 0.5f, Interpolation.sineOut)
            );
            ui.addAction(a);
        }
    }

    private void returnHome() {
        SoundPlayer.play();
        stage.replaceScene(new MainMenuScreen());
    }

    void openKindDetail(int kind) {
        // kind is 1-based, matching the card's user object.
        KindInfo k = WasteTable.kinds().get(kind - 1);

        // The detail is a plain BaseScreen enqueued on the stage; its back button pops it.
        SceneGroup scene = new BaseScreen();
        stage.enqueueScene(scene);
        // A white background fills the scene under the detail content.
        ui.loadImage("white").setColor(Color.WHITE)
                .addToGroup(scene).fitToScreenBottom();

        ui.loadImage("res/laji_begin/btn_back.png").addToGroup(scene)
                .alignTopLeft()
                .moveBy(20, -10)
                .addCaptureGroupSecond();
            ui.addRunnableListener(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.play();
                    stage.popScene();
                }
            });
        // The back button serves as the anchor for the header image.
        Actor head = ui.getActor();

        ui.loadImage("res/laji_intro/detail_head.png");
        ui.addToGroup(scene).alignTo(head).centerHorizontal();

        // Each kind has its own title image, e.g. kind 2 loads detail_t2.png, placed 10 below the
        // header.
        String img = String.format("detail_t%d.png", kind);
        ui.loadImage("res/laji_intro/" + img).addToGroup(scene)
                .centerHorizontal()
                .placeRelativeY(head, -10);
        Actor tag = ui.getActor();

        Color textColor = Color.valueOf("47494a");
        // The detail text wraps to the screen width minus 20 and sits 10 below the title image.
        ui.setFittedTtfLabel(k.detail, "res/font/fzht2.ttf", 28).setColor(textColor)
                .setWrapWidth(getWidth() - 20, Align.topLeft).addToGroup(scene)
                .centerHorizontal().placeRelativeY(tag,-10);
    }

    void bindKeyListener() {
        stage.setKeyboardFocus(this);
        // Built on the first back press and reused. If the dialog is already shown, further
        // presses only log.
        addListener(new InputListener() {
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
                return true;
            }

            private void backToMenu() {
                stage.replaceScene(new MainMenuScreen());
            }
        });
    }
}
