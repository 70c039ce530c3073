/*
 * Provides a wizard page for editing working hours for each weekday, plus a visit length and a
 * break length, and on finish writes them to each user returned by the user controller. On
 * construction it fixes reference dates on a single day and builds the Swing form. It then bounds
 * every time spinner to 00:00–23:59 of that day and fills the form from system options, or from
 * built-in defaults when those are empty; the same fill runs again whenever the page gains
 * permanent focus. Each day checkbox enables or disables its pair of begin/end spinners.
 * validateContents checks ordering and non-zero rules on the form. allowFinish reads the values
 * back from the wizard settings map under the component names, optionally seeds a demo account and
 * its data, then stores every time as an HH:mm string per user.
 */
package caltaren.zabus.view.wizard;

import caltaren.zabus.constant.ZabusConstant;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.wizard.utils.DemoDataLoader;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Panel schedulera dostępności lekarza.
 * <p>
 * Strona kreatora <tt>org.netbeans.spi.wizard.Wizard</tt> umożliwiająca
 *  wprowadzenie godzin pracy lekarzy uczestniczących w
 *  procesie rejestracji pacjenta.
 * </p>
 *
 * @see org.netbeans.spi.wizard.Wizard
 * @see org.netbeans.spi.wizard.WizardPage
 */
public class OptionsSchedulerPage extends WizardPage {

    /**
     * Hour of day used as the begin time for a day that has no stored schedule; the minute is
     * always forced to 0, so the value shown is 08:00.
     */
    private static final int DEFAULT_START_HOUR = 8;
    /**
     * Hour of day used as the end time for a day that has no stored schedule; with the minute
     * forced to 0 the pair gives an 08:00–16:00 default.
     */
    private static final int DEFAULT_END_HOUR = 16;
    
    /**
     * Loaded once, when the class is initialised, with the Swing default locale at that moment, so
     * a later locale change does not reach this page; every label, validation message and error
     * dialog on the page reads its text from this bundle, and a missing bundle or key raises
     * MissingResourceException.
     */
    private static final ResourceBundle optionsWizardBundle = ResourceBundle.getBundle(
            "caltaren/zabus/internationalization/OptionsWizardBundle",
            JComponent.getDefaultLocale());

    /**
	 * Zwraca opis panelu.
	 *
	 * @return Opis panelu
	 */
    public static String getDescription() {
        // Uses the same static bundle as the rest of the page, so it works without an instance;
        // the key must exist in the bundle or getString throws MissingResourceException.
        return optionsWizardBundle.getString("scheduler_description"); // NOI18N
    }

    // Zmienne preinicjalizowane
    private Date            defaultDuration;
    /**
     * Reference day at the current hour and minute at construction time; it serves only as a base
     * whose date part is copied, so every time built from it lands on the same day as minTime and
     * maxTime.
     */
    private Date            defaultTime;
    /**
     * Lower bound set on every spinner model: 00:00 of the reference day.
     */
    private Date            minTime;
    /**
     * Upper bound set on every spinner model: 23:59 of the reference day, so a spinner can never
     * step into the next day.
     */
    private Date            maxTime;
    
    /**
     * Konstruktor panelu.
     */
    public OptionsSchedulerPage() {
        // Must run first, because the later steps read minTime, maxTime and defaultTime, which
        // would still be null before this call.
        earlyInit();
        
        // Creates every component and its SpinnerDateModel; the next step casts those models, so
        // it cannot run before this one.
        initComponents();

        // Sets the start and end of every spinner model to minTime and maxTime, which keeps
        // spinning inside one day and keeps begin/end comparisons meaningful.
        lateInitComponents();
        
        // Fills the spinners and checkboxes with values before the page is first shown.
        loadHours();

        // Refills the form each time the page regains focus, so values stored in the options in
        // the meantime are shown; edits made on the page that are not yet stored are replaced by
        // this refill.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Temporary focus changes, such as switching to another window and back, are
                // ignored so that those round trips do not reset the form.
                if ( !e.isTemporary() ) {
                    loadHours();
                }
            }
        });
        // The Saturday and Sunday checkboxes start unselected while their spinners start enabled,
        // and setting a box to the value it already holds fires no change event, so the spinners
        // are synced by hand here; the weekday boxes are selected before their listeners are
        // attached, and their spinners are already enabled.
        setSatControls( satEnabledCB.isSelected() );
        setSunControls( sunEnabledCB.isSelected() );
    }
    
    /**
     * Fills all fourteen day spinners plus the length and break spinners from one of two sources;
     * the caller does not need to know which one was used.
     */
    private void loadHours() {
        // Stored options win; loadDataFromProps leaves the form untouched when it returns false,
        // so the built-in defaults are only applied in that case.
        if ( !loadDataFromProps() ) {
            loadDataInitial();
        }
    }
        
    /**
     * Metoda inicjalizuje zmienne pomocnicze wymagane dla poprawnej inicjalizacji
     * komponentów wizualnych widoku.
     * <p>
     * Metoda ta budowana jest w celu ujednolicenia metod inicjalizacji składników
     * interfejsu wizualnego poprzez deleguwanie inicjalizacji zamiennych pomocniczych
     * do tejże metody.
     * </p>
     */
    private void earlyInit() {
        // Starts from Date(0) and clears hour, minute and milliseconds in the local time zone,
        // giving local midnight of the day the epoch falls on (for example 1970-01-01 00:00 east
        // of UTC); seconds stay zero because the epoch has none.
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime( new Date(0) );
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // A visit length of 00:00 on the reference day; validateContents rejects a length spinner
        // value equal to this.
        defaultDuration = cal.getTime();

        // The same calendar is reused, so defaultTime keeps the reference day and only takes the
        // current hour and minute; at 14:37 it becomes the reference day at 14:37.
        Calendar now = GregorianCalendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, now.get( Calendar.HOUR_OF_DAY ));
        cal.set(Calendar.MINUTE, now.get( Calendar.MINUTE ));
        defaultTime = cal.getTime();

        // Copies defaultTime and clears hour and minute, giving 00:00 of the same reference day.
        Calendar minCal = GregorianCalendar.getInstance();
        minCal.setTime( defaultTime );
        minCal.set(Calendar.HOUR_OF_DAY, 0);
        minCal.set(Calendar.MINUTE, 0);
        minTime = minCal.getTime();

        // Copies defaultTime and sets 23:59, giving the last minute of the same reference day.
        Calendar maxCal = GregorianCalendar.getInstance();
        maxCal.setTime( defaultTime );
        maxCal.set(Calendar.HOUR_OF_DAY, 23);
        maxCal.set(Calendar.MINUTE, 59);
        maxTime = maxCal.getTime();
    }
    
    /**
     * Metoda służy dopojedynczej inicjalizacji komponentów widoku. Metoda ta jako
     * ostatnia jest wywoływana na zakończenie inicjalizacji fornatki.
     */
   private void lateInitComponents() {
    // Ustaw minimalna wartoć i maksymalną wartoś pól czasowych.
    ((SpinnerDateModel)MonBeginSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)MonBeginSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)MonEndSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)MonEndSpin.getModel()).setEnd(maxTime);
    
    ((SpinnerDateModel)TueBeginSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)TueBeginSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)TueEndSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)TueEndSpin.getModel()).setEnd(maxTime);
    
    ((SpinnerDateModel)WedBeginSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)WedBeginSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)WedEndSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)WedEndSpin.getModel()).setEnd(maxTime);
    
    ((SpinnerDateModel)ThuBeginSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)ThuBeginSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)ThuEndSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)ThuEndSpin.getModel()).setEnd(maxTime);
    
    ((SpinnerDateModel)FriBeginSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)FriBeginSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)FriEndSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)FriEndSpin.getModel()).setEnd(maxTime);
    
    ((SpinnerDateModel)SatBeginSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)SatBeginSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)SatEndSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)SatEndSpin.getModel()).setEnd(maxTime);
    
    ((SpinnerDateModel)SunBeginSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)SunBeginSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)SunEndSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)SunEndSpin.getModel()).setEnd(maxTime);

    ((SpinnerDateModel)lengthSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)lengthSpin.getModel()).setEnd(maxTime);
    ((SpinnerDateModel)breakSpin.getModel()).setStart(minTime);
    ((SpinnerDateModel)breakSpin.getModel()).setEnd(maxTime);
  }


    /**
     * Metoda inicjalizacji właściwych wartości domyślnnych dla komponentów widoku.
     * <p>
     * Metoda ta ustawia initjalne wartości domyślne dla w komponentach
     * służących do edycji wartości czasowych. Metoda ta wykorzystywana jest w przypadku,
     *  gdy wartości nie udaje się wczytać z pliku konfiguracyjnego dlatego dla braku
     * pewnych wartości należy zastosować domyślne.
     * </p>
     *
     * @see java.util.Date
     */
    private void loadDataInitial() {
        
        // The base is defaultTime so that the defaults share the reference day with the spinner
        // bounds; only hour and minute are replaced.
        Calendar init = GregorianCalendar.getInstance();
        
        // With defaultTime at 14:37 this gives 08:00 and then 16:00 of the reference day, because
        // the calendar is reset to defaultTime before each value.
        init.setTime(defaultTime);
        init.set(Calendar.HOUR_OF_DAY,  DEFAULT_START_HOUR);
        init.set(Calendar.MINUTE, 0);
        Date startDate = init.getTime();
        init.setTime(defaultTime);
        init.set(Calendar.HOUR_OF_DAY, DEFAULT_END_HOUR);
        init.set(Calendar.MINUTE, 0);
        Date endDate = init.getTime();
        
        // Each spinner receives its own clone of the shared Date, so the two Date objects built
        // above are never handed to a spinner directly.
        MonBeginSpin.setValue( startDate.clone() );
        MonEndSpin.setValue( endDate.clone() );
        
        TueBeginSpin.setValue( startDate.clone() );
        TueEndSpin.setValue( endDate.clone() );
        
        WedBeginSpin.setValue( startDate.clone() );
        WedEndSpin.setValue( endDate.clone() );
        
        ThuBeginSpin.setValue( startDate.clone() );
        ThuEndSpin.setValue( endDate.clone() );
        
        FriBeginSpin.setValue( startDate.clone() );
        FriEndSpin.setValue( endDate.clone() );
        
        // Weekend spinners get the same hours, but their checkboxes are not changed here, so they
        // stay enabled or disabled as before.
        SatBeginSpin.setValue( startDate.clone() );
        SatEndSpin.setValue( endDate.clone() );
        
        SunBeginSpin.setValue( startDate.clone() );
        SunEndSpin.setValue( endDate.clone() );

        // Default visit length is 00:25 on the reference day; milliseconds come from defaultTime
        // and are zero, so it never equals defaultDuration.
        Calendar lenCal = GregorianCalendar.getInstance();
        lenCal.setTime( defaultTime );
        lenCal.set(Calendar.HOUR_OF_DAY, 0);
        lenCal.set(Calendar.MINUTE, 25);

        lengthSpin.setValue( lenCal.getTime() );

        // Default break between visits is 00:05 on the reference day.
        lenCal.setTime( defaultTime );
        lenCal.set(Calendar.HOUR_OF_DAY, 0);
        lenCal.set(Calendar.MINUTE, 5);
        breakSpin.setValue( lenCal.getTime() );
    }
    
    /**
     * Metoda wczytuje dane zawarte w pliku właściwości.
     * <p>
     * Metoda ta wczytuje dane zawarte w pliku właściwości programu. W przypadku udanego załadowaniamodyfikuje
     * widok oraz zwraca TRUE. W przypadku nieprawidłowego ładowania nie modyfikuje żadnych wartości i zwraca
     * FALSE.
     * </p>
     *
     * @return Powodzenie załadowania danych
     */
    private boolean loadDataFromProps(){
	// System options are the source of stored hours; the refill reads them again each time the
	// page regains permanent focus.
	SysOptions opt = ZabusControler.getSysOptions();
       
        // Ustaw wartoci dla komponentów widoku.
	if( !opt.isRemotePropsEmpty() ){
        
            // Builds the same 08:00 and 16:00 fallback pair as loadDataInitial; it fills the
            // spinners of every day that the options mark as not scheduled.
            Calendar init = GregorianCalendar.getInstance();

            init.setTime(defaultTime);
            init.set(Calendar.HOUR_OF_DAY, DEFAULT_START_HOUR);
            init.set(Calendar.MINUTE, 0);
            Date startDate = init.getTime();
            init.setTime(defaultTime);
            init.set(Calendar.HOUR_OF_DAY, DEFAULT_END_HOUR);
            init.set(Calendar.MINUTE, 0);
            Date endDate = init.getTime();

	    // For a weekday that is scheduled, the stored dates go straight into the spinners and the
	    // checkbox is left as it is; this method only ever clears weekday boxes, so a weekday box
	    // that is already cleared stays cleared even when the options schedule that day.
	    if(opt.getScheduleInMon()){
		MonBeginSpin.setValue( opt.getMonBeginDate() );
		MonEndSpin.setValue( opt.getMonEndDate() );
	    } else {
                // Changing the selection fires the checkbox listener, which disables that day's
                // spinners; the explicit sync below covers the case where the box was already
                // cleared and no event fires.
                monEnabledCB.setSelected(false);
		MonBeginSpin.setValue( startDate.clone() );
		MonEndSpin.setValue( endDate.clone() );
	    }
	    
            if(opt.getScheduleInTue()){
		TueBeginSpin.setValue( opt.getTueBeginDate() );
		TueEndSpin.setValue( opt.getTueEndDate() );
	    } else {
                tueEnabledCB.setSelected(false);
		TueBeginSpin.setValue( startDate.clone() );
		TueEndSpin.setValue( endDate.clone() );
	    }
	    
            if(opt.getScheduleInWed()){
		WedBeginSpin.setValue( opt.getWedBeginDate() );
		WedEndSpin.setValue( opt.getWedEndDate() );
	    } else {
                wedEnabledCB.setSelected(false);
		WedBeginSpin.setValue( startDate.clone() );
		WedEndSpin.setValue( endDate.clone() );
	    }
            
            if(opt.getScheduleInThu()){
		ThuBeginSpin.setValue( opt.getThuBeginDate() );
		ThuEndSpin.setValue( opt.getThuEndDate() );
	    } else {
                thuEnabledCB.setSelected(false);
		ThuBeginSpin.setValue( startDate.clone() );
		ThuEndSpin.setValue( endDate.clone() );
	    }
            
            if(opt.getScheduleInFri()){
		FriBeginSpin.setValue( opt.getFriBeginDate() );
		FriEndSpin.setValue( opt.getFriEndDate() );
	    } else {
                friEnabledCB.setSelected(false);
		FriBeginSpin.setValue( startDate.clone() );
		FriEndSpin.setValue( endDate.clone() );
	    }
            
            // The weekend rule is the reverse of the weekday rule: a scheduled day sets its box,
            // but an unscheduled day does not clear it, so a weekend box selected earlier on the
            // page stays selected.
            if(opt.getScheduleInSat()){
		satEnabledCB.setSelected(true);
                SatBeginSpin.setValue( opt.getSatBeginDate() );
		SatEndSpin.setValue( opt.getSatEndDate() );
	    } else {
		// An unscheduled weekend day still gets the 08:00–16:00 fallback in its spinners, so
		// validation finds a valid pair if the box is later selected.
		SatBeginSpin.setValue( startDate.clone() );
		SatEndSpin.setValue( endDate.clone() );
	    }
            
            if(opt.getScheduleInSun()){
                sunEnabledCB.setSelected(true);
		SunBeginSpin.setValue( opt.getSunBeginDate() );
		SunEndSpin.setValue( opt.getSunEndDate() );
	    } else {
		SunBeginSpin.setValue( startDate.clone() );
		SunEndSpin.setValue( endDate.clone() );
	    }

	    // Visit length and break are always taken from the options in this branch; there is no
	    // fallback for them here.
	    lengthSpin.setValue( opt.getLengthDate() );
	    breakSpin.setValue( opt.getBreakDate() );
            
            // Syncs every day's spinners with its checkbox even when no selection changed, because
            // JCheckBox fires no change event for a setSelected call that keeps the same value.
            setMontControls(monEnabledCB.isSelected());
            setTueControls(tueEnabledCB.isSelected());
            setWedControls(wedEnabledCB.isSelected());
            setThuControls(thuEnabledCB.isSelected());
            setFriControls(friEnabledCB.isSelected());
            setSatControls(satEnabledCB.isSelected());
            setSunControls(sunEnabledCB.isSelected());

            // Signals to loadHours that the form was filled from options, so the defaults are
            // skipped.
            return true;
	}
	// Nothing was changed in the form; loadHours then applies the built-in defaults.
	return false;
    }
    
    /**
     * Enables or disables both Monday spinners together; the Monday checkbox listener and both
     * load paths call it. The six helpers below follow the same pattern for the other days.
     */
    private void setMontControls(boolean isEnabled) {
        MonBeginSpin.setEnabled(isEnabled);
        MonEndSpin.setEnabled(isEnabled);
    }
    
    private void setTueControls(boolean isEnabled) {
       TueBeginSpin.setEnabled(isEnabled);
       TueEndSpin.setEnabled(isEnabled);
    }
    
    private void setWedControls(boolean isEnabled) {
        WedBeginSpin.setEnabled(isEnabled);
        WedEndSpin.setEnabled(isEnabled);
    }
    
    private void setThuControls(boolean isEnabled) {
        ThuBeginSpin.setEnabled(isEnabled);
        ThuEndSpin.setEnabled(isEnabled);
    }
    
    private void setFriControls(boolean isEnabled) {
        FriBeginSpin.setEnabled(isEnabled);
        FriEndSpin.setEnabled(isEnabled);
    }
    
    /**
     * Saturday spinners follow the Saturday checkbox; the constructor calls it directly, since the
     * box starts unselected without firing an event.
     */
    private void setSatControls(boolean isEnabled) {
        SatBeginSpin.setEnabled(isEnabled);
        SatEndSpin.setEnabled(isEnabled);
    }
    
    private void setSunControls(boolean isEnabled) {
       SunBeginSpin.setEnabled(isEnabled);
       SunEndSpin.setEnabled(isEnabled);
    }
    
    /**
     * Metoda sprawdza zawartość parametrów na panelu.
     * <p>
     * Metoda sprawdza zawartość parametrów na singeranie lekarza
     * istotnych dla rejestradury, dzięki temu mozna uniknąć
     * konfiguracji błędnej na etapie jej definiowania.
     * </p>
     *
     * @param component Komponent wizualny kreatora
     * @param settings Ustawienia panelu
     * @return Komunikat błędu - jeśli zawartość panelu jest niepoprawna, NULL - jeśli jest poprawna
     */
    protected String validateContents( Component component, Object settings ) {
        // Sprawdzanie ustawien opisujacych dostępność lekarza.

        if(monEnabledCB.isSelected()) {
            // Days are checked Monday to Sunday, and only while their checkbox is selected; a
            // cleared day is never checked, whatever its spinners hold.
            Date monBeginDate = (Date) MonBeginSpin.getValue();
            Date monEndDate = (Date) MonEndSpin.getValue();
            // Compares full Date values, so begin must be strictly earlier than end on the same
            // day; 08:00 to 08:00 fails because compareTo gives 0, and 09:00 to 08:00 fails
            // because it is positive.
            if ( monBeginDate.compareTo( monEndDate ) >= 0 ) {
                // The message starts with the same bundle key used as the Monday checkbox text, so
                // the user sees which day is wrong; the method returns at the first failing day.
                return optionsWizardBundle.getString("sch_day1") + " : " + optionsWizardBundle.getString("scheduler_err_1"); // NOI18N
            }
        }

        // Same rule for Tuesday, checked only once Monday has passed; the remaining days repeat it
        // in order, each with its own day key.
        if(tueEnabledCB.isSelected()) {
            Date tueBeginDate = (Date) TueBeginSpin.getValue();
            Date tueEndDate = (Date) TueEndSpin.getValue();
            if ( tueBeginDate.compareTo( tueEndDate ) >= 0 ) {
                return optionsWizardBundle.getString("sch_day2") + " : " + optionsWizardBundle.getString("scheduler_err_1"); // NOI18N
            }
        }

        if(wedEnabledCB.isSelected()) {
            Date wedBeginDate = (Date) WedBeginSpin.getValue();
            Date wedEndDate = (Date) WedEndSpin.getValue();
            if ( wedBeginDate.compareTo( wedEndDate ) >= 0 ) {
                return optionsWizardBundle.getString("sch_day3") + " : " + optionsWizardBundle.getString("scheduler_err_1"); // NOI18N
            }
        }

        if(thuEnabledCB.isSelected()) {
            Date thuBeginDate = (Date) ThuBeginSpin.getValue();
            Date thuEndDate = (Date) ThuEndSpin.getValue();
            if ( thuBeginDate.compareTo( thuEndDate ) >= 0 ) {
                return optionsWizardBundle.getString("sch_day4") + " : " + optionsWizardBundle.getString("scheduler_err_1"); // NOI18N
            }
        }

        if(friEnabledCB.isSelected()) {
            Date friBeginDate = (Date) FriBeginSpin.getValue();
            Date friEndDate = (Date) FriEndSpin.getValue();
            if ( friBeginDate.compareTo( friEndDate ) >= 0 ) {
                return optionsWizardBundle.getString("sch_day5") + " : " + optionsWizardBundle.getString("scheduler_err_1"); // NOI18N
            }
        }

        // Saturday uses the same key, sch_day6, as the text of its checkbox, which keeps the
        // message and the checkbox label in step.
        if(satEnabledCB.isSelected()) {
            Date satBeginDate = (Date) SatBeginSpin.getValue();
            Date satEndDate = (Date) SatEndSpin.getValue();
            if ( satBeginDate.compareTo( satEndDate ) >= 0 ) {
                return optionsWizardBundle.getString("sch_day6") + " : " + optionsWizardBundle.getString("scheduler_err_1"); // NOI18N
            }
         }

        if(sunEnabledCB.isSelected()) {
            Date sunBeginDate = (Date) SunBeginSpin.getValue();
            Date sunEndDate = (Date) SunEndSpin.getValue();
            if ( sunBeginDate.compareTo( sunEndDate ) >= 0 ) {
                return optionsWizardBundle.getString("sch_day7") + " : " + optionsWizardBundle.getString("scheduler_err_1"); // NOI18N
            }
        }

        // Validate visit config data

        // Czas trwania wizyty musi byc wiekszy niż 0 (czas trwania wizyty to czas umodliwienia zapisow)
        // ale 00:00 to 24:00
        Date lengthDate = (Date)lengthSpin.getValue();
        // equals compares exact milliseconds, so only a length of 00:00 on the reference day is
        // rejected; 00:25 on that day passes, and the break spinner has no such check at all.
        if ( lengthDate.equals( defaultDuration ) ) {
            return optionsWizardBundle.getString("scheduler_err_2"); // NOI18N
        }
        
        // Komunikat i blokada braku ustawionej godziny pracy.
        if ( !(monEnabledCB.isSelected()
        || tueEnabledCB.isSelected()
        || wedEnabledCB.isSelected()
        || thuEnabledCB.isSelected()
        || friEnabledCB.isSelected()
        || satEnabledCB.isSelected()
        || sunEnabledCB.isSelected()) ){
            // Reached only when every day passed; a schedule with all seven boxes cleared is
            // rejected after the length check.
            return optionsWizardBundle.getString("scheduler_err_3");
        }

        // No rule failed, so the page allows the wizard to move on.
        return null;
    }
    
    /**
     * Builds the whole form: jPanel1 holds the Monday–Friday rows with jPanel2 for Saturday and
     * Sunday nested below them, jPanel3 holds the visit length and break, and the outer layout
     * stacks the info label, jPanel1 and jPanel3. Names set with setName here are the keys under
     * which allowFinish later reads each value from the settings map.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        textLabel = new JLabel();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        MonBeginSpin = new JSpinner();
        MonEndSpin = new JSpinner();
        jLabel5 = new JLabel();
        TueBeginSpin = new JSpinner();
        jLabel10 = new JLabel();
        TueEndSpin = new JSpinner();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        WedBeginSpin = new JSpinner();
        ThuBeginSpin = new JSpinner();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        WedEndSpin = new JSpinner();
        ThuEndSpin = new JSpinner();
        jLabel22 = new JLabel();
        FriBeginSpin = new JSpinner();
        jLabel25 = new JLabel();
        FriEndSpin = new JSpinner();
        jPanel2 = new JPanel();
        jLabel20 = new JLabel();
        SunBeginSpin = new JSpinner();
        SunEndSpin = new JSpinner();
        jLabel21 = new JLabel();
        SatBeginSpin = new JSpinner();
        SatEndSpin = new JSpinner();
        jLabel24 = new JLabel();
        jLabel23 = new JLabel();
        satEnabledCB = new JCheckBox();
        sunEnabledCB = new JCheckBox();
        monEnabledCB = new JCheckBox();
        tueEnabledCB = new JCheckBox();
        wedEnabledCB = new JCheckBox();
        thuEnabledCB = new JCheckBox();
        friEnabledCB = new JCheckBox();
        jPanel3 = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        breakSpin = new JSpinner();
        lengthSpin = new JSpinner();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        
        // Introductory text shown above the schedule panels.
        textLabel.setText(optionsWizardBundle.getString("scheduler_info")); // NOI18N
        textLabel.setName("textLabel"); // NOI18N
        
        jPanel1.setBorder(BorderFactory.createTitledBorder(optionsWizardBundle.getString("scheduler_work_day"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N
        
        jLabel2.setText(optionsWizardBundle.getString("scheduler_hour_begin")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        
        jLabel3.setText(optionsWizardBundle.getString("scheduler_hour_end")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        
        // Monday begin is built with the no-argument SpinnerDateModel, while every other spinner
        // gets an explicit current date, no bounds and Calendar.MINUTE; bounds for all of them are
        // added afterwards by lateInitComponents.
        MonBeginSpin.setModel(new SpinnerDateModel());
        // The HH:mm editor shows only hour and minute; the date part of the value stays hidden but
        // still counts in comparisons.
        MonBeginSpin.setEditor(new JSpinner.DateEditor(MonBeginSpin, "HH:mm"));
        // This name is the settings key that allowFinish reads for Monday's begin time, so
        // renaming the component changes where that value is looked up.
        MonBeginSpin.setName("MonBeginSpin"); // NOI18N
        
        // Starts with the current date and time; loadHours replaces it with a value on the
        // reference day before the page is shown.
        MonEndSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        MonEndSpin.setEditor(new JSpinner.DateEditor(MonEndSpin, "HH:mm"));
        MonEndSpin.setName("MonEndSpin"); // NOI18N
        
        jLabel5.setText(optionsWizardBundle.getString("scheduler_hour_begin")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        
        TueBeginSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        TueBeginSpin.setEditor(new JSpinner.DateEditor(TueBeginSpin, "HH:mm"));
        TueBeginSpin.setName("TueBeginSpin"); // NOI18N
        
        jLabel10.setText(optionsWizardBundle.getString("scheduler_hour_end")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N
        
        TueEndSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        TueEndSpin.setEditor(new JSpinner.DateEditor(TueEndSpin, "HH:mm"));
        TueEndSpin.setName("TueEndSpin"); // NOI18N
        
        jLabel13.setText(optionsWizardBundle.getString("scheduler_hour_begin")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N
        
        jLabel14.setText(optionsWizardBundle.getString("scheduler_hour_begin")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N
        
        WedBeginSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        WedBeginSpin.setEditor(new JSpinner.DateEditor(WedBeginSpin, "HH:mm"));
        WedBeginSpin.setName("WedBeginSpin"); // NOI18N
        
        ThuBeginSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        ThuBeginSpin.setEditor(new JSpinner.DateEditor(ThuBeginSpin, "HH:mm"));
        ThuBeginSpin.setName("ThuBeginSpin"); // NOI18N
        
        jLabel15.setText(optionsWizardBundle.getString("scheduler_hour_end")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N
        
        jLabel16.setText(optionsWizardBundle.getString("scheduler_hour_end")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N
        
        WedEndSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        WedEndSpin.setEditor(new JSpinner.DateEditor(WedEndSpin, "HH:mm"));
        WedEndSpin.setName("WedEndSpin"); // NOI18N
        
        ThuEndSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        ThuEndSpin.setEditor(new JSpinner.DateEditor(ThuEndSpin, "HH:mm"));
        ThuEndSpin.setName("ThuEndSpin"); // NOI18N
        
        jLabel22.setText(optionsWizardBundle.getString("scheduler_hour_begin")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N
        
        FriBeginSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        FriBeginSpin.setEditor(new JSpinner.DateEditor(FriBeginSpin, "HH:mm"));
        FriBeginSpin.setName("FriBeginSpin"); // NOI18N
        
        jLabel25.setText(optionsWizardBundle.getString("scheduler_hour_end")); // NOI18N
        jLabel25.setName("jLabel25"); // NOI18N
        
        FriEndSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        FriEndSpin.setEditor(new JSpinner.DateEditor(FriEndSpin, "HH:mm"));
        FriEndSpin.setName("FriEndSpin"); // NOI18N
        
        jPanel2.setName("jPanel2"); // NOI18N
        
        jLabel20.setText(optionsWizardBundle.getString("scheduler_hour_begin")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N
        
        SunBeginSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        SunBeginSpin.setEditor(new JSpinner.DateEditor(SunBeginSpin, "HH:mm"));
        SunBeginSpin.setName("SunBeginSpin"); // NOI18N
        
        SunEndSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        SunEndSpin.setEditor(new JSpinner.DateEditor(SunEndSpin, "HH:mm"));
        SunEndSpin.setName("SunEndSpin"); // NOI18N
        
        jLabel21.setText(optionsWizardBundle.getString("scheduler_hour_begin")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N
        
        SatBeginSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        SatBeginSpin.setEditor(new JSpinner.DateEditor(SatBeginSpin, "HH:mm"));
        SatBeginSpin.setName("SatBeginSpin"); // NOI18N
        
        SatEndSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        SatEndSpin.setEditor(new JSpinner.DateEditor(SatEndSpin, "HH:mm"));
        SatEndSpin.setName("SatEndSpin"); // NOI18N
        
        jLabel24.setText(optionsWizardBundle.getString("scheduler_hour_end")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N
        
        jLabel23.setText(optionsWizardBundle.getString("scheduler_hour_end")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N
        
        // Derives a bold variant of the current font, keeping any style bits already set, so the
        // day names stand out from the begin and end labels.
        satEnabledCB.setFont(satEnabledCB.getFont().deriveFont(satEnabledCB.getFont().getStyle() | Font.BOLD));
        satEnabledCB.setText(optionsWizardBundle.getString("sch_day6")); // NOI18N
        // Named scheduleSatCB, not after the field; allowFinish reads Saturday's enabled flag
        // under this exact key.
        satEnabledCB.setName("scheduleSatCB"); // NOI18N
        // Toggling the box enables or disables the Saturday spinners through
        // satEnabledCBStateChanged.
        satEnabledCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                satEnabledCBStateChanged(evt);
            }
        });
        
        sunEnabledCB.setFont(sunEnabledCB.getFont().deriveFont(sunEnabledCB.getFont().getStyle() | Font.BOLD));
        sunEnabledCB.setText(optionsWizardBundle.getString("sch_day7")); // NOI18N
        sunEnabledCB.setName("scheduleSunCB"); // NOI18N
        sunEnabledCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sunEnabledCBStateChanged(evt);
            }
        });
        
        // Lays out the weekend rows: checkboxes in the first column, begin label and spinner next,
        // end label and spinner in the last column, with a fixed 48-pixel gap after the Saturday
        // begin spinner.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(sunEnabledCB, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                    .addComponent(satEnabledCB, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel21)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(SatBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(48, 48, 48))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel20)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(SunBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel24)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(SatEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel23)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(SunEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Saturday row is one baseline group; the Sunday row starts 25 pixels lower in a second
        // group.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(SatBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel21)
                        .addComponent(satEnabledCB)
                        .addComponent(SatEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel24))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(sunEnabledCB)
                            .addComponent(jLabel20)
                            .addComponent(SunBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(SunEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel23))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        // Same bold styling as the weekend boxes.
        monEnabledCB.setFont(monEnabledCB.getFont().deriveFont(monEnabledCB.getFont().getStyle() | Font.BOLD));
        // Selected before the listener is attached, so no change event fires and the Monday
        // spinners stay in their default enabled state, which matches.
        monEnabledCB.setSelected(true);
        monEnabledCB.setText(optionsWizardBundle.getString("sch_day1")); // NOI18N
        monEnabledCB.setName("monEnabledCB"); // NOI18N
        monEnabledCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                monEnabledCBStateChanged(evt);
            }
        });
        
        tueEnabledCB.setFont(tueEnabledCB.getFont().deriveFont(tueEnabledCB.getFont().getStyle() | Font.BOLD));
        tueEnabledCB.setSelected(true);
        tueEnabledCB.setText(optionsWizardBundle.getString("sch_day2")); // NOI18N
        tueEnabledCB.setName("tueEnabledCB"); // NOI18N
        tueEnabledCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tueEnabledCBStateChanged(evt);
            }
        });
        
        wedEnabledCB.setFont(wedEnabledCB.getFont().deriveFont(wedEnabledCB.getFont().getStyle() | Font.BOLD));
        wedEnabledCB.setSelected(true);
        wedEnabledCB.setText(optionsWizardBundle.getString("sch_day3")); // NOI18N
        wedEnabledCB.setName("wedEnabledCB"); // NOI18N
        wedEnabledCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                wedEnabledCBStateChanged(evt);
            }
        });
        
        thuEnabledCB.setFont(thuEnabledCB.getFont().deriveFont(thuEnabledCB.getFont().getStyle() | Font.BOLD));
        thuEnabledCB.setSelected(true);
        thuEnabledCB.setText(optionsWizardBundle.getString("sch_day4")); // NOI18N
        thuEnabledCB.setName("thuEnabledCB"); // NOI18N
        thuEnabledCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                thuEnabledCBStateChanged(evt);
            }
        });
        
        friEnabledCB.setFont(friEnabledCB.getFont().deriveFont(friEnabledCB.getFont().getStyle() | Font.BOLD));
        friEnabledCB.setSelected(true);
        friEnabledCB.setText(optionsWizardBundle.getString("sch_day5")); // NOI18N
        friEnabledCB.setName("friEnabledCB"); // NOI18N
        friEnabledCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                friEnabledCBStateChanged(evt);
            }
        });
        
        // Weekday rows share four columns: checkboxes, begin labels, begin spinners and end
        // label/spinner pairs; jPanel2 with the weekend rows spans the full width beneath them.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(monEnabledCB, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                    .addComponent(wedEnabledCB, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                    .addComponent(thuEnabledCB, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                    .addComponent(friEnabledCB, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                    .addComponent(tueEnabledCB, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel5)
                    .addComponent(jLabel14)
                    .addComponent(jLabel13)
                    .addComponent(jLabel22))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(MonBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(TueBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(WedBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ThuBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FriBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(48, 48, 48)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(MonEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(TueEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel16)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(WedEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel15)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(ThuEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel25)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(FriEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addComponent(jPanel2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Each weekday is one baseline-aligned row; a 4-pixel gap separates Monday and Tuesday,
        // then related gaps follow, with jPanel2 taking the remaining height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(MonBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(monEnabledCB)
                    .addComponent(MonEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addGap(4, 4, 4)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(TueBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(tueEnabledCB)
                    .addComponent(TueEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(WedBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14)
                    .addComponent(wedEnabledCB)
                    .addComponent(WedEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(ThuBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13)
                    .addComponent(thuEnabledCB)
                    .addComponent(ThuEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(FriBeginSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22)
                    .addComponent(friEnabledCB)
                    .addComponent(FriEndSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        
        // Bordered frame with an empty title around the visit length and break controls.
        jPanel3.setBorder(BorderFactory.createTitledBorder(""));
        jPanel3.setName("jPanel3"); // NOI18N
        
        jLabel6.setText(optionsWizardBundle.getString("scheduler_visit_time")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        
        jLabel7.setText(optionsWizardBundle.getString("scheduler_break_time")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N
        
        // Holds the break between visits as a time of day, for example 00:05; only hour and minute
        // are used when saved.
        breakSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        breakSpin.setEditor(new JSpinner.DateEditor(breakSpin, "HH:mm"));
        breakSpin.setName("breakSpin"); // NOI18N
        
        // Holds the visit length as a time of day, for example 00:25 for twenty-five minutes;
        // validation compares it against defaultDuration.
        lengthSpin.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
        lengthSpin.setEditor(new JSpinner.DateEditor(lengthSpin, "HH:mm"));
        lengthSpin.setName("lengthSpin"); // NOI18N
        
        // Unit label shown after the length spinner; the next one serves the break spinner.
        jLabel8.setText("h"); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N
        
        jLabel9.setText("h"); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N
        
        // Labels sit in the first column and the spinners with their unit labels in the second,
        // with a fixed 191-pixel gap on the right.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                        .addGap(20, 20, 20))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)))
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(lengthSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel8))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(breakSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(191, 191, 191))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel7, Alignment.TRAILING)
                    .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(lengthSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel8)
                            .addComponent(jLabel6))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(breakSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9)))))
        );
        
        // The page itself uses GroupLayout to stack the info label, jPanel1 and jPanel3, each
        // stretched horizontally.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(textLabel, GroupLayout.DEFAULT_SIZE, 506, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // jPanel1 gets a fixed height of 228 pixels; the other two take their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * Fired for any change of the checkbox model, not only selection, but it just re-applies the
     * current selection, so repeated calls are harmless.
     */
    private void satEnabledCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_satEnabledCBStateChanged
        setSatControls( satEnabledCB.isSelected() );
}//GEN-LAST:event_satEnabledCBStateChanged

    private void sunEnabledCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sunEnabledCBStateChanged
        setSunControls( sunEnabledCB.isSelected() );
}//GEN-LAST:event_sunEnabledCBStateChanged

    /**
     * Keeps the Monday spinners enabled only while Monday is selected; the handlers below do the
     * same for Tuesday to Friday.
     */
    private void monEnabledCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_monEnabledCBStateChanged
        setMontControls( monEnabledCB.isSelected() );
}//GEN-LAST:event_monEnabledCBStateChanged

    private void tueEnabledCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tueEnabledCBStateChanged
        setTueControls( tueEnabledCB.isSelected() );
}//GEN-LAST:event_tueEnabledCBStateChanged

    private void wedEnabledCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_wedEnabledCBStateChanged
        setWedControls( wedEnabledCB.isSelected() );
}//GEN-LAST:event_wedEnabledCBStateChanged

    private void thuEnabledCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_thuEnabledCBStateChanged
        setThuControls( thuEnabledCB.isSelected() );
}//GEN-LAST:event_thuEnabledCBStateChanged

    private void friEnabledCBStateChanged(ChangeEvent evt) {//GEN-FIRST:event_friEnabledCBStateChanged
        setFriControls( friEnabledCB.isSelected() );
}//GEN-LAST:event_friEnabledCBStateChanged
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JSpinner FriBeginSpin;
    private JSpinner FriEndSpin;
    private JSpinner MonBeginSpin;
    private JSpinner MonEndSpin;
    private JSpinner SatBeginSpin;
    private JSpinner SatEndSpin;
    private JSpinner SunBeginSpin;
    private JSpinner SunEndSpin;
    private JSpinner ThuBeginSpin;
    private JSpinner ThuEndSpin;
    private JSpinner TueBeginSpin;
    private JSpinner TueEndSpin;
    private JSpinner WedBeginSpin;
    private JSpinner WedEndSpin;
    /**
     * Break spinner value is saved as an HH:mm string; it is never validated.
     */
    private JSpinner breakSpin;
    private JCheckBox friEnabledCB;
    private JLabel jLabel10;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * Visit length spinner, rejected by validation when it reads exactly 00:00 on the reference
     * day.
     */
    private JSpinner lengthSpin;
    private JCheckBox monEnabledCB;
    /**
     * Field name differs from its component name scheduleSatCB, which is the key allowFinish uses
     * for it.
     */
    private JCheckBox satEnabledCB;
    private JCheckBox sunEnabledCB;
    private JLabel textLabel;
    private JCheckBox thuEnabledCB;
    private JCheckBox tueEnabledCB;
    private JCheckBox wedEnabledCB;
    // End of variables declaration//GEN-END:variables
    
    /**
     * Metoda zwraca decyzję zatwierdzenia wprowadzonych informacji.
     *
     * @param stepName Identyfikator kroku
     * @param settings Ustawienia
     * @param wizard Kreator
     * @return Instrukcja kreatora
     */
    public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
        
        // Dodano możliwość ustawienia testowego konta demo
        if ( "demo".equals( wizard.getTitle() ) ) {
            // The demo branch runs only when the wizard's title is exactly demo; it creates the
            // demo account and its data before the schedule is applied below.
            UserController userCtrl = UserController.getInstance();
            try {
                // An existing demo user skips the whole branch, so account creation and data
                // loading happen only when no user has that login.
                if ( UserController.getInstance().findUserByLogin("demo")==null ){
                    // Builds the account with the login and password both set to demo, and takes
                    // the timetable colour and password-remember setting from the program
                    // constants.
                    User user = new User("demo", "demo", "Użytkownik", "Demonstracyjny", true, true, 
                            ZabusConstant.DEFAULT_TIMETABLE_COLOR, ZabusConstant.DEFAULT_PASSWORD_REMEMBER);
                    // The user is stored before any demo data is loaded, so the steps below run
                    // with the account already in place.
                    userCtrl.addUser(user);
                    // These three entries pass the new account's state, login and password on
                    // through the wizard settings map.
                    settings.put("demoAddUser", true);
                    settings.put("demoAddUserLogin", user.getLogin());
                    settings.put("demoAddUserPassword", user.getPassword());

                    // The loader first prepares the demo data with process and then writes it with
                    // saveToDb; saving is attempted only after processing succeeded.
                    DemoDataLoader ddl = new DemoDataLoader();
                    // A failed preparation shows an error dialog and keeps the wizard on this
                    // page.
                    if ( !ddl.process() ) {
                        JOptionPane.showMessageDialog(this, optionsWizardBundle.getString("errorprocessing_demo_data_error") + "\n", optionsWizardBundle.getString("errorprocessingdata_title"),JOptionPane.ERROR_MESSAGE);
                        return WizardPanelNavResult.REMAIN_ON_PAGE;
                    }
                    // A failed database write shows its own error dialog and also keeps the wizard
                    // here.
                    if ( !ddl.saveToDb() ) {
                        JOptionPane.showMessageDialog(this, optionsWizardBundle.getString("errorsaving_demo_data_error") + "\n", optionsWizardBundle.getString("errorsavingdata_title"),JOptionPane.ERROR_MESSAGE);
                        return WizardPanelNavResult.REMAIN_ON_PAGE;
                    }
                }
		
	    } catch (DatabaseException ex) {
		// Database errors from the lookup or insert show the localised message and the error code,
		// then keep the wizard on this page.
		JOptionPane.showMessageDialog(this, optionsWizardBundle.getString("erroradduser_data_error") + "\n"+ex.getLocalizedMessage()+"\nCode : "+ex.getCode(), optionsWizardBundle.getString("erroradduser_title"),JOptionPane.ERROR_MESSAGE);
		return WizardPanelNavResult.REMAIN_ON_PAGE;
	    } catch (UserException ex) {
		// User errors from the controller are reported the same way, with a different lead text
		// from the bundle.
		JOptionPane.showMessageDialog(this, optionsWizardBundle.getString("erroradduser_user_error") + "\n"+ex.getLocalizedMessage()+"\nCode : "+ex.getCode(), optionsWizardBundle.getString("erroradduser_title"),JOptionPane.ERROR_MESSAGE);
		return WizardPanelNavResult.REMAIN_ON_PAGE;
	    }
        }

        // Schedule values come from the settings map, not from the components, so they match what
        // the wizard captured under each component name.
        UserController userCtrl = UserController.getInstance();
        ZabusControler.getSysOptions();

        // Only hour and minute are kept, so the reference day behind each spinner value is dropped
        // when saved; for example the reference day at 08:00 becomes the string 08:00.
        SimpleDateFormat df = new SimpleDateFormat( "HH:mm" );

        try {
            // Every user in the returned array gets the same schedule; an empty array skips the
            // loop and the wizard proceeds.
            User[] users = userCtrl.getUsersWithoutAdmin();
            for (int i = 0; i < users.length; i++) {
                // DateFormat.format(Object) accepts only a Date or a Number, so a missing or
                // differently typed value under this key makes it throw IllegalArgumentException,
                // which neither catch block handles.
                users[i].setSchedulerLength( df.format( settings.get("lengthSpin") ) );
                users[i].setSchedulerBreak( df.format( settings.get("breakSpin") ) );

                // The enabled flag is cast straight to Boolean; a missing key gives null here.
                users[i].setSchedulerMonEnabled( (Boolean)settings.get("monEnabledCB") );
                users[i].setSchedulerMonBegin( df.format( settings.get("MonBeginSpin") ) );
                users[i].setSchedulerMonEnd( df.format( settings.get("MonEndSpin") ) );

                users[i].setSchedulerTueEnabled( (Boolean)settings.get("tueEnabledCB") );
                users[i].setSchedulerTueBegin( df.format( settings.get("TueBeginSpin") ) );
                users[i].setSchedulerTueEnd( df.format( settings.get("TueEndSpin") ) );

                users[i].setSchedulerWedEnabled( (Boolean)settings.get("wedEnabledCB") );
                users[i].setSchedulerWedBegin( df.format( settings.get("WedBeginSpin") ) );
                users[i].setSchedulerWedEnd( df.format( settings.get("WedEndSpin") ) );

                users[i].setSchedulerThuEnabled( (Boolean)settings.get("thuEnabledCB") );
                users[i].setSchedulerThuBegin( df.format( settings.get("ThuBeginSpin") ) );
                users[i].setSchedulerThuEnd( df.format( settings.get("ThuEndSpin") ) );

                users[i].setSchedulerFriEnabled( (Boolean)settings.get("friEnabledCB") );
                users[i].setSchedulerFriBegin( df.format( settings.get("FriBeginSpin") ) );
                users[i].setSchedulerFriEnd( df.format( settings.get("FriEndSpin") ) );

                // Saturday and Sunday flags use the keys scheduleSatCB and scheduleSunCB, matching
                // the names given to those checkboxes, not their field names.
                users[i].setSchedulerSatEnabled( (Boolean)settings.get("scheduleSatCB") );
                users[i].setSchedulerSatBegin( df.format( settings.get("SatBeginSpin") ) );
                users[i].setSchedulerSatEnd( df.format( settings.get("SatEndSpin") ) );

                users[i].setSchedulerSunEnabled( (Boolean)settings.get("scheduleSunCB") );
                users[i].setSchedulerSunBegin( df.format( settings.get("SunBeginSpin") ) );
                users[i].setSchedulerSunEnd( df.format( settings.get("SunEndSpin") ) );

                // Users are written one at a time, so an exception here leaves the users before it
                // already updated and the rest untouched.
                userCtrl.updateUserScheduer(users[i]);
            }
        } catch (DatabaseException ex) {
            // Errors in this loop are logged and shown to the user, and the wizard remains on the
            // page.
            Logger.getLogger(OptionsSchedulerPage.class.getName()).log(Level.SEVERE, null, ex);
            // The dialog shows the exception text with its code under a generic error title from
            // the bundle.
            JOptionPane.showMessageDialog(this, ex.getLocalizedMessage()+"\nCode : "+ex.getCode(), optionsWizardBundle.getString("errordialog_title"),JOptionPane.ERROR_MESSAGE);
            return WizardPanelNavResult.REMAIN_ON_PAGE;
        } catch (UserException ex) {
            // A user error is handled exactly like a database error: logged at SEVERE, shown in a
            // dialog, and the wizard stays on this page.
            Logger.getLogger(OptionsSchedulerPage.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getLocalizedMessage()+"\nCode : "+ex.getCode(), optionsWizardBundle.getString("errordialog_title"),JOptionPane.ERROR_MESSAGE);
            return WizardPanelNavResult.REMAIN_ON_PAGE;
        }

        // Reached only after the schedule update succeeded for every user.
        return WizardPanelNavResult.PROCEED;
    }
    
}
