/*
 * Gives a full four-sided border, 1 pixel normally and 3 pixels on every side for focus (gray) and
 * click (red).
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderTopLeftBottomRight extends AbstractBorderFactory {

    public MatteBorder getNormalBorder() {

        return TOP_LEFT_BOTTOM_RIGHT;
    }

    public MatteBorder getOnClickBorder() {

        return TOP_LEFT_BOTTOM_RIGHT_CLICK;
    }

    public MatteBorder getOnFocusBorder() {

        return TOP_LEFT_BOTTOM_RIGHT_FOCUS;
    }
}
