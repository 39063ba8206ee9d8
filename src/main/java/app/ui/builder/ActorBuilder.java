/*
 * Builds and arranges scene2d actors through chained calls that all act on one current actor:
 * creating an image, label, button or group makes it current, and the later sizing, positioning,
 * naming and listener calls change that actor. When a new actor replaces a group, that group is
 * kept as the parent used by addToParent(), so a group followed by its children can be built in
 * one chain. Drawables and label styles come from the skin, while screen-relative sizing reads the
 * global width and height.
 */
package app.ui.builder;

import app.AppGlobals;
import app.ui.UiSkin;
import app.ui.builder.listeners.ButtonListener;
import app.ui.builder.listeners.CaptureListeners;
import app.ui.builder.packing.Packable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;

public class ActorBuilder {
  /**
   * Scratch vector reused by the alignment methods for coordinate conversion, so it holds nothing
   * between calls.
   */
  final Vector2 V = new Vector2();
  /**
   * Image path, button path or label text of the last created actor, used by autoName();
   * newGroup() clears it.
   */
  private String source;
  Group parentGroup;
  private Actor actor;
  private UiSkin skin;

  public ActorBuilder(UiSkin skin) {
    this.skin = skin;
  }

  /**
   * Pivots scaling and rotation on the middle, using the size at this moment; resizing later
   * leaves the origin where it was. Images and labels stop taking touch so that touches reach the
   * actors beneath them.
   */
  public ActorBuilder prepare() {
    actor.setOrigin(Align.center);
    if (actor instanceof Image || actor instanceof Label) {
      actor.setTouchable(Touchable.disabled);
    }
    return this;
  }

  // The previous actor, if it was a group, becomes the parent for addToParent().
  public ActorBuilder setActor(Actor actor) {
    // A replaced non-group actor leaves parentGroup as it was, so several images in a row all
    // share the last group.
    if (this.actor instanceof Group) {
      parentGroup = (Group) this.actor;
    }
    this.actor = actor;
    return this;
  }

  public Actor getActor() {
    return actor;
  }

  public ActorBuilder addToGroup(Group g) {
    g.addActor(actor);
    return this;
  }

  public ActorBuilder addToTable(Table t) {
    t.add(actor);
    return this;
  }

  /**
   * Needs a group to have been current before some later actor replaced it.
   */
  public ActorBuilder addToParent() {
    parentGroup.addActor(actor);
    return this;
  }

  public ActorBuilder addAction(Action action) {
    actor.addAction(action);
    return this;
  }

  public ActorBuilder newGroup() {
    source = null;
    Group g = new Group();
    g.setTransform(false);
    this.setActor(g);
    return this;
  }

  public ActorBuilder fullScreenGroup() {
    newGroup().resizeToScreen();
    // prepare() runs after the resize so the origin lands at the screen's centre.
    prepare();
    return this;
  }

  public ActorBuilder wrapImagePath(String imgPath) {
    Image img = loadImage(imgPath).getImage();
    // The image is current when newGroup() runs, so it is not taken as a parent; the group ends up
    // current and wraps it at the same size.
    Group g = newGroup().matchSizeOf(img).getGroup();
    g.addActor(img);
    prepare();
    return this;
  }

  public ActorBuilder wrapActor(Actor img) {
    Group g = newGroup().matchSizeOf(img).getGroup();
    g.addActor(img);
    prepare();
    return this;
  }

  public ActorBuilder loadImage(String filePath) {
    source = filePath;
    Drawable drawable = skin.loadDrawable(filePath);
    setImageDrawable(drawable);
    return this;
  }

  public ActorBuilder setImageDrawable(Drawable drawable) {
    Image img = new Image(drawable) {
      @Override
      public float getPrefWidth() {
        // Once a non-zero size is set, tables and packing use that size instead of the drawable's
        // own size, so a 64x64 image set to 128x32 reports 128x32.
        float w = getWidth();
        if (w != 0) {
          return w;
        }
        return super.getPrefWidth();
      }

      @Override
      public float getPrefHeight() {
        float h = getHeight();
        if (h != 0) {
          return h;
        }
        return super.getPrefHeight();
      }
    };
    setActor(img);
    prepare();
    return this;
  }

  public ActorBuilder setButton(String normal, String checked) {
    source = normal;
    Drawable normalDrawable = skin.loadDrawable(normal);
    Drawable checkedDrawable = skin.loadDrawable(checked);
    // The down drawable is null, so the normal drawable also shows while the button is pressed.
    Button button = new Button(normalDrawable, null, checkedDrawable);
    // Calls to setChecked from code do not fire change events, only user clicks do.
    button.setProgrammaticChangeEvents(false);
    button.setTransform(true);
    setActor(button);
    prepare();
    return this;
  }

  public ActorBuilder setLabelByStyleName(String text, String styleName) {
    setLabel(text, skin.get(styleName, Label.LabelStyle.class));
    return this;
  }

  public ActorBuilder setLabel(String text, Label.LabelStyle ls) {
    source = text;
    Label label = new Label(text, ls);
    label.setAlignment(Align.center);
    setActor(label);
    prepare();
    return this;
  }

  public ActorBuilder setTtfLabel(String text, String ttfPath, int fontSize) {
    Label.LabelStyle ls = skin.getTtfStyle(ttfPath, fontSize);
    setLabel(text, ls);
    return this;
  }

  public ActorBuilder setFittedTtfLabel(String text, String ttfPath, int fontSize) {
    Label.LabelStyle ls = skin.getTtfStyle(ttfPath, fontSize);
    setFittedLabel(text, ls);
    return this;
  }

  public ActorBuilder setFittedLabel(String text, Label.LabelStyle ls) {
    source = text;
    Label label = new Label(text, ls) {
      @Override
      public void layout() {
        // After layout the height follows the preferred height for the current width, and the
        // preferred width is the set width, so a table never widens the label.
        super.layout();
        setHeight(getPrefHeight());
      }

      @Override
      public float getPrefWidth() {
        return getWidth();
      }
    };
    setActor(label);
    prepare();
    return this;
  }

  public ActorBuilder setFntLabel(String text, String fntPath) {
    // The font is loaded synchronously only the first time and added to the skin; every later call
    // looks up the style under the same path.
    if (!skin.has(fntPath, Label.LabelStyle.class)) {
      AppGlobals.assets.load(fntPath);
      AppGlobals.assets.finishLoading();
      BitmapFont font = AppGlobals.assets.get(fntPath, BitmapFont.class);
      skin.addFont(fntPath, font);
    }
    setLabelByStyleName(text, fntPath);
    return this;
  }

  public ActorBuilder setLabelAlign(int labelAlign, int lineAlign) {
    if (actor instanceof Label) {
      Label l = (Label) actor;
      l.setAlignment(labelAlign, lineAlign);
    }
    return this;
  }

  public ActorBuilder setAlign(int align) {
    return setLabelAlign(align, align);
  }

  public ActorBuilder setWrapWidth(float width, int align) {
    if (actor instanceof Label) {
      Label l = (Label) actor;
      l.setWrap(true);
      l.setAlignment(align);
      // The width is set before the preferred height is read, because the wrapped line count and
      // so the height depend on it.
      l.setWidth(width);
      l.setHeight(l.getPrefHeight());
    }
    return this;
  }

  /**
   * Each typed getter throws ClassCastException if the current actor is some other type.
   */
  public Image getImage() {
    return (Image) actor;
  }

  public Label getLabel() {
    return (Label) actor;
  }

  public Button getButton() {
    return (Button) actor;
  }

  public Group getGroup() {
    return (Group) actor;
  }

  public ActorBuilder packLayout() {
    // The Layout check comes first, so an actor that is both is packed as a Layout.
    if (actor instanceof Layout) {
      ((Layout) actor).pack();
    } else
    if (actor instanceof Packable) {
      ((Packable) actor).pack();
    }
    return this;
  }

  public ActorBuilder resizeToScreen() {
    actor.setSize(AppGlobals.width, AppGlobals.height);
    return this;
  }

  /**
   * Needs a non-zero size. The larger ratio makes the actor cover the screen: 400x300 on an
   * 800x480 screen gives 2 and 1.6, so it becomes 800x600 and spills past the top and bottom. It
   * changes width and height, not the render scale.
   */
  public ActorBuilder scaleToScreen() {
    float ww = AppGlobals.width;
    float wh = AppGlobals.height;
    float rateW = ww / actor.getWidth();
    float rateH = wh / actor.getHeight();
    float rate = Math.max(rateW, rateH);
    scaleSize(rate);
    return this;
  }

  /**
   * It grows only when smaller than the screen on some axis. It must have a parent; setting Y to
   * the parent's negated Y puts its bottom at the parent's own origin line, so with a parent at
   * y=40 it sits at y=-40.
   */
  public ActorBuilder fitToScreenBottom() {
    Actor bg = actor;
    if (bg.getWidth() < AppGlobals.width || bg.getHeight() < AppGlobals.height) {
      scaleToScreen();
    }
    centerHorizontal();
    Group parent = bg.getParent();
    bg.setY(-parent.getY());
    return this;
  }

  public ActorBuilder moveToOrigin() {
    Actor bg = getActor();
    Group parent = bg.getParent();
    // Cancels the parent's offset, so a parent at (50,20) moves this actor 50 left and 20 down.
    bg.moveBy(-parent.getX(), -parent.getY());
    return this;
  }

  public ActorBuilder setWidth(float width) {
    actor.setWidth(width);
    return this;
  }

  public ActorBuilder setSize(float width, float height) {
    actor.setSize(width, height);
    return this;
  }

  public ActorBuilder growSize(float w, float h) {
    actor.setSize(actor.getWidth() + w, actor.getHeight() + h);
    return this;
  }

  /**
   * This changes the layout size, while setScale() only changes drawing around the origin.
   */
  public ActorBuilder scaleSize(float xy) {
    float w = actor.getWidth() * xy;
    float h = actor.getHeight() * xy;
    actor.setSize(w, h);
    return this;
  }

  public ActorBuilder setScale(float xy) {
    actor.setScale(xy);
    return this;
  }

  /**
   * The size is copied from the argument here; matchSizeTo() copies it the other way.
   */
  public ActorBuilder matchSizeOf(Actor as) {
    actor.setSize(as.getWidth(), as.getHeight());
    return this;
  }

  public ActorBuilder matchSizeTo(Actor other) {
    other.setSize(actor.getWidth(), actor.getHeight());
    return this;
  }

  public ActorBuilder hide() {
    actor.setVisible(false);
    return this;
  }

  public ActorBuilder removeActor() {
    actor.remove();
    return this;
  }

  public ActorBuilder toBack() {
    actor.toBack();
    return this;
  }

  public ActorBuilder setX(float x) {
    actor.setX(x);
    return this;
  }

  public ActorBuilder setY(float y) {
    actor.setY(y);
    return this;
  }

  public ActorBuilder setYAligned(float y, int align) {
    actor.setY(y, align);
    return this;
  }

  public ActorBuilder moveBy(float x, float y) {
    actor.moveBy(x, y);
    return this;
  }

  public ActorBuilder setPosition(float x, float y) {
    actor.setPosition(x, y);
    return this;
  }

  public ActorBuilder setPositionCentered(float x, float y) {
    actor.setPosition(x, y, Align.center);
    return this;
  }

  public ActorBuilder alignTo(Actor as) {
    // Needs the current actor to have a parent. With different parents, the other actor's
    // bottom-left corner is converted from its own space into this actor's parent space.
    if (as.getParent() == actor.getParent()) {
      actor.setPosition(as.getX(), as.getY());
    } else {
      V.setZero();
      as.localToActorCoordinates(actor.getParent(), V);
      actor.setPosition(V.x, V.y);
    }
    return this;
  }

  public ActorBuilder alignToAligned(Actor as, int align) {
    if (as.getParent() == actor.getParent()) {
      actor.setPosition(as.getX(align), as.getY(align), align);
    } else {
      // The aligned point is read in the other actor's parent space and then converted from that
      // parent into this actor's parent.
      V.set(as.getX(align), as.getY(align));
      as.getParent().localToActorCoordinates(actor.getParent(), V);
      actor.setPosition(V.x, V.y, align);
    }
    return this;
  }

  public ActorBuilder centerOn(Actor as) {
    alignToAligned(as, Align.center);
    return this;
  }

  public ActorBuilder placeRelativeY(Actor as, float y) {
    // With the other actor at y=100 and 50 tall, a gap of 10 puts this bottom at 160, and a gap of
    // -10 puts this top at 90.
    if (y > 0) {
      actor.setY(as.getY(Align.top) + y); // align bottom, place above
    } else if (y == 0) {
      actor.setY(as.getY()); // align bottom
    } else {
      actor.setY(as.getY() + y, Align.top); // align top, place below
    }
    return this;
  }

  public ActorBuilder centerInParent() {
    actor.setPosition(actor.getParent().getWidth() / 2, actor.getParent().getHeight() / 2, Align.center);
    return this;
  }

  public ActorBuilder centerHorizontal() {
    // Uses the unscaled widths, so a scaled actor can look off-centre.
    actor.setX(actor.getParent().getWidth() / 2 - actor.getWidth() / 2);
    return this;
  }

  public ActorBuilder centerVertical() {
    actor.setY(actor.getParent().getHeight() / 2 - actor.getHeight() / 2);
    return this;
  }

  public ActorBuilder alignTopLeft() {
    Group parent = actor.getParent();
    actor.setPosition(0, parent.getHeight(), Align.topLeft);
    return this;
  }

  public ActorBuilder alignTopRight() {
    Group parent = actor.getParent();
    actor.setPosition(parent.getWidth(), parent.getHeight(), Align.topRight);
    return this;
  }

  public ActorBuilder alignTopCenter() {
    Group parent = actor.getParent();
    actor.setPosition(parent.getWidth() / 2, parent.getHeight(), Align.top);
    return this;
  }

  public ActorBuilder alignBottomCenter() {
    Group parent = actor.getParent();
    actor.setPosition(parent.getWidth() / 2, 0, Align.bottom);
    return this;
  }

  public ActorBuilder alignRightCenter() {
    Group parent = actor.getParent();
    actor.setPosition(parent.getWidth(), parent.getHeight() / 2, Align.right);
    return this;
  }

  /**
   * This is the only alignment here that needs no parent.
   */
  public ActorBuilder alignBottomLeft() {
    actor.setPosition(0, 0);
    return this;
  }

  public ActorBuilder setTransform(boolean trans) {
    if (actor instanceof Group) {
      ((Group)actor).setTransform(trans);
    }
    return this;
  }

  public ActorBuilder setUserObject(Object userObj) {
    actor.setUserObject(userObj);
    return this;
  }

  public ActorBuilder setOriginAlign(int align) {
    actor.setOrigin(align);
    return this;
  }

  public ActorBuilder setOriginCenter() {
    actor.setOrigin(Align.center);
    return this;
  }

  public ActorBuilder setName(String name) {
    actor.setName(name);
    return this;
  }

  public ActorBuilder autoName() {
    String name;
    if (actor instanceof Label) {
      name = "l-" + actor.toString();
    } else
    if (actor instanceof Image || actor instanceof Button) {
      // A slash at index 0 fails the i > 0 check, so the whole source is kept. "ui/icons/star.png"
      // gives "l-star.png".
      int i = source.lastIndexOf("/");
      if (i > 0) {
        name = "l-" + source.substring(i+1);
      } else {
        name = "l-" + source;
      }
    } else {
      name = "l-" + actor.getClass().getSimpleName();
    }
    actor.setName(name);
    return this;
  }

  public ActorBuilder setAlpha(float alpha) {
    // Changes only the alpha of the actor's own colour, keeping its RGB.
    actor.getColor().a = alpha;
    return this;
  }

  public ActorBuilder setColor(Color c) {
    actor.setColor(c);
    return this;
  }

  public ActorBuilder addListener(EventListener listener) {
    // Touch is switched on first because prepare() turns it off for images and labels, which would
    // then never get the event.
    enableTouch();
    actor.addListener(listener);
    return this;
  }

  public ActorBuilder addRunnableListener(Runnable runnable) {
    enableTouch();
    ButtonListener listener = new ButtonListener(runnable);
    actor.addListener(listener);
    return this;
  }

  public ActorBuilder enableTouch() {
    actor.setTouchable(Touchable.enabled);
    return this;
  }

  public ActorBuilder disableTouch() {
    actor.setTouchable(Touchable.disabled);
    return this;
  }

  public ActorBuilder addCaptureFirst() {
    enableTouch();
    actor.addCaptureListener(CaptureListeners.first);
    return this;
  }

  public ActorBuilder addCaptureSecond() {
    enableTouch();
    actor.addCaptureListener(CaptureListeners.second);
    return this;
  }

  public ActorBuilder addCaptureThird() {
    enableTouch();
    actor.addCaptureListener(CaptureListeners.third);
    return this;
  }

  public ActorBuilder addCaptureGroupFirst() {
    enableTouch();
    actor.addCaptureListener(CaptureListeners.groupFirst);
    if (actor instanceof Group) {
      ((Group)actor).setTransform(true);
    }
    return this;
  }

  public ActorBuilder addCaptureGroupSecond() {
    enableTouch();
    actor.addCaptureListener(CaptureListeners.groupSecond);
    if (actor instanceof Group) {
      ((Group)actor).setTransform(true);
    }
    return this;
  }

  public ActorBuilder copyOf(Actor target) {
    Actor copy = null;
    if (target instanceof Image) {
      Image img = (Image)target;
      // The copy shares the drawable, or the text's style for labels. A group copy gets only the
      // size, not the children, and other types leave the builder unchanged.
      copy = new Image(img.getDrawable());
    } else
    if (target instanceof Label) {
      Label label = (Label)target;
      copy = new Label(label.getText(), label.getStyle());
    } else
    if (target instanceof Group) {
      Group group = new Group();
      group.setTransform(false);
      group.setSize(target.getWidth(), target.getHeight());
      copy = group;
    }
    if (copy != null) {
      setActor(copy);
      prepare();
      copy.setName(target.getName());
    }
    return this;
  }

  public ActorBuilder setDimBackground() {
    // A half-transparent full-screen layer; being touchable, it takes touches aimed at the actors
    // drawn under it.
    loadImage("black").resizeToScreen().setAlpha(0.5f).enableTouch();
    return this;
  }

}
