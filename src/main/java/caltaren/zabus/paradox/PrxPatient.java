package caltaren.zabus.paradox;

import java.util.Date;

/**
 * Plain holder for one row of the Paradox Patients table (or one "row" of its XML export); IDP is
 * the key that the Visits table refers to.
 */
public class PrxPatient
{
    private int IDP;
    private Date DateTime;
    private String IDInfo;
    private String ForeName;
    private String Name;
    private String Address;

    /**
     * The no-argument constructor leaves IDP at 0 and the other fields null until the setters fill
     * them, one per column or XML element.
     */
    public PrxPatient()
    {
    }

    public int getIDP()
    {
        return IDP;
    }

    public void setIDP(int IDP)
    {
        this.IDP = IDP;
    }

    public void setDateTime(Date DateTime)
    {
        this.DateTime = DateTime;
    }

    public void setIDInfo(String IDInfo)
    {
        this.IDInfo = IDInfo;
    }

    public String getForeName()
    {
        return ForeName;
    }

    public void setForeName(String ForeName)
    {
        this.ForeName = ForeName;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String Name)
    {
        this.Name = Name;
    }

    public String getAddress()
    {
        return Address;
    }

    public void setAddress(String Address)
    {
        this.Address = Address;
    }
}
