/*
 * Runs one timed round of a drag-and-drop sorting game. onShow builds the background, a top bar
 * with a countdown label, four buckets and a row of waste icons for the current level, then starts
 * a one-second countdown. One drag listener shared by every icon tracks the dragged icon's center
 * in the scene's coordinates. On release it passes the icon to dropWasteInto if it lands on a
 * bucket of the same kind, and otherwise slides it back to its saved position. Each finished drop
 * animation calls checkAllSorted, which wins once the icon row has no children left, while the
 * countdown reaching zero calls lose. The won flag keeps a round from ending twice, and
 * helpShowing pauses the countdown.
 */
package app.game;

import app.scene.AppContext;
import app.platform.Sdk;
import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.menu.MainMenuScreen;
import app.stage.Task;
import app.ui.builder.ActorUtils;
import app.ui.builder.listeners.ButtonListener;
import app.ui.builder.listener.DragListener;
import app.ui.builder.layout.LayoutBox;
import app.platform2.PlatformUtils;
import app.scene.MessageDialog;
import app.game.data.Waste;
import app.game.data.WasteTable;
import app.AppGlobals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拖拽游戏界面
 */
public class WasteSortScene extends BaseScreen implements Task {
	/**
	 * Starting count for every new scene, and also the base for elapsed time in openWinScreen:
	 * with 42 seconds left the win dialog gets 60 - 42 = 18.
	 */
	static int TIME_LIMIT = 60;
    /**
     * Static, so it outlives each scene instance: once cleared, help is not shown again and later
     * scenes slide their icon row in.
     */
    static boolean helpNotShown = true;

    static Color GREEN_COLOR = Color.valueOf("27a229");
    Label timerLabel;

    Level level;

    Group wasteGroup;

    /**
     * Copied from TIME_LIMIT when the scene is constructed, so changing TIME_LIMIT only affects
     * scenes created afterwards.
     */
    int remainingSeconds = TIME_LIMIT;


    /**
     * Filled by buildBuckets in order 1 to 4, and the drag listener scans the buckets in that
     * order.
     */
    final List<Bucket> buckets = new ArrayList<>(4);

    /**
     * Shared by all bucket images; squashes the image to 90% height and back over 0.2 seconds.
     */
    ButtonListener bounceListener = new ButtonListener() {
        @Override
        public void onClick(Actor target) {
            SoundPlayer.playClick();
            Action seq = Actions.sequence(
                    Actions.scaleTo(1, 0.9f, 0.1f),
                    Actions.scaleTo(1, 1, 0.1f)
            );
            target.addAction(seq);
        }
    };

    /**
     * The icon field holds the icon being dragged and is set only in dragStart, so drag and
     * dragStop depend on dragStart having run first.
     */
    private final DragListener dragListener = new DragListener() {
        private WasteIcon icon;
        private Vector2 pos = new Vector2();

        // Converts the icon's center into the scene's coordinates, the same space
        // Bucket.containsPoint uses for its corner.
        private void updatePos() {
            pos.set(icon.getWidth() / 2, icon.getHeight() / 2);
            icon.localToAscendantCoordinates(WasteSortScene.this, pos);
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            super.dragStart(event, x, y, pointer);
            // The listener actor is the WasteIcon the listener is attached to, not the child image
            // that was hit; toFront keeps it drawn above the rest of the row.
            icon = (WasteIcon) event.getListenerActor();
            icon.toFront();
            SoundPlayer.play("pick.mp3");
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            super.drag(event, x, y, pointer);
            updatePos();

            // A bucket's arrow is shown only when the center is over a bucket of the icon's own
            // kind, and it is hidden once the center leaves that bucket.
            for (Bucket zone : buckets) {
                if (zone.containsPoint(pos)) {
                    if (zone.kind.equals(icon.kind)) {
                        zone.showArrow();
                    }
                } else {
                    zone.hideArrow();
                }
            }
        }
    
        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            super.dragStop(event, x, y, pointer);
            updatePos();

            // find means the icon was accepted; attach means it was released over some bucket. The
            // first bucket in list order that contains the point decides the outcome.
            boolean find = false;
            boolean attach = false;
            for (Bucket zone : buckets) {
                if (zone.containsPoint(pos)) {
                    attach = true;
                    if (zone.kind.equals(icon.kind)) {
                        find = true;
                        dropWasteInto(icon, zone);
                    }
                    break;
                }
            }
            // Every arrow is cleared whatever the outcome, since dragging can leave one bobbing.
            for (Bucket zone : buckets) {
                zone.hideArrow();
            }

            // A wrong bucket plays the miss sound, and a release over open space plays the fly
            // sound.
            if (!find) {
                if (attach) {
                    SoundPlayer.playMiss();
                } else {
                    SoundPlayer.play("fly.mp3");
                }

                // The return speed is 600 units per second, capped at 0.5 seconds: 150 away takes
                // 0.25 seconds, 600 away would take 1 second but is capped. This local pos is the
                // icon's position in its parent, the same space as the origin saved by saveOrigin.
                Vector2 pos = ActorUtils.getPosition(icon);
                Vector2 origin = icon.origin;
                float distance = origin.dst(pos);
                float duration = distance / 600;
                if (duration > 0.5f) duration = 0.5f;
                Action action = Actions.moveTo(origin.x, origin.y, duration, Interpolation.sineOut);
                icon.addAction(action);
            }
        }
    };

    boolean won = false;
    boolean helpShowing = false;

    /**
     * Registers named actions with the stage. These are the debug entries that can start the
     * timer, force a win or loss, or change the level.
     */
    @Override
    public void run() {
        stage.showMessage("开始计时", this::startTimer);
        stage.showMessage("显示胜利", this::win);
        stage.showMessage("显示失败", this::lose);
     	stage.showMessage("组装关卡", Level::generateLevelLines); 
        stage.showMessage("上一关", () -> prevLevel());
        stage.showMessage("下一关", () -> nextLevel());
       	stage.showMessage("设置为第1关", () -> setLevelOne());
       	stage.showMessage("设置为第69关", () -> setLevelSixtyNine());		
    }
    
    /**
     * Changes the static level index and builds a fresh scene, whose onShow reads the new level.
     */
    private void prevLevel() {
    	Level.currentLevel--;
    	stage.replaceScene(new WasteSortScene());
    }
    
     private void nextLevel() {
     	Level.currentLevel++;
    	stage.replaceScene(new WasteSortScene());
    }	
    
    private void setLevelOne() {
    	Level.setCurrentLevel(1);
		stage.recreateCurrentScene();
    }
    
    private void setLevelSixtyNine() {
    	Level.setCurrentLevel(432); 
		stage.recreateCurrentScene();
    }
    
    
    /**
     * timerLabel is created in buildTopBar, so that call has to come before startTimer.
     */
    @Override
    public void onShow() {
        level = Level.getCurrentLevel();

        // 背景图
        AppGlobals.ui.loadImage("res/laji_game/bg2_down.png").addToGroup(this).fitToScreenBottom();
        AppGlobals.ui.loadImage("res/laji_game/bg2.jpg").addToGroup(this).centerHorizontal();

        buildTopBar();
        buildBuckets();
        buildWasteIcons();
        startTimer();

		// Help opens only on a level below 6, and only while the static flag is still set.
		// buildWasteIcons has already run at this point and saw the flag before it was cleared
		// here.
		if(helpNotShown && level.number <6) {
			helpNotShown = false;
			showHelp();
		}
  

        setupBackKey();

        Sdk.instance.platform.logEvent("fj");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // On level 5 the rating prompt is offered once. The flag is cleared and saved before the
        // prompt opens, so later frames skip it. Before onShow there is no level yet.
        if (level != null && level.number == 5) {
            ProgressData data = AppContext.sortProgress;
            if (data.rated) {
                data.rated = false;
                data.markDirty();
                Sdk.instance.platform.rate();
            }
        }
    }

    /**
     * The title shows the level number, and the countdown starts from remainingSeconds.
     */
    void buildTopBar() {
        // 返回按钮
        AppGlobals.ui.loadImage("res/laji_begin/btn_back.png").addToGroup(this).alignTopLeft().moveBy(20, -20);
        AppGlobals.ui.addCaptureSecond().addRunnableListener(() -> goBackToMenu());

        // 时钟
        AppGlobals.ui.wrapImagePath("res/laji_game/clock.png").addToGroup(this).alignTopRight().moveBy(-20, -30);
        // The group wraps the clock image, and the count label is centered at (128, 40) inside it.
        Group timerGroup = AppGlobals.ui.getGroup();
        AppGlobals.ui.setFntLabel("" + remainingSeconds, "res/font/fzdh32.fnt").addToGroup(timerGroup).setPositionCentered(128, 40);
        // timerLabel also carries the forever countdown action, so clearing its actions stops the
        // countdown.
        timerLabel = AppGlobals.ui.getLabel();

        // 顶栏文字
        String titleTxt = String.format("第%s关", level.number);
        AppGlobals.ui.setFntLabel(titleTxt, "res/font/hkyt40-1.fnt")
                .addToGroup(this).alignTopCenter().moveBy(-50, -42);
    }

    private void goBackToMenu() {
        SoundPlayer.playClick();
        stage.replaceScene(new MainMenuScreen());
    }
  
    /**
     * The kind strings here must equal the names that WasteIcon reads from WasteTable, because
     * matching uses equals. Index 1 to 4 picks the images bucket1.png to bucket4.png.
     */
    void buildBuckets() {
        LayoutBox layoutBox = new LayoutBox();

        List<String> kinds = Arrays.asList("有害垃圾", "厨余垃圾", "可回收物", "其他垃圾");
        for (int idx = 1; idx <= 4; ++idx) {
            Bucket bucket = new Bucket(idx, kinds.get(idx - 1));
            layoutBox.addActor(bucket);
            buckets.add(bucket);
        }

        // Buckets are spaced 4 apart, packed, centered horizontally and placed at y 280.
        layoutBox.space(4).pack();
        AppGlobals.ui.setActor(layoutBox).addToGroup(this).centerHorizontal().setY(280);

        // 从上方掉落下来的动画
        int i = 0;
        int start = 300;
        for (Bucket bucket : buckets) {
            Action action = Actions.sequence(
                    Actions.moveBy(0, -start, 0.2f + 0.05f * i, Interpolation.sineIn),
                    Actions.scaleTo(1, 0.8f, 0.1f, Interpolation.bounceOut),
                    Actions.scaleTo(1, 1, 0.1f)
            );
            AppGlobals.ui.setActor(bucket.iconActor).moveBy(0, start).addAction(action);
            i++;
        }
    }


    /**
     * Lays out one WasteIcon per level item in a row with 20 spacing at y 120.
     */
    public void buildWasteIcons() {
        List<Waste> items = level.items;
        ArrayList<WasteIcon> icons = new ArrayList<>(items.size());

        LayoutBox layout = new LayoutBox(20);
        for (Waste item : items) {
            WasteIcon icon = new WasteIcon(item);
            icons.add(icon);
            layout.addActor(icon);
        }

        AppGlobals.ui.setActor(layout).packLayout().addToGroup(this).centerHorizontal().setY(120);

        // Origins are saved only after packing and placement, so each one is the laid-out position
        // that a missed drop returns to.
        for (WasteIcon icon : icons) {
            icon.saveOrigin();
        }

        // checkAllSorted counts this group's children to detect the end of the round.
        wasteGroup = layout;

        // The row slides in from one screen width to the left over 0.5 seconds, but only when help
        // was already cleared before this scene was shown.
        if (!helpNotShown) {
            AppGlobals.ui.setActor(layout).moveBy(-AppGlobals.width, 0);
            Action action = Actions.moveBy(AppGlobals.width, 0, 0.5f);
            AppGlobals.ui.addAction(action);
        }
    }

    /**
     * Moves an accepted icon into the bucket and plays its vanish animation.
     */
    public void dropWasteInto(WasteIcon icon, Group bucket) {
        SoundPlayer.playDrop();

        // The name label is removed first, so only the picture shrinks into the bucket.
        Actor label = icon.label;
        if (label != null)
            label.remove();

        // 计算坐标系偏移
        Vector2 point = new Vector2();
        icon.localToStageCoordinates(point);
        bucket.stageToLocalCoordinates(point);

        // 把垃圾拖进垃圾桶
        AppGlobals.ui.setActor(icon)
                .addToGroup(bucket)
                .setPosition(point.x, point.y)
                .disableTouch()
                .setTransform(true);

        // The icon first moves its center to (half the bucket width, 260) while scaling to 0.3
        // over 0.3 seconds, then drops 30 while shrinking to 0.1. After that it runs
        // checkAllSorted and is removed.
        Action action = Actions.sequence(
                Actions.parallel(
                        Actions.moveToAligned(bucket.getWidth() / 2, 260, Align.center, 0.3f),
                        Actions.scaleTo(0.3f, 0.3f, 0.3f)
                ),
                Actions.parallel(
                        Actions.moveBy(0, -30, 0.3f, Interpolation.sineOut),
                        Actions.scaleTo(0.1f, 0.1f, 0.3f)
                ),
                Actions.run(this::checkAllSorted),
                Actions.removeActor()
        );

        AppGlobals.ui.addAction(action);
    }

    /**
     * This runs from each drop animation before the icon is removed. The won flag keeps win from
     * firing more than once or after lose, and touch is disabled so no further drags start.
     */
    void checkAllSorted() {
        if (wasteGroup.getChildren().size == 0) {
            if (!won) {
                won = true;
                ActorUtils.disableTouch(this);
                win();
            }
        }
    }

    /**
     * Keyboard focus is required for keyUp to reach the scene. Returning true consumes every key
     * release.
     */
    void setupBackKey() {
        stage.setKeyboardFocus(this);
        addListener(new InputListener() {
            MessageDialog dialog;

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (PlatformUtils.isBackKey(keycode)) {
                    // The dialog is built on the first back press and reused. While it is open, a
                    // toast appears instead of a second copy being added.
                    if (dialog == null) {
                        String title = "温馨提示";
                        String tip = "您确定要返回主页吗？";
                        Runnable runYes = () -> goToMenu();
                        dialog = new MessageDialog(title, tip, runYes);
                    }
                    if (dialog.hasParent()) {
                        AppGlobals.toast("确认弹窗已经显示了");
                    } else {
                        stage.addWindow(dialog);
                    }
                }
                return true;
            }

            private void goToMenu() {
                stage.replaceScene(new MainMenuScreen());
            }
        });
    }

    /**
     * Ticks run as a forever sequence of a one-second delay followed by tickTimer, attached to the
     * label.
     */
    void startTimer() {
        Runnable run = () -> tickTimer();
        Action act = Actions.sequence(
                Actions.delay(1),
                Actions.run(run)
        );
        act = Actions.forever(act);
        timerLabel.addAction(act);
    }

    /**
     * While help is open the tick returns early, so the cycle keeps running but the count does not
     * fall.
     */
    private void tickTimer() {
        if (helpShowing) return;

        remainingSeconds--;
        timerLabel.setText("" + remainingSeconds);
        // Reaching zero stops the cycle before lose, which clears it again anyway.
        if (remainingSeconds <= 0) {
            timerLabel.clearActions();

            lose();
        }
    }

    /**
     * The timer is stopped first, because lose can also be reached from the debug menu while the
     * countdown is still running. A drop still animating then cannot win.
     */
    void lose() {
        timerLabel.clearActions();
        won = true;
        ActorUtils.disableTouch(this);
        SoundPlayer.play("clock.mp3");

        Sdk.instance.adHub.showFullAd();
        Action act = Actions.delay(0.5f, Actions.run(() -> openLoseScreen()));
        addAction(act);
    }

    /**
     * The fail dialog opens 0.5 seconds after lose.
     */
    private void openLoseScreen() {
        stage.addWindow(new FailDialog());
    }

    /**
     * Progress is updated at once, and the dialog opens 0.5 seconds later. Setting the won flag
     * and disabling touch are left to checkAllSorted.
     */
    void win() {
        timerLabel.clearActions();
        Sdk.instance.adHub.showFullAd();
        AppContext.sortProgress.updateProgress();

        Action act = Actions.delay(0.5f, Actions.run(() -> openWinScreen()));
        addAction(act);
    }

    private void openWinScreen() {
        SoundPlayer.play("win.mp3");
        stage.addWindow(new WinDialog(TIME_LIMIT - remainingSeconds));
    }

    /**
     * The help image sits on its own BaseScreen window, with the OK button inside the image's
     * group. The group slides in from one screen width to the left over 0.3 seconds.
     */
    void showHelp() {
        helpShowing = true;

        BaseScreen helpScreen = new BaseScreen();
        AppGlobals.ui.wrapImagePath("res/laji_game/help_cg.png").addToGroup(helpScreen).centerInParent();

        Group group = AppGlobals.ui.getGroup();
        AppGlobals.ui.loadImage("res/laji_game/btn_ok.png").addToGroup(group).addCaptureSecond().centerVertical().moveBy(0, 40);
        AppGlobals.ui.addRunnableListener(() -> closeHelp(helpScreen));

        stage.addWindow(helpScreen);

        AppGlobals.ui.setActor(group).moveBy(-AppGlobals.width, 0);
        Action action = Actions.moveBy(AppGlobals.width, 0, 0.3f);
        AppGlobals.ui.addAction(action);
    }

    /**
     * Clearing helpShowing lets the next tick count down again.
     */
    private void closeHelp(BaseScreen helpScreen) {
        SoundPlayer.playClick();
        helpScreen.remove();
        helpShowing = false;
    }


    /**
     * 底部的垃圾ICON
     */
    class WasteIcon extends Group {
        Vector2 origin;
        String kind;

        Label label;

        WasteIcon(Waste waste) {
            AppGlobals.ui.setActor(this)
                    .setSize(130, 110)
                    .addListener(dragListener)
                    .setOriginCenter();

            AppGlobals.ui.loadImage("res/laji_icon/" + waste.icon).addToGroup(this).centerInParent();

            kind = WasteTable.kinds().get(waste.kind - 1).name;
            AppGlobals.ui.setTtfLabel(waste.name, "res/font/fzht2.ttf", 24)
                    .addToGroup(this)
                    .centerVertical()
                    .moveBy(0, -40)
                    .setColor(GREEN_COLOR);

            label = AppGlobals.ui.getLabel();
        }

        /**
         * Stores the icon's position in its parent, which is the target when a drop misses.
         */
        void saveOrigin() {
            origin = ActorUtils.getPosition(this);
        }
    }


    /**
     * 垃圾桶 UI
     */
    private class Bucket extends Group {
        private Vector2 stagePos;

        final String kind;

        Actor iconActor;
        private Actor arrow;

        public Bucket(int which, String kind) {
            this.kind = kind;
            String file = String.format("bucket%d.png", which);
            AppGlobals.ui.loadImage("res/laji_game/" + file).addToGroup(this).setOriginAlign(Align.bottom).matchSizeTo(this);
            AppGlobals.ui.addListener(bounceListener);

            iconActor = AppGlobals.ui.getActor();
            AppGlobals.ui.setActor(this).growSize(0, 60);
            AppGlobals.ui.loadImage("res/laji_game/arraw.png").addToGroup(this).hide();
            arrow = AppGlobals.ui.getActor();        // 方向提示箭头，默认隐藏

            AppGlobals.ui.loadImage("res/laji_game/bucket01.png").addToGroup(this).centerHorizontal().setY(-13).toBack();
        }

        /**
         * The early return stops repeated drag events from restarting the bob. The arrow moves 10
         * down and back every 0.4 seconds.
         */
        public void showArrow() {
            if (arrow.isVisible()) {
                return;
            }

            arrow.clearActions();
            arrow.setPosition(60, 240);
            arrow.setVisible(true);

            Action action = Actions.sequence(
                    Actions.moveBy(0, -10, 0.2f),
                    Actions.moveBy(0, 10, 0.2f)
            );
            action = Actions.forever(action);
            arrow.addAction(action);
        }

        public void hideArrow() {
            if (arrow.isVisible()) {
                arrow.clearActions();
                arrow.setVisible(false);
            }
        }

        /**
         * The corner is converted into the scene's coordinates on the first call and cached, so it
         * reflects where the bucket was at that moment. Edges count as inside: a corner at x 100
         * with width 150 covers x from 100 to 250.
         */
        public boolean containsPoint(Vector2 point) {
            if (stagePos == null) {
                stagePos = new Vector2();
                localToAscendantCoordinates(WasteSortScene.this, stagePos);
            }
            float x = stagePos.x;
            float y = stagePos.y;

            return (x <= point.x && x + getWidth() >= point.x) &&
                    (y <= point.y && y + getHeight() >= point.y);
        }
    }

}
