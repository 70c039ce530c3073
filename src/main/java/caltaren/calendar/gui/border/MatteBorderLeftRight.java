/*
 * Gives left-and-right borders, widened to 3 pixels on those edges and 2 on the others for focus
 * and click.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderLeftRight extends AbstractBorderFactory {

    public MatteBorder getNormalBorder() {

        return LEFT_RIGHT;
    }

    public MatteBorder getOnClickBorder() {

        return LEFT_RIGHT_CLICK;
    }

    public MatteBorder getOnFocusBorder() {

        return LEFT_RIGHT_FOCUS;
    }
}
