/*
 * Maps each SMS gateway choice to a display name and to a settings object holding a request URL
 * template with placeholders such as ${login}, ${recipient} and ${message}. Both lookups switch on
 * the same enum, so a new gateway needs a case in each method.
 */
package caltaren.zabus.reminder;

import caltaren.zabus.reminder.enums.ServerType;
import caltaren.zabus.utils.logging.Log;

public class SmsServerSettings
{
    
    /**
     * Returns the gateway's display name, or null for any value without a case.
     */
    public static String getSmsServers( ServerType pServer)
    {
        switch( pServer )
        {
            case SERWER_SMS:
                return "Serwersms.pl";
            case GATE_SMS:
                return "Gatesms.eu";
            case SMS_API:
                return "smsAPI.pl";
            default:
                return null;
        }
    }

    /**
     * Builds fresh settings on each call, so callers may change the result freely; a value with no
     * case gets the object untouched.
     */
    public static SmsSettings getSmsSettings( ServerType pServer)
    {
        SmsSettings settings = new SmsSettings();
        switch ( pServer )
        {
            case SERWER_SMS:
                // Only this gateway keeps the flash setting it was created with and has its
                // template logged; the other two force flash off.
                settings.setUrl("https://api1.serwersms.pl/zdalnie/index.php?nadawca=${sender}&login=${login}&haslo=${password}&akcja=wyslij_sms&numer=${recipient}&wiadomosc=${message}&flash=${flash}");
                Log.getLogger().config( settings.getUrl() );
                break;
            case GATE_SMS:
                settings.setUrl("http://www.gatesms.eu/sms_api.php?login=${login}&pass=${password}&to=${recipient}&msg=${message}&from=${sender}");
                settings.setFlash(false);
                break;
            case SMS_API:
                settings.setUrl("http://api.smsapi.pl/send.do?username=${login}&password=${password}&from=${sender}&to=${recipient}&message=${message}&flash=${flash}");
                settings.setFlash(false);
                break;
            default:
                break;
        }
        
        return settings;
    }
    
}
