/*
 * Mutable pair of a begin date and an end date. Both fields are public and may be null.
 */
package caltaren.zabus.view.utils;

import java.util.Date;

/**
 * klasa pomocnicza zawierająca dwie daty
 *
 */
public class DateTuple
{
    public Date beginDate;
    public Date endDate;
    
    public DateTuple() {
    }

    public DateTuple(Date beginDate, Date endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }   
}
