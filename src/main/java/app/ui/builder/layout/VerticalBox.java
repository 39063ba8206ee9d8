/*
 * Lays out children as a single column. pack() finds the widest child, adds up the heights plus
 * the gaps, and sizes the box with pad on every side. It then places each child downward from the
 * top edge.
 */
package app.ui.builder.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * A column: pack() places the children from the top down, spaced apart and aligned horizontally,
 * and sizes the box around them.
 */
public class VerticalBox extends LayoutBox {

    public VerticalBox() {
        this(0);
    }

    public VerticalBox(float space) {
        this(space, Align.center);
    }

    public VerticalBox(float space, int align) {
        super(space, align);
    }

    @Override
    public void pack() {
        float width = 0;
        float height = 0;
        for (Actor child : getChildren()) {
            width = Math.max(width, child.getWidth());
            height += child.getHeight();
        }
        height += space * Math.max(0, getChildren().size - 1);
        setSize(width + pad * 2, height + pad * 2);
        // Placement starts at the top because y grows upward. With pad 10, children 40 and 60 tall
        // and space 5, the height is 105 and the box is 125 tall. The first child lands at y=75
        // and the second at y=10.
        float y = pad + height;
        for (Actor child : getChildren()) {
            float x = pad;
            // Any align other than centre or right leaves x at pad, which is the left edge.
            if (Align.isCenterHorizontal(align)) {
                x += (width - child.getWidth()) / 2;
            } else if (Align.isRight(align)) {
                x += width - child.getWidth();
            }
            y -= child.getHeight();
            child.setPosition(x, y);
            y -= space;
        }
    }
}
