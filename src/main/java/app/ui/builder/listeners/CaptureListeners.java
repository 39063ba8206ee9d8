package app.ui.builder.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Shared press effects: the pressed actor is scaled while the pointer is down. Groups need a
 * transform for the scale to show, which addCaptureGroup* turns on.
 */
public class CaptureListeners {
    /**
     * Each listener is shared by every actor it is added to and keeps no per-actor state, only its
     * scale.
     */
    public static final InputListener first = new Press(0.95f);
    public static final InputListener second = new Press(0.9f);
    /**
     * This one enlarges the actor, while the others shrink it.
     */
    public static final InputListener third = new Press(1.1f);
    public static final InputListener groupFirst = new Press(0.95f);
    public static final InputListener groupSecond = new Press(0.9f);

    static class Press extends InputListener {
        final float scale;

        Press(float scale) {
            this.scale = scale;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getListenerActor();
            actor.setScale(scale);
            // Returning true claims the touch, so touchUp comes to this listener. Scaling is about
            // the actor's origin.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The scale resets to 1, not to any scale the actor had before.
            event.getListenerActor().setScale(1);
        }
    }
}
