/*
 * Gives top, left and right borders; focus and click add a 2-pixel bottom edge and widen the rest
 * to 3 pixels.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderTopLeftRight extends AbstractBorderFactory {


    public MatteBorder getNormalBorder() {

        return TOP_LEFT_RIGHT;
    }

    public MatteBorder getOnClickBorder() {

        return TOP_LEFT_RIGHT_CLICK;
    }

    public MatteBorder getOnFocusBorder() {

        return TOP_LEFT_RIGHT_FOCUS;
    }
}
