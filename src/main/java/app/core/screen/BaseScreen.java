package app.core.screen;

import app.AppGlobals;
import app.stage.SceneGroup;
import app.stage.UiStage;

/**
 * A scene on the app's stage; every screen reaches the stage as {@code stage}.
 */
public class BaseScreen extends SceneGroup {
    /**
     * The stage is read when the screen is made, so screens must be built after the game sets
     * AppGlobals.stage.
     */
    protected final UiStage stage = AppGlobals.stage;
}
