/*
 * Runs one timed round of a sorting game where twelve waste cards in a 3×4 grid are dragged onto a
 * garbage truck of matching kind, one truck at a time. onCreate loads the current Level, counts
 * its cells per kind, and builds the backdrop, card grid, truck lane and HUD. It then brings in
 * the first truck and starts a one-second countdown. A truck may leave only when its stars equal
 * the number of cards of its kind; the go button then sends it off and calls the next pending
 * truck, or wins after the last one. The countdown reaching zero opens the time-over dialog, and
 * the help overlay pauses the countdown while it is open.
 */
package app.level;

import app.scene.AppContext;
import app.platform.Sdk;
import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.scene.MessageDialog;
import app.AppGlobals;
import app.ui.builder.ActorUtils;
import app.ui.builder.layout.LayoutBox;
import app.ui.builder.listeners.ButtonListener;
import app.ui.builder.listener.DragListener;
import app.platform2.PlatformUtils;
import app.stage.Task;
import app.game.data.Waste;
import app.game.data.WasteTable;
import app.menu.MainMenuScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntSet;

import java.util.ArrayList;

public class GameScreen extends BaseScreen implements Task {

    /**
     * Static, so help opens by itself only on the first game screen built in the process, and only
     * when that level is below 6.
     */
    static boolean firstLaunch = true ;
    /**
     * Seconds per round; also the base for the elapsed time handed to WinDialog.
     */
    static int timeLimit = 60 ;
    static Color accentColor = Color.valueOf("1d8f22") ;

    Label timerLabel ;
    Group carLayer ;
    Actor goButton ;
    /**
     * The truck parked and accepting cards. It is null between a departure and the next arrival,
     * which makes drops glide back and the go button do nothing.
     */
    CarActor activeCar ;

    Level level ;
    /**
     * Number of cards per waste kind in this level, filled in onCreate and used as each truck's
     * star target.
     */
    IntIntMap wasteCounts = new IntIntMap(4) ;

    /**
     * Registers labeled actions through stage.showMessage, each tied to a screen method: forcing a
     * win or timeout, opening help, stepping the level, adding or enlarging a truck, or printing
     * the level's picked waste indices.
     */
    @Override public void run() {
        stage.showMessage("直接胜利",this::onWin) ;
        stage.showMessage("显示失败",this::onTimeOut) ;
        stage.showMessage("显示帮助",this::showHelp) ;
        stage.showMessage("上一关", () -> {
            this.prevLevel();
        });
        stage.showMessage("下一关", () -> {
            this.nextLevel();
        });

        stage.showMessage("加入垃圾车", new Runnable() {
            int count = 0;
            @Override
            public void run() {
                // Cycles kinds 1,2,3,4,1,... by call count; e.g. the fifth call has count 4,
                // giving 4 % 4 + 1 = 1.
                int which = count % 4 + 1 ;
                spawnCar(which);
                count++;
            }
        });

        stage.showMessage("垃圾车变大", () -> this.enlargeCar());

        stage.showMessage("看看", () -> this.printWastes());
    }

    private void prevLevel(){
        // Only changes the static index that Level.current() reads in onCreate, then asks the
        // stage to recreate the scene.
        Level.currentLevel--;
        stage.recreateCurrentScene() ;
    }

    private void nextLevel(){
        Level.currentLevel++;
        stage.recreateCurrentScene() ;
    }

    private void enlargeCar(){
        if (activeCar != null){
            activeCar.bounce();
            activeCar.addStar();
        }
    }

    private void printWastes(){
        // Recomputes the pick for this level number and prints the index set to standard output.
        IntSet set = WasteTable.pickForLevel(level.number);
        System.out.println(set);
    }

    @Override
    public void onCreate() {
        level = Level.current();
        // Tallies cells by kind; e.g. kinds 1, 1, 3 give {1:2, 3:1}.
        for (Waste cell : level.cells){
            int kind = cell.kind ;
            int old = wasteCounts.get(kind, 0);
            wasteCounts.put(kind, old+1);
        }

        AppGlobals.ui.loadImage("res/laji_begin/bgy.png")
                .addToGroup(this)
                .fitToScreenBottom() ;
        AppGlobals.ui.loadImage("res/laji_begin/bg1_b.png")
                .addToGroup(this)
                .fitToScreenBottom() ;

        AppGlobals.ui.loadImage("res/laji_game/bg5.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(20)
        ;

        AppGlobals.ui.loadImage("res/laji_begin/bg_cloud.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(800)
        ;

        // Order matters: buildTable creates carLayer and goButton, which nextCar uses, and
        // buildHud creates timerLabel, which startTimer attaches its action to.
        buildTable();
        buildHud();
        nextCar();
        startTimer();
        if (firstLaunch && level.number < 6){
            firstLaunch = false ;
            showHelp();
        }

        registerBackKey();

        Sdk.instance.platform.logEvent("car");
    }

    void buildHud(){
        AppGlobals.ui.loadImage("res/laji_begin/btn_back.png")
                .addToGroup(this)
                .alignTopLeft()
                .moveBy(20, -20)
        ;
        AppGlobals.ui.addCaptureSecond().addRunnableListener(this::goToMenu);

        AppGlobals.ui.wrapImagePath("res/laji_game/clock.png")
                .addToGroup(this)
                .alignTopRight()
                .moveBy(-20,-30)
        ;

        // The group wrapping the clock image; the countdown label sits at (128, 40) inside it.
        Group box = AppGlobals.ui.getGroup();
        AppGlobals.ui.setFntLabel(""+secondsLeft,"res/font/fzdh32.fnt")
                .addToGroup(box)
                .setPositionCentered(128,40);
        timerLabel = AppGlobals.ui.getLabel();

        // Puts the level number into the title; e.g. level 7 gives 第7关.
        String levelText = String.format("第%s关",level.number);
        AppGlobals.ui.setFntLabel(levelText,"res/font/hkyt40-1.fnt")
                .addToGroup(this)
                .alignTopCenter()
                .moveBy(-50,-42);
    }

    private void goToMenu(){
        SoundPlayer.playClick();
        stage.replaceScene(new MainMenuScreen()) ;
    }

    void buildTable(){
        // A full-size group that becomes carLayer. It holds the trucks and the go button, so truck
        // bounds and drop points share its coordinates.
        AppGlobals.ui.newGroup()
                .matchSizeOf(this)
                .addToGroup(this);

        //车列
        carLayer = AppGlobals.ui.getGroup() ;

        AppGlobals.ui.loadImage("res/laji_game/btn_go.png")
                .addToGroup(carLayer)
                .setPosition(565,425)
                .prepare()
        ;
        // Kept so the drag handler can show it once the active truck is full.
        goButton = AppGlobals.ui.getActor() ;
        AppGlobals.ui.addCaptureSecond().addListener(new ButtonListener() {
            @Override public void onClick(Actor actor) {
                SoundPlayer.playClick();
                if (activeCar == null){
                    return ;
                }
                // A partly loaded truck cannot leave; e.g. 2 of 3 stars shows a hint and shakes
                // the truck instead.
                if (activeCar.maxStars != activeCar.stars){
                    GameScreen.this.stage.showTempMessage("还有此类垃圾没有装车！");
                    activeCar.shake();
                    return ;
                }
                //出发
                activeCar.drive();
                // Cleared at once so drops made while the truck drives off glide back.
                activeCar = null ;

                actor.setVisible(false);
                // An empty pendingCars means this was the last truck, so the round is won after
                // 0.5 s; otherwise the next truck arrives after 1 s.
                if (pendingCars.isEmpty()){
                    Action action = Actions.delay(0.5f
                            , Actions.run(GameScreen.this::onWin)
                    );
                    addAction(action) ;
                }
                else {
                    Action action = Actions.delay(1
                            , Actions.run(GameScreen.this::nextCar)
                    );
                    addAction(action) ;
                }
            }
        });

        //桌面
        AppGlobals.ui.wrapImagePath("res/laji_game/car_table.png")
                .addToGroup(this)
                .centerHorizontal()
                .setY(530)
        ;

        //Waste列
        Group wasteLayer = AppGlobals.ui.getGroup();

        Table table = new Table() ;
        ArrayList<WasteCell> cells = new ArrayList<>(12);
        // Fills the grid row by row, with k running 0..11 over level.cells, so the level must hold
        // at least twelve cells or get throws.
        for(int i = 0, k=0 ; i<3 ; i++){
            table.row();
            for (int j = 0; j<4 ; j++,k++){
                Waste waste = level.cells.get(k);
                WasteCell cell = new WasteCell(waste);
                table.add(cell);
                cells.add(cell) ;
            }
        }

        AppGlobals.ui.setActor(table)
                .packLayout()
                .addToGroup(wasteLayer)
                .moveBy(16,21)
        ;

        // For each card, a separate 140×120 icon group is centered on it in the same layer, with
        // the card as its user object. This icon group, not the card, is what gets dragged, and
        // the shared dragListener reads the card back from it.
        for (WasteCell cell : cells){
            AppGlobals.ui.newGroup()
                    .setSize(140,120)
                    .addToGroup(wasteLayer)
                    .setTransform(true)
                    .setOriginCenter()
                    .centerOn(cell)
                    .setUserObject(cell);

            AppGlobals.ui.addListener(dragListener) ;

            Group icon = AppGlobals.ui.getGroup();
            cell.iconGroup = icon;
            // Home position in wasteLayer coordinates, where failed drops glide back to. It stays
            // valid during the slide-in because only the layer moves.
            cell.homePos = ActorUtils.getPosition(icon);
            AppGlobals.ui.loadImage("res/laji_icon/"+cell.waste.icon)
                    .addToGroup(icon)
                    .centerInParent() ;
        }

        // Shifts the layer one screen width right, then slides it back left over 0.8 s so the grid
        // enters from the right.
        Action action = Actions.moveBy(-AppGlobals.width, 0, 0.8f, Interpolation.sineOut);
        AppGlobals.ui.setActor(wasteLayer)
                .moveBy(AppGlobals.width,0)
                .addAction(action)
        ;
    }

    void onWin(){
        AppGlobals.log("toWin");
        // Touch is disabled and the countdown action cleared, so no drops or ticks happen while
        // the win dialog is pending.
        ActorUtils.disableTouch(this);
        timerLabel.clearActions();
        //播放cy
        Sdk.instance.adHub.showFullAd();
        // Records the static current level as the best reached when it is higher.
        AppContext.levelProgress.recordProgress();

        Action action = Actions.delay(0.5f
                , Actions.run(() -> {
                    showWinDialog();
                }));
        addAction(action) ;
    }

    private void showWinDialog (){
        SoundPlayer.play("win.mp3");
        // Elapsed time is timeLimit minus what remains; e.g. 60 − 42 = 18 seconds.
        stage.addWindow(new WinDialog(timeLimit-secondsLeft)) ;
    }

    void startTimer(){
        Runnable run = () -> {
            tick() ;
        };
        // Each cycle waits one second and then ticks. forever repeats until clearActions on the
        // label stops it, which onWin and onTimeOut do.
        Action action = Actions.sequence(
                Actions.delay(1)
                , Actions.run(run)) ;
        action = Actions.forever(action) ;
        timerLabel.addAction(action);
    }

    /**
     * Counts down from timeLimit; read by the HUD label and by showWinDialog.
     */
    int secondsLeft = timeLimit ;
    private void tick(){
        if (helpOpen){ //打开了帮助则不掉时
            return;
        }
        secondsLeft -- ;
        timerLabel.setText(secondsLeft+"");
        // Uses <= so the round ends on the tick that reaches 0, e.g. going from 1 to 0.
        if (secondsLeft <= 0){
            timerLabel.clearActions();
            onTimeOut();
        }
    }

    void onTimeOut(){
        timerLabel.clearActions();
        // A last car still leaving no longer wins, and no more drags or taps start.
        clearActions();
        ActorUtils.disableTouch(this);
        SoundPlayer.play("clock.mp3");
        //播放cy
        Sdk.instance.adHub.showFullAd();

        Action action = Actions.delay(0.5f
                , Actions.run(() -> {
                    showTimeOverDialog();
                }));
        addAction(action) ;
    }

    private void showTimeOverDialog(){
        stage.addWindow(new TimeOverDialog()) ;
    }

    /**
     * One listener instance shared by all twelve icon groups. dragActor is the icon group being
     * dragged, and its user object is the WasteCell.
     */
    DragListener dragListener = new DragListener() {
        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            super.dragStart(event, x, y, pointer);
            // Raises the dragged icon above its siblings so it draws over the other icons.
            dragActor.toFront();
            SoundPlayer.play("pick.mp3");
        }

        @Override public void dragStop(InputEvent event, float x, float y, int pointer) {
            super.dragStop(event, x, y, pointer);

            WasteCell cell = (WasteCell) dragActor.getUserObject();

            CarActor car = activeCar ;
            if (car == null){ //没停有车就反馈
                Vector2 v = cell.homePos;
                // With no truck parked, the icon glides back to homePos in 0.2 s.
                Action action = Actions.moveTo(v.x, v.y, 0.2f);
                cell.iconGroup.addAction(action) ;
                return;
            }

            //看是否重叠
            Rectangle carBounds = ActorUtils.getBounds(car) ;
            // The drop point is the icon group's own origin (its bottom-left corner), converted
            // into carLayer coordinates. The truck's bounds are also in those coordinates, since
            // the truck is a child of carLayer. The pointer position plays no part.
            Vector2 vec = new Vector2() ;
            cell.iconGroup.localToActorCoordinates(carLayer, vec) ;
            boolean overlap = carBounds.contains(vec) ;
            if (overlap){
                // A match means the card's kind equals the truck's kind, the same numbers used for
                // the entries in pendingCars.
                if (car.carType == cell.waste.kind){
                    car.unloadWaste(cell);
                    SoundPlayer.playRight();
                    //满了可以出发
                    if (activeCar.stars == activeCar.maxStars){
                        // The go button stays hidden from nextCar until this point.
                        goButton.setVisible(true);
                    }
                }
                else { //不是同类型 错误
                    Vector2 v = cell.homePos;
                    Action action = Actions.moveTo(v.x, v.y, 0.2f);
                    cell.iconGroup.addAction(action) ;
                    activeCar.reject();
                    SoundPlayer.playWrong();
                }
            }
            else { //没落到车内
                Vector2 v = cell.homePos;
                Action action = Actions.moveTo(v.x, v.y, 0.2f);
                cell.iconGroup.addAction(action) ;
                SoundPlayer.play("fly.mp3");
            }

        }
    };


    /**
     * One 172×145 card in the grid, showing the waste name and a kind badge. Its draggable icon
     * lives in iconGroup, a separate group laid over the card, and homePos is that icon's resting
     * position.
     */
    static class WasteCell extends Group  {

        Vector2 homePos ;
        Waste waste ;
        Group iconGroup ;
        Image kindImage ;
        public WasteCell(Waste waste){
            setTransform(false);
            this.waste = waste;
            setSize(172,145);
            AppGlobals.ui.setTtfLabel(this.waste.name,"res/font/fzht2.ttf",24)
                    .addToGroup(this)
                    .alignBottomLeft()
                    .moveBy(6,2)
                    .setColor(accentColor)
            ;
            // The badge image is picked by kind number; e.g. kind 2 loads kind2.png.
            String file = String.format("kind%s.png", waste.kind);
            AppGlobals.ui.loadImage("res/laji_game/"+file)
                    .addToGroup(this)
                    .alignTopRight()
                    .moveBy(-3,-2)
            ;

            kindImage = AppGlobals.ui.getImage();
        }

    }

    /**
     * Truck kinds in arrival order; nextCar takes from the front, one per departure.
     */
    IntArray pendingCars = IntArray.with(3,2,1,4);

    void spawnCar(int which){
        // The star target is the number of cards of this kind; a kind with no cards falls back to
        // 5.
        int count = wasteCounts.get(which, 5);
        CarActor car = new CarActor(which, count) ;
        activeCar = car ;

        // Placed centered at y 105 in carLayer; slideIn then brings it in from the left.
        AppGlobals.ui.setActor(car)
                .addToGroup(carLayer)
                .centerHorizontal()
                .setY(105)
        ;
        activeCar.slideIn();
    }

    void nextCar(){
        goButton.setVisible(false);
        // removeIndex(0) shifts the rest forward; e.g. [3,2,1,4] yields truck 3 and leaves
        // [2,1,4].
        int which = pendingCars.removeIndex(0);
        spawnCar(which);
    }

    /**
     * A truck of one kind with a row of maxStars empty stars. Each accepted card fills the next
     * star, and the truck is full when stars equals maxStars.
     */
    static class CarActor extends Group {

        int carType ;
        int maxStars ;
        int stars = 0 ;
        Actor carImage ;
        Group starRow ;

        public CarActor(int carType, int maxStars){
            setTransform(false);
            String file = String.format("car%s.png",carType);
            this.carType = carType;
            this.maxStars = maxStars;

            // The truck image is sized to the group and given a bottom origin, so bounce and
            // reject scale it from its base.
            AppGlobals.ui.loadImage("res/laji_game/"+file)
                    .addToGroup(this)
                    .matchSizeTo(this)
                    .setOriginAlign(Align.bottom)
            ;

            AppGlobals.ui.enableTouch()
                    .addRunnableListener(SoundPlayer::playClick)
            ;


            carImage = AppGlobals.ui.getActor() ;

            LayoutBox box = new LayoutBox(2);

            // One empty-star placeholder per required card; these are the first maxStars children
            // of starRow.
            for(int i=0 ;i<maxStars ; i++){
                AppGlobals.ui.loadImage("res/laji_game/xing0.png")
                        .addToGroup(box) ;
            }

            AppGlobals.ui.setActor(box)
                    .packLayout()
                    .addToGroup(this)
                    .setPositionCentered(223,93)
            ;

            starRow = box;
        }

        void slideIn(){
            // Jumps left by one screen width, then moves back over 0.5 s to end where spawnCar
            // placed it.
            Action action = Actions.moveBy(AppGlobals.width, 0, 0.5f, Interpolation.linear);
            AppGlobals.ui.setActor(this)
                    .moveBy(-AppGlobals.width,0)
                    .addAction(action) ;
        }

        void drive(){
            SoundPlayer.play("busgo.mp3");
            // Drives off to the right over one second, then detaches itself from carLayer.
            Action action = Actions.sequence(
                    Actions.moveBy(AppGlobals.width, 0, 1f, Interpolation.sineIn)
                    ,Actions.removeActor()) ;
            addAction(action);
        }

        void bounce(){
            Action action = Actions.sequence(
                    Actions.scaleTo(1.1f,1.2f,0.3f, Interpolation.swingOut)
                    ,Actions.scaleTo(1f,1f,0.3f,Interpolation.swingIn)
            );
            AppGlobals.ui.setActor(carImage).addAction(action);
        }

        void addStar(){
            // stars indexes the next empty placeholder. Filled stars are appended after the
            // placeholders, so indices below maxStars still point at placeholders. The filled star
            // is laid over the placeholder rather than replacing it.
            Actor icon = starRow.getChild(stars);
            AppGlobals.ui.loadImage("res/laji_game/xing1.png")
                    .addToGroup(starRow)
                    .alignTo(icon);

            stars ++ ;

            Action action = Actions.sequence(
                    Actions.scaleTo(1.5f,1.5f,0.3f, Interpolation.swingOut)
                    ,Actions.scaleTo(1f,1f,0.2f)
            );
            // The pop animation goes on the filled star just added.
            AppGlobals.ui.addAction(action);
        }

        void unloadWaste(WasteCell cell){
            // The card is hidden and its icon fades out and is removed, so the same card cannot be
            // dropped again.
            cell.setVisible(false);

            Action action = Actions.sequence(
                    Actions.fadeOut(0.5f)
                    ,Actions.removeActor()
            );
            cell.iconGroup.addAction(action);
            addStar();
            bounce() ;
        }

        void shake(){
            // Nudges the truck image 50 px right and back, 0.6 s in total.
            Action action = Actions.sequence(
                    Actions.moveBy(50,0,0.3f, Interpolation.sineIn)
                    ,Actions.moveBy(-50,0,0.3f, Interpolation.linear)
            );
            AppGlobals.ui.setActor(carImage).addAction(action);
        }

        void reject(){
            // Squashes the image to 80% height, then springs back.
            Action action = Actions.sequence(
                    Actions.scaleTo(1,0.8f,0.1f)
                    ,Actions.scaleTo(1,1,0.3f, Interpolation.swingOut)
            );
            AppGlobals.ui.setActor(carImage).addAction(action);
        }
    }


    /**
     * True while the help overlay is shown; tick skips counting while it is set.
     */
    boolean helpOpen = false ;

    void showHelp(){
        helpOpen = true ;
        // The overlay is its own BaseScreen added as a window, so closeHelp only has to remove it.
        BaseScreen screen = new BaseScreen() ;

        AppGlobals.ui.wrapImagePath("res/laji_game/help_car.png")
                .addToGroup(screen)
                .centerInParent()
        ;

        Group box = AppGlobals.ui.getGroup();

        AppGlobals.ui.loadImage("res/laji_game/btn_ok.png")
                .addToGroup(box)
                .addCaptureSecond()
                .alignBottomCenter()
                .moveBy(0,40)
        ;

        AppGlobals.ui.addRunnableListener(() -> closeHelp(screen));

        stage.addWindow(screen) ;

        // The help box starts one width to the left and slides in over 0.3 s.
        AppGlobals.ui.setActor(box)
                .moveBy(-AppGlobals.width,0)
        ;
        Action action = Actions.moveBy(AppGlobals.width, 0, .3f) ;
        AppGlobals.ui.addAction(action) ;
    }

    private void closeHelp(BaseScreen screen){
        SoundPlayer.playClick();
        screen.remove() ;
        helpOpen = false;
    }

    //返回键处理
    void registerBackKey(){
        // Keyboard focus on this screen lets its listener receive key events.
        stage.setKeyboardFocus(this);
        addListener(new InputListener(){
            // Created on the first back press and reused afterwards; the hasParent check keeps it
            // from being added again while shown.
            MessageDialog dialog ;

            private void goToMenu(){
                stage.replaceScene(new MainMenuScreen()) ;
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (PlatformUtils.isBackKey(keycode)){
                    if (dialog == null){
                        String title = "温馨提示";
                        String tip = "您确定要返回主页吗？";
                        Runnable runYes = this::goToMenu;
                        dialog = new MessageDialog(title,tip, runYes);
                    }
                    if (dialog.hasParent()){
                        AppGlobals.log("确认弹窗已经显示了");
                    }
                    else {
                        stage.addWindow(dialog);
                    }
                }
                // Returns true for every key, marking each key-up event handled.
                return true ;
            }
        });

    }

}
