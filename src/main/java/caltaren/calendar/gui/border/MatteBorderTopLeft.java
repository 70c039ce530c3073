/*
 * Gives top-left borders: 1-pixel gray normally, and a four-sided frame, 3 pixels top and left,
 * for focus and click.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public class MatteBorderTopLeft extends AbstractBorderFactory {


    public MatteBorder getNormalBorder() {

        return TOP_LEFT;
    }

    public MatteBorder getOnClickBorder() {

        return TOP_LEFT_CLICK;
    }

    public MatteBorder getOnFocusBorder() {

        return TOP_LEFT_FOCUS;
    }
}
