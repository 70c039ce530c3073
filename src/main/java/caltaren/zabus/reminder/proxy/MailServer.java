package caltaren.zabus.reminder.proxy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Mail server settings marshalled inside the customer XML. Because fields are read directly, the
 * XML uses "adres" and "haslo" for address and password, while login and port keep their field
 * names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MailServer
{
    @XmlElement(name="adres")
    private String adress;
    private String login;
    @XmlElement(name="haslo")
    private String pass;
    /**
     * The port is a primitive, so a missing element leaves it at 0.
     */
    private int port;
    
    /**
     * No-argument constructor needed by JAXB.
     */
    public MailServer(){}
    
    public MailServer( String pAdress, String pLogin, String pPass, int pPort )
    {
        adress = pAdress;
        login = pLogin;
        pass = pPass;
        port = pPort;
    }
    
    /**
     * Get the value of adress
     *
     * @return the value of adress
     */
    public String getAdress()
    {
        return adress;
    }

    /**
     * Set the value of adress
     *
     * @param pAdress new value of adress
     */
    public void setAdress(String pAdress)
    {
        adress = pAdress;
    }

    /**
     * Get the value of login
     *
     * @return the value of login
     */
    public String getLogin()
    {
        return login;
    }

    /**
     * Set the value of login
     *
     * @param pLogin new value of login
     */
    public void setLogin(String pLogin)
    {
        login = pLogin;
    }

    /**
     * Get the value of pass
     *
     * @return the value of pass
     */
    public String getPass()
    {
        return pass;
    }

    /**
     * Set the value of pass
     *
     * @param pPass new value of pass
     */
    public void setPass(String pPass)
    {
        pass = pPass;
    }

    /**
     * Get the value of port
     *
     * @return the value of port
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Set the value of port
     *
     * @param pPort new value of port
     */
    public void setPort(int pPort)
    {
        port = pPort;
    }
    
    
}
