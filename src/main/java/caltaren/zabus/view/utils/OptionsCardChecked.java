/*
 * Extends OptionsCard with queries for whether the page's input has changed and is valid.
 */
package caltaren.zabus.view.utils;

public interface OptionsCardChecked extends OptionsCard{

    public boolean isChanged();
    public boolean isValid();

}
