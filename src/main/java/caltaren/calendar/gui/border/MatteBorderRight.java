/*
 * Gives a right-edge border, widened to 3 pixels there and 2 on the other edges for focus and
 * click.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderRight extends AbstractBorderFactory {

    public MatteBorder getNormalBorder() {

        return RIGHT;

    }

    public MatteBorder getOnClickBorder() {

        return RIGHT_CLICK;
    }

    public MatteBorder getOnFocusBorder() {

        return RIGHT_FOCUS;
    }
}
