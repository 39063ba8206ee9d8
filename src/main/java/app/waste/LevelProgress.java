/*
 * Stores exam progress as a PrefFile: the highest passed level and the set of passed level
 * numbers, saved as an int and as a comma-joined string.
 */
package app.waste;

import app.prefs.PrefFile;
import app.prefs.PrefMap;
import app.util.text.UrlValidator;

import java.util.TreeSet;

public class LevelProgress extends PrefFile {
    static String indexKey = "em";
    static String levelsKey = "st";
    int highestLevel;
    TreeSet<Integer> passedLevels = new TreeSet<>();

    @Override
    protected void onLoad(PrefMap pref) {
        highestLevel = pref.getInt(indexKey, 0);
        // The default marker means no list is stored; otherwise the comma-separated numbers are
        // read, e.g. "1,2,4".
        String str = pref.getString(levelsKey, "无");
        if(!"无".equals(str)) {
            for (int t : UrlValidator.splitInts(str, ",")) {
                passedLevels.add(t);
            }
        }
    }

    @Override
    protected void onSave(PrefMap pref) {
        pref.put(indexKey, highestLevel);
        if(!passedLevels.isEmpty()) {
            String joinStr = UrlValidator.join(passedLevels, ",");
            pref.put(levelsKey, joinStr);
        }
    }

    @Override
    public void onTick() {
        // Sets the current level to the first one past the highest passed, e.g. 3 gives level 4.
        QuestionBank.setCurrentLevel(highestLevel + 1);
    }

    public void markPassed() {
        int level = QuestionBank.currentLevel;
        // highestLevel only rises; passing an earlier level again leaves it unchanged.
        if (level > highestLevel) {
            highestLevel = level;
        }
        passedLevels.add(level);
        markDirty();
    }

    boolean isPassed(int level) {
        return passedLevels.contains(level);
    }
}
