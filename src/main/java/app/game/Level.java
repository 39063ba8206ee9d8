/*
 * Builds a fixed, shuffled list of five-id level lines once, and turns a level number into a Level
 * whose items are Waste entries looked up by id. loadLevel generates the lines on first use and
 * sets levelCount to their number. It wraps numbers past the end back to the start, and
 * currentLevel holds the number that getCurrentLevel loads.
 */
package app.game;

import app.game.data.Waste;
import app.game.data.WasteTable;
import app.AppGlobals;
import app.util.text.UrlValidator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Level
{
    List<Waste> items = new ArrayList<>(5);
    int number;
    static List<String> levelLines;

    static void generateLevelLines()
    {
        // fixed seed, so the shuffled level order is the same on every run
        MathUtils.random = new Random(3);

        List<String> list = levelLines = new ArrayList<>(160);

        IntArray arr = new IntArray(200);
        // Five fixed ids open the list, then come five shuffled passes over 1 to 150: 755 ids in
        // all, so 151 lines.
        arr.addAll(16, 25, 45, 50, 74);

        IntArray hot = new IntArray(5);
        IntArray tmp = new IntArray(150);

        for (int i = 1; i <= 150; i++)
        {
            tmp.add(i);
        }

        for (int k = 0; k < 5; k++)
        {
            tmp.shuffle();
            arr.addAll(tmp);
        }

        // shrink trims items to size. The loop below walks the raw items array, so without it,
        // spare capacity zeros would be read as ids.
        arr.shrink();

        // every five ids make one level line
        for (int v : arr.items)
        {
            hot.add(v);
            if (hot.size == 5)
            {
                String s = UrlValidator.joinInts(hot.items);
                hot.clear();
                list.add(s);
            }
        }

    }

    static int levelCount = 108;
    static int currentLevel = 1;

    static void setCurrentLevel(int now)
    {
        currentLevel = now;
    }

    static Level getCurrentLevel()
    {
        return loadLevel(currentLevel);
    }

    static Level loadLevel(int which)
    {
        Level level;

        if (levelLines == null)
        {
            generateLevelLines();
            levelCount = levelLines.size();

            AppGlobals.toast("max:" + levelCount);
        }

        int index = which - 1;
        // With 151 lines, level 152 gives index 151, which wraps to 0, the first line again.
        while (index >= levelCount)
        {
            index = index - levelCount;
        }

        String line = levelLines.get(index);

        level = parseLevel(line);
        level.number = which;
        return level;
    }

    static Level parseLevel(String line)
    {
        int[] ids = UrlValidator.splitInts(line, ",");
        Level level = new Level();
        for (int id : ids)
        {
            Waste item = WasteTable.get(id);
            level.items.add(item);
        }
        return level;
    }
}
