/*
 * Stores two flags in a preferences file: whether the privacy terms were accepted and whether
 * sound is on. onLoad reads them with the defaults "not agreed" and "sound on", so a first run
 * starts that way. onSave writes the same keys back.
 */
package app.game;

import app.prefs.PrefFile;
import app.prefs.PrefMap;

/**
 * Saved app state: whether the privacy agreement was accepted, and the sound option.
 */
public class GameState extends PrefFile {
    public boolean agreed;
    private boolean soundOn;

    @Override
    protected void onLoad(PrefMap prefs) {
        agreed = prefs.getBoolean("agreed", false);
        soundOn = prefs.getBoolean("sound", true);
    }

    @Override
    protected void onSave(PrefMap prefs) {
        prefs.put("agreed", agreed);
        prefs.put("sound", soundOn);
    }

    @Override
    protected void onTick() {
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
    }
}
