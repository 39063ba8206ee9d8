package app.ui.builder.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Moves dragActor with the pointer; dragStart takes the actor the listener is on, and a subclass
 * may put another actor in its place.
 */
public class DragListener extends com.badlogic.gdx.scenes.scene2d.utils.DragListener {
    protected Actor dragActor;

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        dragActor = event.getListenerActor();
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        // x and y are in the listener actor's coordinates, and the shift is measured from the
        // touch-down point.
        dragActor.moveBy(x - getTouchDownX(), y - getTouchDownY());
    }
}
