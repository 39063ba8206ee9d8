/*
 * Each call checks the saved sound option first, then takes the named Sound from the asset manager
 * under res/sound and plays it. That sound must already be loaded, or the asset manager's get
 * fails. The named helpers fix one file for each game event.
 */
package app.core;

import app.AppGlobals;
import app.scene.AppContext;

import com.badlogic.gdx.audio.Sound;

/**
 * Plays the sounds in res/sound, unless the player turned sound off.
 */
public class SoundPlayer {

    public static void play(String name) {
        if (!AppContext.gameState.isSoundOn()) {
            return;
        }
        AppGlobals.assets.get("res/sound/" + name, Sound.class).play();
    }

    /**
     * With no name, this plays the click sound.
     */
    public static void play() {
        playClick();
    }

    public static void playClick() {
        play("click.mp3");
    }

    public static void playDrop() {
        play("drop.mp3");
    }

    public static void playMiss() {
        play("miss.mp3");
    }

    public static void playRight() {
        play("right.mp3");
    }

    public static void playWrong() {
        play("wrong.mp3");
    }

    public static void playError() {
        play("error.mp3");
    }
}
