package caltaren.zabus.view;
import caltaren.calendar.gui.factory.ResourceBundleFactory;
import caltaren.ewus.factory.ButtonFactory;
import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.Tooth;
import caltaren.zabus.dao.ToothController;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.exceptions.ExceptionDisplayer;
import caltaren.zabus.view.teeth.PenController;
import caltaren.zabus.view.teeth.ToothComponent;
import caltaren.zabus.view.utils.AppointmentHelper;
import caltaren.zabus.view.utils.AppointmentListModel;
import caltaren.zabus.view.utils.RecordsTableModel;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

public class zabusView extends JFrame {

   static final ResourceBundle mainViewBundle = ResourceBundleFactory.mainViewBundle;

   private RecordsTableModel recordsModel;

   /** Model do listy wizyty */
   private AppointmentListModel patientAppointmentListModel;

   private JLabel timeLabel;

   private ToothManager toothManager;

   private ToothMenuManager toothMenuManager;

   private boolean isArchive = false;
   private static Frame zabusViewFrame;
   private boolean isEditOldAppointment = false;
   private JToggleButton hideMilkToothButton;
   private JToggleButton implantButton;
   private JButton jButton1;
   private JToggleButton koronaButton;
   private JToggleButton krawedzButton;
   private JTabbedPane mainTabbedPane;
   private JXMonthView monthView;
   private JTextArea notesTextArea;
   private JToggleButton obszarButton;
   private JLabel patientHeaderDescription;
   private JLabel patientHeaderTitle;
   private JXPanel patientTab;
   private JToggleButton protezaButton;
   private JXTable recordsTable;
   private ButtonGroup toggleButtons;
   private JPanel toothPanel;
   private JToggleButton usunZabButton;
   private JList visitsList;



   private class SelectionControler {

      private Patient selectedPatient = null;
      private int selectedPatientIndex = -1;
      private Appointment appointment = null;
      private boolean isNoteChanged = false;

      private ToothPatintingControler toothPatintingControler = new ToothPatintingControler();

      public Patient getSelectedPatientFromDb() {
         Patient patient = null;
         if(selectedPatient != null) {
            try {
               patient = PatientController.getInstance().findPatientByID(selectedPatient.getID());
            } catch (DatabaseException ex) {
               ExceptionDisplayer.showDatabaseException(zabusView.this, mainViewBundle.getString("edit_patient_error"), ex);
               Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (PatientException ex) {
               Log.getLogger().log(Level.SEVERE, null, ex);
            }
         }
         return patient;
      }

      /** Przywraca zaznaczenie wybranego pacjenta w tabeli kartoteki */
      public void returnSelectionInRecordsTab() {
         if(selectedPatient != null) {
            //nie zmieniono wyboru, wówczas jest zapamiętywany index
            Patient patient = null;
            if(selectedPatientIndex != -1) {
               patient = recordsModel.get(selectedPatientIndex);
               if(patient != null && patient.getID() != selectedPatient.getID()) {
                  patient = null;
               }
            }
            int newIndex;
            if(patient == null) {
               int index = recordsModel.searchFor(selectedPatient);
               if(index != -1) {
                  newIndex = recordsTable.convertRowIndexToView(index);
               } else {
                  newIndex = -1;
               }
            } else {
               newIndex = recordsTable.convertRowIndexToView(selectedPatientIndex);
            }
            recordsTable.getSelectionModel().setSelectionInterval(newIndex, newIndex);
            recordsTable.scrollRowToVisible(newIndex);
         } else {
            recordsTable.getSelectionModel().setSelectionInterval(-1, -1);
         }
      }

      /**
       * Ustawia wybraną wizytę (nie robi nic więcej)
       * @param app = wybrana wizyta
       */
      public void setSelectedAppointment(Appointment app) {
         appointment = app;
      }
      /**
       * Wczytuje w zakładce grafiki i notatek dane wizyty (również wczytuje pustą wizytę)
       */
      public void loadAppointmentDataInPatientTab() {
         toothPatintingControler.setToothAppointment(appointment);
         if(appointment == null) {
            notesTextArea.setText("");
         } else {
            refreshNotes(appointment.getID());
         }
         isNoteChanged = false;
         refreshPatientContent(visitsList);
      }

      /**
       * Wczytuje wybranego pacjenta
       * @param doReaload = czy pacjent ma być ponownie wczytany z bazy danych
       */
      public void loadPatientDataInPatientTab(boolean doReaload) {
         if(doReaload) {
            selectedPatient = getSelectedPatientFromDb();
         }
         // wczytywanie do kontrolek formularza karty pacjenta
         makePatientScreen(selectedPatient);
         jButton1 = ButtonFactory.createEWusButton(jButton1, selectedPatient, patientHeaderTitle, patientHeaderDescription);
         makePatientVisits(selectedPatient);
         makePatientPrescriptions(selectedPatient.getID(), 0);

      }

      
      /** Przywraca zaznaczenie wybranej wizyty na liście wizyt (powrót do zakładki) */
      public void returnSelectionToPatientTab() {
         if(appointment != null) {
            int newIndex = patientAppointmentListModel.find(appointment);
            visitsList.setSelectedIndex(newIndex);
            visitsList.ensureIndexIsVisible(newIndex);
         } else {
            //brak wybranej wizyty - zaznaczamy pierwszą na liście
            if(visitsList.getModel().getSize() == 0) {
               visitsList.setSelectedIndex(-1);
               setSelectedAppointment(null);
            } else {
               visitsList.setSelectedIndex(0);
               setSelectedAppointment((Appointment) visitsList.getSelectedValue());
            }
         }
      }

      /**
       * Assumes an appointment is selected. Any failure, including a null appointment, is logged
       * and gives null.
       */
      public Appointment getSelectedAppointmentFromDb() {
         try {
            return AppointmentController.getInstance().findAppointmentByID(appointment.getID());
         } catch(Exception ex) {
            Log.getLogger().log(Level.SEVERE, null, ex);
         }
         return null;
      }

      public int getAppointmentId() {
         return appointment == null ? -1 : appointment.getID();
      }

      public void setNoteChanged(boolean isChanged) {
         this.isNoteChanged = isChanged;
      }

      /**
       * The edit-old flag is reset only when a note was actually saved. The forced variant below
       * always resets both flags.
       */
      public void saveNoteChanges() {
         if(isNoteChanged && appointment != null) {
            saveNotes(appointment.getID());
            isNoteChanged = false;
         isEditOldAppointment = false;
         }
      }

      public void saveNoteChangesByForce() {
         if(isNoteChanged && appointment != null) {
            saveNotes(appointment.getID());
         }
         isNoteChanged = false;
         isEditOldAppointment = false;
      }

      public boolean isNoteChanged() {
         return isNoteChanged;
      }

      public void setToothControls(boolean isEnabled) {
         toothPatintingControler.setControls(isEnabled);
      }
      public void setMilkToothControls() {
         toothPatintingControler.setMilkToothControls(selectedPatient.getID());
      }
      public void setMilkToothControls(boolean isVisible) {
         toothPatintingControler.setMilkToothControls(isVisible);
      }
      public void setMilkTeethVisible(int patientId, boolean isVisible) {
         toothPatintingControler.setMilkToothsVisible(patientId, isVisible);
      }

      public void saveCurrentTeeth() {
         toothPatintingControler.saveCurrentTooths();
      }

      /**
       * Setting a null appointment saves pending changes, clears the drawing and disables the
       * controls.
       */
      public void saveCurrentTeethAndClear() {
         toothPatintingControler.setToothAppointment(null);
      }

      /** Ustawia daną wizytę do drukowania zębów */
      public void showToothForPrint(Appointment app) {
         toothPatintingControler.setToothAppointment(app);
      }

      public void addClickedTooth(ToothComponent tooth) {
         toothPatintingControler.clickedTooth(tooth);
      }

      public List<Tooth> getCurrentToothList() {
         return toothPatintingControler.getCurrentToothList();
      }

      private class ToothPatintingControler {

         Appointment currentAppointment = null;
         List<Tooth> appointmentTooths;
         Set<ToothComponent> clickedTooths = new HashSet<ToothComponent>();

         public ToothPatintingControler() {
            appointmentTooths = null;
         }

         private void clickedTooth(ToothComponent tooth) {
            clickedTooths.add(tooth);
         }

         /**
          * Switching appointments flushes the old one first. The complete list is built, saved
          * only if a tooth was clicked, and cleared from the drawing before the next appointment's
          * teeth are loaded. Passing null flushes the appointment and disables the controls.
          */
         public void setToothAppointment(Appointment appointment) {
            if(appointment == null) {
               if(currentAppointment != null) {
                  List<Tooth> tooths = makeCompleteList();
                  if(!clickedTooths.isEmpty()) {
                     saveTooths(tooths);
                  }
                  clearTooth(tooths);
               }
               setControls(false);
            } else {
               if(currentAppointment == null) {
                  setControls(true);
                  loadTooths(appointment.getID());
               } else {
                  List<Tooth> tooths = makeCompleteList();
                  if(!clickedTooths.isEmpty()) {
                     saveTooths(tooths);
                  }
                  clearTooth(tooths);
                  loadTooths(appointment.getID());
               }
            }
            currentAppointment = appointment;
         }

         public void setMilkToothControls(boolean isVisible) {
            hideMilkToothButton.setSelected(!isVisible);
            toothManager.setMilkToothsVisible(isVisible);
         }

         public void setMilkToothControls(int patientId) {
            boolean isVisible =  PatientController.getInstance().getMilkTooths(patientId);
            setMilkToothControls(isVisible);
         }

         public void setMilkToothsVisible(int patientId, boolean isVisible) {
            PatientController.getInstance().setMilkTooths(patientId, isVisible);
         }

         public void saveCurrentTooths() {
            if(currentAppointment != null && !clickedTooths.isEmpty()) {
               List<Tooth> tooths = makeCompleteList();
               saveTooths(tooths);
            }
         }

         private void clearTooth(List<Tooth> tooths) {
            toothManager.clearTooths(tooths);
         }

         private void loadTooths(int appointmentId) {
            appointmentTooths = ToothController.getInstance().getTooths(appointmentId);
            toothManager.loadTooths(appointmentTooths);
         }

         /**
          * Before the appointment takes the new list, the teeth that were stored for it but are
          * absent from the new list are collected as healthy again. The loaded list itself is
          * changed by this, so the saved teeth are no longer held in memory afterwards.
          */
         private void saveTooths(List<Tooth> tooths) {
            AppointmentController appCtrl = AppointmentController.getInstance();
            List<Tooth> healthyTeeth = getHealthyAgainTeeth(appointmentTooths, tooths);
            currentAppointment.setTooths(tooths);
            List<Tooth> changedTeeth = getChangedTeeth(tooths);
            try {
               List<Appointment> appointmentsToSave = new ArrayList<Appointment>();
               List<Appointment> futureAppointments = appCtrl.getFutureAppointments(currentAppointment);
               // Only when later appointments exist does the user get a dialog to carry the
               // changes forward. If the dialog is rejected, only the current appointment is
               // written.
               if(futureAppointments.size() > 0) {
                  EditHistoricAppointmentDialog editHistAppDialog = new EditHistoricAppointmentDialog(
                     zabusViewFrame, true, futureAppointments, changedTeeth, healthyTeeth);
                  editHistAppDialog.setLocationRelativeTo(zabusViewFrame);
                  editHistAppDialog.setVisible(true);
                  if(editHistAppDialog.isAkceptacja()) {
                     appointmentsToSave = editHistAppDialog.getSelectedAppointments();
                  }
               }
               // The current appointment is always added last, after any later ones chosen in the
               // dialog.
               appointmentsToSave.add(currentAppointment);
               for(Appointment appointment : appointmentsToSave) {
                  appCtrl.updateAppointmentTooths(appointment);
               }
               // Clicked teeth are cleared only after every update succeeded. After a failure they
               // remain, so a later save tries again.
               clickedTooths.clear();
            } catch (AppointmentException ex) {
               Log.getLogger().log(Level.SEVERE, null, ex);
            } catch (DatabaseException ex) {
               Log.getLogger().log(Level.SEVERE, null, ex);
            }
         }

         /**
          * Builds the full tooth state: stored teeth that the manager reports as changed, then
          * clicked components whose state changed. A clicked tooth that equals one already in the
          * list is not added twice. Stored teeth with no change are left out of the result.
          */
         private List<Tooth> makeCompleteList() {
            final List<Tooth> newList = new ArrayList<Tooth>();;
            // appointmentTooths is null until loadTooths has run, so this needs an appointment to
            // have been set first.
            for(Tooth tooth : appointmentTooths) {
               int number = tooth.getToothNumber();
               if(toothManager.isToothChanged(number)) {
                  Tooth newTooth = toothManager.getToothStateByIndex(number);
                  newTooth.setToothNumber(number);
                  newList.add(newTooth);
               }
            }
            for(ToothComponent toothComp : clickedTooths) {
               if(toothComp.isChanged()) {
                  Tooth newTooth = toothComp.getState();
                  newTooth.setToothNumber(toothComp.getId());
                  if(!newList.contains(newTooth)) {
                     newList.add(newTooth);
                  }
               }
            }
            return newList;
         }

         public List<Tooth> getCurrentToothList() {
            return makeCompleteList();
         }

         /**
          * Each shape button is enabled only if the tooth menu allows it and the view is not an
          * archive. With isEnabled false, every button is disabled whatever the menu says.
          * Disabling also drops the toggle selection and the current pen, so no tool remains
          * active.
          */
         private void setControls(boolean isEnabled) {
            toothPanel.setEnabled(isEnabled && !isArchive);
            if((!toothMenuManager.isObszarEnabled() && isEnabled) || isArchive) {
               obszarButton.setEnabled(false);
            } else {
               obszarButton.setEnabled(isEnabled);
            }
            implantButton.setEnabled(isEnabled && !isArchive);
            if((!toothMenuManager.isProtezaEnabled() && isEnabled) || isArchive) {
               protezaButton.setEnabled(false);
            } else {
               protezaButton.setEnabled(isEnabled);
            }
            if((!toothMenuManager.isKoronaEnabled() && isEnabled) || isArchive) {
               koronaButton.setEnabled(false);
            } else {
               koronaButton.setEnabled(isEnabled);
            }
            if((!toothMenuManager.isKrawedzEnabled() && isEnabled) || isArchive) {
               krawedzButton.setEnabled(false);
            } else {
               krawedzButton.setEnabled(isEnabled);
            }
            usunZabButton.setEnabled(isEnabled && !isArchive);
            if(isEnabled == false || isArchive) {
               toggleButtons.clearSelection();
               PenController.getInstance().clearPen();
            }
            refreshPatientContent(visitsList);
         }

         private List<Tooth> getChangedTeeth(List<Tooth> teethAfter) {
            List<Tooth> changedTeeth = new ArrayList<Tooth>();
            Iterator<ToothComponent> iterator = clickedTooths.iterator();
            while(iterator.hasNext()) {
               ToothComponent tc = iterator.next();
               for(Tooth tooth : teethAfter) {
                  if(tooth.getToothNumber() == tc.getId()) {
                     changedTeeth.add(tooth);
                  }
               }
            }
            return changedTeeth;
         }

         /**
          * Removes every tooth of the new state from the earlier list and returns that same list,
          * changed in place, not a copy. Removal goes by Tooth.equals, so what counts as the same
          * tooth depends on that method.
          */
         private List<Tooth> getHealthyAgainTeeth(List<Tooth> teethBefore, List<Tooth> teethAfter) {
            for(Tooth tooth : teethAfter) {
               teethBefore.remove(tooth);
            }
            return teethBefore;
         }

      }

   }



   /**
    * Tracks the month shown in the calendar so that flagged dates, the days that are fully booked,
    * are recomputed only when the month changes. The value -1 means not yet set.
    */
   private class MonthChangeControler {

      private int currentMonth = -1;

      public MonthChangeControler() {
      }

      /**
       * Sets the month only once. Later calls do nothing while a month is already held.
       */
      public void setInitial(Date date) {
         if(currentMonth == -1) {
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            int month = cal.get(Calendar.MONTH);
            currentMonth = month;
         }
      }

      // odświeża oznaczone dni tylko przy zmianie miesiąca
      public void setMonth(int month) {
         if(currentMonth != month) {
            currentMonth = month;
            OnMonthChange();
         }
      }

      /** Ustawia miesiąc z aktualnej kontrolki najwyższego widoku */
      public void setMonthFromView() {
         if(!monthView.isSelectionEmpty()) {
            setMonthFromDate(monthView.getSelectionDate());
         }
      }

      public void setMonthFromDate(Date date) {
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime(date);
         int month = cal.get(Calendar.MONTH);
         setMonth(month);
      }

      /**
       * The date argument is ignored. Only the calendar's current selection is compared with the
       * tracked month.
       */
      public void refreshIfVisible(Date date) {
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime(monthView.getSelectionDate());
         int month = cal.get(Calendar.MONTH);
         if(month == currentMonth) {
            OnMonthChange();
         }
      }

      /**
       * Recomputes even if the month is unchanged and stores the month that was actually shown.
       */
      public void forceRefresh() {
         if(!monthView.isSelectionEmpty()) {
            currentMonth = OnMonthChange();
         }
      }

      /**
       * Works from the first to the last day of the selected month. For example, a February
       * selection in a leap year gives the range from the 1st to the 29th. Time of day is kept
       * from the selection date. Uses the calendar's selection, so callers check for an empty
       * selection first.
       */
      private int OnMonthChange() {
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime(monthView.getSelectionDate());
         int month = cal.get(Calendar.MONTH);
         cal.set(Calendar.DAY_OF_MONTH, 1);
         Date beginDate = cal.getTime();
         cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
         Date endDate = cal.getTime();

         long visitLength = AppointmentHelper.calcVisitLength(ZabusControler.getSysOptions());
         long breakLength = AppointmentHelper.calcBreakLength(ZabusControler.getSysOptions());
         List<Date> fullDates = AppointmentHelper.getFullDates(beginDate, endDate, ZabusControler.getSysOptions(), visitLength, breakLength);
         monthView.setFlaggedDates(fullDates.toArray(new Date[0]));
         return month;
      }
   }

   private class TimeShowListener implements ActionListener {

      private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, JComponent.getDefaultLocale());
      private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, JComponent.getDefaultLocale());
      private Date date = new Date();
      /**
       * Initial capacity is the two formatted lengths plus 5, enough for the separator and the
       * trailing spaces. The builder is reused on each tick.
       */
      private StringBuilder sb = new StringBuilder(timeFormat.format(date).length() + dateFormat.format(date).length() + 5);

      public TimeShowListener() {
      }
      public void actionPerformed(ActionEvent e) {
         date = new Date();
         sb.delete(0, sb.length());
         sb.append(timeFormat.format(date)).append(' ').append(dateFormat.format(date)).append("  ");
         timeLabel.setText(sb.toString());
      }
   }

   private class ToothStringSelector {

      private boolean doSelectNext = false;
      private ToothChooseDialog dialog = null;

      private static final int TIP_WIDTH = 150;
      private static final int TIP_HEIGHT = 60;

      public ToothStringSelector() {
      }

      public void setSelectNext(ToothChooseDialog dialogToReturn) {
         doSelectNext = true;
         dialog = dialogToReturn;
      }
      public void setSelectFinished() {
         doSelectNext = false;
      }
      public boolean getSelectNext() {
         return doSelectNext;
      }

      /**
       * Draws a semi-transparent red box centred over the tooth panel on the glass pane, with the
       * white prompt centred in it. The positions add the panel and tab offsets plus a fixed
       * 43-pixel vertical shift. Text height is centred using the font height, then moved down by
       * the ascent to reach the baseline.
       */
      private void createGlassTooltip() {
         JPanel panel = new JPanel() {
            @Override
            public void paintComponent(Graphics graph) {
               Graphics2D g = (Graphics2D) graph;
               g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
               g.setColor(new Color(1.0f, 0.0f, 0.0f, 0.7f));
               Point toothsLoc = toothPanel.getLocation();
               Point tabLoc = patientTab.getLocation();
               int posx = toothsLoc.x + tabLoc.x + (toothPanel.getWidth() - TIP_WIDTH) / 2;
               int posy = toothsLoc.y + tabLoc.y + 28 + 15 + (toothPanel.getHeight() - TIP_HEIGHT) / 2;
               String text = mainViewBundle.getString("tooltip_choose_tooth");
               g.setFont(new Font("Monospaced", 1, 18));

               int textW = g.getFontMetrics().stringWidth(text);
               int textH = g.getFontMetrics().getHeight();

               int textx = posx + (TIP_WIDTH - textW) / 2;
               int texty = posy + (TIP_HEIGHT - textH) / 2 + g.getFontMetrics().getAscent();

               g.fillRect(posx, posy, TIP_WIDTH, TIP_HEIGHT);
               g.setColor(Color.WHITE);
               g.drawString(text, textx, texty);
            }
         };
         panel.setOpaque(false);
         zabusView.this.setGlassPane(panel);
         panel.setVisible(true);
      }

      /**
       * While a tooth is being picked, tabs 0, 2 and 3 are disabled, so the user stays on the
       * patient tab. returnToDialog enables the same tabs again.
       */
      public void prepareToChose() {
         mainTabbedPane.setEnabledAt(0, false);
         mainTabbedPane.setEnabledAt(2, false);
         mainTabbedPane.setEnabledAt(3, false);
         zabusView.this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
         createGlassTooltip();
      }

      /**
       * Needs setSelectNext to have been called first, otherwise dialog is null. The glass pane is
       * hidden before the dialog is shown again.
       */
      public void returnToDialog(String toothName) {
         dialog.setToothName(toothName);
         mainTabbedPane.setEnabledAt(0, true);
         mainTabbedPane.setEnabledAt(2, true);
         mainTabbedPane.setEnabledAt(3, true);
         zabusView.this.setCursor(Cursor.getDefaultCursor());
         zabusView.this.getGlassPane().setVisible(false);
         dialog.setVisible(true);
      }

   }

}
