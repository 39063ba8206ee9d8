/*
 * Persists the highest level reached and a boolean under two preference keys, defaulting to level
 * 0 and true when loaded. Each tick points Level.currentLevel one past the stored level.
 */
package app.game;

import app.prefs.PrefFile;
import app.prefs.PrefMap;

public class ProgressData extends PrefFile
{
    int level;
    boolean rated;
    static String levelKey = "cp";
    static String flagKey = "s_rt";

    @Override
    protected void onLoad(PrefMap pref)
    {
        level = pref.getInt(levelKey, 0);
        rated = pref.getBoolean(flagKey, true);
    }

    @Override
    protected void onSave(PrefMap pref)
    {
        pref.put(levelKey, level);
        pref.put(flagKey, rated);
    }

    @Override
    protected void onTick()
    {
        Level.setCurrentLevel(level + 1);
    }

    public void updateProgress()
    {
        int current = Level.currentLevel;
        // Only a higher level is stored and marked dirty, so replaying an earlier level changes
        // nothing.
        if (current > level)
        {
            level = current;
            markDirty();
        }
    }
}
