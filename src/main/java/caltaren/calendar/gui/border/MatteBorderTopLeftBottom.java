/*
 * Gives top, left and bottom borders; focus and click add a 2-pixel right edge and widen the rest
 * to 3 pixels.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderTopLeftBottom extends AbstractBorderFactory {

    public MatteBorder getNormalBorder() {

        return TOP_LEFT_BOTTOM;
    }

    public MatteBorder getOnClickBorder() {

        return TOP_LEFT_BOTTOM_CLICK;
    }

    public MatteBorder getOnFocusBorder() {

        return TOP_LEFT_BOTTOM_FOCUS;
    }
}
