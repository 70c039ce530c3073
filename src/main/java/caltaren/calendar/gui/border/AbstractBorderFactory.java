/*
 * Keeps one shared set of MatteBorder constants and lazily creates one instance of each concrete
 * border class. Each subclass implements BorderFactory by returning three of these constants: a
 * normal border, a focus border and a click border for the same edge combination. Normal borders
 * draw 1 pixel of GRAY_COLOR on the named edges only. Most focus and click variants use 3 pixels
 * on the named edges and 2 on the rest, in gray for focus and red for click. Because a
 * MatteBorder's insets equal its widths, swapping TOP_LEFT (1,1,0,0) for TOP_LEFT_FOCUS (3,3,2,2)
 * adds 2 pixels on every side and shrinks the content area by 4 pixels in each direction.
 */
package caltaren.calendar.gui.border;

import java.awt.Color;

import javax.swing.border.MatteBorder;

public abstract class AbstractBorderFactory implements BorderFactory {

    /**
     * Base gray shared by every border; the bottom family derives its brighter and darker tones
     * from it at class load.
     */
    public static final Color GRAY_COLOR = new Color(122, 138, 153);

    /**
     * Read Matte Border constructor signature top, left, bottom, and right.
     */
    protected static final MatteBorder TOP_LEFT = new MatteBorder(1, 1, 0, 0, GRAY_COLOR);
    /**
     * Unnamed edges get 2 pixels here, so a focused cell is framed on all four sides, not only the
     * top and left.
     */
    protected static final MatteBorder TOP_LEFT_FOCUS = new MatteBorder(3, 3, 2, 2, GRAY_COLOR);
    protected static final MatteBorder TOP_LEFT_CLICK = new MatteBorder(3, 3, 2, 2, Color.RED);
    protected static final MatteBorder TOP_LEFT_BOTTOM = new MatteBorder(1, 1, 1, 0, GRAY_COLOR);
    protected static final MatteBorder TOP_LEFT_BOTTOM_FOCUS = new MatteBorder(3, 3, 3, 2, GRAY_COLOR);
    protected static final MatteBorder TOP_LEFT_BOTTOM_CLICK = new MatteBorder(3, 3, 3, 2, Color.RED);
    protected static final MatteBorder TOP_LEFT_BOTTOM_RIGHT = new MatteBorder(1, 1, 1, 1, GRAY_COLOR);
    protected static final MatteBorder TOP_LEFT_BOTTOM_RIGHT_FOCUS = new MatteBorder(3, 3, 3, 3, GRAY_COLOR);
    protected static final MatteBorder TOP_LEFT_BOTTOM_RIGHT_CLICK = new MatteBorder(3, 3, 3, 3, Color.RED);
    protected static final MatteBorder TOP_LEFT_RIGHT = new MatteBorder(1, 1, 0, 1, GRAY_COLOR);
    protected static final MatteBorder TOP_LEFT_RIGHT_FOCUS = new MatteBorder(3, 3, 2, 3, GRAY_COLOR);
    protected static final MatteBorder TOP_LEFT_RIGHT_CLICK = new MatteBorder(3, 3, 2, 3, Color.RED);
    protected static final MatteBorder LEFT_RIGHT = new MatteBorder(0, 1, 0, 1, GRAY_COLOR);
    protected static final MatteBorder LEFT_RIGHT_FOCUS = new MatteBorder(2, 3, 2, 3, GRAY_COLOR);
    protected static final MatteBorder LEFT_RIGHT_CLICK = new MatteBorder(2, 3, 2, 3, Color.RED);

    /**
     * The bottom family uses GRAY_COLOR.brighter() for its normal line and
     * GRAY_COLOR.darker().darker() for focus, unlike the plain gray elsewhere.
     */
    protected static final MatteBorder BOTTOM = new MatteBorder(0, 0, 1, 0, GRAY_COLOR.brighter());
    protected static final MatteBorder BOTTOM_FOCUS = new MatteBorder(2, 2, 3, 2, GRAY_COLOR.darker().darker());
    /**
     * Unlike the other click borders, this keeps the normal 1-pixel bottom-only width and only
     * turns it red, so clicking does not change the insets.
     */
    protected static final MatteBorder BOTTOM_CLICK = new MatteBorder(0, 0, 1, 0, Color.RED);
    protected static final MatteBorder BOTTOM_RIGHT = new MatteBorder(0, 0, 1, 1, GRAY_COLOR.brighter());
    protected static final MatteBorder BOTTOM_RIGHT_FOCUS = new MatteBorder(2, 2, 3, 3, GRAY_COLOR.darker().darker());

    protected static final MatteBorder RIGHT = new MatteBorder(0, 0, 0, 1, GRAY_COLOR);
    protected static final MatteBorder RIGHT_FOCUS = new MatteBorder(2, 2, 2, 3, GRAY_COLOR);
    protected static final MatteBorder RIGHT_CLICK = new MatteBorder(2, 2, 2, 3, Color.RED);

    /**
     * Each holder stays null until its getter first runs, then keeps that single instance for
     * every later call.
     */
    private static MatteBorderTopLeft matteBorderTopLeft;

    private static MatteBorderTopLeftBottom matteBorderTopLeftBottom;

    private static MatteBorderTopLeftBottomRight matteBorderTopLeftBottomRight;

    private static MatteBorderTopLeftRight matteBorderTopLeftRight;

    private static MatteBorderLeftRight matteBorderLeftRight;

    private static MatteBorderBottom matteBorderBottom;

    private static MatteBorderRight matteBorderRight;

    private static MatteBorderBottomRight matteBorderBottomRight;

    /**
     * Creates the instance on first call and returns the same object afterwards; the subclasses
     * have no instance fields, so every caller can share it.
     */
    public static MatteBorderTopLeft getTopLeftBorder() {
        if (matteBorderTopLeft == null)
            matteBorderTopLeft = new MatteBorderTopLeft();
        return matteBorderTopLeft;
    }

    public static MatteBorderTopLeftBottom getTopLeftBottomBorder() {
        if (matteBorderTopLeftBottom == null)
            matteBorderTopLeftBottom = new MatteBorderTopLeftBottom();
        return matteBorderTopLeftBottom;
    }

    public static MatteBorderTopLeftBottomRight getTopLeftBottomRightBorder() {
        if (matteBorderTopLeftBottomRight == null)
            matteBorderTopLeftBottomRight = new MatteBorderTopLeftBottomRight();
        return matteBorderTopLeftBottomRight;
    }

    public static MatteBorderTopLeftRight getTopLeftRightBorder() {
        if (matteBorderTopLeftRight == null)
            matteBorderTopLeftRight = new MatteBorderTopLeftRight();
        return matteBorderTopLeftRight;
    }

    public static MatteBorderLeftRight getLeftRightBorder() {
        if (matteBorderLeftRight == null)
            matteBorderLeftRight = new MatteBorderLeftRight();
        return matteBorderLeftRight;
    }

    public static MatteBorderBottom getBottomBorder() {
        if (matteBorderBottom == null)
            matteBorderBottom = new MatteBorderBottom();
        return matteBorderBottom;
    }

    public static MatteBorderBottomRight getBottomRightBorder() {
        if (matteBorderBottomRight == null)
            matteBorderBottomRight = new MatteBorderBottomRight();
        return matteBorderBottomRight;
    }

    public static MatteBorderRight getRightBorder() {
        if (matteBorderRight == null)
            matteBorderRight = new MatteBorderRight();
        return matteBorderRight;
    }
}
