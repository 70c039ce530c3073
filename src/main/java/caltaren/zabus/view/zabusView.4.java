package caltaren.zabus.view;

import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.backup.BackupThread;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.DatabasePingThread;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.gui.component.NotifyTrayComponent;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.ReminderThread;
import caltaren.zabus.reminder.SendMail;
import caltaren.zabus.reminder.SendSMS;
import caltaren.zabus.reminder.SmsServerSettings;
import caltaren.zabus.reminder.SmsSettings;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.reminder.enums.ServerType;
import caltaren.zabus.reminder.proxy.ReminderProxyThread;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.ByteUtils;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.utils.RecordsTableModel;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import org.jdesktop.swingx.JXTable;

public class zabusView extends JFrame {

    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
    private RecordsTableModel recordsModel;
    private SelectionControler selectionControler;
    private NotifyTrayComponent notifyTrayComponent;
    private JButton prevButton;
    private JButton nextButton;
    private JLabel prevLabel;
    private JLabel nextLabel;
    private JTextField timeVisitLabel;
    private Appointment[] listaWizytDzis;
    private JComboBox fastSearchCB;
    private JTextField fastSearchTF;
    private JTabbedPane mainTabbedPane;
    private JXTable recordsTable;

    /**
     * <p>Dodaje wiadomość na TrayIcon</p>
     * 
     * @param date Data
     * @param ex Wyjątek
     * @param msgType Typ wiadomości
     * @param errorType Typ 'error'
     */
    public synchronized void addNotifyMessage(final Date date, final Exception ex, final NotifyErrorType msgType, final ErrorType errorType) {
        // Tray updates must run on the Swing event thread, so calls from the reminder, ping or
        // backup threads are queued with invokeLater and calls already on that thread run at once.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    final Date date2 = date;
                    final Exception ex2 = ex;
                    final NotifyErrorType msgType2 = msgType;
                    final ErrorType errorType2 = errorType;
                    notifyTrayComponent.addMsg(date2, ex2, msgType2, errorType2);
                }
            });


        } else {
            final NotifyErrorType msgType2 = msgType;
            final ErrorType errorType2 = errorType;
            notifyTrayComponent.addMsg(date, ex, msgType2, errorType2);
        }

    }

    /** USTAWIA NAZWY KOLUMN I MODEL TABELI PACJENTOW
     */
    private void databaseInit() {

        String no = mainViewBundle.getString("table_nr");
        String name = mainViewBundle.getString("table_name");
        String surname = mainViewBundle.getString("table_surname");
        String pesel = mainViewBundle.getString("table_pesel");
        String borndate = mainViewBundle.getString("table_birthday");
        String city = mainViewBundle.getString("table_city");
        String street = mainViewBundle.getString("table_street");
        String phone = mainViewBundle.getString("table_phone");
        String email = mainViewBundle.getString("table_email");
        String doctor = mainViewBundle.getString("table_physician");

        String[] columnNames = new String[]{no, name, surname, pesel, borndate,
            city, street, phone, email, doctor};

        recordsModel = new RecordsTableModel(new Patient[0], columnNames);

        recordsTable.setModel(recordsModel);
        recordsTable.setColumnSequence(ZabusControler.getSysOptions().getColumnsLayout());
        setColumnsWidths(ZabusControler.getSysOptions().getColumnsWidths());//ustawia wczesniej zapamietane szerokosci kolumn listy pacjentow;
        recordsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        recordsTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click opens tab 1 only when a patient is selected.
                if (e.getClickCount() == 2 && selectionControler.isSelectedPatient()) {
                    mainTabbedPane.setSelectedIndex(1);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // A press outside any row is ignored; otherwise exactly that row is selected and
                // passed to the controller before the click handler runs.
                int row = recordsTable.rowAtPoint(e.getPoint());
                if (row == -1) {
                    return;
                }
                recordsTable.clearSelection();
                recordsTable.addRowSelectionInterval(row, row);

                int i = recordsTable.getSelectedRow();
                selectionControler.setSelectedPatient(i);
            }
        });
        recordsTable.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Key navigation changes the row without a mouse press, so the selection is synced
                // after every key release.
                int i = recordsTable.getSelectedRow();
                selectionControler.setSelectedPatient(i);
            }
        });
    }

    private void configureEmailSms(SysOptions options) {
        SendMail sendMail = SendMail.getInstance();
        sendMail.setSmtpHostName(options.getEmailHost());
        sendMail.setSmtpAuthUser(options.getEmailLogin());
        sendMail.setSmtpAuthPasswd(options.getEmailPass());
        sendMail.setSender(options.getEmailSender());
        sendMail.setPort(options.getEmailPort());
        sendMail.config(options);
        
        Date start = options.getSendEmailStartHour();
        Date end = options.getSendEmailEndHour();
        // Send hours are set only when both ends are present; otherwise whatever SendMail already
        // has is kept.
        if(start != null && end != null){
            sendMail.setSendHours(start, end);
        }

        SendSMS sendSms = SendSMS.getInstance();
        int smsServerId = options.getSmsServer();
        // A server id of -1 means a custom URL with no predefined server type; the login, password
        // and flags below apply only to known types.
        if (smsServerId == -1) {
            sendSms.setUrl(options.getSmsUrl());
            sendSms.setSMSSerwer(null);
        } else {
            ServerType type = ServerType.getById(smsServerId);
            SmsSettings setting = SmsServerSettings.getSmsSettings(type);
            sendSms.setUrl(setting.getUrl());
            sendSms.setLogin(options.getSmsLogin());
            if (type == ServerType.SMS_API) {
                try {
                    // Only the SMS_API server gets the password as a lowercase-free hex string of
                    // its MD5 digest; all other servers receive it as stored. getBytes() uses the
                    // platform default charset, so non-ASCII passwords can hash differently
                    // between machines.
                    MessageDigest md5 = MessageDigest.getInstance("md5");
                    final byte[] md5Bytes = md5.digest(options.getSmsPass().getBytes());
                    String passwd = ByteUtils.getHexString(md5Bytes);
                    sendSms.setPassword(passwd);
                } catch (UnsupportedEncodingException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                } catch (NoSuchAlgorithmException ex) {
                    Log.getLogger().log(Level.SEVERE, null, ex);
                }

            } else {
                sendSms.setPassword(options.getSmsPass());
            }
            sendSms.setFlash(options.getSmsFlash());
            sendSms.setSender(options.getSmsSender());
            sendSms.setEco(options.getSmsEco());
            sendSms.setSMSSerwer(type);
        }
        
        Date startSms = options.getSendSmsStartHour();
        Date endSms = options.getSendSmsEndHour();
        if(startSms != null && endSms != null){
            sendSms.setSendHours(startSms, endSms);
        }
        sendSms.config(options);
    }

    /** KONFIGURUJE I URUCHAMIA WATKI WYSYLAJACE PRZYPOMNIENIA O WIZYTACH */
    public void setupNotifyThreads() {
        SysOptions opt = ZabusControler.getSysOptions();
        configureEmailSms(opt);
        // proxySms is never set to true here, so SMS always goes through the direct
        // ReminderThread; email goes through the proxy thread when its option is on.
        boolean proxySms = false, directSms = false, proxyEmail = false, directEmail = false;

        if (opt.getDoNotifyEmail()) {
            if (opt.getEmailUseProxy()) {
                proxyEmail = true;
            } else {
                directEmail = true;
            }
        }

        if (opt.getDoNotifySms()) {
            directSms = true;
        }

        if (directSms || directEmail) {
            // A running thread is stopped first so a repeat call restarts it with the current
            // options rather than starting a second one.
            if (ReminderThread.isStarted()) {
                ReminderThread.stopThread(false);
            }

            ReminderThread.startThread(opt.getDoNotifySms(), opt.getDoNotifyEmail());
        }
        if (proxySms || proxyEmail) {
            if (ReminderProxyThread.isStarted()) {
                ReminderProxyThread.stopThread(false);
            }
            ReminderProxyThread.startThread();
        }

    }

    /**
     * <p>Uruchamia wątki powiadomień, a jeżeli w ustawieniach włączono
     * przypomnienia o dawnych pacjentach, wyszukuje ich w tle i wyświetla
     * okno przypomnienia</p>
     */
    private void initReminders() {
        setupNotifyThreads();

        final SysOptions options = ZabusControler.getSysOptions();
        boolean reminderOn = options.getShowOldPatientReminder(); //sprawdzamy czy jest wlaczone w opcjach przypomnienie o dawnych pacjentach

        if (reminderOn) {
            //wyszukiwanie robimy w tle
            SwingWorker<Patient[], Boolean> checkerThread = new SwingWorker<Patient[], Boolean>() {

                @Override
                protected Patient[] doInBackground() throws Exception {
                    Patient[] oldPatients = AppointmentController.getInstance().findOldPatients();
                    return oldPatients;
                }

                @Override
                protected void done() {
                    try {
                        final Patient[] oldPatients = get();
                        final boolean doRemindEmail = options.getDoRemindEmail();
                        final boolean doRemindSms = options.getDoRemindSms();
                        // The dialog is told whether any reminder channel is enabled, so it can
                        // allow sending only then.
                        final boolean canSend = doRemindEmail || doRemindSms;
                        if (oldPatients != null && oldPatients.length != 0) {
                            EventQueue.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    Runnable finishRunner = new Runnable() {

                                        @Override
                                        public void run() {
                                            //nic do zrobienia po zamknieciu okna
                                        }
                                    };
                                    ReminderDialog wd = new ReminderDialog(zabusView.this, oldPatients, true, doRemindEmail, doRemindSms, finishRunner, canSend);
                                    wd.setLocationRelativeTo(zabusView.this);
                                    wd.setVisible(true);
                                }
                            });
                        }
                    } catch (InterruptedException ex) {
                        Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ExecutionException ex) {
                        Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };
            checkerThread.execute();
        } //END IF
    }

    private void initDbBackup() {
        SysOptions options = ZabusControler.getSysOptions();
        if (options.getBackupEnabled()) {
            BackupThread.startThread(options);
        }
    }

    private void initPostgressDBPing() {
        DatabasePingThread.startThread();
    }

    /**
     * <p>Uruchamia weryfikację dostępności nowszej wersji aplikacji</p>
     *
     * @param onStartup czy rutyna uruchomiona przy starcie programu
     */
    public void checkForUpdate(boolean onStartup) {
        // Without registration data a manual check just shows a message, while a start-up check
        // returns silently.
        if (!ZabusControler.getSysOptions().isRegisterDataAvailable() && !onStartup) {
            JOptionPane.showMessageDialog(this, "Aktualizacje programu nie są dostępne w wersji ograniczonej czasowo", "Informacja", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // On start-up the check runs only when updates are enabled; a manual check runs
        // regardless. The wait dialog is shown only for manual checks.
        if (ZabusControler.getSysOptions().isRegisterDataAvailable()
                && (ZabusControler.getSysOptions().getUpdateEnabled() || !onStartup)) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    UpdateWaitDialog uwd = new UpdateWaitDialog(zabusView.this, true);
                    SwingWorker updateTask = new UpdateTask(uwd, zabusView.this, onStartup);

                    updateTask.execute();
                    if (!onStartup) {
                        uwd.setLookingForUpdateState();
                        uwd.setLocationRelativeTo(zabusView.this);
                        uwd.setVisible(true);
                    }
                }
            });

        }
    }

    /**
     * <p>Metoda wywoływana po zmianach w bazie. Odświeża zakładkę listy
     * pacjentów albo na nią przełącza</p>
     */
    public void onDbChange() {
        // Tab 0 is the patient list; if it is already selected it is refreshed directly, since
        // selecting it again fires no change.
        if (mainTabbedPane.getSelectedIndex() == 0) {
            recordsTabComponentShown(null);
        } else {
            mainTabbedPane.setSelectedIndex(0);
        }
    }

    /**
     * <p>Ustawia guziki przejścia do wizyty wcześniejszej i następnej, ilość
     * pozostałych wizyt oraz godziny wybranej wizyty</p>
     */
    public void setVisitNavigation(Appointment _ap) {
        Date now = new Date();

        if (_ap != null) {
            try {
                // aktualna wizyta
                Appointment ap = AppointmentController.getInstance().findAppointmentByID(_ap.getID());

                // czy wizyta jest z dzisiejszej daty i dla zalogowanego uzytkownika ?
                if ((ap.getDate().getYear() == now.getYear()) && (ap.getDate().getMonth() == now.getMonth()) && (ap.getDate().getDate() == now.getDate()) && ap.getLogin().equals(CurrentUser.getCurrentUser().getLogin())) {
                    // tak
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    // The end time comes from getDuration(), which this code treats as the end
                    // moment of the visit, not a length; the colour checks below compare it with
                    // now in the same way.
                    timeVisitLabel.setText(zero(ap.getDate().getHours()) + ":" + zero(ap.getDate().getMinutes()) + "-" + zero(ap.getDuration().getHours()) + ":" + zero(ap.getDuration().getMinutes()));

                    // Green when the visit is under way, orange when it has ended, blue when it
                    // has not started; any other mix, such as a start at exactly now, stays white.
                    if (ap.getDate().before(now) && ap.getDuration().after(now)) {
                        timeVisitLabel.setBackground(Color.green);
                    } else {
                        if (ap.getDate().before(now) && ap.getDuration().before(now)) {
                            timeVisitLabel.setBackground(Color.orange);
                        } else {
                            if (ap.getDuration().after(now) && ap.getDate().after(now)) {
                                timeVisitLabel.setBackground(Color.blue);
                            } else {
                                timeVisitLabel.setBackground(Color.white);
                            }
                        }
                    }

                    // przygotuj dane do okreslenia poprzedniej i następnej wizyty
                    // wybierz wszytkie wizyty wybranego lekarza na dzień którego dotyczy wybrana wizyta
                    long id_doctor = ap.getIdDoctor();
                    // The list is kept in a field because setSelectVisits walks it later; it holds
                    // every visit of this doctor on that day, in the order the controller returns.
                    listaWizytDzis = AppointmentController.getInstance().findOnlyAppointmentsByDate(ap.getDate(), id_doctor);

                    // czy jest więcej wizyt na dziś?
                    if (listaWizytDzis.length > 1) {
                        //wybierz ww wizytę z listy dla dnia dzisiejszego
                        for (int i = 0; i < listaWizytDzis.length; i++) {
                            if (listaWizytDzis[i].getID() == ap.getID()) {

                                //jezeli to pierwsza wizyta na liscie, wylacz guzik nastepnej wizyty
                                nextLabel.setText(Integer.toString(i));
                                if (i == 0) {
                                    nextButton.setEnabled(false);
                                } else {
                                    //czy nast wizyt jest więcej niż 6?
                                    if (i > 6) {
                                        nextLabel.setText("6+");
                                    }
                                }
                                //jezeli to ostatnia wizyta na liscie, wylacz guzik poprzedniej wizyty
                                prevLabel.setText(Integer.toString((listaWizytDzis.length - i - 1)));
                                if ((listaWizytDzis.length - i - 1) == 0) {
                                    prevButton.setEnabled(false);
                                } else {
                                    if (listaWizytDzis.length - i - 1 > 6) {
                                        prevLabel.setText("6+");
                                    }
                                }
                            }
                        }
                    } else {
                        // dzis najwyzej jedna wizyta
                        prevButton.setEnabled(false);
                        nextButton.setEnabled(false);
                        prevLabel.setText("0");
                        nextLabel.setText("0");
                        timeVisitLabel.setText("");
                        timeVisitLabel.setBackground(Color.white);
                    }

                } else {
                    // nie
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    prevLabel.setText("0");
                    nextLabel.setText("0");
                    timeVisitLabel.setText("");
                    timeVisitLabel.setBackground(Color.white);

                }

            } catch (DatabaseException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            } catch (AppointmentException ex) {
                Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            prevLabel.setText("0");
            nextLabel.setText("0");
            timeVisitLabel.setText("");
            timeVisitLabel.setBackground(Color.white);
        }
    }

    private String zero(int _in) {
        String out;
        // Pads hours and minutes to two digits, e.g. 7 becomes "07"; values of 10 or more are
        // unchanged.
        if (_in < 10) {
            out = "0" + _in;
        } else {
            out = _in + "";
        }
        return (out);
    }

    private void setSelectVisits(int flaga) {

        try {
            // Pending note edits are saved before the selection moves, so they are not lost when
            // another visit loads.
            this.selectionControler.saveNoteChanges();
            // Flag 3 picks the visit under way now, 1 the previous entry in listaWizytDzis and 2
            // the next one; other values do nothing. It relies on setVisitNavigation having filled
            // the list first.
            if (flaga == 3) {
                System.out.println("Wyszukiwanie wizyty obecnej");
                // wyszukaj wizyte, ktora wlasnie trwa
                Date now = new Date();
                // If no visit is under way the loop ends without a change; only the first matching
                // visit is selected.
                for (int i = 0; i < listaWizytDzis.length; i++) {
                    // czy wizyta jest aktualna?
                    if (listaWizytDzis[i].getDate().before(now) && listaWizytDzis[i].getDuration().after(now)) {
                        // tak
                        // więc ją wybierz
                        selectVisits(listaWizytDzis[i].getID());
                        //zmien zakładke na pacjenta
                        patientTabComponentShown(null);
                        return;
                    }
                }
            } else {
                // wyszukaj nr ID nastepnej/poprzedniej wizyty i ją wybierz
                //wybierz ww wizytę z listy dla dnia dzisiejszego
                for (int i = 0; i < listaWizytDzis.length; i++) {
                    if (listaWizytDzis[i].getID() == this.selectionControler.getAppointmentId()) {
                        // Index i - 1 or i + 1 falls outside the list at the first or last entry;
                        // the disabled buttons guard that, and the catch-all below only logs it.
                        if (flaga == 1) {
                            // poprzdnia
                            selectVisits(listaWizytDzis[i - 1].getID());
                            //zmien zakładke na pacjenta
                            patientTabComponentShown(null);
                            return;
                        } else {
                            if (flaga == 2) {
                                // kolejna
                                selectVisits(listaWizytDzis[i + 1].getID());
                                //zmien zakładke na pacjenta
                                patientTabComponentShown(null);
                                return;
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }

    }

    public void selectVisits(int pVisitId) {
        try {
            Appointment appointment = AppointmentController.getInstance().findAppointmentByID(pVisitId);
            if (appointment != null) {
                mainTabbedPane.setSelectedIndex(1);
                selectionControler.setSelectedPatient(appointment.getPatient());
                selectionControler.setSelectedAppointment(appointment);
                selectionControler.loadAppointmentDataInPatientTab();
                setVisitNavigation(appointment);
            }
        } catch (AppointmentException ex) {
            ExceptionDisplayer.showAppointmentException(this, mainViewBundle.getString("select_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("select_visit_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }

    }

    private void saveLocationAndSize() {
        SysOptions options = ZabusControler.getSysOptions();
        options.setLastFramePositionX(getX());
        options.setLastFramePositionY(getY());
        options.setLastFrameHeight(getHeight());
        options.setLastFrameWidth(getWidth());
        options.setLastFrameState(getExtendedState());
    }

    private Patient[] getAllPatients() {
        Patient[] patientsTab = null;
        try {
            patientsTab = PatientController.getInstance().getPatients(ZabusControler.getSysOptions().isAllPatientsVisible());
        } catch (DatabaseException ex) {
            Logger.getLogger(zabusView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("get_all_patient_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } finally {
            // Any failure yields an empty array, so callers never get null.
            if (patientsTab == null) {
                patientsTab = new Patient[0];
            }
        }
        return patientsTab;
    }

    private String[] getColumnLayout(Locale lang) {
        String[] result = new String[recordsTable.getColumnCount()];
        for (int i = 0; i < recordsTable.getColumnCount(); i++) {
            String name = (String) recordsTable.getColumnExt(i).getIdentifier();
            if (lang != null) {
                // Saved layout identifiers are translated between the Polish and English headers
                // so a layout stored under one language still matches the other; names not listed
                // pass through unchanged.
                if ("pl".equals(lang.toString())) {
                    if ("Name".equals(name))
                         name="Imię";
                    if ("No".equals(name))
                         name="Nr";
                    if ("City".equals(name))
                         name="Miasto";
                    if ("Birthday".equals(name))
                         name="Data urodzenia";
                    if ("Phone".equals(name))
                         name="Telefon";
                    if ("Street".equals(name))
                         name="Ulica";
                    if ("Surname".equals(name))
                         name="Nazwisko";
                } else if ("en".equals(lang.toString())) {
                    if ("Imię".equals(name))
                            name = "Name";
                    if("Nr".equals(name))
                        name = "No";
                    if("Miasto".equals(name))
                        name = "City";
                    if("Data urodzenia".equals(name))
                        name = "Birthday";
                    if("Telefon".equals(name))
                        name = "Phone";
                    if("Ulica".equals(name))
                        name = "Street";
                    if("Nazwisko".equals(name))
                        name = "Surname";
                    
                }
            }
            result[i] = name;
        }
        return result;
    }

    private void setColumnsWidths(int[] widths) {
        // A stored width of 0 in the first column is raised to 5; other zero or negative widths
        // keep the table's default.
        if (widths[0] == 0) {
            widths[0] = 5;
        }
        //ostatnia kolumna ma co najmniej 170 px szerokosci
        widths[widths.length - 1] = Math.max(170, widths[widths.length - 1]);
        for (int i = 0; i < widths.length; i++) {
            if (widths[i] > 0) {
                recordsTable.getColumn(i).setPreferredWidth(widths[i]);
            }
        }
    }

    private int[] getColumnsWidths() {
        int[] result = new int[recordsTable.getColumnCount()];
        for (int i = 0; i < recordsTable.getColumnCount(); i++) {
            result[i] = recordsTable.getColumn(i).getWidth();
        }
        return result;

    }

    private void fastSearch() {
        int selection = fastSearchCB.getSelectedIndex();
        String phrase = fastSearchTF.getText().trim();
        PatientController ptnCtrl = PatientController.getInstance();

        try {
            // The flag is passed on as the visibility option itself; the ternary adds nothing.
            boolean patientActive = ZabusControler.getSysOptions().isAllPatientsVisible() ? true : false;
            Patient[] result;
            // Combo index 0 searches by the first name field, 1 by the second, 2 to 4 by the three
            // criterion fields; any other index falls to the last one.
            if (selection == 0) {
                result = ptnCtrl.findPatientsByName(phrase, "", "", "", "", patientActive);
            } else if (selection == 1) {
                result = ptnCtrl.findPatientsByName("", phrase, "", "", "", patientActive);
            } else if (selection == 2) {
                result = ptnCtrl.findPatientsByCriterions(phrase, "", "");
            } else if (selection == 3) {
                result = ptnCtrl.findPatientsByCriterions("", phrase, "");
            } else {
                result = ptnCtrl.findPatientsByCriterions("", "", phrase);
            }
            recordsModel.setContent(result);
            // The first hit is selected so the patient tab has a patient; an empty result clears
            // the selection.
            if (result.length != 0) {
                recordsTable.setRowSelectionInterval(0, 0);
                selectionControler.setSelectedPatient(0);
            } else {
                recordsTable.getSelectionModel().clearSelection();
                selectionControler.setSelectedPatient(null);
            }
        } catch (DatabaseException ex) {
            ExceptionDisplayer.showDatabaseException(this, mainViewBundle.getString("fast_search_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        } catch (PatientException ex) {
            ExceptionDisplayer.showPatientException(this, mainViewBundle.getString("fast_search_error"), ex);
            Log.getLogger().log(Level.SEVERE, null, ex);
        }
    }

}
