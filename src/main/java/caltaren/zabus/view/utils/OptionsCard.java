/*
 * Contract for an options page: check its input, optionally showing errors, then save it.
 */
package caltaren.zabus.view.utils;

public interface OptionsCard {

    public boolean doValidate(boolean showErrorMessages);

    public void saveOptions();

}
