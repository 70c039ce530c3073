/*
 * Gives bottom-right borders; getOnClickBorder returns BOTTOM_RIGHT, the same border as
 * getNormalBorder, while focus widens it to four sides.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderBottomRight extends AbstractBorderFactory {

    public MatteBorder getNormalBorder() {

        return BOTTOM_RIGHT;
    }

    public MatteBorder getOnClickBorder() {

        return BOTTOM_RIGHT;
    }

    public MatteBorder getOnFocusBorder() {

        return BOTTOM_RIGHT_FOCUS;
    }

}
