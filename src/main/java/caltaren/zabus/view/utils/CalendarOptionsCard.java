/*
 * Options card that can also report whether its settings were changed.
 */
package caltaren.zabus.view.utils;

public interface CalendarOptionsCard extends OptionsCard{
    public boolean isChanged();

}
