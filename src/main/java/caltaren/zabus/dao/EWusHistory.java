package caltaren.zabus.dao;

import caltaren.ewus.model.Status;

import java.util.Date;

/**
 * One eWUŚ verification result for a patient, stored as an ewus_history row together with the
 * response XML and the user and profile that made the request.
 */
public class EWusHistory {

    /**
     * Both the id and the PESEL of the patient are kept; nothing here checks that they match.
     */
    private int patientId;
    private String patientPesel;
    /**
     * userId and userLogin identify the user who made the request; userName is only for display.
     */
    private int userId;
    private String userLogin;
    /**
     * Display name of the user, first name and last name.
     */
    private String userName;
    /**
     * Login of the eWUŚ profile used, kept as text next to profileId.
     */
    private String ewusLogin;
    /**
     * Stored and returned as the same Date object, so changes by a caller show through.
     */
    private Date requestDate;
    /**
     * The response XML as received, stored with the history row.
     */
    private String xmlContent;
    /**
     * Stored by its ordinal in ewus_status.
     */
    private Status eWusStatus;
    private String dn;
    private Integer profileId;

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getPatientPesel() {
        return patientPesel;
    }

    public void setPatientPesel(String patientPesel) {
        this.patientPesel = patientPesel;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEwusLogin() {
        return ewusLogin;
    }

    public void setEwusLogin(String ewusLogin) {
        this.ewusLogin = ewusLogin;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public String getXmlContent() {
        return xmlContent;
    }

    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    /**
     * The accessor names keep the field's lowercase e after get and set; rename them together with
     * every caller.
     */
    public Status geteWusStatus() {
        return eWusStatus;
    }

    public void seteWusStatus(Status eWusStatus) {
        this.eWusStatus = eWusStatus;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    /**
     * Null when the user has no stored eWUŚ profile; addHistory needs it set.
     */
    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }
}
