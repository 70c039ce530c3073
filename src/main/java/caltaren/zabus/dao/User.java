/*
 * Holds one user account's identity, permission flags and per-doctor scheduler settings as a
 * mutable bean with no logic beyond two derived answers. Callers fill it either through the
 * eight-argument constructor or through the no-argument constructor followed by setters, and read
 * it back through matching getters; the fields are protected, so subclasses can also reach them
 * directly. Defaults describe a doctor with a Monday-to-Friday 08:00–16:00 calendar, yellow
 * timetable cells and printing turned off. toString builds a display label from the names and
 * login, and isAdmin decides admin status from the login alone, so both depend on login having
 * been set first.
 */
package caltaren.zabus.dao;

import java.awt.Color;

/**
 * Klasa przechowująca dane o użytkowniku.
 */
public class User {
    /**
     * Zero until setID is called; neither constructor assigns it.
     */
    protected int ID;
    protected String login;   // login użytkownika
    protected String password;   //hasło
    protected String firstName;    //imię
    protected String lastName;   // nazwisko
    protected String specialization; // specjalizacja lekarza
    protected String nrpwz;
    /**
     * Null by default; nothing in this class checks its content.
     */
    protected String dateFormat;
    protected boolean reception = false; //czy jest recepcjonistą?
    /* zapamietywanie hasla */
    protected boolean rememberPassword = false; //czy hasło w pamięci
    /* czy prawo do podglądu harmonogramu konkretnego lekarza */
    protected boolean viewTimetable = true; //czy lekarz ma prawo do podgladu terminarza

    /**
     * Neither constructor changes this, so every new user starts as a doctor until
     * setDoctor(false) is called.
     */
    protected boolean doctor = true;  //czy lekarz
    /**
     * Both print flags start false and change only through their setters; the constructor does not
     * take them.
     */
    protected boolean canPrint = false;  //czy moze drukowac
    protected boolean canPrintVisits = false;
    /**
     * Null by default, so callers sorting or comparing by it must handle a missing position before
     * unboxing.
     */
    protected Integer orderInViewTimetable;
    /**
     * Created eagerly, so geteWusProfileile returns a non-null object unless null is passed to the
     * setter.
     */
    protected EWusProfile eWusProfile = new EWusProfile();
    /**
     * Null until a setter assigns it; being an Integer, an unset id can be told apart from zero,
     * but callers must check before unboxing.
     */
    protected Integer printingFooterProfileId = null;

    public EWusProfile geteWusProfileile() {
        return eWusProfile;
    }
    public void seteWusProfileile (EWusProfile eWusProfile) {
        this.eWusProfile = eWusProfile;
    }
    public Integer getPrintingFooterProfileId() {
        return printingFooterProfileId;
    }
    public void setPrintingFooterProfileId (Integer printingFooterProfileId) {
        this.printingFooterProfileId = printingFooterProfileId;
    }

    public boolean isEditAllData() {
        return editAllData;
    }
    public void setEditAllData(boolean editAllData) {
        this.editAllData = editAllData;
    }
    /**
     * Declared after its accessors, which Java allows; starts false and no constructor sets it.
     */
    protected boolean editAllData = false;
    // kolor komorek lekarza w terminarzu - kolor tła
    protected int timeTableColor = Color.YELLOW.getRGB();
    // ustawienia terminarza lekarza
    protected String schedulerMonBegin = "08:00";
    /**
     * Begin and end values are plain "HH:mm" strings; nothing in this class parses or compares
     * them, so an end earlier than its begin is stored as given.
     */
    protected String schedulerMonEnd = "16:00";
    protected String schedulerTueBegin = "08:00";
    protected String schedulerTueEnd = "16:00";
    protected String schedulerWedBegin = "08:00";
    protected String schedulerWedEnd = "16:00";
    protected String schedulerThuBegin = "08:00";
    protected String schedulerThuEnd = "16:00";
    protected String schedulerFriBegin = "08:00";
    protected String schedulerFriEnd = "16:00";
    /**
     * Saturday and Sunday still carry 08:00–16:00 defaults, but their enabled flags below start
     * false.
     */
    protected String schedulerSatBegin = "08:00";
    protected String schedulerSatEnd = "16:00";
    protected String schedulerSunBegin = "08:00";
    protected String schedulerSunEnd = "16:00";
    /**
     * Same "HH:mm" shape as the day bounds, so the defaults read as five minutes for
     * schedulerBreak and twenty-five for schedulerLength.
     */
    protected String schedulerBreak = "00:05";
    protected String schedulerLength = "00:25";

    /**
     * Defaults enable Monday to Friday only; each flag is independent of that day's begin and end
     * strings.
     */
    protected boolean schedulerMonEnabled = true;
    protected boolean schedulerTueEnabled = true;
    protected boolean schedulerWedEnabled = true;
    protected boolean schedulerThuEnabled = true;
    protected boolean schedulerFriEnabled = true;
    protected boolean schedulerSatEnabled = false;
    protected boolean schedulerSunEnabled = false;

    protected boolean showToothNumber = true;  //czy pokazywać numer zęba w terminarzu dla lekarza


    /**
     * Leaves login, password and names null, so login must be set before isAdmin is called and
     * toString prints the text "null" for any name still unset.
     */
    public User() {
    }

    /**
     * Sets only the eight given fields: doctor stays true, both print flags false, scheduler
     * values at their defaults and ID at zero. The last argument is stored in rememberPassword.
     */
    public User(String login, String password, String firstName, String lastName,
                boolean reception, boolean viewTimetable, int timeTableColor, boolean passwordRemember) {
        this.login = login;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.reception = reception;
        this.viewTimetable = viewTimetable;
        this.timeTableColor = timeTableColor;
        this.rememberPassword = passwordRemember;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSpecialization() {
        return specialization;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    public String getNrpwz() {
        return nrpwz;
    }

    public void setNrpwz(String nrpwz) {
        this.nrpwz = nrpwz;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isReception() {
        return reception;
    }

    public void setReception(boolean reception) {
        this.reception = reception;
    }

    public boolean isViewTimetable() {
        return viewTimetable;
    }

    public void setViewTimetable(boolean viewTimetable) {
        this.viewTimetable = viewTimetable;
    }

    public void setDoctor(boolean doctor) {
        this.doctor = doctor;
    }

    public boolean isDoctor() {
        return doctor;
    }

    public void setCanPrint(boolean canPrint) {
        this.canPrint = canPrint;
    }

    public boolean getCanPrint() {
        return this.canPrint;
    }

    /**
     * Returns a packed ARGB int as produced by Color.getRGB; the default Color.YELLOW gives
     * 0xFFFFFF00, which as a signed int is -256.
     */
    public int getTimeTableColor() {
        return timeTableColor;
    }

    public void setTimeTableColor(int timeTableColor) {
        this.timeTableColor = timeTableColor;
    }

    public String getSchedulerMonBegin() {
        return schedulerMonBegin;
    }

    public void setSchedulerMonBegin(String schedulerMonBegin) {
        this.schedulerMonBegin = schedulerMonBegin;
    }

    public String getSchedulerMonEnd() {
        return schedulerMonEnd;
    }

    public void setSchedulerMonEnd(String schedulerMonEnd) {
        this.schedulerMonEnd = schedulerMonEnd;
    }

    public String getSchedulerTueBegin() {
        return schedulerTueBegin;
    }

    public void setSchedulerTueBegin(String schedulerTueBegin) {
        this.schedulerTueBegin = schedulerTueBegin;
    }

    public String getSchedulerTueEnd() {
        return schedulerTueEnd;
    }

    public void setSchedulerTueEnd(String schedulerTueEnd) {
        this.schedulerTueEnd = schedulerTueEnd;
    }

    public String getSchedulerWedBegin() {
        return schedulerWedBegin;
    }

    public void setSchedulerWedBegin(String schedulerWedBegin) {
        this.schedulerWedBegin = schedulerWedBegin;
    }

    public String getSchedulerWedEnd() {
        return schedulerWedEnd;
    }

    public void setSchedulerWedEnd(String schedulerWedEnd) {
        this.schedulerWedEnd = schedulerWedEnd;
    }

    public String getSchedulerThuBegin() {
        return schedulerThuBegin;
    }

    public void setSchedulerThuBegin(String schedulerThuBegin) {
        this.schedulerThuBegin = schedulerThuBegin;
    }

    public String getSchedulerThuEnd() {
        return schedulerThuEnd;
    }

    public void setSchedulerThuEnd(String schedulerThuEnd) {
        this.schedulerThuEnd = schedulerThuEnd;
    }

    public String getSchedulerFriBegin() {
        return schedulerFriBegin;
    }

    public void setSchedulerFriBegin(String schedulerFriBegin) {
        this.schedulerFriBegin = schedulerFriBegin;
    }

    public String getSchedulerFriEnd() {
        return schedulerFriEnd;
    }

    public void setSchedulerFriEnd(String schedulerFriEnd) {
        this.schedulerFriEnd = schedulerFriEnd;
    }

    public String getSchedulerSatBegin() {
        return schedulerSatBegin;
    }

    public void setSchedulerSatBegin(String schedulerSatBegin) {
        this.schedulerSatBegin = schedulerSatBegin;
    }

    public String getSchedulerSatEnd() {
        return schedulerSatEnd;
    }

    public void setSchedulerSatEnd(String schedulerSatEnd) {
        this.schedulerSatEnd = schedulerSatEnd;
    }

    public String getSchedulerSunBegin() {
        return schedulerSunBegin;
    }

    public void setSchedulerSunBegin(String schedulerSunBegin) {
        this.schedulerSunBegin = schedulerSunBegin;
    }

    public String getSchedulerSunEnd() {
        return schedulerSunEnd;
    }

    public void setSchedulerSunEnd(String schedulerSunEnd) {
        this.schedulerSunEnd = schedulerSunEnd;
    }

    public String getSchedulerBreak() {
        return schedulerBreak;
    }

    public void setSchedulerBreak(String schedulerBreak) {
        this.schedulerBreak = schedulerBreak;
    }

    public String getSchedulerLength() {
        return schedulerLength;
    }

    public void setSchedulerLength(String schedulerLength) {
        this.schedulerLength = schedulerLength;
    }

    public boolean isSchedulerMonEnabled() {
        return schedulerMonEnabled;
    }

    public void setSchedulerMonEnabled(boolean schedulerMonEnabled) {
        this.schedulerMonEnabled = schedulerMonEnabled;
    }

    public boolean isSchedulerTueEnabled() {
        return schedulerTueEnabled;
    }

    public void setSchedulerTueEnabled(boolean schedulerTueEnabled) {
        this.schedulerTueEnabled = schedulerTueEnabled;
    }

    public boolean isSchedulerWedEnabled() {
        return schedulerWedEnabled;
    }

    public void setSchedulerWedEnabled(boolean schedulerWedEnabled) {
        this.schedulerWedEnabled = schedulerWedEnabled;
    }

    public boolean isSchedulerThuEnabled() {
        return schedulerThuEnabled;
    }

    public void setSchedulerThuEnabled(boolean schedulerThuEnabled) {
        this.schedulerThuEnabled = schedulerThuEnabled;
    }

    public boolean isSchedulerFriEnabled() {
        return schedulerFriEnabled;
    }

    public void setSchedulerFriEnabled(boolean schedulerFriEnabled) {
        this.schedulerFriEnabled = schedulerFriEnabled;
    }

    public boolean isSchedulerSatEnabled() {
        return schedulerSatEnabled;
    }

    public void setSchedulerSatEnabled(boolean schedulerSatEnabled) {
        this.schedulerSatEnabled = schedulerSatEnabled;
    }

    public boolean isSchedulerSunEnabled() {
        return schedulerSunEnabled;
    }

    public void setSchedulerSunEnabled(boolean schedulerSunEnabled) {
        this.schedulerSunEnabled = schedulerSunEnabled;
    }

    public Integer getOrderInViewTimetable() {
        return orderInViewTimetable;
    }

    public void setOrderInViewTimetable(Integer orderInViewTimetable) {
        this.orderInViewTimetable = orderInViewTimetable;
    }

    public boolean isShowToothNumber() {
        return showToothNumber;
    }

    public void setShowToothNumber(boolean showToothNumber) {
        this.showToothNumber = showToothNumber;
    }

    /**
     * Zwraca nazwisko i imię użytkownika oraz w nawiasie, jego login.
     *
     * @return String - nazwisko i imię użytkownika wraz z loginem.
     */
    @Override
    public String toString() {
        // Trims only the joined name, so lastName "Doe" with an empty firstName and login "jd"
        // gives "Doe (jd)" rather than "Doe  (jd)"; a null name is concatenated as the text
        // "null".
        return (this.getLastName() + " " + this.getFirstName()).trim()
                + " (" + this.getLogin() + ")";
    }

    /**
     * Ustawia czy powinno zapamiętywać to hasło
     *
     * @param val czy zapamiętywać hasło
     */
    public void setRememberPassword(boolean val) {
        this.rememberPassword = val;
    }


    /**
     * Czy ten użytkownik zapamietywuje swoje hasło
     *
     * @return czy ten użytkownik zapamietywuje swoje hasło
     */
    public boolean canRememberPassword() {
        // The flag set by setRememberPassword is read back only through this method, not through
        // an is or get accessor.
        return rememberPassword;
    }

    public boolean isAdmin(){
        // Compares ignoring case, so "Admin" and "ADMIN" count but "admin1" does not; a null login
        // throws NullPointerException here.
        if(login.equalsIgnoreCase("admin"))
            return true;
        return false;
    }

    public boolean getCanPrintVisits() {
        return canPrintVisits;
    }

    public void setCanPrintVisits(boolean canPrintVisits) {
        this.canPrintVisits = canPrintVisits;
    }
}
