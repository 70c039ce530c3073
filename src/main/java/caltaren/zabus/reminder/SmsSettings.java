package caltaren.zabus.reminder;

/**
 * Ustawienia jednej bramki sms: szablon adresu wysyłki (z polami ${login}, ${password},
 * ${recipient}, ${message}, ${sender}, ${flash}) i to, czy bramka przyjmuje wiadomości flash.
 */
public class SmsSettings
{
    /**
     * Stays null until set; the address template then has nothing to fill.
     */
    private String url;
    /**
     * Flash is on by default, so it must be switched off for gateways that do not accept it.
     */
    private boolean flash = true;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String pUrl)
    {
        url = pUrl;
    }

    public boolean isFlash()
    {
        return flash;
    }

    public void setFlash(boolean pFlash)
    {
        flash = pFlash;
    }
}
