package app.level;

import app.core.SoundPlayer;
import app.core.screen.BaseScreen;
import app.scene.MessageDialog;
import app.framework.Ui;
import app.ui.builder.ActorUtils;
import app.framework.actor.layout.LayoutBox;
import app.framework.actor.listener.ButtonListener;
import app.framework.actor.listener.DragMoveListener;
import app.platform2.PlatformUtils;
import app.stage.Task;
import app.game.data.Waste;
import app.game.data.WasteTable;
import app.menu.MainMenuScreen;
import services.GameEvents;
import services.Services;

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
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntSet;

import java.util.ArrayList;

/**
 * One level: twelve waste cells are dragged onto four cars in turn against a 60 second clock.
 */
public class GameScreen extends BaseScreen implements Task {

    static boolean firstLaunch = true ;
    static int timeLimit = 60 ;
    static Color accentColor = Color.valueOf("1d8f22") ;

    Label timerLabel ;
    Group carLayer ;
    Actor goButton ;
    CarActor activeCar ;

    Level level ;
    IntIntMap wasteCounts = new IntIntMap(4) ;

    @Override public void run2() {
        stage.addDebug("直接胜利",this::onWin) ;
        stage.addDebug("显示失败",this::onTimeOut) ;
        stage.addDebug("显示帮助",this::showHelp) ;
        stage.addDebug("上一关", () -> {
            this.prevLevel();
        });
        stage.addDebug("下一关", () -> {
            this.nextLevel();
        });

        stage.addDebug("加入垃圾车", new Runnable() {
            int count = 0;
            @Override
            public void run() {
                // Cycles car types 1 to 4 on each press.
                int which = count = count % 4 + 1 ;
                spawnCar(which);
                count++;
            }
        });

        stage.addDebug("垃圾车变大", () -> this.enlargeCar());

        stage.addDebug("看看", () -> this.printWastes());
    }

    private void prevLevel(){
        // Debug jumps change the level without saving progress and may go below 1.
        Level.currentLevel--;
        stage.restart() ;
    }

    private void nextLevel(){
        Level.currentLevel++;
        stage.restart() ;
    }

    private void enlargeCar(){
        if (activeCar != null){
            activeCar.bounce();
            activeCar.addStar();
        }
    }

    private void printWastes(){
        IntSet set = WasteTable.pickForLevel(level.number);
        System.out.println(set);
    }

    @Override
    public void buildUi() {
        // Counts wastes per kind; each count sets how many stars that kind's car needs.
        level = Level.current();
        for (Waste cell : level.cells){
            int kind = cell.kind ;
            int old = wasteCounts.get(kind, 0);
            wasteCounts.put(kind, old+1);
        }

        Ui.make.image("res/laji_begin/bgy.png")
                .addTo(this)
                .fill() ;
        Ui.make.image("res/laji_begin/bg1_b.png")
                .addTo(this)
                .fill() ;

        Ui.make.image("res/laji_game/bg5.png")
                .addTo(this)
                .centerX()
                .y(20)
        ;

        Ui.make.image("res/laji_begin/bg_cloud.png")
                .addTo(this)
                .centerX()
                .y(800)
        ;

        buildTable();
        buildHud();
        nextCar();
        startTimer();
        // Help appears once per run, and only on levels below 6.
        if (firstLaunch && level.number < 6){
            firstLaunch = false ;
            showHelp();
        }

        registerBackKey();

        Services.analytics.track("car");
    }

    void buildHud(){
        Ui.make.image("res/laji_begin/btn_back.png")
                .addTo(this)
                .topLeft()
                .moveBy(20, -20)
        ;
        Ui.make.button().onClick(this::goToMenu);

        Ui.make.panel("res/laji_game/clock.png")
                .addTo(this)
                .topRight()
                .moveBy(-20,-30)
        ;

        Group box = Ui.make.lastGroup();
        Ui.make.label(""+secondsLeft,"res/font/fzdh32.fnt")
                .addTo(box)
                .centerAt(128,40);
        timerLabel = Ui.make.lastLabel();

        String levelText = String.format("第%s关",level.number);
        Ui.make.label(levelText,"res/font/hkyt40-1.fnt")
                .addTo(this)
                .topCenter()
                .moveBy(-50,-42);
    }

    private void goToMenu(){
        SoundPlayer.playClick();
        MainMenuScreen mainMenu = new MainMenuScreen();
        stage.setScreen(mainMenu) ;
    }

    void buildTable(){
        Ui.make.group()
                .sameSize(this)
                .addTo(this);

        //车列
        carLayer = Ui.make.lastGroup() ;

        Ui.make.image("res/laji_game/btn_go.png")
                .addTo(carLayer)
                .pos(565,425)
                .asCenter()
        ;
        goButton = Ui.make.last() ;
        Ui.make.button().listen(new ButtonListener() {
            @Override public void onClick(Actor actor) {
                SoundPlayer.playClick();
                if (activeCar == null){
                    return ;
                }
                // A car may leave only when every waste of its kind has been loaded.
                if (activeCar.maxStars != activeCar.stars){
                    GameScreen.this.stage.toast("还有此类垃圾没有装车！");
                    activeCar.shake();
                    return ;
                }
                //出发
                activeCar.drive();
                // Cleared at once so drops during the drive-off slide back home.
                activeCar = null ;

                actor.setVisible(false);
                // The last car leaving wins the level after 0.5 s; otherwise the next car arrives
                // after 1 s.
                if (pendingCars.isEmpty()){
                    actor.setVisible(false);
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
        Ui.make.panel("res/laji_game/car_table.png")
                .addTo(this)
                .centerX()
                .y(530)
        ;

        //Waste列
        Group wasteLayer = Ui.make.lastGroup();

        Table table = new Table() ;
        ArrayList<WasteCell> cells = new ArrayList<>(12);
        // Fills a 3 by 4 grid row by row; k walks level.cells from 0 to 11.
        for(int i = 0, k=0 ; i<3 ; i++){
            table.row();
            for (int j = 0; j<4 ; j++,k++){
                Waste waste = level.cells.get(k);
                WasteCell cell = new WasteCell(waste);
                table.add(cell);
                cells.add(cell) ;
            }
        }

        Ui.make.with(table)
                .pack()
                .addTo(wasteLayer)
                .moveBy(16,21)
        ;

        // Each drag icon is a separate group laid over its cell and carries the cell as user
        // object, so the drop handler can find it.
        for (WasteCell cell : cells){
            Ui.make.group()
                    .size(140,120)
                    .addTo(wasteLayer)
                    .transform(true)
                    .originCenter()
                    .alignTo(cell)
                    .userObject(cell);

            Ui.make.listen(dragListener) ;

            Group icon = Ui.make.lastGroup();
            cell.iconGroup = icon;
            cell.homePos = ActorUtils.getPosition(icon);
            Ui.make.image("res/laji_icon/"+cell.waste.icon)
                    .addTo(icon)
                    .center() ;
        }

        // The waste layer starts one screen width right and slides in over 0.8 s.
        Action action = Actions.moveBy(-Ui.width, 0, 0.8f, Interpolation.sineOut);
        Ui.make.with(wasteLayer)
                .moveBy(Ui.width,0)
                .addAction(action)
        ;
    }

    void onWin(){
        Ui.logger.info("toWin");
        ActorUtils.disableTouch(this);
        timerLabel.clearActions();
        //播放cy
        Services.ads.showInterstitial();
        GameEvents.levelPassed();

        Action action = Actions.delay(0.5f
                , Actions.run(() -> {
                    showWinDialog();
                }));
        addAction(action) ;
    }

    private void showWinDialog (){
        SoundPlayer.play("win.mp3");
        // Passes seconds used, e.g. 60 minus 42 left gives 18.
        WinDialog dialog = new WinDialog(timeLimit-secondsLeft);
        stage.showDialog(dialog) ;
    }

    void startTimer(){
        Runnable run = () -> {
            tick() ;
        };
        Action action = Actions.sequence(
                Actions.delay(1)
                , Actions.run(run)) ;
        action = Actions.forever(action) ;
        timerLabel.addAction(action);
    }

    int secondsLeft = timeLimit ;
    private void tick(){
        // The clock pauses while help is open; the repeating action keeps running.
        if (helpOpen){ //打开了帮助则不掉时
            return;
        }
        secondsLeft -- ;
        timerLabel.setText(secondsLeft+"");
        // At zero the repeat is stopped first so the timeout runs only once.
        if (secondsLeft <= 0){
            timerLabel.clearActions();
            onTimeOut();
        }
    }

    void onTimeOut(){
        timerLabel.clearActions();
        SoundPlayer.play("clock.mp3");
        //播放cy
        Services.ads.showInterstitial();

        Action action = Actions.delay(0.5f
                , Actions.run(() -> {
                    showTimeOverDialog();
                }));
        addAction(action) ;
    }

    private void showTimeOverDialog(){
        TimeOverDialog dialog = new TimeOverDialog();
        stage.showDialog(dialog) ;
    }

    DragMoveListener dragListener = new DragMoveListener() {
        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            super.dragStart(event, x, y, pointer);
            dragActor.toFront();
            SoundPlayer.play("pick.mp3");
        }

        @Override public void dragStop(InputEvent event, float x, float y, int pointer) {
            super.dragStop(event, x, y, pointer);

            WasteCell cell = (WasteCell) dragActor.getUserObject();

            CarActor car = activeCar ;
            if (car == null){ //没停有车就反馈
                Vector2 v = cell.homePos;
                Action action = Actions.moveTo(v.x, v.y, 0.2f);
                cell.iconGroup.addAction(action) ;
                return;
            }

            //看是否重叠
            Rectangle r1 = ActorUtils.getBounds(car) ;
            Vector2 vec = new Vector2() ;
            // Takes the icon group's local origin in car-layer space and tests it against the car
            // bounds.
            cell.iconGroup.localToActorCoordinates(carLayer, vec) ;
            boolean overlap = r1.contains(vec) ;
            if (overlap){
                if (car.carType == cell.waste.kind){
                    car.unloadWaste(cell);
                    SoundPlayer.playRight();
                    //满了可以出发
                    if (activeCar.stars == activeCar.maxStars){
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


    static class WasteCell extends Group  {

        Vector2 homePos ;
        Waste waste ;
        Group iconGroup ;
        Image background ;
        public WasteCell(Waste waste){
            setTransform(false);
            this.waste = waste;
            setSize(172,145);
            Ui.make.ttfLabel(this.waste.name,"res/font/fzht2.ttf",24)
                    .addTo(this)
                    .bottomLeft()
                    .moveBy(6,2)
                    .color(accentColor)
            ;
            String file = String.format("kind%s.png", waste.kind);
            Ui.make.image("res/laji_game/"+file)
                    .addTo(this)
                    .topRight()
                    .moveBy(-3,-2)
            ;

            background = Ui.make.lastImage();
        }

    }

    /**
     * Cars arrive in this fixed order of kinds; the game is won when the list is empty.
     */
    IntArray pendingCars = IntArray.with(3,2,1,4);

    void spawnCar(int which){
        // A kind with no wastes in the level falls back to 5 stars.
        int count = wasteCounts.get(which, 5);
        CarActor car = new CarActor(which, count) ;
        activeCar = car ;

        Ui.make.with(car)
                .addTo(carLayer)
                .centerX()
                .y(105)
        ;
        activeCar.slideIn();
    }

    void nextCar(){
        goButton.setVisible(false);
        // Takes the head of the queue, so each call consumes one car.
        int which = pendingCars.removeIndex(0);
        spawnCar(which);
    }

    static class CarActor extends Group {

        int carType ;
        int maxStars ;
        int stars = 0 ;
        Actor goIcon ;
        Group starRow ;

        public CarActor(int carType, int maxStars){
            setTransform(false);
            String file = String.format("car%s.png",carType);
            this.carType = carType;
            this.maxStars = maxStars;

            Ui.make.image("res/laji_game/"+file)
                    .addTo(this)
                    .applySize(this)
                    .origin(4)
            ;

            Ui.make.touchable()
                    .onClick(SoundPlayer::playClick)
            ;


            goIcon = Ui.make.last() ;

            LayoutBox box = new LayoutBox(2);

            for(int i=0 ;i<maxStars ; i++){
                Ui.make.image("res/laji_game/xing0.png")
                        .addTo(box) ;
            }

            Ui.make.with(box)
                    .pack()
                    .addTo(this)
                    .centerAt(223,93)
            ;

            starRow = box;
        }

        void slideIn(){
            Action action = Actions.moveBy(Ui.width, 0, 0.5f, Interpolation.linear);
            Ui.make.with(this)
                    .moveBy(-Ui.width,0)
                    .addAction(action) ;
        }

        void drive(){
            SoundPlayer.play("busgo.mp3");
            Action action = Actions.sequence(
                    Actions.moveBy(Ui.width, 0, 1f, Interpolation.sineIn)
                    ,Actions.removeActor()) ;
            addAction(action);
        }

        void bounce(){
            Action action = Actions.sequence(
                    Actions.scaleTo(1.1f,1.2f,0.3f, Interpolation.swingOut)
                    ,Actions.scaleTo(1f,1f,0.3f,Interpolation.swingIn)
            );
            Ui.make.with(goIcon).addAction(action);
        }

        void addStar(){
            // The next empty star is the child at index stars; filled stars replace them in place.
            Actor icon = starRow.getChild(stars);
            Ui.make.image("res/laji_game/xing1.png")
                    .addTo(starRow)
                    .replace(icon);

            stars ++ ;

            Action action = Actions.sequence(
                    Actions.scaleTo(1.5f,1.5f,0.3f, Interpolation.swingOut)
                    ,Actions.scaleTo(1f,1f,0.2f)
            );
            Ui.make.addAction(action);
        }

        void unloadWaste(WasteCell cell){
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
            Action action = Actions.sequence(
                    Actions.moveBy(50,0,0.3f, Interpolation.sineIn)
                    ,Actions.moveBy(-50,0,0.3f, Interpolation.linear)
            );
            Ui.make.with(goIcon).addAction(action);
        }

        void reject(){
            Action action = Actions.sequence(
                    Actions.scaleTo(1,0.8f,0.1f)
                    ,Actions.scaleTo(1,1,0.3f, Interpolation.swingOut)
            );
            Ui.make.with(goIcon).addAction(action);
        }
    }


    boolean helpOpen = false ;

    /**
     * Stops the clock until the help panel is closed.
     */
    void showHelp(){
        helpOpen = true ;
        BaseScreen screen = new BaseScreen() ;

        Ui.make.panel("res/laji_game/help_car.png")
                .addTo(screen)
                .center()
        ;

        Group box = Ui.make.lastGroup();

        Ui.make.image("res/laji_game/btn_ok.png")
                .addTo(box)
                .button()
                .bottomCenter()
                .moveBy(0,40)
        ;

        Ui.make.onClick(() -> closeHelp(screen));

        stage.showDialog(screen) ;

        Ui.make.with(box)
                .moveBy(-Ui.width,0)
        ;
        Action action = Actions.moveBy(Ui.width, 0, .3f) ;
        Ui.make.addAction(action) ;
    }

    private void closeHelp(BaseScreen screen){
        SoundPlayer.playClick();
        screen.remove() ;
        helpOpen = false;
    }

    //返回键处理
    void registerBackKey(){
        stage.setKeyboardFocus(this);
        addListener(new InputListener(){
            MessageDialog dialog ;

            private void goToMenu(){
                MainMenuScreen mainMenu = new MainMenuScreen();
                stage.setScreen(mainMenu) ;
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Back key shows one reusable confirm dialog and never stacks a second copy.
                if (PlatformUtils.isBackKey(keycode)){
                    if (dialog == null){
                        String title = "温馨提示";
                        String tip = "您确定要返回主页吗？";
                        Runnable runYes = this::goToMenu;
                        dialog = new MessageDialog(title,tip, runYes);
                    }
                    if (dialog.hasParent()){
                        Ui.debug("确认弹窗已经显示了");
                    }
                    else {
                        stage.showDialog(dialog);
                    }
                }
                // Consumes every key release, not just back.
                return true ;
            }
        });

    }

}
