package caltaren.zabus.view.teeth;

import java.util.ResourceBundle;

import javax.swing.JComponent;

public enum RemoveToothType {

    removeTooth,
    removeAll,
    removeArk,
    removeJaw;
    /**
     * Loaded once when the class is first used, with the default Swing locale at that moment;
     * later locale changes do not affect the names returned.
     */
    private static final ResourceBundle controlerBundle;
    static {
        controlerBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/ControlerBundle",
                 JComponent.getDefaultLocale() );
    }

    /**
     * Returns the localized label for each mode. A missing key makes getString throw
     * MissingResourceException, and a null argument throws NullPointerException in the switch.
     */
    public static String getName(RemoveToothType removeToothType) {

        switch (removeToothType) {

            case removeTooth:
                return controlerBundle.getString("remove_tooth");
            case removeArk:
                return controlerBundle.getString("remove_ark");
            case removeAll:
                return controlerBundle.getString("remove_all");
            case removeJaw:
                return controlerBundle.getString("remove_jaw");
            default:
                // Not reachable with the four current constants. A new constant added without its
                // own case returns this fixed text instead of a localized name.
                return "ala ma kota";
        }
    }
}
