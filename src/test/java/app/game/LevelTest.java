/*
 * Checks the level table: generation yields 151 lines of waste ids, each id from 1 to 150 is dealt
 * at least five times and has a name, a kind from 1 to 4 and an existing icon, and level numbers
 * past the last line wrap back to the start of the list.
 */
package app.game;

import app.GameTest;
import app.game.data.Waste;
import app.game.data.WasteTable;

import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class LevelTest extends GameTest {

    @BeforeClass
    public static void game() {
        // One start per class loads the tables that every case reads.
        start();
    }

    @Test
    public void linesDealEveryIdFiveTimesFromTheTable() {
        Level.generateLevelLines();
        assertEquals(151, Level.levelLines.size());
        assertEquals("16,25,45,50,74", Level.levelLines.get(0));
        // Sized 151 so a waste id indexes its own slot directly; slot 0 stays unused.
        int[] count = new int[151];
        for (String line : Level.levelLines) {
            Level level = Level.parseLevel(line);
            assertEquals(5, level.items.size());
            for (Waste w : level.items) count[w.id]++;
        }
        for (int id = 1; id <= 150; id++) {
            Waste w = WasteTable.get(id);
            assertTrue(w.name.length() > 0);
            assertTrue(w.kind >= 1 && w.kind <= 4);
            assertTrue(Gdx.files.internal("res/laji_icon/" + w.icon).exists());
            assertTrue(count[id] >= 5);
        }
        assertEquals(Arrays.asList("有害垃圾", "厨余垃圾", "可回收物", "其他垃圾"),
                WasteTable.kinds().stream().map(k -> k.name).toList());
    }

    @Test
    public void levelsPastTheLastLineWrapAround() {
        // Clearing the lines makes loadLevel generate them again.
        Level.levelLines = null;
        Level last = Level.loadLevel(151);
        assertEquals(151, Level.levelCount);
        // A spaced, three-id line shows that parsing trims spaces and takes any count of ids.
        Level.levelLines.set(0, "3, 7,9");
        Level wrapped = Level.loadLevel(152);
        assertEquals(152, wrapped.number);
        assertEquals(3, wrapped.items.size());
        assertSame(WasteTable.get(7), wrapped.items.get(1));
        assertSame(WasteTable.get(3), Level.loadLevel(303).items.get(0));
        // Level 151 reads the last line, index 150.
        assertEquals(Level.parseLevel(Level.levelLines.get(150)).items, last.items);
        // Reset so the edited line does not carry into other cases.
        Level.levelLines = null;
    }
}
