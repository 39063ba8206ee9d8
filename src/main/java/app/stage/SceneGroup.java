/*
 * Base for screens: the first act runs onCreate, the next act runs onShow, and removal from the
 * stage runs onHide and re-arms onShow for the next act on a stage. onCreate and onShow therefore
 * happen one frame apart. Transform is off and the size fits the screen.
 */
package app.stage;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.ui.builder.ActorUtils;

/**
 * virtual base.
 */

public class SceneGroup extends Group {

    private boolean initialized;
    private boolean resumed;

    public SceneGroup() {
        setTransform(false);
        ActorUtils.fitToScreen(this);
    }

    public void onCreate() {

    }

    @Override
    protected void setStage(Stage stage) {
        // Only a real detach, from a stage to none, counts as hiding; moving directly between
        // stages does not.
        if (getStage() != null && stage == null) {
            onHide();
            resumed = false;
        }
        super.setStage(stage);
    }

    public void onShow() {

    }

    public void onHide() {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (initialized) {
            if (!resumed) {
                resumed = true;
                onShow();
            }
        } else {
            initialized = true;
            onCreate();
        }
    }

    protected SceneGroup self() {
        return this;
    }
}
