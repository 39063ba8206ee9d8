package app.scene;

import app.game.GameState;
import app.game.ProgressData;
import app.garbage.GameProgress;
import app.level.Progress;
import app.prefs.GameConfig;
import app.waste.LevelProgress;

/**
 * The app's saved state, one file each; the game class makes them at each start and registers
 * them in this order.
 */
public class AppContext {
    /**
     * These are null until SortGame.create, which makes new objects on every call.
     */
    public static GameConfig config;
    public static GameState gameState;
    public static ProgressData sortProgress;
    public static Progress levelProgress;
    public static GameProgress garbageProgress;
    public static LevelProgress examProgress;
}
