/*
 * Gives the border to show normally, on click and on focus.
 */
package caltaren.calendar.gui.border;

import javax.swing.border.MatteBorder;

public interface BorderFactory {

    public MatteBorder getNormalBorder();

    public MatteBorder getOnClickBorder();

    public MatteBorder getOnFocusBorder();
}
