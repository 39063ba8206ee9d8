/*
 * Saves and loads bestLevel, the highest level recorded through recordProgress.
 */
package app.level;

import app.prefs.PrefFile;
import app.prefs.PrefMap;

//记录玩过的关卡数
public class Progress extends PrefFile {

    static String saveKey = "cp" ;
    public int bestLevel ;

    @Override protected void onLoad(PrefMap prefMap) {
        bestLevel = prefMap.getInt(saveKey, 0);
    }

    @Override protected void onSave(PrefMap prefMap) {
        prefMap.put(saveKey, bestLevel);
    }

    @Override public void onTick() {
        // Makes the level after the best one current; e.g. best 4 gives level 5.
        Level.setCurrent(bestLevel+1);
    }

    public void recordProgress(){
        if(Level.currentLevel>bestLevel){
            bestLevel = Level.currentLevel;
            markDirty();
        }
    }

}
