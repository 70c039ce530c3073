/*
 * Reads a bundled XML resource of sample patients and writes them to the database through the DAO
 * controller singletons, together with their appointments and the teeth and history entries of
 * each appointment. process must run first: it parses the file into a DOM, reads an optional
 * config element that sets a day offset, and builds an in-memory list of PatientStruct objects.
 * saveToDb then walks that list under a temporary login. Dates read as referenced are moved
 * forward by the number of whole days between the configured reference date and today. Both public
 * methods report failure by logging and returning false.
 */
package caltaren.zabus.wizard.utils;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.AppointmentHistory;
import caltaren.zabus.dao.AppointmentHistoryController;
import caltaren.zabus.dao.Gender;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.Tooth;
import caltaren.zabus.dao.ToothController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.teeth.ToothType;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DemoDataLoader {

    /**
     * Pattern for date-only values such as birthday and creation date; DATETIME_FORMAT below
     * serves appointment start, duration and history change times.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Login used for the session opened in saveToDb, and stored as login and creator on every
     * parsed record regardless of the file contents.
     */
    private static final String LOGIN_USER = "demo";

    /**
     * ROOT_NODE must be the document element itself, while the other names are matched anywhere
     * below the element searched, because getElementsByTagName returns all descendants.
     */
    private static final String ROOT_NODE = "data";
    private static final String PATIENTS_NODE = "patients";
    private static final String CONFIG_NODE = "config";
    private static final String PATIENT_NODE = "patient";
    private static final String APPOINTMENT_NODE = "appointment";
    private static final String APPOINTMENT_TOOTH_NODE = "appointment_tooth";
    private static final String APPOINTMENT_HISTORY_NODE = "appointment_history";

    private static final String REFERENCE_DATE = "reference_date";

    /**
     * Resolved once in the constructor; getResource yields null when the resource is not on the
     * classpath.
     */
    private final URL fileURL;

    /**
     * Set by process and read only by parseDocument.
     */
    private Document dom;
    /**
     * Holds the construction time until a config reference date is parsed successfully.
     */
    private Date _referenceDate = new Date();
    /**
     * Days added to every referenced date; it stays 0, so dates are kept as written, when there is
     * not exactly one config element or its date fails to parse.
     */
    private int referenceDiffDays = 0;

    /**
     * Null until process succeeds; saveToDb writes nothing while it is null.
     */
    private List<PatientStruct> patientsData;

    /**
     * Konstruktor domyślny
     */
    public DemoDataLoader() {
        //name of the data file
        fileURL = DemoDataLoader.class.getResource("/caltaren/zabus/wizard/utils/demoData2.xml");
    }
    
    /**
     * 
     * @return 'true' jeśli udało się poprawnie załadować dane, w.p.p. 'false'
     */
    public boolean process() {
        URI fileUri;
        try {
            fileUri = fileURL.toURI();
        } catch (URISyntaxException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        //parse the xml file and get the dom object
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Each call replaces the document, so calling process again rereads the file and
            // rebuilds patientsData from scratch.
            dom = db.parse(fileUri.toString());
        } catch (SAXException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (IOException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        // Only a wrong root or an absence of patient elements is reported as false here; runtime
        // exceptions from the readers, such as a NumberFormatException for a non-numeric value,
        // reach the caller.
        try {
            parseDocument();
            return true;
        } catch (NodeNotFoundException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Zapis do bazy
     * @return 'true' jeśli nie było żadnych błędów, w.p.p. 'false'
     */
    public boolean saveToDb() {

        // The session is needed because each history row takes its user ID from the current user;
        // the finally block logs out on success and on every caught failure.
        CurrentUser.login(LOGIN_USER);

        PatientController patientController = PatientController.getInstance();
        AppointmentController appointmentController = AppointmentController.getInstance();
        AppointmentHistoryController appointmentHistoryCotroller = AppointmentHistoryController.getInstance();
        ToothController toothController = ToothController.getInstance();

        try {

            // If process has not run or has failed, nothing is written and the method still
            // returns true.
            if (patientsData != null) {
                for (PatientStruct pStruc : patientsData) {

                    // The patient is inserted first because its generated ID is needed for the
                    // milk-teeth flag, for linking appointments and for the history rows.
                    int pID = patientController.addPatient(pStruc.patient);
                    pStruc.patient.setID(pID);
                    patientController.setMilkTooths(pID, pStruc.patientExtra.getMilkTooths());

                    for (AppointmentStruct appStruc : pStruc.appointments) {

                        Appointment appointmentNew = appStruc.appointment;
                        // The appointment receives the Patient object that now carries the new ID,
                        // and the appointment's own generated ID is then used to attach the parsed
                        // teeth.
                        appointmentNew.setPatient(pStruc.patient);
                        int aID = appointmentController.addAppointment(appointmentNew);
                        toothController.addTooths(aID, appStruc.appointmentTooths);

                        // History entries are parsed without IDs; all three are filled here just
                        // before each insert.
                        for (AppointmentHistory appHist : appStruc.appointmentHistory) {
                            appHist.setId_appointment(aID);
                            appHist.setId_patient(pID);
                            appHist.setId_user(CurrentUser.getCurrentUser().getID());
                            appointmentHistoryCotroller.insertHistoryFull(appHist);
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            // The first exception ends the whole loop; rows already inserted for earlier patients
            // or appointments are not removed here.
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (AppointmentException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (DatabaseException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (PatientException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (UserException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } finally {
            CurrentUser.logout();
        }

        return true;
    }

    /**
     * Klasa zawierająca pacjenta, listę jego wizyt (wraz z zębami związanymi z daną wizytą)
     * oraz informację, czy pacjent należy do grupy "mlecznych zębów".
     */
    private class PatientStruct {
        /**
         * Filled by getPatient and readPatients; the appointment list keeps document order and may
         * stay empty.
         */
        private Patient patient = new Patient();
        private PatientExtra patientExtra = new PatientExtra();
        private List<AppointmentStruct> appointments = new LinkedList<AppointmentStruct>();
    }

    /**
     * Klasa przechowująca informację o pacjencie nie zawarte w obiekcie Patient.
     */
    class PatientExtra {
        /**
         * Read from milk_tooths and passed to setMilkTooths only after the patient row has an ID.
         */
        private boolean milkTooths;

        public void setMilkTooths(boolean boolValue) {
            milkTooths = boolValue;
        }

        public boolean getMilkTooths() {
            return milkTooths;
        }
    }

    /**
     * Klasa pomocnicza zawierająca informacje o wizycie na podstawie danych z pliku konfiguracyjnego
     */
    private class AppointmentStruct {
        /**
         * All three fields stay null until getAppointment assigns them; afterwards both lists are
         * non-null, possibly empty.
         */
        private Appointment appointment;
        private List<AppointmentHistory> appointmentHistory;
        private List<Tooth> appointmentTooths;
    }

    /**
     * Metoda korygująca do brzegu kalendarz (tzn. ustawiająca time w polu kalendarza na północ).
     *
     * @return Kalendarz z tą samą data jak 'cal' oraz z czasem 0:00
     */
    private Calendar calCutTime(Calendar cal) {
        // A cleared calendar has zero hour, minute, second and millisecond, so copying only year,
        // month and day turns, for example, 15:42 on a given day into 0:00 on that day in the
        // default time zone.
        Calendar calRet = Calendar.getInstance();
        calRet.clear();
        calRet.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return calRet;
    }

    /**
     * Acts only when exactly one config element exists under the root; its first reference_date
     * child must then exist and use the yyyy-MM-dd pattern.
     */
    private void readConfig(Element rootNode) {
        NodeList node = rootNode.getElementsByTagName(CONFIG_NODE);
        if (node.getLength() == 1 && node.item(0) != null && node.item(0).getNodeType() == Node.ELEMENT_NODE) {
            try {
                Element elem = (Element) node.item(0);
                String dateStr = elem.getElementsByTagName(REFERENCE_DATE).item(0).getTextContent();
                DateFormat df = new SimpleDateFormat(DATE_FORMAT);
                _referenceDate = df.parse(dateStr);

                Calendar calRef = Calendar.getInstance();
                calRef.setTime(_referenceDate);
                //korekta aby daty nie zawierały czasu
                Calendar calendar1 = calCutTime(calRef);
                Calendar calendar2 = calCutTime(Calendar.getInstance());
                //wyliczanie ilości dni
                long diff = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();
                referenceDiffDays = (int) (diff / (24 * 60 * 60 * 1000));
            } catch (ParseException ex) {
                // On a parse failure the earlier reference date and the offset are left unchanged.
                Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Czyta listę pacjentów z pliku
     */
    private List<PatientStruct> readPatients(NodeList nodePatients) throws NodeNotFoundException {
        // Each patient element becomes one PatientStruct whose appointments follow document order;
        // a null or empty list raises NodeNotFoundException, which makes process return false.
        List<PatientStruct> data = new LinkedList<PatientStruct>();
        //sprawdzenie, czy są elementy z tagiem <patient>
        if (nodePatients == null || nodePatients.getLength() <= 0) {
            throw new NodeNotFoundException(PATIENT_NODE);
        }
        //iterowanie po liście pacjentów
        for (int i = 0; i < nodePatients.getLength(); i++) {
            //pobierz pacjenta z listy
            Element elementPatient = (Element) nodePatients.item(i);

            PatientStruct tmp = getPatient(elementPatient);

            //pobranie wizyt związanych z danym pacjentem
            NodeList nodeAppointments = elementPatient.getElementsByTagName(APPOINTMENT_NODE);
            if (nodeAppointments.getLength() > 0) {

                //iterowanie po wizytach danego pacjenta
                for (int j = 0; j < nodeAppointments.getLength(); j++) {

                    //pobierz wizytę
                    Element elementAppointment = (Element) nodeAppointments.item(j);

                    //dodaj wizytę do listy wizyt danego pacjenta
                    tmp.appointments.add(getAppointment(elementAppointment));
                }
            }

            //dodanie pacjenta do listy
            data.add(tmp);
        }

        return data;
    }

    /**
     * Przetwarzanie dokumentu XML.
     *
     */
    private void parseDocument() throws NodeNotFoundException {
        //get the root elememt
        Element docEle = dom.getDocumentElement();

        // Any other document element name ends parsing with NodeNotFoundException before config or
        // patients are read.
        if (!docEle.getNodeName().equals(ROOT_NODE)) {
            throw new NodeNotFoundException(ROOT_NODE);
        }

        //zmienne globalne
        readConfig(docEle);
        //get a nodelist of proper elements
        patientsData = readPatients(docEle.getElementsByTagName(PATIENT_NODE));
    }

    /**
     * Odczytywanie danych pacjenta
     */
    private PatientStruct getPatient(Element el) {
        // Text getters return null for a missing tag, while the integer and boolean getters need a
        // numeric value and throw NumberFormatException otherwise.
        PatientStruct data = new PatientStruct();
        data.patient.setFirstName(getTextValue(el, "firstname"));
        data.patient.setLastName(getTextValue(el, "lastname"));
        data.patient.setBirthDay(getDateValue(el, "birthday"));
        data.patient.setCity(getTextValue(el, "city"));
        data.patient.setCityCode(getTextValue(el, "citycode"));
        data.patient.setStreet(getTextValue(el, "street"));
        data.patient.setPhoneNumber(getTextValue(el, "phonenumber"));
        data.patient.setPhoneHomeNumber(getTextValue(el, "phonehomenumber"));
        data.patient.setEmail(getTextValue(el, "email"));
        data.patient.setAlergia(getTextValue(el, "alergie"));
        data.patient.setChorobaSerca(getTextValue(el, "chorobaserca"));

        // Parsed up front but stored only when flag 5 of choroby is set.
        Date zoltaczkaData = getDateValue(el, "zoltaczkadate");

        //wyniesienie wybranych informacji na wierzch
        String choroby = getTextValue(el, "choroby");
        //przepisywanie wartości logicznych
        if (choroby.charAt(0) == '1') {
            data.patient.setNadcisnienie(true);
        }
        if (choroby.charAt(1) == '1') {
            data.patient.setCukrzyca(true);
        }
        if (choroby.charAt(2) == '1') {
            data.patient.setAstma(true);
        }
        if (choroby.charAt(3) == '1') {
            data.patient.setSkazaKrwotoczna(true);
        }
        if (choroby.charAt(4) == '1') {
            data.patient.setEpilepsja(true);
        }
        if (choroby.charAt(5) == '1') {
            data.patient.setZoltaczka(true);
            data.patient.setZoltaczkaData(zoltaczkaData);
        }
        if (choroby.charAt(6) == '1') {
            data.patient.setGruzlica(true);
        }
        if (choroby.charAt(7) == '1') {
            data.patient.setAIDS(true);
        }
        if (choroby.charAt(8) == '1') {
            data.patient.setPrzeszczep(true);
        }
        if (choroby.charAt(9) == '1') {
            data.patient.setZnieczulony(true);
        }
        //wyciąganie pozostałych pól
        data.patient.setChoroby(getTextValue(el, "chorobyinne"));
        data.patient.setPrzyjmowaneLeki(getTextValue(el, "przyjmowaneleki"));
        data.patient.setReminderSms(getBoolValue(el, "remindersms"));
        data.patient.setReminderEmail(getBoolValue(el, "reminderemail"));
        data.patient.setDate(getDateValue(el, "data"));
        data.patientExtra.setMilkTooths(getBoolValue(el, "milk_tooths"));
        data.patient.setWadyZgryzu(getTextValue(el, "wadyzgryzu"));
        data.patient.setRemindOld(getBoolValue(el, "reminderold"));
        data.patient.setRemindOldTime(getTextValue(el, "reminderold_time"));
        data.patient.setPesel(getTextValue(el, "pesel"));
        data.patient.setNr(getIntValue(el, "nr"));
        data.patient.setGender(Gender.fromDBString(getTextValue(el, "gender")));

        //data
        data.patient.setCreateDate(getReferencedDateValue(el, "create_date"));
        //login
        data.patient.setLogin(LOGIN_USER);
        //nr
        data.patient.setNr(getIntValue(el, "nr"));

        return data;
    }

    //pobiera zawartość pola zadanego elementu
    // tagName - nazwa elementu
    private String getTextValue(Element ele, String tagName) {
        // Only the first matching descendant in document order is read, and only its first child
        // node, so a tag name shared by the patient and its appointments resolves to whichever
        // comes first. A missing tag gives null, and a childless element gives null when it has
        // null="1", otherwise an empty string.
        String textVal = null;
        NodeList nl = ele.getElementsByTagName(tagName);
        if (nl != null && nl.getLength() > 0) {
            Element el = (Element) nl.item(0);
            if (el.getFirstChild() == null) {
                if (el.hasAttribute("null") && el.getAttribute("null").equals("1")) {
                    return null;
                }
                return "";
            }
            textVal = el.getFirstChild().getNodeValue();
        }
        return textVal;
    }

    //pobiera IntValue danego elementu z dokumentu XML
    // tagName - nazwa elementu
    private int getIntValue(Element ele, String tagName) {
        // A missing tag, an empty element or non-numeric text makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(getTextValue(ele, tagName));
    }

    //pobiera IntValue danego elementu z dokumentu XML i konwertuje
    //go na wartość BoolValue
    // tagName - nazwa elementu
    private boolean getBoolValue(Element ele, String tagName) {
        // Only the value 1 counts as true; 0, 2 or -1 all give false.
        if (getIntValue(ele, tagName) == 1) {
            return true;
        } else {
            return false;
        }
    }

    //pobiera ze wskazanego elementu wartości DateValue (jako tekst)
    // el - rodzic elementu z datą
    // tagName - nazwa elementu
    private Date getDateValue(Element el, String tagName) {
        // A missing or null-marked value yields null, and text that does not parse is logged and
        // also yields null.
        try {
            String tmp = getTextValue(el, tagName);
            if (tmp == null) {
                return null;
            }
            DateFormat df = new SimpleDateFormat(DATE_FORMAT);
            return df.parse(tmp);
        } catch (ParseException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Parses yyyy-MM-dd and moves the result by referenceDiffDays calendar days; with an offset of
     * 10, a value on day 5 of a month comes out as day 15.
     */
    private Date getReferencedDateValue(Element el, String tagName) {
        try {
            String tmp = getTextValue(el, tagName);
            DateFormat df = new SimpleDateFormat(DATE_FORMAT);
            Date d = df.parse(tmp);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            //dodanie do daty różnicy dni wygodnie potraktowanej jako w polu referencji
            cal.add(Calendar.DAY_OF_MONTH, referenceDiffDays);
            return cal.getTime();
        } catch (ParseException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Works like getReferencedDateValue but with the yyyy-MM-dd HH:mm pattern, so the time of day
     * is kept and only the day moves.
     */
    private Date getReferencedDateTimeValue(Element el, String tagName) {
        try {
            String tmp = getTextValue(el, tagName);
            DateFormat df = new SimpleDateFormat(DATETIME_FORMAT);
            Date d = df.parse(tmp);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.set(Calendar.MILLISECOND, 0);
            //dodanie do daty różnicy dni wygodnie potraktowanej jako w polu referencji
            cal.add(Calendar.DAY_OF_MONTH, referenceDiffDays);
            return cal.getTime();
        } catch (ParseException ex) {
            Logger.getLogger(DemoDataLoader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Metoda pobiera dane danej wizyty wraz z zębami oraz historią tej wizyty.
     */
    private AppointmentStruct getAppointment(Element elementAppointment) {

        // saveToDb attaches the patient after the patient row has an ID.
        Patient patient = null; //TODO - zweryfikować, czy nie należałoby tego ustawiać po interpretacji
        List<Tooth> tooths = getAppointmenTooths(elementAppointment.getElementsByTagName(APPOINTMENT_TOOTH_NODE));
        List<AppointmentHistory> aphistory = getAppointmentHistory(elementAppointment.getElementsByTagName(APPOINTMENT_HISTORY_NODE));
        // Start and duration are both read as date-time values and shifted by the same day offset.
        Date startDate = getReferencedDateTimeValue(elementAppointment, "data");
        Date duration = getReferencedDateTimeValue(elementAppointment, "duration");
        String description = getTextValue(elementAppointment, "description");
        String organizerDescription = null; //TODO: ustalić, co powinno być organizer description
        String login = LOGIN_USER;
        String creator = LOGIN_USER;

        // Values absent from the file are passed as null or an empty string; login and creator
        // both come from LOGIN_USER.
        Appointment app = new Appointment(null, startDate, duration, description, organizerDescription,
                patient, login, creator, "");

        AppointmentStruct ret = new AppointmentStruct();

        ret.appointment = app;
        ret.appointmentHistory = aphistory;
        ret.appointmentTooths = tooths;

        return ret;
    }

    /**
     * Builds one Tooth per appointment_tooth element; each of the four child values must be an
     * integer.
     */
    private List<Tooth> getAppointmenTooths(NodeList node) {
        List<Tooth> tooths = new LinkedList<Tooth>();
        for (int i = 0; i < node.getLength(); i++) {
            Element element = (Element) node.item(i);
            Tooth tooth = new Tooth();
            tooth.setToothNumber(getIntValue(element, "toothNumber"));
            tooth.setToothType(ToothType.getByID(getIntValue(element, "toothTypeID")));
            tooth.setCrownStateID(getIntValue(element, "crownStateID"));
            tooth.setPlateStateID(getIntValue(element, "plateStateID"));
            tooths.add(tooth);
        }
        return tooths;
    }

    /**
     * Type, change time and old and new values come from the file; the appointment, patient and
     * user IDs are left for saveToDb to fill.
     */
    private List<AppointmentHistory> getAppointmentHistory(NodeList node) {
        List<AppointmentHistory> appHists = new LinkedList<AppointmentHistory>();
        for (int i = 0; i < node.getLength(); i++) {
            Element element = (Element) node.item(i);
            AppointmentHistory appHist = new AppointmentHistory();
            appHist.setTyp(getTextValue(element, "type"));
            // The change time is shifted by the same day offset as the appointments.
            appHist.setData_zmiany(getReferencedDateTimeValue(element, "data_zmiany"));
            appHist.setOld_value(getTextValue(element, "old"));
            appHist.setNew_value(getTextValue(element, "new"));
            appHists.add(appHist);
        }
        return appHists;
    }
}
