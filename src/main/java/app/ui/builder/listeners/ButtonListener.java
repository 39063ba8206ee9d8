package app.ui.builder.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A click on the actor calls onClick with it; by default that runs the given task.
 */
public class ButtonListener extends ClickListener {
    private Runnable task;

    public ButtonListener() {
    }

    public ButtonListener(Runnable task) {
        this.task = task;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // This passes the actor the listener is on, not the child that was hit.
        onClick(event.getListenerActor());
    }

    /**
     * Subclasses override this. With no task, a click does nothing.
     */
    public void onClick(Actor actor) {
        if (task != null) {
            task.run();
        }
    }
}
