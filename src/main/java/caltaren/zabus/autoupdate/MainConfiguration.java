/*
 * Loads the bundled zabus.properties once, when the class is first used, and serves typed settings
 * from it with lazy caching. The integer settings use -1 as "not yet read", so each is parsed on
 * its first call and reused afterwards; the EWUS version and WSDL strings use null the same way.
 * Those three string settings are looked up under a prefix chosen by the EWUS mode, so reading any
 * of them also reads and caches the mode.
 */
package caltaren.zabus.autoupdate;

import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;

public class MainConfiguration {
    private static final Properties MAIN_PROPERTIES = initProperties();
    private static int EWUS_MODE = -1;
    private static String EWUS_VERSION;
    private static String EWUS_WSDL_AUTH;
    private static String EWUS_WSDL_CHECK;
    private static int OLD_APP_DATA_MODE = -1;
    private static int DEBUG_MODE = -1;

    /**
     * Runs during static initialization of MAIN_PROPERTIES. On an IOException the error is logged
     * and shown as a notification, and the Properties object is still returned, so later lookups
     * come back null rather than failing here.
     */
    public static Properties initProperties() {
        Properties props = new Properties();
        InputStream is;
        try {
            is = MainConfiguration.class.getResourceAsStream("/caltaren/zabus/autoupdate/zabus.properties");
            props.load(is);
            is.close();
        } catch (IOException ex) {
            Log.getLogger().log(Level.SEVERE, "B\u0142\u0105d w lokalizacji pliku zabus.properties", ex);
            ZabusControler.getInstance().getZabusView().addNotifyMessage(new Date(), ex, NotifyErrorType.UpdateError, ErrorType.UpdateError);
        }
        return props;
    }
    
    public static boolean getDebugMode() {
        // -1 marks an unread value, so a property that itself parses to -1 is read and logged
        // again on every call. A missing key makes Integer.parseInt throw NumberFormatException.
        if (DEBUG_MODE == -1) {
            String mode = MAIN_PROPERTIES.getProperty("debug.mode");
            Log.getLogger().info("SYSTEM DEBUG MODE: " + mode);
            DEBUG_MODE = Integer.parseInt(mode);
        }
        // Only 1 counts as on; 0 or any other number reads as off.
        return DEBUG_MODE == 1;
    }    

    public static int getEwusMode() {
        if (EWUS_MODE == -1) {
            String mode = MAIN_PROPERTIES.getProperty("ewus.mode");
            Log.getLogger().info("SYSTEM EWUS MODE: " + mode);
            EWUS_MODE = Integer.parseInt(mode);
        }
        return EWUS_MODE;
    }

    //return properties for test or product mode
    public static String getEWusVersion() {
        Log.getLogger().info("Pobranie EWUS VERSION");
        // A key missing for the current mode leaves the field null, so the lookup repeats on each
        // call.
        if (EWUS_VERSION == null) {
            EWUS_VERSION = MAIN_PROPERTIES.getProperty(getEwusModeLabel() + ".ewus.version");
        }
        return EWUS_VERSION;
    }
    //return properties for test or product mode
    public static String getEWusWsdlAuth() {
        Log.getLogger().info("Pobranie EWUS WSDL AUTH");
        if (EWUS_WSDL_AUTH == null) {
            EWUS_WSDL_AUTH = MAIN_PROPERTIES.getProperty(getEwusModeLabel() + ".ewus.wsdl.auth");
        }
        return EWUS_WSDL_AUTH;
    }
    //return properties for test or product mode
    public static String getEwusWsdlCheck() {
        Log.getLogger().info("Pobranie EWUS WSDL CHECK");
        if (EWUS_WSDL_CHECK == null) {
            EWUS_WSDL_CHECK = MAIN_PROPERTIES.getProperty(getEwusModeLabel() + ".ewus.wsdl.check");
        }
        return EWUS_WSDL_CHECK;
    }
    
    private static String getEwusModeLabel() {
        String mode = "";
        // Mode 0 gives "test" and 1 gives "prod", so with ewus.mode=1 getEWusVersion reads
        // prod.ewus.version; any other mode leaves the prefix empty.
        switch(getEwusMode()) {
            case 0:
                mode = "test";
                break;
            case 1:
                mode = "prod";
                break;
        }
        return mode;
    }
    
    public static boolean getOldAppData() {
        if (OLD_APP_DATA_MODE == -1) {
            // Unlike the other integer settings, a missing oldAppData.mode defaults to "1", which
            // reads as true.
            String mode = MAIN_PROPERTIES.getProperty("oldAppData.mode", "1");
            OLD_APP_DATA_MODE = Integer.parseInt(mode);
        }
        return OLD_APP_DATA_MODE == 1;
    }
}
