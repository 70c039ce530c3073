package caltaren.zabus.dao;

import java.util.Date;

/**
 * An eWUŚ account profile (ewus_profile row): login data for the eWUŚ service and the settings
 * for mailing verification reports. Users point to a profile through ewus_profile_id.
 */
public class EWusProfile {

    /**
     * Null for a profile that has not been stored yet.
     */
    private Integer id;
    private String login;
    private String password;
    private boolean autoUpdate;
    private EWusDepartment department;
    private EwusContractorType contractorType;
    private String careProviderId;
    private String doctorId;
    private boolean autoMailSend;
    /**
     * Null until set; createEwusProfile then stores EwusMailPeriodType.DEFAULT_VALUE.
     */
    private EwusMailPeriodType autoMailPeriod;
    /**
     * When the mail period was last changed. Reports are checked from this date on, and the
     * create and update queries require it to be non-null.
     */
    private Date autoMailPeriodChangeDate;
    private String mailTitle;
    private String mailAddress;
    private String prefixFile;
    private String zipPass;
    private boolean mailSsl;
    /**
     * 0 until set.
     */
    private int port;
    private String host;
    private String mailFrom;
    private String mailPass;
    private boolean autoChangePassword;
    private Date passwordChangeDate;
    private boolean showPopup;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public EWusDepartment getDepartment() {
        return department;
    }

    public void setDepartment(EWusDepartment department) {
        this.department = department;
    }

    public EwusContractorType getContractorType() {
        return contractorType;
    }

    public void setContractorType(EwusContractorType contractorType) {
        this.contractorType = contractorType;
    }

    public String getCareProviderId() {
        return careProviderId;
    }

    public void setCareProviderId(String careProviderId) {
        this.careProviderId = careProviderId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public boolean isAutoMailSend() {
        return autoMailSend;
    }

    public void setAutoMailSend(boolean autoMailSend) {
        this.autoMailSend = autoMailSend;
    }

    public EwusMailPeriodType getAutoMailPeriod() {
        return autoMailPeriod;
    }

    /**
     * Sets the period as read from the database; the change date is left as it is.
     */
    public void setAutoMailPeriod(EwusMailPeriodType autoMailPeriod) {
        // For loading a stored row: the change date is not touched, so reading a profile keeps its
        // saved date.
        this.autoMailPeriod = autoMailPeriod;
    }

    /**
     * Sets the period chosen by the user. With updateChangeDate true, the change date is set to
     * now when the period differs from the current one or no change date is set yet (a new
     * profile); choosing the same period again keeps the stored date.
     */
    public void setAutoMailPeriod(EwusMailPeriodType autoMailPeriod, boolean updateChangeDate) {
        // Enum constants compare by identity, so != is exact. Same period with an existing date
        // keeps it; a different period, or no date yet, sets now; with updateChangeDate false
        // nothing changes.
        if (updateChangeDate
                && (this.autoMailPeriod != autoMailPeriod || this.autoMailPeriodChangeDate == null)) {
            this.autoMailPeriodChangeDate = new Date();
        }
        // Assigned after the check: the comparison above must still see the old period, or every
        // call would look unchanged.
        this.autoMailPeriod = autoMailPeriod;
    }

    public Date getAutoMailPeriodChangeDate() {
        return autoMailPeriodChangeDate;
    }

    /**
     * Stores the passed Date itself, so later changes to that object by the caller show through.
     */
    public void setAutoMailPeriodChangeDate(Date autoMailPeriodChangeDate) {
        this.autoMailPeriodChangeDate = autoMailPeriodChangeDate;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getPrefixFile() {
        return prefixFile;
    }

    public void setPrefixFile(String prefixFile) {
        this.prefixFile = prefixFile;
    }

    public String getZipPass() {
        return zipPass;
    }

    public void setZipPass(String zipPass) {
        this.zipPass = zipPass;
    }

    public boolean isMailSsl() {
        return mailSsl;
    }

    public void setMailSsl(boolean mailSsl) {
        this.mailSsl = mailSsl;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    public String getMailPass() {
        return mailPass;
    }

    public void setMailPass(String mailPass) {
        this.mailPass = mailPass;
    }

    public boolean isAutoChangePassword() {
        return autoChangePassword;
    }

    public void setAutoChangePassword(boolean autoChangePassword) {
        this.autoChangePassword = autoChangePassword;
    }

    public Date getPasswordChangeDate() {
        return passwordChangeDate;
    }

    public void setPasswordChangeDate(Date passwordChangeDate) {
        this.passwordChangeDate = passwordChangeDate;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    /**
     * The login is what the profile combo box shows.
     */
    @Override
    public String toString() {
        // Returns null when no login is set.
        return login;
    }

    /**
     * Profiles are equal when they have the same stored id, so the user's own profile object can
     * be selected in a combo box filled from getAllProfile. An unsaved profile (null id) is equal
     * only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass is never equal to an
        // EWusProfile.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final EWusProfile other = (EWusProfile) obj;
        // A null id on this side gives false even against another unsaved profile, so two distinct
        // unsaved objects are never equal.
        return this.id != null && this.id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Unsaved profiles hash by identity, matching equals. Setting the id changes the hash, so
        // a profile must not sit in a hash set or serve as a map key while its id changes.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
