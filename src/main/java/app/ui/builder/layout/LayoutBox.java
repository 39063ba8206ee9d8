package app.ui.builder.layout;

import app.ui.builder.packing.Packable;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * A row: pack() places the children left to right, spaced apart and aligned vertically, and sizes
 * the box around them. Positions are set only by pack(), so moved or removed children stay put.
 */
public class LayoutBox extends Group implements Packable {
    float space;
    float pad;
    final int align;

    public LayoutBox() {
        this(0);
    }

    public LayoutBox(float space) {
        this(space, Align.center);
    }

    public LayoutBox(float space, int align) {
        this.space = space;
        this.align = align;
        // Without a transform, children draw straight into the batch, and the box's own scale and
        // rotation do not show.
        setTransform(false);
    }

    public LayoutBox space(float space) {
        this.space = space;
        return this;
    }

    public LayoutBox pad(float pad) {
        this.pad = pad;
        return this;
    }

    @Override
    public void pack() {
        float width = 0;
        float height = 0;
        // Each child's current size is used, and hidden children still take room.
        for (Actor child : getChildren()) {
            width += child.getWidth();
            height = Math.max(height, child.getHeight());
        }
        // There is one gap per pair, so three 100-wide children with space 10 take 320, plus pad
        // on each side.
        width += space * Math.max(0, getChildren().size - 1);
        setSize(width + pad * 2, height + pad * 2);
        float x = pad;
        for (Actor child : getChildren()) {
            // Children sit at the bottom unless the alignment is centre or top. A 40-high child in
            // an 80-high row centres at pad + 20.
            float y = pad;
            if (Align.isCenterVertical(align)) {
                y += (height - child.getHeight()) / 2;
            } else if (Align.isTop(align)) {
                y += height - child.getHeight();
            }
            child.setPosition(x, y);
            x += child.getWidth() + space;
        }
    }
}
