/*
 * Holds one series of prescription numbers for a user: the first and last number kept as text, a
 * count of numbers still left, and the date the series was created. Every field starts null, and
 * the setters store values as given, with no check that the count fits the range.
 */
package caltaren.zabus.dao;

import java.util.Date;

public class PrescriptionSeries {

    private Integer seriesId;
    private Integer userId;
    private Date dateCreated;
    private String beginNumber;
    private String endNumber;
    /**
     * Set on its own, apart from beginNumber and endNumber; nothing here recomputes it as numbers
     * are used.
     */
    private Integer remainingNumbers;

    public Integer getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Integer seriesId) {
        this.seriesId = seriesId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * The Date reference is kept as passed, so later changes to that object show through the
     * getter.
     */
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getBeginNumber() {
        return beginNumber;
    }

    public void setBeginNumber(String beginNumber) {
        this.beginNumber = beginNumber;
    }

    public String getEndNumber() {
        return endNumber;
    }

    public void setEndNumber(String endNumber) {
        this.endNumber = endNumber;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRemainingNumbers() {
        return remainingNumbers;
    }

    public void setRemainingNumbers(Integer pozostalo) {
        this.remainingNumbers = pozostalo;
    }
}
