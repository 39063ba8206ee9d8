package app.game.data;

import app.platform2.AssetLoader;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The wastes and the four kinds, read once from res/txt/waste.json.
 */
public class WasteTable {
    private static IntMap<Waste> wastes;
    private static List<KindInfo> kinds;

    private static void load() {
        // The data loads on first use and is kept; later calls return at once.
        if (wastes != null) {
            return;
        }
        JsonValue root = AssetLoader.loadJson("res/txt/waste.json");
        Json json = new Json();
        wastes = new IntMap<>();
        // A repeated id keeps the last item read.
        for (JsonValue item : root.get("wastes")) {
            Waste waste = json.readValue(Waste.class, item);
            wastes.put(waste.id, waste);
        }
        kinds = new ArrayList<>(4);
        for (JsonValue item : root.get("kinds")) {
            kinds.add(json.readValue(KindInfo.class, item));
        }
    }

    public static Waste get(int id) {
        load();
        return wastes.get(id);
    }

    public static List<KindInfo> kinds() {
        load();
        return kinds;
    }

    /**
     * Twelve distinct ids, the same for the same level, with every kind present: one of each kind
     * first, then eight more.
     */
    public static IntSet pickForLevel(int level) {
        load();
        // Seeded by the level, so the same level gets the same ids from the same file.
        Random random = new Random(level);
        IntSet set = new IntSet(12);
        for (int kind = 1; kind <= 4; kind++) {
            int id;
            do {
                // Draws use 1..wastes.size, so the file's ids must be exactly 1..n. Each kind
                // needs an item, or this loop never ends.
                id = 1 + random.nextInt(wastes.size);
            } while (get(id).kind != kind);
            set.add(id);
        }
        // Repeats don't raise the size, so the file needs at least 12 items for this to finish.
        while (set.size < 12) {
            set.add(1 + random.nextInt(wastes.size));
        }
        return set;
    }

    /**
     * count distinct ids drawn with MathUtils.random, so a seeded level gets the same ones.
     */
    public static IntSet randomIds(int count) {
        load();
        IntSet set = new IntSet(count);
        while (set.size < count) {
            // This draws from the shared MathUtils generator, so repeating a draw needs that
            // generator seeded first. A count above wastes.size never finishes.
            set.add(MathUtils.random(1, wastes.size));
        }
        return set;
    }
}
