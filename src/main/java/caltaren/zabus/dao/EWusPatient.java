package caltaren.zabus.dao;

import caltaren.ewus.model.Status;

import java.util.Date;

/**
 * The patient's current eWUŚ verification status and when it was checked. A new instance has
 * both null, which the status button shows as not verified.
 */
public class EWusPatient {

    /**
     * A status may be set without a date; nothing here ties the two.
     */
    private Status status;
    private Date date;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Returns the stored Date itself, so changing it changes this object.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
