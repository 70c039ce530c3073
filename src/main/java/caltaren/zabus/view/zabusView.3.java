package caltaren.zabus.view;

import caltaren.calendar.date.DateFactory;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.Prescription;
import caltaren.zabus.gui.component.NotifyTrayComponent;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.MonthChangeController;
import caltaren.zabus.view.utils.ThemeController;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimerTask;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SortOrder;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.event.DateSelectionEvent;
import org.jdesktop.swingx.event.DateSelectionListener;

public class zabusView extends javax.swing.JFrame {

    static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;
    private Action printSicknessHistoryAction;
    private Action openImageAction;
    private Action printHistoryPatientAction;
    private Action printPatientAuthorization;

    private Action printOswiadczAction;
    private Action printOswiadcz2Action;

    private Action printCalendar;
    private ZoomInImageAction zoomInImageAction;
    private ZoomOutImageAction zoomOutImageAction;
    private FindPatientDialog findPatientDialog;

    private Timer timeShower;
    private JLabel timeLabel;
    private MonthChangeControler monthChangeControler;
    private SelectionControler selectionControler;
    private NotifyTrayComponent notifyTrayComponent;
    private boolean isArchive = false;
    private CalendarPanel calendarPanel;
    public static JLabel loggeduser = new JLabel();
    private JMenuItem printHistoryPatientItem;
    private JMenuItem printCalendarItem;
    private JMenuItem printCalendarItem2;
    private JMenuItem printCalendarItem3;
    private JMenuItem printCalendarItem4;
    private JMenuItem printCalendarItem5;
    private JMenuItem printCalendarItem6;
    private JMenuItem printCalendarItem7;
    private JMenuItem printPatientAuthorizationItem;
    private JMenuItem printOswiadczItem;
    private JMenuItem printOswiadczItem2;
    private JMenuItem printOswiadczItem3;
    private JMenuItem printOswiadczItem4;
    private JMenuItem printOswiadczItem5;
    private JMenuItem printOswiadczItem7;
    private JMenuItem printOswiadczItem8;
    private JMenuItem printOswiadcz2Item;
    private JMenuItem printOswiadcz2Item2;
    private JMenuItem printOswiadcz2Item3;
    private JMenuItem printOswiadcz2Item4;
    private JMenuItem printOswiadcz2Item5;
    private JMenuItem printOswiadcz2Item7;
    private JMenuItem printOswiadcz2Item8;
    private JButton printButton3;
    private JPopupMenu printPopupMenu3;
    private JMenu printMenu3;
    private JButton prevButton;
    private JButton nextButton;
    private JLabel prevLabel;
    private JLabel nextLabel;
    private JTextField timeVisitLabel;
    private JMenuItem archiveSelectItem;
    private JComboBox fastSearchCB;
    private JTextField fastSearchTF;
    private ImageGallery imageGallery;
    private JToolBar itemsToolBar;
    private JToolBar jToolBar2;
    private JMenuBar mainMenuBar;
    private JTabbedPane mainTabbedPane;
    private JXMonthView monthView;
    private JTextArea notesTextArea;
    private JList prescriptionsList;
    private JPopupMenu printGeneralPopupMenu;
    private JMenu printMenu;
    private JMenu printMenu2;
    private JMenu printMenuItem2;
    private JPopupMenu printPopupMenu;
    private JXTable recordsTable;
    private JMenu schedulerMenu;
    private JList visitsList;

    
    private class TimeShowListener implements ActionListener {

        private DateFormat dateFormat;
        private DateFormat timeFormat;
        private Date date;
        private StringBuilder sb;

        public TimeShowListener() {
            super();
            dateFormat = DateFormat.getDateInstance(DateFormat.LONG, JComponent.getDefaultLocale());
            timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, JComponent.getDefaultLocale());
            date = new Date();
            // The builder is sized from one sample formatting so it rarely has to grow. The extra
            // 5 covers the separating space and the two trailing spaces.
            sb = new StringBuilder(timeFormat.format(date).length() + dateFormat.format(date).length() + 5);

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            date = new Date();
            // A single builder is reused on every tick so the once-a-second timer does not
            // allocate a new buffer each time.
            sb.delete(0, sb.length());
            sb.append(timeFormat.format(date)).append(' ').append(dateFormat.format(date)).append("  ");
            timeLabel.setText(sb.toString());
        }
    }

    private void myLateInitComponents() {
        if (!ZabusControler.getSysOptions().isArchiveDatabaseOK()) {
            archiveSelectItem.setEnabled(false);
        }

        // The row sorter must exist before the saved sort order is applied below, because
        // setSortOrder works through it.
        recordsTable.setAutoCreateRowSorter(true);
        recordsTable.setHorizontalScrollEnabled(true);
        SysOptions options = ZabusControler.getSysOptions();
        String columnsSort = options.getColumnsSort();
        if (columnsSort != null && !"".equals(columnsSort)) {
            String columnsSortInfo[] = columnsSort.split(",");
            // The stored sort setting is "columnName,ORDER", where ORDER must be a SortOrder
            // constant name such as ASCENDING. A value without a comma throws
            // ArrayIndexOutOfBoundsException, and an unknown order name throws
            // IllegalArgumentException.
            recordsTable.setSortOrder(columnsSortInfo[0], SortOrder.valueOf(columnsSortInfo[1]));
        }
        recordsTable.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, ThemeController.getTableRowHighlightBackgroundColor(), ThemeController.getTableRowHighlightForegroundColor()));


        findPatientDialog = new FindPatientDialog(this, recordsTable, false);

        notesTextArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        selectionControler.updatePatientControls();
        selectionControler.setToothControls(false);
        monthView.setFlaggedDayForeground(Colors.Blue.color());


        visitsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Reacting only after adjusting ends avoids reloading patient content for every
                // intermediate selection during a drag.
                if (!e.getValueIsAdjusting()) {
                    setPatientVisitControls(!visitsList.isSelectionEmpty());
                    selectionControler.setToothControls(!visitsList.isSelectionEmpty());
                    refreshPatientContent(visitsList);
                }
            }
        });
        // Applies the initial enabled state once, because the listener only fires on later
        // changes.
        setPatientVisitControls(!visitsList.isSelectionEmpty());

        visitsList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    Appointment appointment = (Appointment) visitsList.getSelectedValue();
                    if (appointment != null) {
                        // A clone is passed so the month view does not keep a reference to the
                        // appointment's own mutable Date.
                        monthView.setSelectionDate((Date) appointment.getDate().clone());
                        monthView.ensureDateVisible(appointment.getDate());
                        // Tab index 3 is assumed to be the scheduler tab. Reordering the tabs
                        // changes which tab this opens.
                        mainTabbedPane.setSelectedIndex(3);
                        if (calendarPanel != null) {
                            Calendar calendar = Calendar.getInstance();
                            // Clearing the calendar first means no field from the current time
                            // survives; setTime then overrides all of them with the appointment's
                            // date.
                            calendar.clear();
                            calendar.setTime(appointment.getDate());

                            DateFactory.setActualDate(calendar);
                            calendarPanel.getToolbarPanel().showDay();
                        }
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {

                // The same three steps run on mouse release and on key release, so choosing a
                // visit by mouse or by keyboard behaves the same way. Pending note edits are saved
                // before the selected appointment is switched, so they are stored against the
                // previous appointment.
                Appointment appointment = (Appointment) visitsList.getSelectedValue();
                if (appointment != null) {
                    selectionControler.saveNoteChanges();
                    selectionControler.setSelectedAppointment(appointment);
                    selectionControler.loadAppointmentDataInPatientTab();
                }

            }

        });
        visitsList.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {

                Appointment appointment = (Appointment) visitsList.getSelectedValue();
                if (appointment != null) {
                    selectionControler.saveNoteChanges();
                    selectionControler.setSelectedAppointment(appointment);
                    selectionControler.loadAppointmentDataInPatientTab();
                }

            }
        });

        // Printing the sickness history starts disabled. The model listener below keeps it enabled
        // exactly while the visits list has entries.
        printSicknessHistoryAction.setEnabled(false);
        visitsList.getModel().addListDataListener(new ListDataListener() {

            @Override
            public void intervalAdded(ListDataEvent e) {
                if (!printSicknessHistoryAction.isEnabled()) {
                    printSicknessHistoryAction.setEnabled(true);
                }
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                // Removing entries disables printing only when the list has become empty.
                if (visitsList.getModel().getSize() == 0) {
                    printSicknessHistoryAction.setEnabled(false);
                }
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                if (visitsList.getModel().getSize() == 0) {
                    printSicknessHistoryAction.setEnabled(false);
                } else {
                    printSicknessHistoryAction.setEnabled(true);
                }
            }
        });

        Date now = new Date();
        monthView.setSelectionDate(now);
        monthChangeControler.setInitial(now);
        monthView.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {

            @Override
            public void valueChanged(DateSelectionEvent e) {
                // Only a finished selection is acted on. Intermediate events fired while the user
                // drags across days are ignored so the scheduler is not reloaded repeatedly.
                if ((e.getEventType() == DateSelectionEvent.EventType.DATES_SET || e.getEventType() == DateSelectionEvent.EventType.ADJUSTING_STOPPED) && !e.isAdjusting()) {
                    // An empty selection is replaced with the first selectable day of the shown
                    // month, so some day is always selected and the scheduler always has a date.
                    if (e.getSelection().size() == 0) {
                        Date firstDate = monthView.getFirstDisplayedDay();
                        Date dateToSelect = MonthChangeController.getFirstSelectable(firstDate, monthView);

                        monthView.setSelectionDate(dateToSelect);
                        monthView.ensureDateVisible(dateToSelect);

                    } else {
                        Date selected = (Date) e.getSelection().first();
                        // If the selected day already equals the shared actual date, the scheduler
                        // is left alone. This also stops a loop when other code sets both the date
                        // and the selection.
                        if (selected.equals(DateFactory.getActualDate().getTime())) {
                            return;
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(selected);
                        DateFactory.setActualDate(cal);
                        calendarPanel.getToolbarPanel().updateLabels();
                        calendarPanel.repaintPanel();
                        refreshScheduler(selected);
                    }
                }
            }
        });
        final JFrame parentFrame = this;
        prescriptionsList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {

                    Prescription prescription = (Prescription) prescriptionsList.getSelectedValue();
                    if (prescription != null) {
                        AddEditPrescriptionDialog addEditPrescriptionDialog = new AddEditPrescriptionDialog(parentFrame, true, selectionControler.getSelectedPatientFromDb(), prescriptionsList.getSelectedIndex(), isArchive);
                        addEditPrescriptionDialog.setLocationRelativeTo(parentFrame);
                        addEditPrescriptionDialog.setVisible(true);
                        // The dialog is modal, so this line runs only after it closes. The
                        // patient's prescriptions are then reloaded and the index reported by the
                        // dialog is selected.
                        makePatientPrescriptions(prescription.getPatientId(), addEditPrescriptionDialog.getSelectedIndex());
                    }
                }
            }

        });

        notesTextArea.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // Only events that really insert, remove or change characters mark the note as
                // changed. Zero-length events are ignored.
                if (e.getLength() > 0) {
                    selectionControler.setNoteChanged(true);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (e.getLength() > 0) {
                    selectionControler.setNoteChanged(true);
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (e.getLength() > 0) {
                    selectionControler.setNoteChanged(true);
                }
            }
        });


        fastSearchCB.setModel(new DefaultComboBoxModel(new String[]{mainViewBundle.getString("fastsearch_name"),
                    mainViewBundle.getString("fastsearch_surname"), mainViewBundle.getString("fastsearch_nr"),
                    mainViewBundle.getString("fastsearch_phone"), mainViewBundle.getString("fastsearch_pesel")}));
        // Restores the last used search field. The stored index must be between 0 and 4 to match
        // the five entries above.
        fastSearchCB.setSelectedIndex(ZabusControler.getSysOptions().getFastSearchLastEl());
        // Changing the search field reruns the search on the current text right away. ItemListener
        // also fires on deselection, so one choice can start the search twice.
        fastSearchCB.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {

                fastSearch();

            }
        });

        fastSearchTF.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // Zero-length document events do not trigger a search. Clearing the field still
                // does, because a removal has a non-zero length.
                if (e.getLength() != 0) {

                    fastSearch();

                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (e.getLength() != 0) {
                    fastSearch();
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (e.getLength() != 0) {
                    fastSearch();
                }
            }
        });



        imageGallery.setListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    if (imageGallery.getSelectedPhoto() == null) {
                        setImageControls(false);
                    } else {
                        setImageControls(true);
                    }
                }
            }
        });
        setImageControls(false);

        imageGallery.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {


                // An active zoom mode takes priority over a double-click opening the image.
                // Zoom-in is checked before zoom-out.
                if (zoomInImageAction.isDoZoom()) {
                    imageGallery.zoomIn(e.getPoint());
                } else if (zoomOutImageAction.isDoZoom()) {
                    imageGallery.zoomOut(e.getPoint());
                } else if (e.getClickCount() == 2) {
                    // The action does not use its event, so null is passed.
                    openImageAction.actionPerformed(null);
                }
            }
        });

        // Any exception while adding the logged-user label is swallowed, so it cannot stop the
        // rest of the window setup.
        try {
            mainMenuBar.add(Box.createHorizontalGlue());
            mainMenuBar.add(loggeduser);
        } catch (Exception ex) {
        }
        timeLabel = new JLabel();
        // Each glue takes a share of the free space, which pushes the user label and the clock
        // toward the right end of the menu bar.
        mainMenuBar.add(Box.createHorizontalGlue());
        mainMenuBar.add(timeLabel);

        // The label is refreshed every 1000 ms. An initial delay of 0 fills it immediately instead
        // of leaving it blank for the first second.
        timeShower = new Timer(1000, new TimeShowListener());

        timeShower.setInitialDelay(0);

        timeShower.start();

        notifyTrayComponent = new NotifyTrayComponent(mainMenuBar);
        
        printPatientAuthorizationItem = new javax.swing.JMenuItem();
        printPatientAuthorizationItem.setAction(printPatientAuthorization);
        printPopupMenu.add(printPatientAuthorizationItem);

        printHistoryPatientItem = new javax.swing.JMenuItem();
        printHistoryPatientItem.setAction(printHistoryPatientAction);
        printPopupMenu.add(printHistoryPatientItem);
        printOswiadczItem = new javax.swing.JMenuItem();
        printOswiadczItem.setAction(printOswiadczAction);
        printPopupMenu.add(printOswiadczItem);

        printOswiadcz2Item = new javax.swing.JMenuItem();
        printOswiadcz2Item.setAction(printOswiadcz2Action);
        printPopupMenu.add(printOswiadcz2Item);


        printCalendarItem = new javax.swing.JMenuItem();
        printCalendarItem.setAction(printCalendar);
        printGeneralPopupMenu.add(printCalendarItem);

        // The same Action instance is attached to menu items in several menus. Enabling, disabling
        // or renaming that action affects all of those items together.
        printOswiadczItem8 = new javax.swing.JMenuItem();
        printOswiadczItem8.setAction(printOswiadczAction);
        printGeneralPopupMenu.add(printOswiadczItem8);

        printOswiadcz2Item8 = new javax.swing.JMenuItem();
        printOswiadcz2Item8.setAction(printOswiadcz2Action);
        printGeneralPopupMenu.add(printOswiadcz2Item8);

        printCalendarItem2 = new javax.swing.JMenuItem();
        printCalendarItem2.setAction(printCalendar);
        printPopupMenu3.add(printCalendarItem2);

        printOswiadczItem2 = new javax.swing.JMenuItem();
        printOswiadczItem2.setAction(printOswiadczAction);
        printPopupMenu3.add(printOswiadczItem2);

        printOswiadcz2Item2 = new javax.swing.JMenuItem();
        printOswiadcz2Item2.setAction(printOswiadcz2Action);
        printPopupMenu3.add(printOswiadcz2Item2);

        printButton3 = new JButton();
        printButton3.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/24fileprint.png")));
        printButton3.setText(mainViewBundle.getString("action_print"));
        printButton3.setToolTipText(mainViewBundle.getString("action_print_long"));
        printButton3.setFocusable(false);
        printButton3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButton3ActionPerformed(evt);
            }
        });
        jToolBar2.add(printButton3);

        printCalendarItem3 = new JMenuItem();
        printCalendarItem3.setAction(printCalendar);
        printMenuItem2.add(printCalendarItem3);

        printOswiadczItem3 = new JMenuItem();
        printOswiadczItem3.setAction(printOswiadczAction);
        printMenuItem2.add(printOswiadczItem3);

        printOswiadcz2Item3 = new JMenuItem();
        printOswiadcz2Item3.setAction(printOswiadcz2Action);
        printMenuItem2.add(printOswiadcz2Item3);

        printCalendarItem5 = new JMenuItem();
        printCalendarItem5.setAction(printCalendar);
        printMenu.add(printCalendarItem5);

        printOswiadczItem5 = new JMenuItem();
        printOswiadczItem5.setAction(printOswiadczAction);
        printMenu.add(printOswiadczItem5);

        printOswiadcz2Item5 = new JMenuItem();
        printOswiadcz2Item5.setAction(printOswiadcz2Action);
        printMenu.add(printOswiadcz2Item5);

        printCalendarItem4 = new JMenuItem();
        printCalendarItem4.setAction(printCalendar);
        printMenu2.add(printCalendarItem4);

        printOswiadczItem4 = new JMenuItem();
        printOswiadczItem4.setAction(printOswiadczAction);
        printMenu2.add(printOswiadczItem4);

        printOswiadcz2Item4 = new JMenuItem();
        printOswiadcz2Item4.setAction(printOswiadcz2Action);
        printMenu2.add(printOswiadcz2Item4);

        printCalendarItem6 = new JMenuItem();
        printCalendarItem6.setAction(printCalendar);
        printPopupMenu.add(printCalendarItem6);

        printMenu3 = new JMenu();
        printMenu3.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16fileprint.png")));
        // Only the first character of the bundle's mnemonic string is used. An empty string would
        // throw StringIndexOutOfBoundsException.
        printMenu3.setMnemonic(mainViewBundle.getString("action_print_mnemonic").charAt(0));
        printMenu3.setText(mainViewBundle.getString("menu_print"));

        printCalendarItem7 = new JMenuItem();
        printCalendarItem7.setAction(printCalendar);
        printMenu3.add(printCalendarItem7);

        printOswiadczItem7 = new JMenuItem();
        printOswiadczItem7.setAction(printOswiadczAction);
        printMenu3.add(printOswiadczItem7);

        printOswiadcz2Item7 = new JMenuItem();
        printOswiadcz2Item7.setAction(printOswiadcz2Action);
        printMenu3.add(printOswiadcz2Item7);

        schedulerMenu.add(printMenu3);


        // The label holds only spaces and serves as a fixed-width spacer in front of the visit
        // navigation controls.
        JLabel l = new JLabel("                     ");
        Font font = new Font("SansSerif", Font.BOLD, 16);
        prevButton = new JButton("");
        nextButton = new JButton("");
        prevLabel = new JLabel("0");
        nextLabel = new JLabel("0");
        timeVisitLabel = new JTextField("");
       
        
        prevButton.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/24previous.png")));
        nextButton.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/24forward.png")));
        prevButton.setToolTipText("Poprzednia wizyta");
        nextButton.setToolTipText("Nast\u0119pna wizyta");
        // Both navigation buttons start disabled and show a count of "0" beside them, until other
        // code enables them.
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        
        // setSelectVisits is called with 2 for previous, 1 for next and 3 for a click on the time
        // field.
        prevButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {        
                setSelectVisits(2);                                         
            }
        });
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {                
                setSelectVisits(1);                                           
            }
        });
        
        timeVisitLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {      
                setSelectVisits(3);
            }
        });
        
        timeVisitLabel.setEditable(false);
        timeVisitLabel.setBackground(Color.WHITE);
        // Setting equal minimum and maximum sizes keeps the time field 120 by 25 pixels wide in
        // the toolbar, so it does not stretch.
        timeVisitLabel.setMaximumSize(new Dimension(120, 25));
    
        timeVisitLabel.setMinimumSize(new Dimension(120, 25));
        timeVisitLabel.setHorizontalAlignment(JTextField.CENTER);
        timeVisitLabel.setFont(font);
        
        prevLabel.setFont(font);
        nextLabel.setFont(font);
        itemsToolBar.add(l);
        itemsToolBar.add(prevLabel);
        itemsToolBar.add(prevButton);
        itemsToolBar.add(timeVisitLabel);
        itemsToolBar.add(nextButton);
        itemsToolBar.add(nextLabel);
        
        // java.util.Timer runs its task on a background thread, not on the Swing event thread,
        // unlike the Swing Timer used for the clock.
        java.util.Timer timerx = new java.util.Timer();

        // Every minute, colour the visit field by whether the selected appointment is running, over or upcoming
        timerx.schedule(new TimerTask() {

            @Override
            public void run() {                
                Date d = new Date();
                if(selectionControler.appointment != null){
                // getDuration() is compared as the appointment's end time. Green means now is
                // between start and end, orange means both are past, and blue means both are still
                // ahead.
                if(selectionControler.appointment.getDate().before(d) && selectionControler.appointment.getDuration().after(d) ){
                    timeVisitLabel.setBackground(Color.green);
                }else if(selectionControler.appointment.getDate().before(d) && selectionControler.appointment.getDuration().before(d)){
                    timeVisitLabel.setBackground(Color.orange);
                }else if(selectionControler.appointment.getDuration().after(d) && selectionControler.appointment.getDate().after(d) ){
                    timeVisitLabel.setBackground(Color.blue);
                } else {
                    // The white branch covers the remaining cases, including now being exactly on
                    // the start or end instant.
                    timeVisitLabel.setBackground(Color.white);
                }
                }
            }
        },1000,60000);
        
    }

    

    
}
