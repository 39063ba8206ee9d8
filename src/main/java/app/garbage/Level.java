/*
 * Builds level data from a level number: how many items there are, how fast the tray scrolls and
 * which wastes it holds. currentLevel is the shared static level number that the screens and
 * GameProgress change and loadCurrent reads.
 */
package app.garbage;

import app.AppGlobals;
import app.game.data.Waste;
import app.game.data.WasteTable;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Level {

    static int currentLevel = 1;

    static void setCurrentLevel(int val) {
        currentLevel = val;
    }

    static Level loadCurrent() {
        return Level.generate(currentLevel);
    }

    int number; //关卡
    List<Waste> items = new ArrayList<>(12); //包含的垃圾
    int total = 20;
    int speed = 300; //每5秒下落的距离
    static Level generate(int num) {
        var lv = new Level();
        lv.number = num;


        // Seeding the shared generator with the level number makes total and speed the same every
        // time a level is built. For levels up to 10, total is 12, 16 or 20 and speed is 300 to
        // 400 in steps of 50.
        MathUtils.random = new Random(num);

        if (num <= 10) { //初级
            lv.total = MathUtils.random(3, 5) * 4; //总数
            lv.speed = MathUtils.random(6, 8) * 50; //速度
        } else if (num <= 50) { //中级
            lv.total = MathUtils.random(4, 5) * 4; //总数
            lv.speed = MathUtils.random(7, 10) * 50; //速度
        } else { //高级
            lv.total = MathUtils.random(4, 6) * 4; //总数
            lv.speed = MathUtils.random(8, 13) * 50; //速度
        }

        AppGlobals.log("total:" + lv.total);
        AppGlobals.log("speed:" + lv.speed);

        IntSet arr = WasteTable.randomIds(lv.total);
        IntSet.IntSetIterator iterator = arr.iterator();
        while (iterator.hasNext) {
            int id = iterator.next();
            var waste = WasteTable.get(id);
            lv.items.add(waste);
        }
        return lv;
    }


}
