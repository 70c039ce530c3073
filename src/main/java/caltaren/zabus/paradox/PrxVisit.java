/*
 * Holds one Paradox visit row: its own ID, the IDP of the patient it belongs to, the date and
 * time, and the goal and description texts. PrxVisitController fills it from the visits table, and
 * PrxImportApp turns it into an Appointment using the description or, when that is empty, the
 * goal.
 */
package caltaren.zabus.paradox;

import java.util.Date;

public class PrxVisit
{
    private int IDV;
    /**
     * Matches PrxPatient's IDP, and PrxVisitController selects visits by this value.
     */
    private int IDP;
    private Date DateTime;
    private String Goal;
    private String Description;

    public PrxVisit()
    {
    }

    public PrxVisit(int IDV, int IDP, Date DateTime, String Goal, String Description)
    {
        this.IDV = IDV;
        this.IDP = IDP;
        this.DateTime = DateTime;
        this.Goal = Goal;
        this.Description = Description;
    }

    public Date getDateTime()
    {
        return DateTime;
    }

    public void setDateTime(Date DateTime)
    {
        this.DateTime = DateTime;
    }

    public String getDescription()
    {
        return Description;
    }

    public void setDescription(String Description)
    {
        this.Description = Description;
    }

    public String getGoal()
    {
        return Goal;
    }

    public void setGoal(String Goal)
    {
        this.Goal = Goal;
    }

    public int getIDP()
    {
        return IDP;
    }

    public void setIDP(int IDP)
    {
        this.IDP = IDP;
    }

    public int getIDV()
    {
        return IDV;
    }

    public void setIDV(int IDV)
    {
        this.IDV = IDV;
    }
}
