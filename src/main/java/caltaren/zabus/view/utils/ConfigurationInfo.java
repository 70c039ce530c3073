/*
 * Single shared instance, created when the class loads, holding one archive-mode flag that is
 * false until set.
 */
package caltaren.zabus.view.utils;

public class ConfigurationInfo {

    private static ConfigurationInfo instance = new ConfigurationInfo();
    private boolean isArchiveMode;

    public static ConfigurationInfo getInstance(){
        return instance;
    }

    private ConfigurationInfo(){
    }

    public void setIsArchiveMode(boolean isArchiveMode) {
        this.isArchiveMode = isArchiveMode;
    }

    public boolean isIsArchiveMode() {
        return isArchiveMode;
    }
    

}
