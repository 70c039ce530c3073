/*
 * Shows a settings dialog with a list of categories on the left and one settings card per category
 * on the right, switched through a CardLayout. The cards are built first and wrapped in list
 * items. Each item carries the same tab key its card is registered under in the layout. A
 * selection listener and a small tracker of current and previous items refuse to leave a card
 * whose validation fails. OK validates the open card, saves every card (with special handling for
 * the database, backup and archive cards), flushes remote properties, may copy stored data into a
 * new database and restarts notification threads. Cancel and window close each take their own
 * reconnect or reminder step before setting the return status the caller reads.
 */
package caltaren.zabus.view.options;

import caltaren.zabus.backup.BackupThread;
import caltaren.zabus.dao.PropertiesController;
import caltaren.zabus.dao.exceptions.DBIntegrityException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.reminder.ReminderThread;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.exceptions.viewDatabaseException;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.DatabaseOptionsCard;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.OptionsCard;
import caltaren.zabus.view.utils.OptionsCardChecked;
import caltaren.zabus.view.utils.OptionsListItem;
import caltaren.zabus.view.utils.OptionsListModel;
import caltaren.zabus.view.utils.Pair;
import caltaren.zabus.view.utils.TextIconListRenderer;
import caltaren.zabus.view.zabusView;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * After the dialog closes, callers read getReturnStatus and isDatabaseChanged; for a modal dialog,
 * setVisible(true) blocks until doClose hides it, so both values are final by then.
 */
public class OptionsDialog extends JDialog {

    private static final ResourceBundle optionsPanelsBundle = ResourceBundle.getBundle("caltaren/zabus/internationalization/OptionsPanelsBundle");
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    private static final int INITIAL_INDEX = 0;
    /**
     * These positions must match the order of optionsCards in earlyInitComponents, because
     * persistOptions casts the card at DB_INDEX to DatabaseOptionsCard and those at BACKUP_INDEX
     * and ARCHIVE_INDEX to OptionsCardChecked; reordering the array would make those casts throw
     * ClassCastException.
     */
    private static final int DB_INDEX = 1;
    private static final int BACKUP_INDEX = 2;
    private static final int ARCHIVE_INDEX = 3;
    private static final int CALENDAR_INDEX = 4;
    /**
     * Starts as RET_CANCEL, so any close that bypasses the OK path reports cancel.
     */
    private int returnStatus = RET_CANCEL;
    /**
     * Each key serves both as an OptionsListItem tab key and as the CardLayout constraint its card
     * is added under, so CardLayout.show finds the card by the item's key.
     */
    private static final String TAB_LANG = "tablang";
    private static final String TAB_DATABASE = "tabdata";
    private static final String TAB_BACKUP = "tabbackup";
    private static final String TAB_ARCHIVE = "tabarchive";
    private static final String TAB_CALENDAR = "tabcalendar";
    private static final String TAB_SCHEDULER = "tabscheduler";
    private static final String TAB_NOTIFY = "tabnotify";
    private static final String TAB_NOTIFY_SMS = "tabnotifysms";
    private static final String TAB_PRINT = "tabprint";
    private static final String TAB_TOOTHCOLORS = "tabtoothcolors";
    private static final String TAB_PRESCRIPTIONS = "tabprescriptions";
    private static final String TAB_UPDATE = "tabupdate";
    private static final String TAB_OTHER = "tabother";
    private static final String TAB_USERS = "tabusers";
    private static final String TAB_EWUS = "tabewus";
    private OptionsListModel optionsListModel;
    /**
     * Positions 0 to 11 of this array are also referenced by index when building the list items
     * and when adding cards to the layout, so all three places must stay in the same order.
     */
    private OptionsCard optionsCards[];
    private ZabusControler controler;
    private SelectedOptionController selectedOptionController;
    /**
     * Set to true by persistOptions when the database card or the archive card reports a change.
     */
    private boolean databaseChanged;
    private JButton cancelButton;
    private JPanel jPanel1;
    private JXPanel jXPanel1;
    private JButton okButton;
    private JPanel optionInfoPanel;
    private JList optionsList;
    private JXLabel titleLabel;

    /** Creates new form OptionsDialog */
    public OptionsDialog(java.awt.Frame parent, boolean modal, ZabusControler controler) {
        super(parent, modal);
        this.controler = controler;

        // Order matters: earlyInitComponents builds optionsListModel, which initComponents
        // installs on the list, and lateInitComponents needs optionInfoPanel and optionsList,
        // which initComponents creates.
        earlyInitComponents();
        initComponents();
        lateInitComponents();

        databaseChanged = false;
        invalidate();
        // Packed again after lateInitComponents so the preferred sizes include the cards added to
        // the card panel.
        pack();
        setResizable(false);
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * The database panel is built first and passed to the backup and archive panels, so those
     * three share one database panel instance.
     */
    private void earlyInitComponents() {
        OptionsDatabasePanel dbPanel = new OptionsDatabasePanel(ZabusControler.getSysOptions());
        optionsCards = new OptionsCard[] {
            new OptionsLangPanel(controler.loadAvailableLocales(), ZabusControler.getSysOptions()),
            dbPanel,
            new OptionsBackupPanel(ZabusControler.getSysOptions(), dbPanel),
            new OptionsArchivePanel(ZabusControler.getSysOptions(), dbPanel),
            new OptionsNotifyPanel(ZabusControler.getSysOptions()),
            new OptionsNotifySmsPanel(ZabusControler.getSysOptions()),
            new OptionsPrintPanel(ZabusControler.getSysOptions()),
            new OptionsColorsPanel(ZabusControler.getSysOptions()),
            new OptionsUpdatePanel(),
            new OptionsOtherPanel(),
            new OptionsManageUsersDialog(),
            new OptionsEwusProfilePanel()};
        // Icons come from the Swing Application Framework resource map for this class, looked up
        // by key.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(OptionsDialog.class);

        // Item i wraps optionsCards[i]. A label fails with MissingResourceException if its bundle
        // key is absent; the update, other and eWUŚ labels are fixed text instead.
        OptionsListItem optionsList[] = {
            new OptionsListItem(optionsPanelsBundle.getString("menu_lang"), resourceMap.getIcon("24lang.icon"), TAB_LANG, optionsCards[0]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_db"), resourceMap.getIcon("24db.icon"), TAB_DATABASE, optionsCards[1]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_backup"), resourceMap.getIcon("24dbbackup.icon"), TAB_BACKUP, optionsCards[2]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_archive"), resourceMap.getIcon("24archive.icon"), TAB_ARCHIVE, optionsCards[3]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_mail"), resourceMap.getIcon("24notify.icon"), TAB_NOTIFY, optionsCards[4]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_sms"), resourceMap.getIcon("24notifysms.icon"), TAB_NOTIFY_SMS, optionsCards[5]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_print"), resourceMap.getIcon("24print.icon"), TAB_PRINT, optionsCards[6]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_toothcolors"), resourceMap.getIcon("24colors.icon"), TAB_TOOTHCOLORS, optionsCards[7]),
            new OptionsListItem("Aktualizacja", resourceMap.getIcon("24update.icon"), TAB_UPDATE, optionsCards[8]),
            new OptionsListItem("Inne", resourceMap.getIcon("24other.icon"), TAB_OTHER, optionsCards[9]),
            new OptionsListItem(optionsPanelsBundle.getString("menu_users"), resourceMap.getIcon("24user.icon"), TAB_USERS, optionsCards[10]),
            new OptionsListItem("eWUŚ", resourceMap.getIcon("24user.icon"), TAB_EWUS, optionsCards[11])
        };

        // Installed on optionsList in initComponents.
        optionsListModel = new OptionsListModel(optionsList);
    }

    private void lateInitComponents() {
        titleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter());
        titleLabel.setForeground(Colors.Black.color());

        // Each card goes in under the same key as its list item, which lets the selection listener
        // switch cards with item.getTabKey().
        optionInfoPanel.add((Component) optionsCards[0], TAB_LANG);
        optionInfoPanel.add((Component) optionsCards[1], TAB_DATABASE);
        optionInfoPanel.add((Component) optionsCards[2], TAB_BACKUP);
        optionInfoPanel.add((Component) optionsCards[3], TAB_ARCHIVE);
        optionInfoPanel.add((Component) optionsCards[4], TAB_NOTIFY);
        optionInfoPanel.add((Component) optionsCards[5], TAB_NOTIFY_SMS);
        optionInfoPanel.add((Component) optionsCards[6], TAB_PRINT);
        optionInfoPanel.add((Component) optionsCards[7], TAB_TOOTHCOLORS);
        optionInfoPanel.add((Component) optionsCards[8], TAB_UPDATE);
        optionInfoPanel.add((Component) optionsCards[9], TAB_OTHER);
        optionInfoPanel.add((Component) optionsCards[10], TAB_USERS);
        optionInfoPanel.add((Component) optionsCards[11], TAB_EWUS);
        // Validates before the controller is created, so the card panel lays out all twelve cards.
        optionInfoPanel.validate();

        // Seeding the tracker with item 0 makes getPrevious non-null on the very first selection
        // event.
        selectedOptionController = new SelectedOptionController((OptionsListItem) optionsListModel.getElementAt(INITIAL_INDEX), INITIAL_INDEX);
        optionsList.addListSelectionListener(new ListSelectionListener() {

            // Set while the listener itself moves the selection back. The nested valueChanged that
            // setSelectedIndex fires is then ignored instead of being validated and recorded
            // again.
            private boolean reverting = false;

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only final selection events are handled; intermediate events fired during a
                // mouse drag are skipped.
                if (e.getValueIsAdjusting() == false && reverting == false) {
                    OptionsListItem item = (OptionsListItem) optionsList.getSelectedValue();
                    // The selection is recorded before validation. When the previous card fails,
                    // the list is moved back without handling that change again, and the previous
                    // card is recorded as current once more.
                    selectedOptionController.setSelected(item, optionsList.getSelectedIndex());

                    //Jesli poprzednia karta nie przeszla walidacji, powrot do poprzedniej pozycji
                    OptionsListItem prevItem = selectedOptionController.getPrevious();
                    if (prevItem.getCard().doValidate(true) == false) {
                        // Example: on the database item (index 1) the user clicks print (index 6).
                        // setSelected leaves previous as database and prevIndex as 1. If the
                        // database card fails, the list returns to 1 and setSelected(database, 1)
                        // makes database current again. The card panel never switched, so it still
                        // shows the database card.
                        int backIndex = selectedOptionController.getPrevIndex();
                        reverting = true;
                        try {
                            // The try/finally clears reverting even if setSelectedIndex throws,
                            // otherwise every later selection would be ignored.
                            optionsList.setSelectedIndex(backIndex);
                        } finally {
                            reverting = false;
                        }
                        selectedOptionController.setSelected(prevItem, backIndex);
                    } else {
                        // Reached only when the card being left validated, so the shown card
                        // always follows a successful validation.
                        CardLayout cl = (CardLayout) optionInfoPanel.getLayout();
                        cl.show(optionInfoPanel, item.getTabKey());
                    }
                }
            }
        });
        // Fires the listener once: setSelected(item 0, 0) makes item 0 both previous and current,
        // its card is validated, and the language card is shown.
        optionsList.setSelectedIndex(INITIAL_INDEX);
    }

    /**
     * Returns false, leaving the dialog open, when the currently shown card fails validation;
     * otherwise saves every card, flushes remote properties, optionally copies stored data,
     * restarts notification threads and returns true.
     */
    private boolean persistOptions() {
        boolean savePropsToNewDB = false;
        //Sprawdzenie czy ostatnia koncowa pozycja przeszla prawidlowo przez walidacje
        //ta sama walidacja przejdzie dla pozostalych pozycji, bo warunek wchodzenia na pozycje dotychczas oparty byl na walidacji
        //TODO walidacja
        OptionsListItem current = selectedOptionController.getCurrent();
        // The database card is validated again only when isValid reports it is not already valid;
        // any other current card is always revalidated.
        if (current.getTabKey().equals(TAB_DATABASE)) {
            //zakladka baza danych koniecznie musi przejsc walidacje
            OptionsCardChecked card = (OptionsCardChecked) current.getCard();
            if (card.isValid() == false) {
                if (card.doValidate(true) == false) {
                    return false;
                }
            }
        } else {
            if (current.getCard().doValidate(true) == false) {
                return false;
            }
        }

        //Przejsc przez zakladki i zapisac zmienione dane
        for (int i = 0; i < optionsCards.length; i++) {
            // The database card is handled only when it reports a change: the connection is
            // rebuilt, its options are saved, and a request to copy properties is remembered for
            // after the loop.
            if (i == DB_INDEX) {
                DatabaseOptionsCard card = (DatabaseOptionsCard) optionsCards[i];
                if (card.isChanged()) {
                    databaseChanged = true; //TODO znalezc rozwiazanie zastepcze

                    //Dla nowej bazy danych nalezy utworzyc polaczenie
                    try {
                        // A failed connection is only logged; saving the database options still
                        // proceeds.
                        controler.connectToDatabase();
                    } catch (viewDatabaseException ex) {
                        Log.getLogger().log(Level.SEVERE, null, ex);
                    }
                    card.saveOptions();
                    if (card.doCopyProperties()) {
                        savePropsToNewDB = true;
                    }
                }
            } else if (i == BACKUP_INDEX) {
                // The backup card is saved only when changed, and the backup thread is then
                // restarted or stopped to match the newly saved enabled flag.
                OptionsCardChecked card = (OptionsCardChecked) optionsCards[i];
                if (card.isChanged()) {
                    //eliminowac obecny watek tylko wówczas gdy zmienilo sie jakis parametr
                    card.saveOptions();
                    SysOptions options = ZabusControler.getSysOptions();
                    if (options.getBackupEnabled()) {
                        // Both tasks run on their own threads, so the dialog does not wait for the
                        // backup thread to stop.
                        new RestartBackupTask(options).start();
                    } else {
                        new StopBackupTask().start();
                    }
                }
            } else if (i == ARCHIVE_INDEX) {
                // A changed archive card also marks the database as changed for the caller.
                OptionsCardChecked card = (OptionsCardChecked) optionsCards[i];
                if (card.isChanged()) {
                    card.saveOptions();
                    databaseChanged = true;
                }
            } else {
                // Cards at all other positions save unconditionally, whether or not anything
                // changed.
                optionsCards[i].saveOptions();
            }
        }
        // Pushes the options saved by every card in one flush after the loop.
        ZabusControler.getSysOptions().flushRemoteProps();

        // Runs only when the database card asked to copy properties. Tooth data and raw program
        // properties are read into local lists, the connection is rebuilt, options are flushed,
        // then both lists are injected.
        if (savePropsToNewDB) {
            try {
                //Odczyt obecnej zawartości bazy do zmiennych lokalnych by zapisac je do nowej
                List<Pair<String, Object>> list = PropertiesController.getInstance().getAllToothData();
                List<Pair<String, Object>> list2 = PropertiesController.getInstance().getRawProgramProperties();
                //Utworzenie nowego polaczenia
                controler.connectToDatabase();
                //Zapis danych do bazy
                ZabusControler.getSysOptions().flushRemoteProps(); //TODO eliminowac wczesniejszego flush bo powinno to automatycznie zmienic cala zawartosc 
                PropertiesController.getInstance().injectData(list);
                PropertiesController.getInstance().injectProgramProperties(list2);
            } catch (viewDatabaseException ex) {
                // Connection or integrity failures during the copy are logged and do not stop the
                // dialog from closing with OK.
                Logger.getLogger(OptionsDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (DBIntegrityException ex) {
                Logger.getLogger(OptionsDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // zapis i restartowanie
        ZabusControler.getInstance().getZabusView().setupNotifyThreads();
        // The only false results come from the validation at the top; failures while connecting or
        // copying are logged and still lead here.
        return true;
    }

    /**
     * Builds the widgets, button handlers and GroupLayout geometry; it relies on optionsListModel
     * already existing.
     */
    private void initComponents() {
        okButton = new JButton();
        cancelButton = new JButton();
        titleLabel = new JXLabel();
        jPanel1 = new JPanel();
        optionInfoPanel = new JPanel();
        jXPanel1 = new JXPanel();
        optionsList = new JList<>();

        // The window listener runs closeDialog before the window is disposed by DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        okButton.setText(optionsPanelsBundle.getString("ok_save"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(optionsPanelsBundle.getString("button_cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(OptionsDialog.class);
        titleLabel.setIcon(resourceMap.getIcon("24settings.icon")); // NOI18N
        titleLabel.setLabelFor(OptionsDialog.this);
        titleLabel.setText(optionsPanelsBundle.getString("main_intro_text")); // NOI18N
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
        titleLabel.setName("titleLabel"); // NOI18N            

        jPanel1.setName("jPanel1"); // NOI18N

        optionInfoPanel.setName("optionInfoPanel"); // NOI18N
        // CardLayout sizes the panel to its largest card, but this preferred size fixes the card
        // area at 575 by 415.
        optionInfoPanel.setPreferredSize(new Dimension(575, 415));
        optionInfoPanel.setLayout(new CardLayout());

        jXPanel1.setBorder(new DropShadowBorder());
        jXPanel1.setName("jXPanel1"); // NOI18N

        optionsList.setModel(optionsListModel);
        // Single selection guarantees getSelectedValue and getSelectedIndex name the same item in
        // the listener.
        optionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        optionsList.setCellRenderer(new TextIconListRenderer());
        optionsList.setMinimumSize(new Dimension(165, 0));
        optionsList.setName("optionsList"); // NOI18N
        optionsList.setPreferredSize(new Dimension(165, 410));

        GroupLayout jXPanel1Layout = new GroupLayout(jXPanel1);
        jXPanel1.setLayout(jXPanel1Layout);
        // The list is fixed at 185 wide inside the shadow-bordered panel and stretches vertically
        // from 410.
        jXPanel1Layout.setHorizontalGroup(
                jXPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jXPanel1Layout.createSequentialGroup().addContainerGap().addComponent(optionsList, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)));
        jXPanel1Layout.setVerticalGroup(
                jXPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jXPanel1Layout.createSequentialGroup().addContainerGap().addComponent(optionsList, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE).addContainerGap()));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jXPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(optionInfoPanel, GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jXPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(5, 5, 5)).addGroup(jPanel1Layout.createSequentialGroup().addGap(11, 11, 11).addComponent(optionInfoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A leading gap of at least 602 pushes the two 80-wide buttons to the right edge, and the
        // title label is fixed at 778 wide.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap(602, Short.MAX_VALUE).addComponent(okButton, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addContainerGap()).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 778, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(cancelButton).addComponent(okButton)).addContainerGap()));
        // Packs with an empty card panel; the constructor packs again once cards are added.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // When persisting fails validation nothing below runs and the dialog stays open on the
        // offending card.
        if (persistOptions()) {
            doClose(RET_OK);
            // Empty here; being protected, a subclass can override it to report something after a
            // successful save.
            showInfo();
            //refresh users
            zabusView.getZabusViewFrame().getUsersPanel().createUsersPanel();
            // The users panel is rebuilt first, so the calendar receives the freshly loaded user
            // list.
            zabusView.getZabusViewFrame().getCalendarPanel().setUsers(zabusView.getZabusViewFrame().getUsersPanel().getUsers());
            zabusView.getZabusViewFrame().getUsersPanel().repaint();
            // Runs after saving, so the current user is reloaded with any changes made on the
            // users card.
            CurrentUser.reloadUser();
        }
    }

    protected void showInfo() {
    }

    /**
     * Unlike closing the window, Cancel reconnects to the database but does not restart reminders.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        //powrot do pierwotnego polaczenia z baza danych
        try {
            // A failed reconnect is only logged; the dialog still closes.
            controler.connectToDatabase();
        } catch (viewDatabaseException ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
        }

        doClose(RET_CANCEL);
    }

    /**
     * Runs when the window is closed from its frame; nothing is saved.
     */
    private void closeDialog(WindowEvent evt) {
        //zamkniecie okienka bez zapisu; wznowienie przypomnien, jesli sa wlaczone
        SysOptions options = ZabusControler.getSysOptions();

        if (options.getDoNotifyEmail() || options.getDoNotifySms()) {
            // The SMS flag is passed first and the e-mail flag second; the thread starts when
            // either notification type is enabled.
            ReminderThread.startThread(options.getDoNotifySms(), options.getDoNotifyEmail());
        }

        doClose(RET_CANCEL);
    }

    public boolean isDatabaseChanged() {
        return databaseChanged;
    }

    private void doClose(int retStatus) {
        // The status is stored before hiding, because a modal caller resumes as soon as the dialog
        // becomes invisible.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Holds the current and previous list item with their indices; each setSelected shifts current
     * into previous. Before the first call, previous is null and prevIndex is 0.
     */
    private class SelectedOptionController {

        OptionsListItem current;
        OptionsListItem previous;
        int currentIndex;
        int prevIndex;

        /**
         * Only current is set; the first setSelected copies it into previous.
         */
        public SelectedOptionController(OptionsListItem current, int currentIndex) {
            this.current = current;
            this.currentIndex = currentIndex;
        }

        /**
         * Always shifts, even when item equals current, so selecting the same row twice makes
         * previous and current identical.
         */
        public void setSelected(OptionsListItem item, int index) {
            previous = current;
            current = item;
            prevIndex = currentIndex;
            currentIndex = index;
        }

        public OptionsListItem getCurrent() {
            return current;
        }

        public OptionsListItem getPrevious() {
            return previous;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public int getPrevIndex() {
            return prevIndex;
        }
    }

    /**
     * Stops the backup thread, then starts it with the passed options; the stop comes first so a
     * new one is not started beside the old.
     */
    private class RestartBackupTask extends Thread {

        private SysOptions options;

        public RestartBackupTask(SysOptions options) {
            this.options = options;
        }

        public void run() {
            BackupThread.stopThread();
            BackupThread.startThread(options);
        }
    }

    /**
     * Used when backup is disabled; it only stops the thread on a separate thread so the caller
     * returns at once.
     */
    private class StopBackupTask extends Thread {

        public StopBackupTask() {
        }

        public void run() {
            BackupThread.stopThread();
        }
    }
}
