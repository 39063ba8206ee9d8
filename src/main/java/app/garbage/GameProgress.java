/*
 * Persists the best level reached under the key "ps", loading 0 when the key is absent, and onTick
 * sets the current level to the one after it. updateBest only ever raises the record and marks it
 * for saving.
 */
package app.garbage;

import app.prefs.PrefFile;
import app.prefs.PrefMap;

public class GameProgress extends PrefFile {

    static String PREF_KEY = "ps";

    int best; //当前最佳纪录

    @Override
    protected void onLoad(PrefMap pref) {
        best = pref.getInt(PREF_KEY, 0);
    }

    @Override
    protected void onSave(PrefMap pref) {
        pref.put(PREF_KEY, best);
    }

    @Override
    public void onTick() {
        Level.setCurrentLevel(best + 1);
    }

    public void updateBest() {
        if (Level.currentLevel > best) { //刷新纪录？
            best = Level.currentLevel;
            markDirty();
        }
    }
}
