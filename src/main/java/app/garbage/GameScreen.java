/*
 * Runs one level of a garbage-sorting game: a tray of item cells scrolls down toward four buckets,
 * and the player drags each cell sideways into a column before it reaches them. onCreate builds
 * the level from Level.currentLevel, then the buckets, tray and header, and starts scrolling
 * either at once or after the help popup closes. While scrolling, a repeating action calls
 * CellRow.recycleTop, which drops the lowest cell into the bucket of its column and scores it.
 * When the tray empties, the score against targetCount chooses onWin or onLose. The drag listener
 * changes a cell's column, and so its bucket, by moving a copy of its icon.
 */
package app.garbage;

import app.scene.AppContext;
import app.platform.Sdk;
import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.AppGlobals;
import app.ui.builder.ActorUtils;
import app.ui.builder.layout.LayoutBox;
import app.ui.builder.layout.VerticalBox;
import app.ui.builder.listeners.ButtonListener;
import app.ui.builder.listener.DragListener;
import app.platform2.PlatformUtils;
import app.stage.Task;
import app.menu.MainMenuScreen;
import app.game.data.Waste;
import app.scene.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class GameScreen extends BaseScreen implements Task {

    /**
     * Static, so the help popup shows only once while the class stays loaded; the help command
     * registered in run sets it back to true.
     */
    static boolean showHelp = true;
    static Color labelColor = Color.valueOf("157ec9");

    Level level; //当前关卡

    int totalItems; //生成的垃圾数量
    int targetCount; //目标数量
    int correctCount = 0; //正确的数量
    int wrongCount = 0; //错误的数量

    Label correctLabel;
    Label wrongLabel;

    CellRow tray; //容器

    List<Actor> buckets = new ArrayList<>(4); //回收桶

    /**
     * Registers named commands with the stage, each bound to a method of this screen, so help,
     * results, level changes, scrolling and spawning can be triggered by name.
     */
    @Override
    public void run() {
        stage.showMessage("显示帮助", () -> showHelp = true);
        stage.showMessage("显示胜利", this::onWin);
        stage.showMessage("显示失败", this::onLose);
        stage.showMessage("上一关", this::previousLevel);
        stage.showMessage("下一关", this::nextLevel);
        stage.showMessage("开始滚动", this::startScroll);
        stage.showMessage("停止滚动", this::stopScroll);
        stage.showMessage("加入垃圾", this::spawnItem);
    }

    private void previousLevel() {
        Level.setCurrentLevel(Level.currentLevel - 1);
        stage.recreateCurrentScene();
    }

    private void nextLevel() {
        Level.setCurrentLevel(Level.currentLevel + 1);
        stage.recreateCurrentScene();
    }

    @Override
    public void onCreate() {
        level = Level.loadCurrent();
        totalItems = level.total;
        // The target is 90 percent of the items, rounded down: 12 items give 10.8, so 10; 20 items
        // give 18.
        targetCount = (int) (totalItems * 0.9f);

        AppGlobals.ui.loadImage("res/laji_game/bg3.jpg").addToGroup(this).fitToScreenBottom();
        AppGlobals.ui.loadImage("res/laji_game/line_frame.png").addToGroup(this).centerHorizontal().setY(200);

        buildBuckets();
        buildTray();
        buildHeader();
        updateScore();

        addBackKeyListener();

        // Help appears only for levels 1 to 5 and only while showHelp is set; closeHelp starts the
        // scroll in that case, so exactly one of the two paths starts it.
        if (showHelp && level.number < 6) {
            showHelp = false;
            showHelp();
        } else {
            startScroll();
        }

        Sdk.instance.adHub.loadBanner();
    }

    void buildHeader() {
        AppGlobals.ui.loadImage("res/laji_begin/btn_back.png").addToGroup(this).alignTopLeft().moveBy(30, -20);
        AppGlobals.ui.addCaptureSecond().addRunnableListener(this::backToMenu); //返回按钮

        var lv = String.format("第%s关", level.number);
        AppGlobals.ui.setFntLabel(lv, "res/font/hkyt40-1.fnt").addToGroup(this).alignTopCenter().moveBy(-32, -42); //关卡名称

        var vg = new VerticalBox(5);
        AppGlobals.ui.setFntLabel("目标:" + targetCount, "res/font/hkyt40-1.fnt").addToGroup(vg).setAlign(Align.left);
        AppGlobals.ui.setFntLabel("正确:" + 0, "res/font/hkyt40-1.fnt").addToGroup(vg).setAlign(Align.left);
        // Kept so updateScore can rewrite the text; the updateScore call in onCreate depends on
        // buildHeader having run first.
        correctLabel = AppGlobals.ui.getLabel();

        AppGlobals.ui.setFntLabel("错误:" + 0, "res/font/hkyt40-1.fnt").addToGroup(vg).setAlign(Align.left);
        wrongLabel = AppGlobals.ui.getLabel();
        AppGlobals.ui.setActor(vg).packLayout().addToGroup(this)
                .alignTopRight().moveBy(-45, -42); //关卡回收目标数量
    }

    private void backToMenu() {
        SoundPlayer.playClick();
        stage.replaceScene(new MainMenuScreen());
    }

    void updateScore() {
        correctLabel.setText("正确:" + correctCount);
        wrongLabel.setText("错误:" + wrongCount);
    }

    void buildBuckets() {
        // Squashes the clicked bucket to 90 percent height and back; with the origin set at the
        // bottom below, it shrinks toward its base.
        ButtonListener touchScale = new ButtonListener() {
            @Override
            public void onClick(Actor actor) {
                SoundPlayer.playClick();
                var action = Actions.sequence(Actions.scaleTo(1, 0.9f, 0.1f), Actions.scaleTo(1, 1f, 0.1f));
                actor.addAction(action);
            }
        };

        var hg = new LayoutBox(4);
        for (int i = 1; i <= 4; i++) {
            AppGlobals.ui.loadImage("res/laji_game/" + String.format("bucket%d.png", i)).setOriginAlign(Align.bottom).addListener(touchScale);
            var img = AppGlobals.ui.getImage();
            // Each bucket image is wrapped in its own group so the base image bucket01 can be
            // added to that group and sent behind it with toBack.
            AppGlobals.ui.wrapActor(img).addToGroup(hg);
            // List order matches column order, so buckets.get(index) in onCellDropped finds the
            // bucket under column index, whose image number is index plus one.
            buckets.add(img);

            AppGlobals.ui.loadImage("res/laji_game/bucket01.png").addToParent().centerHorizontal().setY(-13).toBack();
        }
        AppGlobals.ui.setActor(hg).packLayout().addToGroup(this).centerHorizontal();

        // Each bucket starts 200 pixels higher and drops, with each one taking 0.05 seconds longer
        // than the one before, so they arrive one after another.
        int i = 0;
        int mv = 200;
        for (var it : buckets) {
            var action = Actions.sequence(Actions.moveBy(0, -mv, 0.2f + i * 0.05f, Interpolation.sineIn),
                    Actions.scaleTo(1, 0.8f, 0.1f, Interpolation.bounceOut),
                    Actions.scaleTo(1, 1f, 0.1f));
            // Raising each bucket by mv first means the action's move of minus mv brings it back
            // to its laid-out position.
            AppGlobals.ui.setActor(it).moveBy(0, mv).addAction(action);

            i++;
        }
    }

    void buildTray() {
        tray = new CellRow();
        // Placed at y 980 so cells start high and scroll down toward the buckets.
        AppGlobals.ui.setActor(tray).addToGroup(this).setY(980);
        for (int i = 0; i < totalItems; i++) {
            spawnItem();
        }
    }

    /**
     * Left edges of columns 1 to 3, equal to 5 + 188 times the column index, the same x that
     * placeCell and dragStop give to cells; dragStop compares an icon center against them.
     */
    static final int column2X = 193;
    static final int column3X = 381;
    static final int column4X = 569;

    /**
     * 容器
     */
    class CellRow extends Group {

        /**
         * Next free y inside the tray; each placed cell raises it by its height plus 5, so cells
         * stack upward in spawn order.
         */
        float scrollOffset = 0;

        public CellRow() {
            setTransform(false);
            setWidth(self().getWidth());
        }

        void placeCell(ItemCell ic, int index) {
            ic.addListener(dragListener);
            ic.index = index;
            // The column index picks x: index 2 gives 2 * 188 + 5 = 381. Cells 160 high get y 0,
            // 165, 330 and so on.
            AppGlobals.ui.setActor(ic).addToGroup(this).setPosition(index * 188 + 5, scrollOffset);

            scrollOffset += ic.getHeight() + 5;
        }

        /**
         * Called every 0.2 seconds while scrolling. Child 0 is the earliest placed and therefore
         * the lowest cell, since drags change only x; once its screen y (its own y plus the
         * tray's) falls below 195 it is scored. At most one cell is handled per call.
         */
        void recycleTop() {
            if (!hasChildren()) return;
            Actor child = getChild(0);
            if (child.getY() + getY() < (200 - 5)) {
                onCellDropped((ItemCell) child);
            }
        }

        void onCellDropped(ItemCell ic) {
            var bucket = buckets.get(ic.index);
            // Bucket images are numbered 1 to 4 while indices run 0 to 3, so an item of kind 3 is
            // correct only in column 2.
            if (ic.item.kind == ic.index + 1) {
                AppGlobals.logger.info("正确");
                SoundPlayer.play("point.mp3");
                correctCount++;
                AppGlobals.ui.loadImage("res/laji_game/xing2.png").addToGroup(self()).alignToAligned(bucket, Align.top);
                var floatUp = Actions.sequence(Actions.moveBy(0, 60, 0.3f),
                        Actions.delay(1f), Actions.fadeOut(0.5f), Actions.removeActor());
                AppGlobals.ui.addAction(floatUp);

            } else {
                AppGlobals.logger.info("错误");
                SoundPlayer.play("wrong.mp3");
                wrongCount++;

                var action = Actions.sequence(Actions.scaleTo(1, 0.9f, 0.1f), Actions.scaleTo(1, 1f, 0.2f));
                bucket.addAction(action);

                AppGlobals.ui.loadImage("res/laji_game/miss.png").addToGroup(self()).alignToAligned(bucket, Align.top);
                var floatUp = Actions.sequence(Actions.parallel(Actions.moveBy(0, 75, 0.3f),
                                Actions.scaleTo(1, 1, 0.3f)),
                        Actions.delay(1f), Actions.removeActor());
                // The miss marker starts at 30 percent scale and grows to full size while it rises
                // 75 pixels.
                AppGlobals.ui.setScale(0.3f).addAction(floatUp);
            }

            ic.remove(); //删除
            updateScore();

            // Once the last cell is gone, scrolling stops and the final count decides the result:
            // with a target of 10, ten or more correct wins.
            if (!hasChildren()) { //最后一个
                stopScroll();

                if (correctCount >= targetCount) {
                    onWin();
                } else {
                    onLose();
                }
            }
        }
    }

    /**
     * 可拖动的Cell
     */
    static class ItemCell extends Group {
        /**
         * Column from 0 to 3, set by placeCell and changed by dragStop; onCellDropped uses it to
         * pick the bucket.
         */
        int index; //容器ID
        Waste item; //对应的数据
        /**
         * Holds the item icon; dragStart copies this group to make the dragged image.
         */
        Group iconGroup;
        Image kindImage;

        public ItemCell(Waste item) {
            setTransform(false);
            this.item = item;

            setSize(180, 160);

            AppGlobals.ui.setTtfLabel(item.name, "res/font/fzht2.ttf", 24).addToGroup(this).alignBottomLeft().setColor(labelColor);

            var fn = String.format("kind%s.png", item.kind);
            AppGlobals.ui.loadImage("res/laji_game/" + fn).addToGroup(this).alignTopRight().moveBy(-3, -2);
            kindImage = AppGlobals.ui.getImage();

            AppGlobals.ui.newGroup().setSize(140, 120).setOriginCenter().addToGroup(this).centerInParent();
            iconGroup = AppGlobals.ui.getGroup();
            AppGlobals.ui.loadImage("res/laji_icon/" + item.icon).addToParent().centerInParent();
        }
    }

    /**
     * Drags a copy of the cell's icon rather than the cell itself; the cell keeps scrolling and
     * changes column only when the drag ends.
     */
    DragListener dragListener = new DragListener() {
        ItemCell ic;

        float startX;
        float startY;

        final Vector2 offset = new Vector2();

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            // dragActor first holds the pressed cell and is then replaced by the icon copy that
            // drag and dragStop move.
            ic = (ItemCell) (dragActor = event.getListenerActor());
            SoundPlayer.play("pick.mp3");

            startX = x;
            startY = y;

            // offset becomes the icon group's origin in the screen's coordinates, so the copy
            // appears exactly over the original.
            offset.setZero();
            ic.iconGroup.localToAscendantCoordinates(GameScreen.this.self(), offset);
            AppGlobals.ui.copyOf(ic.iconGroup).addToGroup(GameScreen.this.self()).setPosition(
                    offset.x,
                    offset.y);

            dragActor = AppGlobals.ui.getGroup();

            AppGlobals.ui.loadImage("res/laji_icon/" + ic.item.icon).addToParent()
                    .centerInParent()
                    .setColor(Color.LIGHT_GRAY);
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            // Moves the copy by how far the pointer has moved since dragStart.
            dragActor.setPosition(
                    offset.x + x - startX,
                    offset.y + y - startY);
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            dragActor.setPosition(
                    offset.x + x - startX,
                    offset.y + y - startY);

            int index;
            // The copy's center picks the column: a center x of 200 is at least 193 but below 381,
            // so column 1; anything below 193 is column 0.
            var centerX = dragActor.getX(Align.center);
            if (centerX >= column4X) {
                index = 3;
            } else if (centerX >= column3X) {
                index = 2;
            } else if (centerX >= column2X) {
                index = 1;
            } else {
                index = 0;
            }

            // Snaps the real cell to the chosen column's x, 5 + index * 188, without changing its
            // y, so it keeps falling in the new lane.
            ic.setX(5 + index * 188);
            ic.index = index;
            SoundPlayer.play("fly.mp3");
            dragActor.remove();
        }
    };

    int nextItemIndex = 0;

    /**
     * 生成一个垃圾
     */
    void spawnItem() {
        // nextItemIndex only grows, so once every item in level.items has been placed, further
        // calls only log and return.
        if (nextItemIndex == level.items.size()) {
            AppGlobals.log("列表中已经没有了。");
            return;
        }

        var wt = level.items.get(nextItemIndex++);
        // Each new cell lands in a random column from 0 to 3 inclusive.
        tray.placeCell(new ItemCell(wt), MathUtils.random(0, 3));
    }

    void startScroll() {
        // Clearing first keeps repeated calls from stacking a second scroll or recycle action on
        // the tray.
        tray.clearActions();
        // Moves down level.speed pixels every 5 seconds, forever: a speed of 300 is 60 pixels per
        // second.
        var action = Actions.forever(Actions.moveBy(0, -level.speed, 5));
        tray.addAction(action);

        // Cells are scored only while this action runs, so stopScroll also stops scoring.
        var recycle = Actions.forever(Actions.delay(0.2f, Actions.run(tray::recycleTop)));
        tray.addAction(recycle);
    }

    void stopScroll() {
        tray.clearActions();
    }

    /**
     * 通关了
     */
    void onWin() {
        // Touch is disabled so no more drags or button presses reach the level behind the popup.
        ActorUtils.disableTouch(this);
        SoundPlayer.play("win.mp3");

        Sdk.instance.adHub.loadVideo();

        // Counts the level as passed and saves it as the best record.
        AppContext.garbageProgress.updateBest();

        var action = Actions.delay(0.5f, Actions.run(this::showWinScreen));
        addAction(action);
    }

    private void showWinScreen() {
        stage.addWindow(new WinScreen());
    }

    void onLose() {
        ActorUtils.disableTouch(this);
        SoundPlayer.play("clock.mp3");
        stopScroll();

        // Requests a video so that FailScreen's video button can play it.
        Sdk.instance.adHub.loadVideo();

        //失败提示
        var action = Actions.delay(0.5f, Actions.run(this::showFailScreen));
        addAction(action);
    }

    private void showFailScreen() {
        stage.addWindow(new FailScreen());
    }

    void showHelp() {
        // The help popup is a separate BaseScreen added as a window; closeHelp removes it and
        // starts the scroll that onCreate skipped.
        var scene = new BaseScreen();
        AppGlobals.ui.wrapImagePath("res/laji_game/help_line.png").addToGroup(scene).centerInParent();
        var box = AppGlobals.ui.getGroup();

        AppGlobals.ui.loadImage("res/laji_game/btn_ok.png").addToGroup(box)
                .addCaptureSecond().centerVertical().moveBy(0, 40);
        AppGlobals.ui.addRunnableListener(() -> this.closeHelp(scene));
        stage.addWindow(scene);

        AppGlobals.ui.setActor(box).moveBy(-AppGlobals.width, 0);
        var action = Actions.moveBy(AppGlobals.width, 0, 0.3f);
        AppGlobals.ui.addAction(action);
    }

    private void closeHelp(BaseScreen scene) {
        SoundPlayer.playClick();
        scene.remove();

        //关闭后开始游戏
        startScroll();
    }

    void addBackKeyListener() {
        // Keyboard focus is needed for keyUp to reach this listener.
        stage.setKeyboardFocus(this);
        addListener(new InputListener() {

            MessageDialog dialog;

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (PlatformUtils.isBackKey(keycode)) {
                    // The dialog is created once and reused; the hasParent check stops it from
                    // being added a second time when back is pressed while it is open.
                    if (dialog == null) {
                        dialog = new MessageDialog("温馨提示", "您确定要返回主页吗？", this::returnToMenu);
                    }
                    if (dialog.hasParent()) {
                        AppGlobals.log("确认弹窗已经显示了");
                        return true;
                    }
                    stage.addWindow(dialog);
                }
                // Returning true consumes every key release, whether or not it is the back key.
                return true;
            }

            private void returnToMenu() {
                stage.replaceScene(new MainMenuScreen());
            }
        });
    }

}
