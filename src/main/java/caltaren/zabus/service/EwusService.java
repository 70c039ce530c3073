/*
 * Runs the eWUŚ jobs for the logged-in doctor and the mailing of check history.
 * checkEwusStatusByCurrentUser shows the password popup on the calling thread, then changes the
 * password and checks today's patients through EWusFacade on a daemon thread. sendXmlHistory goes
 * through every profile, finds the last finished period with getLastPeriod and its code with
 * getPeriodCode, and records IN_PROGRESS and then SENDED or ERROR through EWusController. It hands
 * the work to its overload, which zips the XMLs with createZip, names the file with getZipName and
 * mails it. Failures reach the user through notify, which queues messages until the main window
 * exists.
 */
package caltaren.zabus.service;

import caltaren.ewus.exception.EWusException;
import caltaren.ewus.facade.EWusFacade;
import caltaren.ewus.gui.popup.AutoPasswordPopup;
import caltaren.ewus.model.SimpleXmlHeader;
import caltaren.ewus.table.model.XmlHistoryHeader;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.dao.EwusMailPeriodType;
import caltaren.zabus.dao.EwusSendedStatus;
import caltaren.zabus.dao.User;
import caltaren.zabus.enums.NotifyErrorType;
import caltaren.zabus.gui.component.NotifyTrayComponent;
import caltaren.zabus.reminder.enums.ErrorType;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.service.data.MailConfig;
import caltaren.zabus.utils.FoldersController;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.zabusView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.swing.JComponent;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Zadania eWUŚ uruchamiane przy starcie programu: automatyczna zmiana hasła i sprawdzenie
 * pacjentów dzisiejszych wizyt zalogowanego lekarza, oraz wysyłka pocztą historii sprawdzeń
 * (pliki XML potwierdzeń w archiwum ZIP) za zakończony okres ustawiony w profilu eWUŚ.
 */
public class EwusService {

    private static final Logger logger = Log.getLogger();
    private static final ResourceBundle ewusBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/EwusBundle",
            JComponent.getDefaultLocale());
    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls cannot build
     * two instances.
     */
    private static EwusService instance = null;

    private EwusService() {
    }

    public static synchronized EwusService getInstance() {
        if (instance == null) {
            instance = new EwusService();
        }
        return instance;
    }

    /**
     * Dla profilu eWUŚ zalogowanego użytkownika: pyta o automatyczną zmianę hasła (dopóki profil
     * tego chce), a w osobnym wątku zmienia hasło, gdy nadszedł termin, i sprawdza pacjentów
     * dzisiejszych wizyt, gdy profil ma włączone automatyczne sprawdzanie. Wywoływana w wątku
     * zdarzeń, więc połączenia z eWUŚ idą poza nim.
     */
    public void checkEwusStatusByCurrentUser() {
        final User user = CurrentUser.getCurrentUser();
        // Users without a profile, or with a profile that has no id yet, get neither the popup nor
        // the background thread.
        if (user == null || user.geteWusProfileile() == null || user.geteWusProfileile().getId() == null) {
            return;
        }
        final EWusProfile profile = user.geteWusProfileile();

        // The popup is offered only while automatic change is off and the profile still asks for
        // it; it is shown before the thread starts, on the calling thread.
        if (!profile.isAutoChangePassword() && profile.isShowPopup()) {
            AutoPasswordPopup popup = new AutoPasswordPopup(user);
            popup.setLocationRelativeTo(zabusView.getZabusViewFrame());
            popup.setVisible(true);
        }

        // Both steps run one after another on a single thread, password change first, so neither
        // blocks the event thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (profile.isAutoChangePassword()) {
                    autoChangePassword(user, profile);
                }
                if (profile.isAutoUpdate()) {
                    Log.getLogger().info("Automatyczne sprawdzenie pacjentów w eWUŚ dla lekarza " + user.getLogin());
                    // pacjent z kilkoma dzisiejszymi wizytami jest na liście kilka razy
                    List<Integer> ids = new ArrayList<>(new LinkedHashSet<>(
                            EWusController.getInstance().getPatientIdToCheckEwusByUserId(user.getID())));
                    // An empty list skips the facade call entirely.
                    if (!ids.isEmpty()) {
                        EWusFacade.getInstance().checkPatientsByIds(ids, user);
                    }
                }
            }
        }, "ewus-check");
        // As a daemon thread, an unfinished check does not keep the JVM running when the program
        // exits.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Zmienia hasło w eWUŚ, gdy wygasło albo nadszedł termin zmiany, i zapisuje nowe hasło w
     * profilu.
     */
    private void autoChangePassword(User user, EWusProfile profile) {
        try {
            String result = EWusFacade.getInstance().autoChangePassword(user);
            // A null result means no password change was made, so the profile is written back and
            // the user notified only when a new password came back.
            if (result != null) {
                EWusController.getInstance().updateEwusProfile(profile);
                logger.info("Automatycznie zmieniono hasło eWUŚ profilu " + profile.getLogin() + ": " + result);
                notify(ewusBundle.getString("password_changed_auto") + " " + result, NotifyErrorType.EWUS_INFO, ErrorType.EWUS_INFO);
            }
        } catch (EWusException ex) {
            logger.log(Level.SEVERE, "Błąd automatycznej zmiany hasła eWUŚ: " + ex.getMessage(), ex);
            notify(ewusBundle.getString("password_change_error") + " " + ex.getMessage(), NotifyErrorType.EWUS_ERROR, ErrorType.EWUS_ERROR);
        }
    }

    /**
     * Dla każdego profilu z włączoną wysyłką: jeśli historia ostatniego zakończonego okresu
     * (dzień, tydzień albo miesiąc) nie została jeszcze wysłana albo wysyłka się nie udała, wysyła
     * niewysłane potwierdzenia tego okresu na adres odbiorcy profilu.
     */
    public void sendXmlHistory() {
        EWusController controller = EWusController.getInstance();
        for (EWusProfile profile : controller.getAllProfile()) {
            if (!profile.isAutoMailSend()) {
                continue;
            }
            // period[0] is the first day and period[1] the last day of the finished period, both
            // at midnight; the code is derived from the first day.
            Date[] period = getLastPeriod(profile.getAutoMailPeriod(), new Date());
            String code = getPeriodCode(profile.getAutoMailPeriod(), period[0]);
            // The controller decides from the stored status of this period code; false skips the
            // profile without any status change.
            if (!controller.startEwusSendedService(profile.getId(), code)) {
                continue;
            }
            Log.getLogger().info("Wysyłka historii eWUŚ profilu " + profile.getLogin() + " za okres " + code);
            // The status is recorded before the work, so a run that stops midway leaves
            // IN_PROGRESS for this code.
            controller.insertSendedStatus(profile.getId(), EwusSendedStatus.IN_PROGRESS, code);
            try {
                // The final true argument is passed to the controller's history query, whose
                // meaning is defined there.
                List<XmlHistoryHeader> headers = controller.getHistoryHeader(period[0], period[1], profile, true);
                // No mail goes out for a period without checks, yet the period still gets the
                // SENDED status below.
                if (!headers.isEmpty()) {
                    sendXmlHistory(profile, headers, code, controller);
                }
                controller.insertSendedStatus(profile.getId(), EwusSendedStatus.SENDED, code);
            } catch (EWusException ex) {
                logger.log(Level.SEVERE, "Błąd wysyłki historii eWUŚ profilu " + profile.getLogin(), ex);
                controller.insertSendedStatus(profile.getId(), EwusSendedStatus.ERROR, code);
                notify(MessageFormat.format(ewusBundle.getString("mail_send_error"), profile.getLogin(), ex.getMessage()),
                        NotifyErrorType.EWUS_ERROR, ErrorType.EWUS_ERROR);
            }
        }
    }

    /**
     * Pakuje pliki XML podanych sprawdzeń do archiwum ZIP (z hasłem ZIP profilu), wysyła je ze
     * skrzynki profilu na adres odbiorcy profilu i oznacza sprawdzenia jako wysłane.
     *
     * @param code oznaczenie okresu, część nazwy pliku ZIP i tematu
     */
    public void sendXmlHistory(EWusProfile profile, List<XmlHistoryHeader> headers, String code, EWusController controller) throws EWusException {
        // The recipient is checked before any file is written, so a profile without one fails at
        // once and the caller records ERROR.
        if (profile.getMailAddress() == null || profile.getMailAddress().trim().isEmpty()) {
            throw new EWusException(ewusBundle.getString("mail_no_recipient"));
        }
        // The archive goes to the program's temporary folder; mkdirs does nothing when it already
        // exists.
        File folder = new File(FoldersController.getInstance().getProgramTemp());
        folder.mkdirs();
        File zip = new File(folder, getZipName(profile, code));
        try {
            // count can be lower than headers.size(), since headers without XML are skipped in the
            // archive.
            int count = createZip(zip, profile, headers, controller);

            MailConfig config = new MailConfig();
            config.setAddressFrom(profile.getMailFrom());
            config.setPassword(profile.getMailPass());
            config.setHost(profile.getHost());
            config.setPort(profile.getPort());
            config.setSsl(profile.isMailSsl());

            String title = profile.getMailTitle();
            // A blank profile title falls back to the bundle pattern, with the period code as its
            // argument.
            if (title == null || title.trim().isEmpty()) {
                title = MessageFormat.format(ewusBundle.getString("mail_title"), code);
            }
            // Pattern arguments: {0} the period code, {1} the number of XML files actually zipped,
            // {2} the profile login.
            String content = MessageFormat.format(ewusBundle.getString("mail_content"), code, count, profile.getLogin());
            MailService.sendMailWithAttachment(config, title, content, profile.getMailAddress().trim(), zip);

            List<Integer> ids = new ArrayList<>();
            for (XmlHistoryHeader header : headers) {
                ids.add(header.getId());
            }
            // Headers are marked sent only after the mail went out, so a failed send leaves them
            // for the next attempt; every passed header is marked, including those skipped for
            // lacking XML.
            if (!ids.isEmpty()) {
                controller.markAsSended(ids);
            }
        } catch (IOException | MessagingException ex) {
            // IO and mail errors are rewrapped, so callers handle a single exception type and keep
            // the cause.
            throw new EWusException(ex.getMessage(), ex);
        } finally {
            // The archive is temporary in every case: it is deleted after success or failure, or
            // at JVM exit if deletion fails now.
            if (zip.exists() && !zip.delete()) {
                zip.deleteOnExit();
            }
        }
    }

    /**
     * Zapisuje pliki XML podanych sprawdzeń do archiwum ZIP, zaszyfrowanego (AES) hasłem ZIP
     * profilu, gdy je podano. Nazwa pliku: id_PESEL_data.xml.
     *
     * @return liczba zapisanych plików XML
     */
    public int createZip(File file, EWusProfile profile, List<XmlHistoryHeader> headers, EWusController controller) throws IOException {
        // The build starts from a fresh file, so an archive left by an earlier run with the same
        // name never adds entries.
        if (file.exists() && !file.delete()) {
            throw new IOException("Nie można nadpisać pliku " + file);
        }
        String password = profile == null ? null : profile.getZipPass();
        // A null or empty ZIP password gives a plain archive with no encryption parameters.
        boolean encrypt = password != null && !password.isEmpty();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        int count = 0;
        try (ZipFile zipFile = encrypt ? new ZipFile(file, password.toCharArray()) : new ZipFile(file)) {
            for (XmlHistoryHeader header : headers) {
                // Each XML is fetched by its own query with a one-element id list, so only one
                // document is held in memory at a time.
                List<SimpleXmlHeader> xmls = controller.getXML(Collections.singletonList(header.getId()));
                // A header without stored XML is skipped and not counted.
                if (xmls.isEmpty() || xmls.get(0).getXml() == null) {
                    continue;
                }
                ZipParameters parameters = new ZipParameters();
                // Encryption is set per entry, so every entry gets AES with a 256-bit key when a
                // password is given.
                if (encrypt) {
                    parameters.setEncryptFiles(true);
                    parameters.setEncryptionMethod(EncryptionMethod.AES);
                    parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
                }
                // The header date is used first and the request date is the fallback; with
                // neither, the name becomes id_PESEL_.xml, otherwise the date part looks like
                // yyyyMMdd_HHmmss.
                Date date = header.getDate() != null ? header.getDate() : xmls.get(0).getRequestDate();
                parameters.setFileNameInZip(header.getId() + "_" + header.getPesel() + "_"
                        + (date == null ? "" : sdf.format(date)) + ".xml");
                zipFile.addStream(new ByteArrayInputStream(xmls.get(0).getXml().getBytes(StandardCharsets.UTF_8)), parameters);
                count++;
            }
        }
        // When nothing was added and no archive file exists, an IOException with the bundle
        // message is raised instead of returning 0.
        if (count == 0 && !file.exists()) {
            throw new IOException(ewusBundle.getString("zip_empty"));
        }
        return count;
    }

    /**
     * Nazwa archiwum: prefiks z profilu (domyślnie "ewus_") i oznaczenie okresu.
     */
    public String getZipName(EWusProfile profile, String code) {
        String prefix = profile == null ? null : profile.getPrefixFile();
        // A null or blank prefix falls back to "ewus_"; a given prefix is trimmed before use.
        if (prefix == null || prefix.trim().isEmpty()) {
            prefix = "ewus_";
        }
        // Characters that Windows forbids in file names become underscores; for example prefix
        // "kl/1 " and code "K" give "kl_1K.zip".
        return (prefix.trim() + code).replaceAll("[\\\\/:*?\"<>|]", "_") + ".zip";
    }

    /**
     * Pierwszy i ostatni dzień ostatniego zakończonego okresu przed dniem now: wczoraj,
     * poprzedni tydzień (poniedziałek - niedziela) albo poprzedni miesiąc.
     */
    static Date[] getLastPeriod(EwusMailPeriodType period, Date now) {
        // The Polish locale makes Monday the first day of the week, which the WEEKLY branch relies
        // on when it moves to Monday.
        Calendar from = Calendar.getInstance(new Locale("pl", "PL"));
        from.setTime(now);
        // Time is cut to midnight, so both returned dates fall at 00:00 of their day.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        switch (period) {
            case DAILY:
                // Daily: both ends are yesterday at 00:00.
                from.add(Calendar.DATE, -1);
                to.add(Calendar.DATE, -1);
                break;
            case WEEKLY:
                // Moves to Monday of the current week, then back seven days; on a Wednesday, from
                // is the Monday nine days earlier and to, six days later, the Sunday three days
                // earlier.
                from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                from.add(Calendar.DATE, -7);
                to = (Calendar) from.clone();
                to.add(Calendar.DATE, 6);
                break;
            case MONTHLY:
            // Any other period type is treated as monthly.
            default:
                // On 10 March, from becomes 1 February and to its last day, the 28th or 29th,
                // because getActualMaximum follows the year.
                from.set(Calendar.DAY_OF_MONTH, 1);
                from.add(Calendar.MONTH, -1);
                to = (Calendar) from.clone();
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
        }
        return new Date[]{from.getTime(), to.getTime()};
    }

    /**
     * Oznaczenie okresu (najwyżej 10 znaków, kolumna sended_code): 2024-05-13, 2024-W19 albo
     * 2024-05.
     */
    static String getPeriodCode(EwusMailPeriodType period, Date from) {
        switch (period) {
            case DAILY:
                // Daily code yyyy-MM-dd is exactly ten characters.
                return new SimpleDateFormat("yyyy-MM-dd").format(from);
            case WEEKLY:
                Calendar cal = Calendar.getInstance(new Locale("pl", "PL"));
                cal.setTime(from);
                // %02d pads the week number, so week 5 gives "W05"; getWeekYear gives the year the
                // week belongs to, which can differ from the calendar year around New Year.
                return String.format("%d-W%02d", cal.getWeekYear(), cal.get(Calendar.WEEK_OF_YEAR));
            case MONTHLY:
            default:
                // Monthly and any other type give yyyy-MM, seven characters.
                return new SimpleDateFormat("yyyy-MM").format(from);
        }
    }

    /**
     * Komunikat w obszarze powiadomień okna głównego; przed otwarciem okna trafia na listę
     * powiadomień, którą okno pokaże.
     */
    private void notify(String msg, NotifyErrorType type, ErrorType errorType) {
        // Before the main frame exists, the message is queued in the shared static list instead of
        // being shown.
        if (zabusView.getZabusViewFrame() == null) {
            // The text is wrapped in an Exception because both notification paths take one.
            NotifyTrayComponent.notifyList.add(new NotifyTrayComponent.NotifyTrayItem(new Date(), new Exception(msg), type, errorType));
        } else {
            zabusView.getZabusViewFrame().addNotifyMessage(new Date(), new Exception(msg), type, errorType);
        }
    }
}
