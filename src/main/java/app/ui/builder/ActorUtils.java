/*
 * Static helpers that read an actor's position and bounds or change its size and touchability.
 */
package app.ui.builder;

import app.AppGlobals;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class ActorUtils {
  public static Vector2 getPosition(Actor actor) {
    return new Vector2(actor.getX(), actor.getY());
  }

  /**
   * Builds a new rectangle from position and unscaled size in parent coordinates each call.
   */
  public static Rectangle getBounds(Actor actor) {
    Rectangle rect = new Rectangle();
    rect.x = actor.getX();
    rect.y = actor.getY();
    rect.width = actor.getWidth();
    rect.height = actor.getHeight();
    return rect;
  }

  /**
   * Sets layout size to the screen, not the render scale.
   */
  public static void fitToScreen(Actor actor) {
    actor.setSize(AppGlobals.width, AppGlobals.height);
  }

  public static void disableTouch(Actor actor) {
    actor.setTouchable(Touchable.disabled);
  }
}
