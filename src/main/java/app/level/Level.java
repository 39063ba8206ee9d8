/*
 * Builds a Level from a level number by collecting the WasteTable entries that
 * WasteTable.pickForLevel returns for it; currentLevel is the shared index the screens read and
 * change.
 */
package app.level;

import app.game.data.Waste;
import app.game.data.WasteTable;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Level {

    static int currentLevel = 1 ;

    static void setCurrent(int now){
        currentLevel = now ;
    }

    static Level current(){
        return load(currentLevel) ;
    }

    static Level load(int which){
        Level level = new Level() ;
        level.number = which ;
        //用关卡号作随机种子
        MathUtils.random = new Random(which) ;

        IntSet set = WasteTable.pickForLevel(which);
        for(IntSet.IntSetIterator iter = set.iterator(); iter.hasNext;){
            int idx = iter.next();
            level.cells.add(WasteTable.get(idx));
        }

        return level ;
    }

    int number ;
    List<Waste> cells = new ArrayList<>(12);
}
