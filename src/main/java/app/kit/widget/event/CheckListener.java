package app.kit.widget.event;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Reports a button's new checked state when the user toggles it.
 */
public abstract class CheckListener extends ChangeListener {
    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Only Buttons and their subclasses work here; any other actor throws ClassCastException.
        Button button = (Button) actor;
        onChecked(button, button.isChecked());
    }

    public abstract void onChecked(Button btn, boolean checked);
}
