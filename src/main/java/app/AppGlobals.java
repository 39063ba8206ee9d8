package app;

import app.stage.UiStage;
import app.ui.UiSkin;
import app.ui.builder.ActorBuilder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * Static globals shared by every screen: the builder, the skin, the assets, the stage and the
 * world size. The game class fills them at start; UiStage.resize keeps width and height current.
 */
public class AppGlobals {
    /**
     * These start at the design size, the same 750x1334 the ExtendViewport uses, until the stage's
     * resize replaces width and height.
     */
    public static float width = 750;
    public static float height = 1334;
    public static float scale = 1;
    public static float density = 1;

    public static UiSkin skin;
    public static ActorBuilder ui;
    public static GameAssets assets;
    public static UiStage stage;

    /**
     * This logger is made at class load, but it logs through Gdx.app, so it only works once the
     * backend has started.
     */
    public static final Logger logger = new Logger();

    public static void log(String msg) {
        logger.info(msg);
    }

    public static void toast(String msg) {
        // The stage must already be set by the game class.
        stage.showTempMessage(msg);
    }

    /**
     * Writes to the application log and keeps the lines since the last clear.
     */
    public static class Logger {
        /**
         * This list grows with every info, warn and enabled debug line until clear() runs.
         */
        public final Array<String> lines = new Array<>();
        private boolean debug = true;

        public boolean isDebug() {
            return debug;
        }

        public void info(String msg) {
            lines.add(msg);
            Gdx.app.log("app", msg);
        }

        public void debug(String msg) {
            if (debug) {
                lines.add(msg);
                // The line is kept even when the app's log level hides debug output.
                Gdx.app.debug("app", msg);
            }
        }

        public void warn(String msg) {
            lines.add(msg);
            Gdx.app.error("app", msg);
        }

        public void clear() {
            lines.clear();
        }
    }
}
