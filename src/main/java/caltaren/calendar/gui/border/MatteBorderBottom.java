/*
 * Gives a brighter gray bottom line, a red line on click, and a thicker, darker four-sided frame
 * on focus.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderBottom extends AbstractBorderFactory {

    public MatteBorder getNormalBorder() {

        return BOTTOM;
    }

    public MatteBorder getOnClickBorder() {

        return BOTTOM_CLICK;
    }

    public MatteBorder getOnFocusBorder() {

        return BOTTOM_FOCUS;
    }
}
