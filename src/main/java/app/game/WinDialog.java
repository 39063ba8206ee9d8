package app.game;

import app.base.SoundPlayer;
import app.base.screen.BaseScreen;
import app.menu.MainMenuScreen;
import app.kit.AppGlobals;
import app.kit.widget.layout.LayoutBox;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static app.kit.AppGlobals.ui;

/**
 * Level-complete panel showing the finished level number, with buttons to the menu and to the next
 * level.
 */
class WinDialog extends BaseScreen
{
    private void goNextLevel()
    {
        SoundPlayer.play();
        // This changes the shared static level before the new scene is built.
        Level.setCurrentLevel(Level.currentLevel + 1);
        stage.setScreen(new WasteSortScene());
    }

    int level;

    public WinDialog(int use)
    {
        level = use;
    }

    private void goToMenu()
    {
        SoundPlayer.play();
        stage.setScreen(new MainMenuScreen());
    }

    @Override
    public void buildLayout()
    {
        ui.imageFit("res/laji_game/box_win.png")
                .addTo(this)
                .fit();
        Group box = ui.group();

        // The number is taken from the constructor, not from Level.currentLevel.
        ui.label("" + level, "res/font/fzdh32.fnt")
                .addTo(box)
                .placeAt(328, 185);

        LayoutBox hg = new LayoutBox(80);

        ui.image("res/laji_game/btn_back.png")
                .addTo(hg)
                .clickable();
        ui.onClick(this::goToMenu);
        ui.image("res/laji_game/btn_next.png")
                .addTo(hg)
                .clickable();
        ui.onClick(this::goNextLevel);

        ui.wrap(hg)
                .fill()
                .addTo(box)
                .center()
                .setY(40);

        // The box starts one screen width to the left and slides right by the same width in 0.3
        // seconds, ending in place.
        ui.wrap(box)
                .place(-AppGlobals.screenWidth, 0);

        Action slide = Actions.moveBy(AppGlobals.screenWidth, 0, .3f);
        ui.run(slide);
    }
}
