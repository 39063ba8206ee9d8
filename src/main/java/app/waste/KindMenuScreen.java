package app.waste;

import app.common.SoundPlayer;
import app.common.screen.BaseScreen;
import app.platform2.PlatformUtils;
import app.stage.SceneGroup;
import app.stage.Task;
import app.engine.ui.layout.VerticalBox;
import app.engine.ui.listener.ButtonListener;
import app.garbage.data.KindInfo;
import app.garbage.data.WasteTable;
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

import s.laji.model.Kind;

import static app.engine.AppGlobals.log;
import static app.engine.AppGlobals.screenHeight;
import static app.engine.AppGlobals.screenWidth;
import static app.engine.AppGlobals.ui;

public class KindMenuScreen extends BaseScreen implements Task {
    /**
     * Never set to false, so the entry animation runs on every onCreate.
     */
    boolean firstEntry = true;

    @Override
    public void registerDebugActions() {
        stage.addDebugAction("哈哈哈", () -> goHome());
    }

    private void goHome() {
        stage.switchScene(new MainMenuScreen());
    }

    @Override
    public void onCreate() {
        ui.image("res/laji_intro/bg.png").addTo(this).fill();

        VerticalBox vg = new VerticalBox();

        ui.rect().size(690, 85).addTo(vg);
        Group bar = ui.newGroup();
        ui.image("res/laji_intro/title.png").addTo(bar).padEnd();
        stage.track(ui.last());

        ui.image("res/laji_begin/btn_back.png").addTo(bar).lock();
        ui.onClick(()->returnHome());

        bindKeyListener();
        // The unchecked casts treat the table's entries as Kind and KindInfo, and at least four
        // are needed.
        List<Kind> kindList = (List<Kind>) (List) WasteTable.kinds();
        for (int i = 1; i <= 4; i++) {
            String item_img = String.format("item_%d.png", i);
            String icon_img = String.format("icon%d.png", i);
            ui.sprite("res/laji_intro/" + item_img).addTo(vg)
                    .selectable().enabled(true).tag(i);
            ui.listen(new ButtonListener() {
                @Override
                public void onClick(Actor button) {
                    SoundPlayer.play();
                    Integer kind = (Integer) button.getUserObject();
                    openKindDetail(kind);
                }
            });

            Group box = ui.newGroup();
            ui.image("res/laji_intro/" + icon_img).addTo(box)
                    .leftCenter().inset(22);
            KindInfo kind = (KindInfo) kindList.get(i - 1);
            ui.text(kind.name, "res/font/fzht2.ttf", 34).addTo(box)
                    .position(121, 71);
            ui.text(kind.summary, "res/font/fzht2.ttf", 24).addTo(box)
                    .setWidth(690 - 130)
                    .position(121, 28);
            Label text = ui.build();
            text.setAlignment(Align.left);
            // An empty ellipsis string cuts off overlong summaries with no marker.
            text.setEllipsis("");
        }
        ui.image("res/laji_intro/item_exam.png").addTo(vg)
                .selectable();
        ui.onClick(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.play();
                // Refreshes saved progress before the exam opens, since the exam chooses its level
                // from progress.
                game.progress.refresh();
                stage.switchScene(new ExamScreen());
            }
        });
        Actor exam = ui.last();

        vg.pad(25).pack();
        ui.wrap(vg).addTo(this).centerX().margin(30);

        // The title bar and the exam button are skipped in the slide-in loop. The exam button
        // rises from below only after the last kind row has started.
        if (firstEntry) {
            int cnt = 0;
            for (Actor it : vg.getChildren()) {
                if (it == bar) continue;
                if (it == exam) continue;
                ui.wrap(it).offset(-screenWidth, 0);
                // Each row starts 0.2 s after the one before it, so the four rows start at 0, 0.2,
                // 0.4 and 0.6 s.
                Action a = Actions.delay(
                        cnt * 0.2f,
                        Actions.moveBy(screenWidth, 0, 0.7f, Interpolation.swingOut)
                );
                ui.runAction(a);
                cnt++;
            }

            ui.wrap(exam).offset(0, -screenHeight / 2);
            Action a = Actions.delay(
                    cnt * 0.2f,
                    Actions.moveBy(0, screenHeight / 2, 0.5f, Interpolation.sineOut)
            );
            ui.runAction(a);
        }
    }

    private void returnHome() {
        SoundPlayer.play();
        stage.switchScene(new MainMenuScreen());
    }

    /**
     * kind is 1-based and also picks the detail_t image, so the kinds table and the asset names
     * must stay in the same order.
     */
    void openKindDetail(int kind) {
        KindInfo k = (KindInfo) WasteTable.kinds().get(kind - 1);

        // The detail view is pushed as a scene on top, so popScene returns to this menu with the
        // menu still in place.
        SceneGroup scene = new BaseScreen();
        stage.pushScene(scene);
        ui.image("white").color(Color.WHITE)
                .addTo(scene).fill();

        ui.image("res/laji_begin/btn_back.png").addTo(scene)
                .leftAlign()
                .offset(20, -10)
                .lock();
            ui.onClick(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.play();
                    stage.popScene();
                }
            });
        Actor head = ui.last();

        ui.image("res/laji_intro/detail_head.png");
        ui.addTo(scene).alignTo(head).centerX();

        String img = String.format("detail_t%d.png", kind);
        ui.image("res/laji_intro/" + img).addTo(scene)
                .centerX()
                .below(head, -10);
        Actor tag = ui.last();

        Color origin = Color.valueOf("47494a");
        ui.multiline(k.detail, "res/font/fzht2.ttf", 28).color(origin)
                .wrapWidth(getWidth() - 20, 10).addTo(scene)
                .centerX().below(tag,-10);
    }

    void bindKeyListener() {
        stage.setKeyboardFocus(this);
        addListener(new InputListener() {
            MessageDialog dialog;

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Back-key handling mirrors ExamScreen: one reused confirmation dialog, and every
                // key release is consumed.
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
                        stage.showDialog(dialog);
                    }
                }
                return true;
            }

            private void backToMenu() {
                stage.switchScene(new MainMenuScreen());
            }
        });
    }
}
