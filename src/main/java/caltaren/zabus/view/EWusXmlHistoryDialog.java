/*
 * Lists eWUŚ history headers for a date range and for one profile or all profiles, optionally
 * limited to rows not yet sent. The checked rows can then be packed into a ZIP file or mailed
 * through EwusService. The constructor fixes the controller to the normal or archive instance, and
 * every load, ZIP and mail call receives it, so the whole dialog works on one database. The table
 * model holds the loaded headers, the user marks rows through each header's check flag, and
 * getChecked collects them for both actions. The list is reloaded only when the dialog opens, when
 * Show is pressed and after a successful mail, not when a filter changes.
 */
package caltaren.zabus.view;

import caltaren.ewus.exception.EWusException;
import caltaren.ewus.table.model.XmlHistoryDataModel;
import caltaren.ewus.table.model.XmlHistoryHeader;
import caltaren.zabus.dao.EWusController;
import caltaren.zabus.dao.EWusProfile;
import caltaren.zabus.gui.component.SelectItem;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.service.EwusService;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.DateFormatFactory;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Historia sprawdzeń eWUŚ zakończonych potwierdzeniem ubezpieczenia: lista za wybrany okres i
 * profil, zapis zaznaczonych plików XML do archiwum ZIP albo ich wysyłka e-mailem z ustawień
 * poczty profilu (ręczna wysyłka raportów). W trybie archiwum czyta bazę archiwalną.
 */
public final class EWusXmlHistoryDialog extends JDialog {

    private static final ResourceBundle ewusBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/EwusBundle",
            JComponent.getDefaultLocale());

    /**
     * Archive or normal controller, chosen once. Switching mode requires a new dialog.
     */
    private final EWusController controller;
    /**
     * Starts with an empty list. loadHistory replaces its content, and the check buttons edit the
     * headers it holds.
     */
    private final XmlHistoryDataModel tableModel = new XmlHistoryDataModel(new ArrayList<XmlHistoryHeader>());

    private JButton closeButton;
    private JXDatePicker fromDatePicker;
    private JLabel fromLabel;
    private JScrollPane historyScrollPane;
    private JTable historyTable;
    private JCheckBox onlyNotSentCheckBox;
    private JComboBox profileComboBox;
    private JLabel profileLabel;
    private JButton saveZipButton;
    private JButton selectAllButton;
    private JButton sendMailButton;
    private JButton showButton;
    private JXDatePicker toDatePicker;
    private JLabel toLabel;
    private JButton unselectAllButton;

    public EWusXmlHistoryDialog(Frame parent, boolean isArchive) {
        super(parent, true);
        this.controller = isArchive ? EWusController.getArchInstance() : EWusController.getInstance();
        initComponents();
        if (isArchive) {
            // The archive suffix is added after initComponents, because that is where the base
            // title is set.
            setTitle(getTitle() + " " + ewusBundle.getString("history_archive"));
        }

        // Both pickers use the application's date pattern for display and typing.
        String pattern = DateFormatFactory.DATE_FORMAT_STRING;
        fromDatePicker.setFormats(new SimpleDateFormat(pattern));
        toDatePicker.setFormats(new SimpleDateFormat(pattern));
        // The default range runs from the first day of the current month to today; for example,
        // opened on the 17th it covers days 1 to 17. The from date keeps the current time of day,
        // because only the day of the month is changed.
        Calendar cal = Calendar.getInstance();
        toDatePicker.setDate(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        fromDatePicker.setDate(cal.getTime());

        // Pozycja 0 to wszystkie profile; domyślnie profil zalogowanego użytkownika.
        profileComboBox.addItem(new SelectItem(ewusBundle.getString("history_all_profiles")));
        // The first item added becomes the selected one in the combo box's default model. So when
        // the logged-in user's profile is not among the controller's profiles, or nobody is logged
        // in, all profiles stays selected.
        EWusProfile own = CurrentUser.getCurrentUser() == null ? null : CurrentUser.getCurrentUser().geteWusProfileile();
        for (EWusProfile profile : controller.getAllProfile()) {
            SelectItem item = new SelectItem(profile);
            profileComboBox.addItem(item);
            // Matching uses EWusProfile.equals, which by the equals contract is false for a null
            // own profile, so no entry is selected in that case.
            if (profile.equals(own)) {
                profileComboBox.setSelectedItem(item);
            }
        }
        // Called after the list is filled so the mail button matches the final selection. The
        // first load then runs with the default filters.
        updateSendButton();
        loadHistory();
    }

    /**
     * Builds the widgets, texts and handlers. The profile list stays empty here; the constructor
     * fills it after this method returns.
     */
    private void initComponents() {

        profileLabel = new JLabel();
        profileComboBox = new JComboBox();
        fromLabel = new JLabel();
        fromDatePicker = new JXDatePicker();
        toLabel = new JLabel();
        toDatePicker = new JXDatePicker();
        onlyNotSentCheckBox = new JCheckBox();
        showButton = new JButton();
        historyScrollPane = new JScrollPane();
        historyTable = new JTable();
        selectAllButton = new JButton();
        unselectAllButton = new JButton();
        saveZipButton = new JButton();
        sendMailButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(ewusBundle.getString("history_title"));
        setName("EWusXmlHistoryDialog"); // NOI18N

        profileLabel.setText(ewusBundle.getString("history_profile"));
        // Changing the profile only updates the mail button; the table is reloaded when Show is
        // pressed.
        profileComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateSendButton();
            }
        });

        fromLabel.setText(ewusBundle.getString("history_from"));
        toLabel.setText(ewusBundle.getString("history_to"));
        onlyNotSentCheckBox.setText(ewusBundle.getString("history_only_not_sent"));

        showButton.setText(ewusBundle.getString("history_show"));
        showButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadHistory();
            }
        });

        historyTable.setModel(tableModel);
        // Sorting is enabled, so view order can differ from model order. getChecked reads the
        // model content, so both actions ignore the sort.
        historyTable.setAutoCreateRowSorter(true);
        historyScrollPane.setViewportView(historyTable);

        selectAllButton.setText(ewusBundle.getString("history_select_all"));
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setAllChecked(true);
            }
        });

        unselectAllButton.setText(ewusBundle.getString("history_unselect_all"));
        unselectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setAllChecked(false);
            }
        });

        saveZipButton.setText(ewusBundle.getString("history_save_zip"));
        saveZipButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveZip();
            }
        });

        sendMailButton.setText(ewusBundle.getString("history_send_mail"));
        sendMailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendMail();
            }
        });

        closeButton.setText(ewusBundle.getString("history_close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Filters sit in one row above the table, which starts 860 pixels wide and takes all extra
        // width. The selection buttons sit at the bottom left, and a growing gap pushes the ZIP,
        // mail and close buttons to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(historyScrollPane, GroupLayout.DEFAULT_SIZE, 860, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(profileLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(profileComboBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(fromLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fromDatePicker, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(toLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(toDatePicker, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(onlyNotSentCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(showButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectAllButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(unselectAllButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(saveZipButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sendMailButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        // The table starts at 380 pixels tall and takes any extra height, so the filter row and
        // the button row keep their size.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(profileLabel)
                    .addComponent(profileComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fromLabel)
                    .addComponent(fromDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(toLabel)
                    .addComponent(toDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(onlyNotSentCheckBox)
                    .addComponent(showButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(historyScrollPane, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectAllButton)
                    .addComponent(unselectAllButton)
                    .addComponent(saveZipButton)
                    .addComponent(sendMailButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Profil wybrany na liście albo null dla wszystkich profili.
     */
    private EWusProfile getSelectedProfile() {
        // Item 0 holds a label, not a profile, so it and any other non-profile value yield null.
        Object item = profileComboBox.getSelectedItem();
        if (item instanceof SelectItem && ((SelectItem) item).getValue() instanceof EWusProfile) {
            return (EWusProfile) ((SelectItem) item).getValue();
        }
        return null;
    }

    /**
     * Wysyłka korzysta z ustawień poczty jednego profilu, więc wymaga wybrania profilu.
     */
    private void updateSendButton() {
        // Runs whenever the combo box selection changes, and once more after the constructor fills
        // the list.
        sendMailButton.setEnabled(getSelectedProfile() != null);
    }

    private void loadHistory() {
        // The picker dates go to the controller as they are, including null if a picker was
        // cleared, together with null for all profiles and the not-sent flag.
        Date from = fromDatePicker.getDate();
        Date to = toDatePicker.getDate();
        List<XmlHistoryHeader> rows = controller.getHistoryHeader(from, to, getSelectedProfile(), onlyNotSentCheckBox.isSelected());
        tableModel.setContent(rows);
    }

    private void setAllChecked(boolean checked) {
        // Flags are changed on the held headers themselves, then a single data-changed event
        // repaints every row. Without that event the check boxes would show stale state.
        for (XmlHistoryHeader header : tableModel.getContent()) {
            header.setCheck(checked);
        }
        tableModel.fireTableDataChanged();
    }

    /**
     * Collects checked headers in model order. When none are checked, it shows the message itself,
     * so callers simply return on an empty list without a second message.
     */
    private List<XmlHistoryHeader> getChecked() {
        List<XmlHistoryHeader> checked = new ArrayList<>();
        for (XmlHistoryHeader header : tableModel.getContent()) {
            if (header.isCheck()) {
                checked.add(header);
            }
        }
        if (checked.isEmpty()) {
            JOptionPane.showMessageDialog(this, ewusBundle.getString("history_nothing_checked"),
                    ewusBundle.getString("history_info"), JOptionPane.INFORMATION_MESSAGE);
        }
        return checked;
    }

    /**
     * Oznaczenie okresu w nazwie pliku i temacie wiadomości, np. 20240501-20240531.
     */
    private String getPeriodCode() {
        // A null date leaves its side empty. With both pickers cleared the code is just "-", and
        // with only the from date cleared it starts with "-".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date from = fromDatePicker.getDate();
        Date to = toDatePicker.getDate();
        return (from == null ? "" : sdf.format(from)) + "-" + (to == null ? "" : sdf.format(to));
    }

    private void saveZip() {
        List<XmlHistoryHeader> checked = getChecked();
        if (checked.isEmpty()) {
            return;
        }
        // May be null when all profiles are selected; it is passed as is to both the ZIP name and
        // createZip.
        EWusProfile profile = getSelectedProfile();
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("ZIP", "zip"));
        // The proposed file name comes from the service, built from the profile and the period
        // code.
        chooser.setSelectedFile(new File(EwusService.getInstance().getZipName(profile, getPeriodCode())));
        // Cancelling or closing the save window writes nothing.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The extension test ignores case, so report.ZIP is kept, while report becomes report.zip
        // in the same folder.
        if (!file.getName().toLowerCase().endsWith(".zip")) {
            file = new File(file.getParentFile(), file.getName() + ".zip");
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The count shown is the value createZip returns, and the message also shows the
            // file's absolute path.
            int count = EwusService.getInstance().createZip(file, profile, checked, controller);
            JOptionPane.showMessageDialog(this, MessageFormat.format(ewusBundle.getString("history_saved"), count, file.getAbsolutePath()),
                    ewusBundle.getString("history_info"), JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            Log.getLogger().log(Level.SEVERE, "Błąd zapisu historii eWUŚ do pliku " + file, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), ewusBundle.getString("history_error"), JOptionPane.ERROR_MESSAGE);
        } finally {
            // The cursor reset is in finally, so it runs after success and after an IOException
            // alike.
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private void sendMail() {
        // Mailing needs one profile's mail settings, so all profiles gives up silently. The
        // disabled button normally keeps this branch from being reached.
        EWusProfile profile = getSelectedProfile();
        if (profile == null) {
            return;
        }
        // Checked after the profile test, so the nothing-checked message is not shown when mailing
        // is impossible anyway.
        List<XmlHistoryHeader> checked = getChecked();
        if (checked.isEmpty()) {
            return;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The service receives the profile, the checked headers, the period code and the
            // controller. If it throws an EWusException, execution jumps to the catch and the list
            // is not reloaded.
            EwusService.getInstance().sendXmlHistory(profile, checked, getPeriodCode(), controller);
            setCursor(Cursor.getDefaultCursor());
            // The bundle pattern gets the number of checked headers and the profile's mail address
            // as arguments 0 and 1.
            JOptionPane.showMessageDialog(this, MessageFormat.format(ewusBundle.getString("history_sent"), checked.size(), profile.getMailAddress()),
                    ewusBundle.getString("history_info"), JOptionPane.INFORMATION_MESSAGE);
            // Reloading after success reads the rows afresh with the current filters, so with only
            // not sent selected the table shows whatever the controller now reports as unsent.
            loadHistory();
        } catch (EWusException ex) {
            // Logged with its stack trace; the user sees only the exception message.
            Log.getLogger().log(Level.SEVERE, "Błąd wysyłki historii eWUŚ", ex);
            setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(this, ex.getMessage(), ewusBundle.getString("history_error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
