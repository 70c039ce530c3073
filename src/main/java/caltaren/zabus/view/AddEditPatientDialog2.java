/*
 * Swing dialog that gathers, edits or displays one patient record and switches its title, button
 * labels and enabled state according to the PatientDialogMode passed to setDialogMode. The
 * constructor creates every widget, wires the listeners, lays out the panels and installs street
 * and city auto-completion. setPatient copies a Patient into the widgets, and getPatient builds a
 * new Patient back from them. validateFields checks the entered text before OK closes the dialog
 * or add-similar saves through the parent view. A PESEL number typed into the document field fills
 * in the birth date and sex. A global focus listener shows each hinted field's input hint in the
 * title label. The expected order is setDialogMode, then setPatient for edit or show, then
 * setVisible; getReturnStatus reports RET_OK or RET_CANCEL once doClose hides the dialog.
 */
package caltaren.zabus.view;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.util.ValidationUtils;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import caltaren.calendar.gui.factory.PatientGuiFactory;
import caltaren.zabus.dao.Authorization;
import caltaren.zabus.dao.AuthorizationController;
import caltaren.zabus.dao.DatabaseUtils;
import caltaren.zabus.dao.Gender;
import caltaren.zabus.dao.JaundiceType;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PatientController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.PatientException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.PeselValidator;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.utils.Colors;
import caltaren.zabus.view.utils.DateFormatFactory;
import caltaren.zabus.view.utils.DocumentUtils;
import caltaren.zabus.view.utils.GraphicUtils;
import caltaren.zabus.view.utils.Pair;
import caltaren.zabus.view.utils.SimpleDocumentListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTitledSeparator;

/**
 * A dialog that appears when one wants to add, edit or show according to
 * chosen mode.
 */
public class AddEditPatientDialog2 extends javax.swing.JDialog {
    
    /**
     * A patient dialog mode:
     * 1. Add patient - used to add entirely new patient.
     * 2. Add patient that is similar to existing one - used to fast add
     * 	  relatives of existing patient.
     * 3. Edit existing patient.
     * 4. Show existing patient.
     * 
     */
    public static enum PatientDialogMode {
    	/**
    	 * Four modes. addPatient and addSimilarPatient share the same labels in setDialogMode and
    	 * the same title in the focus listener. formComponentShown clears every field for
    	 * addPatient but only the person-specific ones for addSimilarPatient.
    	 */
    	addPatient,
    	addSimilarPatient,	// Add similar patient.
    	editPatient,
    	showPatient;
    };
    /**
     * A local resource bundle based on a current locale provided by
     * Swing engine.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(
    		"caltaren/zabus/internationalization/AddEditPatientDialogBundle",
    		JComponent.getDefaultLocale());

    
    /**
     * Singleton patient controller; setDialogMode uses it, through the update methods, to reload
     * the street and city lists for auto-completion.
     */
    private final PatientController patientCtrl;
    /**
     * The owning frame cast to zabusView, so the constructor throws ClassCastException for any
     * other Frame, while null passes the cast as in main. addSimilarButtonAction saves through
     * this reference, and the existing-patients and authorization dialogs use it as their owner.
     */
    private final zabusView parent;
    /**
     * Options read once in the constructor for the language of the date-picker tip; other methods
     * call ZabusControler.getSysOptions() again rather than using this field.
     */
    private final SysOptions sysOps;
    /**
     * Upper limits for the reminder count, chosen in validateFields by the unit selected in
     * jcbRemindAfter and also printed in that field's input hint: at most 99 weeks or 12 months.
     */
    private static final int MAX_WEEKS = 99;
    private static final int MAX_MONTHS = 12;
    /**
     * Maps each doctor's displayed "first last" text to the user ID; it is filled once in
     * initComponents and looked up by the selected combo text in getPatient. Two doctors with the
     * same full name share one key, so the later ID replaces the earlier one.
     */
    private Map<String, Integer> doctors = new HashMap<String, Integer>();
    /** Return status indicating that dialog was cancelled. */
    public static final int RET_CANCEL = 0;
    /** Return status indicating that OK button was pressed. */
    public static final int RET_OK = 1;
    /** Return status of the dialog - one of RET_OK or RET_CANCEL. */
    private int returnStatus = RET_CANCEL;
    /** Determines actual mode for working with dialog. */
    private PatientDialogMode dialogMode = null;
    /**
     * A validation result model that will collect all validation messages
     * for showing errors dialog for we want to provide right one as a pop-up
     * and this is validation presentation model that provides fast method to
     * display errors to user.
     */
    private final ValidationResultModel validationResultModel
            = new DefaultValidationResultModel();
    /**
     * A component initialized with:
     * 	{@code ValidationResultViewFactory.createReportList(validationResultModel)}
     * which is the list containing all validation errors messages for errors
     * window display.
     */
    private JComponent validationResultsComponent;
    /**
     * A model number of a patient. It's used while editing patient to make
     * sure that proper error message appears if a given model number is the
     * same as it's used by other patient.
     */
    private Integer prevNumber;
    /** A date format to render date in GUI components. */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Contains a list of street names to use it easy inside an auto complete
     * combo box.
     */
    private EventList streetNames;
    /**
     * Contains a list of cities names to use it easy inside an auto complete
     * combo box.
     */
    private EventList cityNames;
    /** An auto complete support object to handle street names. */
    private AutoCompleteSupport streetNamesAutoComplete;
    /**
     * City counterpart of streetNamesAutoComplete; updateCityNames uninstalls it and installs a
     * replacement each time setDialogMode refreshes the lists.
     */
    private AutoCompleteSupport cityNamesAutoComplete;
    /** A reference to selected patient. */
    private Patient patient;

	/**
	 * Creates new form AddEditPatientDialog
	 * <br />
	 * <h1>N.B.</h1>
	 * You must explicitly call {@code setDialogMode(PatientDialogMode)}
	 * to set visual state for the dialog by passing proper argument.<br />
	 * Otherwise you will have in GUI correct fields states (enabled or
	 * disabled) but with wrong button labels and description.
	 * 
	 * @param parent
	 *            THe parent frame.
	 * @param modal
	 *            Defines whether the dialog is modal.
	 */
	public AddEditPatientDialog2(Frame parent, boolean modal)
	{
		// The owner must be a zabusView or null because of the cast below. The modal flag decides
		// whether setVisible(true) blocks until doClose hides the dialog.
		super(parent, modal);
		// Get access for DataBase through controller to make it easy.
		patientCtrl = PatientController.getInstance();
		// Keep a reference to the parent view.
		this.parent = (zabusView) parent;
		// Get application's system options reference.
		sysOps = ZabusControler.getSysOptions();
		// Fix minimal size of the dialog.
		setPreferredSize(new Dimension(800, 740));
		// Widths below 770 are refused, so the fixed-width GroupLayout rows are not squeezed.
		setMinimumSize(new Dimension(770, 740));
		// Create all components and initialize them as needed.
		initComponents();
		// Add EventHandlers for created components.
		addEventHandlers();
		// Set up a whole layout.
		setupLayout();
		// Add a static tip showing text beneath calendar GUI widget.
		if("pl".equals(sysOps.getLang().toString()))
			jdtBirthDate.setLinkDay(new Date(),
					"Dzisiaj jest {0,date, yyyy-MM-dd}");
		else
			jdtBirthDate.setLinkDay(new Date(),
					"Today is {0,date, yyyy-MM-dd}");
		// The auto-complete boxes for street and city names.
		streetNames = new BasicEventList();
		// Installed only after layout, on the finished combo boxes. The empty lists are
		// placeholders until setDialogMode calls updateStreetNames and updateCityNames. Those
		// methods uninstall the supports created here, so setDialogMode must not run before this
		// point.
		streetNamesAutoComplete = AutoCompleteSupport.install(jcbStreet,
				streetNames);
		// Same pattern for cities; both lists start empty.
		cityNames = new BasicEventList();
		cityNamesAutoComplete = AutoCompleteSupport.install(jcbCity,
				cityNames);
	}

    /**
     * Gets the patient's details represented by this dialog's state.
     * 
     * @return
     *            A non-{@code null} patient's reference.
     */
    public Patient getPatient()
    {
        // Builds a fresh Patient from the widget state on every call and never returns the
        // instance given to setPatient. Properties this method does not set, such as the creator's
        // login read in setPatient, keep whatever the Patient constructor gives them. Optional
        // text fields are copied only when their trimmed text is non-empty.
        Patient patient = new Patient();
        // The creation date is parsed only when the field holds text other than the literal
        // placeholder. Text that does not fit yyyy-MM-dd is logged and the create date stays
        // unset, so one bad value does not stop the whole build.
        if (jtfCreatedOn.getText() != null
        		&& !"".equals(jtfCreatedOn.getText().trim())
        		&& !"Brak danych".equals(jtfCreatedOn.getText()))
        {
            try {
                patient.setCreateDate(sdf.parse(jtfCreatedOn.getText()));
            }
            catch (ParseException ex) {
                Log.getLogger().log(Level.SEVERE, null, ex);
            }
        }
        // Names are trimmed. On the OK and add-similar paths, validateFields has already rejected
        // blank values before this runs.
        patient.setFirstName(jtfName.getText().trim());
        patient.setLastName(jtfLastName.getText().trim());
        if (jdtBirthDate.getDate()!= null)
            patient.setBirthDay(jdtBirthDate.getDate());
        // The editor item is read instead of the selection, so free text that is not in the
        // auto-complete list is kept. For example, typing "  Oak  " stores "Oak", and an empty
        // editor leaves the city unset.
        if (jcbCity.getEditor().getItem() != null
        		&& !jcbCity.getEditor().getItem().toString().trim().isEmpty())
            patient.setCity(jcbCity.getEditor().getItem().toString().trim());
        if (jcbStreet.getEditor().getItem() != null
        		&& !jcbStreet.getEditor().getItem().toString().trim().isEmpty())
            patient.setStreet(jcbStreet.getEditor().getItem().toString().trim());
        // Maps index 0..3 to a document-type string. setPatient matches the same four literals
        // back, so changing either side or the order of docTypes in initComponents breaks the
        // round trip. Index -1 leaves the type unset.
        if (jcbDoc.getSelectedIndex() == 0)
            patient.setDoc_type("Pesel");
        else if (jcbDoc.getSelectedIndex() == 1)
            patient.setDoc_type("Dowód osobisty");
        else if (jcbDoc.getSelectedIndex() == 2)
            patient.setDoc_type("Paszport");
        else if (jcbDoc.getSelectedIndex() == 3)
            patient.setDoc_type("Prawo jazdy");
        // Medical notes follow one rule: text that is empty after trimming means the setter is
        // never called.
        if (!jtfAllergies.getText().trim().isEmpty())
            patient.setAlergia(jtfAllergies.getText().trim());
        if (!jtfHeartDiseases.getText().trim().isEmpty())
            patient.setChorobaSerca(jtfHeartDiseases.getText().trim());
        if (!jtfOtherDiseases.getText().trim().isEmpty())
            patient.setChoroby(jtfOtherDiseases.getText().trim());
        if (!jtfTakenMedicines.getText().trim().isEmpty())
            patient.setPrzyjmowaneLeki(jtfTakenMedicines.getText().trim());
        // The SMS flag is stored only together with a phone number. With an empty phone field it
        // is forced false even if the box was ticked.
        if (!jtfPhone.getText().trim().isEmpty()) {
            patient.setPhoneNumber(jtfPhone.getText().trim());
            patient.setReminderSms(jcbPhoneNotify.isSelected());
        }
        else {
        	patient.setReminderSms(false);
        }
        if (!jtfHomePhone.getText().trim().isEmpty())
        	patient.setPhoneHomeNumber(jtfHomePhone.getText().trim());
        // Same pairing for e-mail: the notify flag survives only when an address is present.
        if (!jtfEmail.getText().trim().isEmpty()) {
            patient.setEmail(jtfEmail.getText().trim());
            patient.setReminderEmail(jcbEmailNotify.isSelected());
        }
        else {
        	patient.setReminderEmail(false);
        }
        // Each yes/no condition is copied straight from its own checkbox, independent of any other
        // field.
        patient.setNadcisnienie(jcbHyperTens.isSelected());
        patient.setCukrzyca(jcbDiabetes.isSelected());
        patient.setAstma(jcbAsthma.isSelected());
        patient.setSkazaKrwotoczna(jcbHemDia.isSelected());
        patient.setEpilepsja(jcbEpilepsy.isSelected());
        patient.setZoltaczka(jcbJaundice.isSelected());
        // The jaundice date and type are copied only while the box is ticked. The spinner holds a
        // full Date whose year is what its yyyy editor shows. The cast relies on the combo model
        // holding JaundiceType values, which initComponents installs.
        if (jcbJaundice.isSelected()) {
        	patient.setZoltaczkaData((Date)jsJaundiceYear.getValue());
        	patient.setZoltaczkaType(
        			(JaundiceType)jcbJaundiceType.getSelectedItem());
        }
        patient.setGruzlica(jcbTuberculosis.isSelected());
        patient.setAIDS(jcbAIDS.isSelected());
        patient.setPrzeszczep(jcbTransplant.isSelected());
        patient.setZnieczulony(jcbAnaesthetized.isSelected());
        // Unlike the other notes, this text is stored untrimmed and even when empty.
        patient.setWadyZgryzu(jtfOcclusionAbnormalities.getText());
        // A reminder is stored only when the box is ticked and the count is non-empty and greater
        // than zero. Index 0 of jcbRemindAfter means months and 1 means weeks. For example, "6"
        // with months becomes getMonthsInterval(6), while "0" switches the reminder off.
        if (jcbRemind.isSelected()
        		&& !jtfRemindAfter.getText().trim().isEmpty()) {
        	// parseInt throws on non-digit text. validateFields reports non-numeric text as an
        	// error first, so the OK path never reaches this with such text.
        	int time = Integer.parseInt(jtfRemindAfter.getText().trim());
        	if(time > 0) {
	        	patient.setRemindOld(true);
	        	if (jcbRemindAfter.getSelectedIndex() == 0)
	        		patient.setRemindOldTime(DatabaseUtils.getMonthsInterval(time));
	        	else
	        		patient.setRemindOldTime(DatabaseUtils.getWeeksInterval(time));
        	}
        	else
        		patient.setRemindOld(false);
        }
        else {
        	patient.setRemindOld(false);
        }
        // The document number is stored in the PESEL property whatever document type is selected;
        // the type itself is kept by doc_type above.
        patient.setPesel(jtfDoc.getText().trim());
        // An empty number leaves nr unset. Integer.valueOf would throw NumberFormatException on
        // non-digits, which validateFields reports as an error beforehand.
        if (!jtfId.getText().trim().isEmpty()) {
        	patient.setNr(Integer.valueOf(jtfId.getText().trim()));
        }
        // The postal code is always stored, as an empty string when the field is blank.
        patient.setCityCode(jtfPostalCode.getText().trim());
        // Index -1 means no sex was chosen and leaves gender unset. Otherwise the localized combo
        // text is converted by Gender.fromString.
        if (jcbSex.getSelectedIndex() != -1)
        	patient.setGender(Gender.fromString((String)jcbSex.getSelectedItem()));
        // The doctor ID comes from the doctors map keyed by the displayed name. A name missing
        // from the map gives a null ID, while the name itself is still stored.
        if (jcbDoctor.getSelectedItem() != null) {
            // Get a doctor ID from doctor data that should be a map.
        	patient.setDoctorId(
        			doctors.get((String)jcbDoctor.getSelectedItem()));
        	patient.setDoctorName((String)jcbDoctor.getSelectedItem());
        }
        return patient;
    }
    
    /**
     * Fills the read-only authorization row for the given patient: the count as text, plus the
     * name, last name and type of the Authorization returned by getNewAuthorizationForPatient. It
     * also enables the manage button, which clearValues disables. setPatient calls it right after
     * storing the patient.
     */
    public void setPatientAuthorization(Patient patient)
    {
        AuthorizationController authCtrl
        		= AuthorizationController.getInstance();
        jtfAuthQty.setText(authCtrl.countAuthorizationForPatient(patient));
        Authorization auth = authCtrl.getNewAuthorizationForPatient(patient);
        jtfAuthName.setText(auth.getImie());
        jtfAuthLastName.setText(auth.getNazwisko());
        jtfAuthType.setText(auth.getTyp());
        jbManage.setEnabled(true);
    }

    /**
     * Sets all components up to show data contained within {@code patient}
     * reference. Conditionally sets nullabe elements. In the add similar
     * patient mode the document number is not taken over.
     * @param patient
     * 			A non-null reference to patient which sets all components
     * 			up. Must be consistent with actual dialog's mode.
     */
    public void setPatient(Patient patient)
    {
    	// Clear all components to prevent from setting dirty values.
    	clearValues();
        // Set date of record to a date that is stored in patient's instance.
        jtfCreatedOn.setText(PatientGuiFactory.getCreateDateAsString(patient));
        // Get the user who created a patient.
        User user = UserController.getInstance().findUserByLogin(
        		patient.getLogin());
        // The creator shown is the user found by the patient's login. This overwrites the current
        // user that clearValues put in the field a moment earlier.
        jtfCreatedBy.setText(user.getFirstName() + " " + user.getLastName());
        jtfName.setText(patient.getFirstName());
        jtfLastName.setText(patient.getLastName());
        // The stored birth date is shown first. If the PESEL loaded below is valid, onPeselChange
        // replaces it with the date encoded in that number.
        jdtBirthDate.setDate(patient.getBirthDay());
        // Address parts go into the combo editors, so a value absent from the auto-complete list
        // still appears.
        jcbCity.getEditor().setItem(patient.getCity());
        jcbStreet.getEditor().setItem(patient.getStreet());
        // Reverse of the mapping in getPatient. A null type selects PESEL, and an unknown string
        // keeps index 0 from clearValues. A changed index fires jcbDoc's item listener, which
        // re-checks the still-empty document field.
        if(patient.getDoc_type() != null) {
            if (patient.getDoc_type().equals("Pesel")) {
                jcbDoc.setSelectedIndex(0);
            }
            else if (patient.getDoc_type().equals("Dowód osobisty")) {
                jcbDoc.setSelectedIndex(1);
            }
            else if (patient.getDoc_type().equals("Paszport")) {
                jcbDoc.setSelectedIndex(2);
            }
            else if (patient.getDoc_type().equals("Prawo jazdy")) {
                jcbDoc.setSelectedIndex(3);
            }
        }
        else {
            jcbDoc.setSelectedIndex(0);
        }
        jtfAllergies.setText(patient.getAlergia());
        jtfHeartDiseases.setText(patient.getChorobaSerca());
        jtfOtherDiseases.setText(patient.getChoroby());
        jtfTakenMedicines.setText(patient.getPrzyjmowaneLeki());
        // Setting the phone text fires its document listener, which ticks the notify box whenever
        // the text is non-empty. The next line then restores the stored SMS flag, so these two
        // lines must stay in this order.
        jtfPhone.setText(patient.getPhoneNumber());
        jcbPhoneNotify.setSelected(patient.isReminderSms());
        jtfHomePhone.setText(patient.getPhoneHomeNumber());
        // The e-mail listener only toggles whether the box is enabled, so the stored flag set next
        // holds either way.
        jtfEmail.setText(patient.getEmail());
        jcbEmailNotify.setSelected(patient.isReminderEmail());
        jcbHyperTens.setSelected(patient.isNadcisnienie());
        jcbDiabetes.setSelected(patient.isCukrzyca());
        jcbAsthma.setSelected(patient.isAstma());
        jcbHemDia.setSelected(patient.isSkazaKrwotoczna());
        jcbEpilepsy.setSelected(patient.isEpilepsja());
        // A changed tick fires the item listener that enables the type combo. The next line then
        // recomputes the combo's state and also requires the checkbox itself to be enabled, so the
        // combo stays disabled in show mode.
        jcbJaundice.setSelected(patient.isZoltaczka());
        jcbJaundiceType.setEnabled(jcbJaundice.isEnabled() && patient.isZoltaczka());
        jcbJaundiceType.setSelectedItem(patient.getZoltaczkaType());
        // A missing jaundice date falls back to today, so the spinner always holds a date.
        if (patient.getZoltaczkaData() != null) {
        	jsJaundiceYear.setValue(patient.getZoltaczkaData());
        } else {
        	jsJaundiceYear.setValue(new Date());
        }
        jcbTuberculosis.setSelected(patient.isGruzlica());
        jcbAIDS.setSelected(patient.isAIDS());
        jcbTransplant.setSelected(patient.isPrzeszczep());
        jcbAnaesthetized.setSelected(patient.isZnieczulony());
        jtfOcclusionAbnormalities.setText(patient.getWadyZgryzu());
        // A stored interval is split by DatabaseUtils.getInterval into a unit and a count. For
        // example, a Months pair with 6 shows "6" and selects index 0. Without a stored reminder,
        // the system default count and unit are shown, so ticking the box later starts from ready
        // values.
        jcbRemind.setSelected(patient.isRemindOld());
        if (jcbRemind.isSelected() && patient.getRemindOldTime() != null) {
        	Pair<DatabaseUtils.IntervalType, Integer> p
        			= DatabaseUtils.getInterval(patient.getRemindOldTime());
        	jtfRemindAfter.setText(String.valueOf(p.getSecond()));
        	if (p.getFirst() == DatabaseUtils.IntervalType.Months) {
        		jcbRemindAfter.setSelectedIndex(0); // This is months
        	} else {
        		jcbRemindAfter.setSelectedIndex(1); // Weeks.
        	}
        }
        else {
        	jtfRemindAfter.setText(ZabusControler.getSysOptions()
        			.getDefaultReminderTime() + "");
        	jcbRemindAfter.setSelectedIndex(
        			ZabusControler.getSysOptions().getDefaultReminderPeriod());
        }
        // In add-similar mode the document number is not copied, so a relative starts with an
        // empty document field. Otherwise the filter is chosen before the text is set, so the text
        // is inserted under the filter for the selected type. Setting the text then fires the
        // document listener, which locks the type combo and re-checks the number.
        if (dialogMode != PatientDialogMode.addSimilarPatient) {
            if (jcbDoc.getSelectedIndex() == 0) {
                ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                        new DocumentUtils.OnlyNumbersLengthFilter(11));
            }
            else {
                ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                        null);
            }
        	jtfDoc.setText(patient.getPesel());
        }
        // The number field is editable only when automatic numbering is off.
        jtfId.setEnabled(!ZabusControler.getSysOptions().getAutoCompletePatientNr());
        // prevNumber keeps the loaded number so validateFields can skip the in-use check when an
        // edited patient keeps it; null means no number was stored.
        if (patient.getNr() != null)
        	jtfId.setText(patient.getNr().toString());
        // Save previous model number of a patient.
        prevNumber = patient.getNr();
        jtfPostalCode.setText(patient.getCityCode());
        // Gender.Men selects the male entry and any other value selects the female entry. For a
        // valid PESEL, the onPeselChange call just below overwrites this with the sex read from
        // the number.
        jcbSex.setSelectedItem(patient.getGender() == Gender.Men
        		? bundle.getString("sex.male") : bundle.getString("sex.female"));
        // Explicit re-check in case the document text did not change and so fired no listener. In
        // show mode onPeselChange returns at once.
        if (jcbDoc.getSelectedIndex() == 0)	{
        	onPeselChange(jtfDoc.getText());
        }
        // Fix enabled state of combo-box based on jtfDoc state.
        if(jtfDoc.getText().length() > 0) {
            // Mirrors the document listener: once a number is present, the type cannot change
            // until the number is cleared. In show mode the combo stays disabled even when the
            // number is empty.
            jcbDoc.setEnabled(false);
        }
        else {
            if((dialogMode == PatientDialogMode.showPatient))
                jcbDoc.setEnabled(false);
            else
                jcbDoc.setEnabled(true);
            setDefaultTextFieldColor(jtfDoc);
        }

        // Brings the reminder fields' editability in line with the checkbox set above. Passing
        // null is harmless because the handler never reads its event.
        jcbRemindStateChanged(null);
        // Associate a selected patient with a state of components.
        this.patient = patient;
        // Set up an authorization controls
        setPatientAuthorization(patient);
        // Associate a doctor.
        if (patient.getDoctorId() != null) {
        	// Selection is by displayed name. If the doctor is not in the list loaded at
        	// construction, a non-editable JComboBox ignores the call and keeps the empty
        	// selection from clearValues.
        	jcbDoctor.setSelectedItem(patient.getDoctorName());
        }
    }
    
    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String args[])
    {
        // Stand-alone launch with a null owner, which the constructor's cast accepts. Without a
        // setDialogMode call, dialogMode stays null and the labels keep the add-patient defaults
        // from initComponents.
        AddEditPatientDialog2 dlg = new AddEditPatientDialog2(null, true);
        dlg.setVisible(true);
    }
    
    /**
     * Sets background of {@code field} object to default color which is taken
     * from actual look&feel definition.
     * @param field
     *            A {@code JTextField} to set its background mode.
     */
    private void setDefaultTextFieldColor(JTextField field)
    {
        // The look-and-feel may lack this key, in which case the current background is kept.
        // Callers use this to undo the red marking that onPeselChange applies.
        if (field != null)
        {
            Color color = (Color)UIManager
            .get("TextField.background");
            if (color != null)
                field.setBackground(color);
        }
    }
    
	/**
	 * 
	 * @return the return status of this dialog - one of RET_OK or RET_CANCEL
	 */
	public int getReturnStatus()
	{
		// Starts as RET_CANCEL and is never reset between showings, so it reflects the most recent
		// doClose.
		return returnStatus;
	}
	
	/**
	 * Changes current dialog mode if mode specified earlier is different
	 * than current one.
	 * 
	 * @param mode
	 * 			One of {@code PatientDialogMode} values.
	 */
	public void setDialogMode(PatientDialogMode mode)
	{
	    // We must be sure that after all modifications of database we
		// have actual names of streets and cities.
		updateStreetNames();
		// Both lists are reloaded on every call, even when the mode is unchanged, so
		// auto-completion offers addresses saved since the dialog was last used.
		updateCityNames();
		
		// Labels and enabled state change only on an actual mode change. dialogMode starts as
		// null, so the first call always applies. Passing null once a mode is set makes the switch
		// throw NullPointerException.
		if (mode != dialogMode) {
			ResourceMap resourceMap = Application.getInstance().getContext()
					.getResourceMap(AddEditPatientDialog2.class);
			switch(mode) {
			case addPatient:
			case addSimilarPatient:
				// Both add modes show the add icon, the first title and the OK label, and they
				// expose the add-similar button.
				titleLabel.setIcon(resourceMap.getIcon("24add.icon"));
				titleLabel.setText(bundle.getString("label.firsttitle"));
				jbOK.setText(bundle.getString("button.ok"));
				setTitle(bundle.getString("dialog.add.patient.title"));
				jbAddSimilar.setVisible(true);
				jbCancel.setEnabled(true);
				// If mode was showPatient we must enable components first.
				if (dialogMode == PatientDialogMode.showPatient)
					setComponentState(true);
				// Focus can move only once the dialog is displayable; formComponentShown requests
				// it again when the dialog appears.
				jtfName.requestFocusInWindow();
				break;
			case editPatient:
				// Edit hides add-similar and labels OK as save. On OK, edit mode skips the
				// duplicate-patient prompt.
				titleLabel.setIcon(resourceMap.getIcon("24edit.icon"));
				titleLabel.setText(bundle.getString("label.edit.patient.title"));
				jbOK.setText(bundle.getString("button.save"));
				setTitle(bundle.getString("dialog.edit.patient.title"));
				jbAddSimilar.setVisible(false);
				jbCancel.setEnabled(true);
				// If mode was showPatient we must enable components first.
				if (dialogMode == PatientDialogMode.showPatient)
					setComponentState(true);
				jtfName.requestFocusInWindow();
				break;
			case showPatient:
				// Show mode disables every widget under mainPanel. The buttons live in a separate
				// panel, so OK stays usable while Cancel is disabled explicitly, and OK then just
				// closes with RET_OK.
				titleLabel.setIcon(resourceMap.getIcon("24show.icon"));
				titleLabel.setText(bundle.getString("label.show.patient.title"));
				jbOK.setText(bundle.getString("label.ok"));
				setTitle(bundle.getString("dialog.show.patient.title"));
				jbAddSimilar.setVisible(false);
				jbCancel.setEnabled(false);
				setComponentState(false);
				// The document type can't be changed while showing a patient.
				jcbDoc.setEnabled(false);
				break;
			default:
				break;
			}
			// Recorded after the switch so each case can still compare against the previous mode,
			// as the showPatient checks do.
			dialogMode = mode;
		}
	}

	/**
	 * A recursive component state changer. Iterates over all descendants
	 * of the parent panel and enables them or disables if needed.
	 * @param c
	 * 			The component or panel to change.
	 * @param isEnabled
	 * 			All components become enabled if true passed or disabled
	 * 			otherwise.
	 */
	private void setComponentState(Component c, boolean isEnabled)
	{
		// Only JPanel children are walked. Any other container, such as the Box holding the title
		// row, is enabled or disabled as one component without visiting its children. mainPanel
		// and all its GroupLayout rows are JPanels, so their fields are reached.
		if(c instanceof JPanel)
		{
			Component[] arr = ((JPanel)c).getComponents();
			for (Component cp : arr)
				setComponentState(cp, isEnabled);
		}
		else
			c.setEnabled(isEnabled);
	}

	/**
	 * Switches enabled state of components.
	 * @param state
	 * 			All components become enabled if true passed or disabled
	 * 			otherwise.
	 */
	private void setComponentState(boolean state)
	{
		// Scope is mainPanel only; the button panel added at PAGE_END lies outside it.
		setComponentState(mainPanel, state);
	}

    /**
     * Restore GUI components to their default state.
     */
    private void clearValues()
    {
        // Resets every widget for a brand-new record. The creation date becomes today and the
        // creator becomes the logged-in user. Texts are emptied and boxes unticked, the reminder
        // is ticked with the system defaults, and the authorization row is emptied.
        jtfCreatedOn.setText(sdf.format(new Date()));
        User user = UserController.getInstance().findUserByLogin(
        		ZabusControler.getSysOptions().getLogin());
        jtfCreatedBy.setText(user.getFirstName() + " " + user.getLastName());
        jtfName.setText(null);
        jtfLastName.setText(null);
        jdtBirthDate.setDate(null);
        jcbCity.getEditor().setItem(null);
        // Selecting PESEL fires the item listener if the index changes, and that listener installs
        // the 11-digit filter for the next input.
        jcbDoc.setSelectedIndex(0);
        jcbStreet.getEditor().setItem(null);
        // Index -1 clears the doctor, so getPatient stores no doctor unless one is picked.
        jcbDoctor.setSelectedIndex(-1);
        jtfAllergies.setText(null);
        jtfHeartDiseases.setText(null);
        jtfOtherDiseases.setText(null);
        jtfTakenMedicines.setText(null);
        jtfPhone.setText(null);
        jtfHomePhone.setText(null);
        jtfEmail.setText(null);
        jtfId.setText(null);
        jtfPostalCode.setText(null);
        jsJaundiceYear.setValue(new Date());
        jcbHyperTens.setSelected(false);
        jcbDiabetes.setSelected(false);
        jcbAsthma.setSelected(false);
        jcbHemDia.setSelected(false);
        jcbEpilepsy.setSelected(false);
        jcbTuberculosis.setSelected(false);
        jcbJaundice.setSelected(false);
        jcbAIDS.setSelected(false);
        jcbTransplant.setSelected(false);
        jcbAnaesthetized.setSelected(false);
        jtfOcclusionAbnormalities.setText(null);
        jcbPhoneNotify.setSelected(false);
        jcbEmailNotify.setSelected(false);
        // Reminders default to on. The system's default period is used directly as the unit index,
        // so it must be 0 (months) or 1 (weeks).
        jcbRemind.setSelected(true);
        jtfRemindAfter.setText(ZabusControler.getSysOptions()
        		.getDefaultReminderTime() + "");
    	jcbRemindAfter.setSelectedIndex(
    			ZabusControler.getSysOptions().getDefaultReminderPeriod());
        // Clearing the text fires the document listener, which unlocks the type combo. The next
        // two lines repeat that, so the state holds even when the field was already empty and no
        // event fired.
        jtfDoc.setText(null);
        jcbDoc.setEnabled(true);
        setDefaultTextFieldColor(jtfDoc);
        jcbSex.setSelectedIndex(-1);
        // Editable only without automatic numbering; formComponentShown fills the field when
        // automatic numbering is on.
        jtfId.setEnabled(
        		!ZabusControler.getSysOptions().getAutoCompletePatientNr());
        // No patient, so no authorisations to show or manage.
        patient = null;
        // Empty authorization row with a zero count; setPatientAuthorization refills it and
        // enables manage again.
        jtfAuthName.setText(null);
        jtfAuthLastName.setText(null);
        jtfAuthType.setText(null);
        jtfAuthQty.setText("0");
        jbManage.setEnabled(false);
    }

    /**
     * Clears some values that change between patients. Used for adding
     * similar patient form.
     */
    private void clearSomeValues()
    {
    	// Clears only person-specific fields. Last name, address, contacts, document number,
    	// doctor, reminder and authorization data stay, so the next relative reuses them. The
    	// number is cleared so that formComponentShown or addSimilarButtonAction can assign a new
    	// one.
    	jtfName.setText(null);
    	jdtBirthDate.setDate(null);
    	jtfAllergies.setText(null);
    	jtfHeartDiseases.setText(null);
    	jtfOtherDiseases.setText(null);
    	jtfTakenMedicines.setText(null);
    	jsJaundiceYear.setValue(new Date());
    	jcbHyperTens.setSelected(false);
    	jcbDiabetes.setSelected(false);
    	jcbAsthma.setSelected(false);
    	jcbHemDia.setSelected(false);
    	jcbEpilepsy.setSelected(false);
    	jcbTuberculosis.setSelected(false);
    	jcbJaundice.setSelected(false);
    	jcbAIDS.setSelected(false);
    	jcbTransplant.setSelected(false);
    	jcbAnaesthetized.setSelected(false);
    	jtfOcclusionAbnormalities.setText(null);
    	jcbSex.setSelectedIndex(-1);
    	jtfId.setText(null);
    }
      
    /**
     * Creates and sets up all the components.
     */
    private void initComponents()
    {
        // Labels.
        titleLabel = new JXLabel();
        // Resource map that supplies the mode icons; setDialogMode and the focus listener repeat
        // the same lookup.
        ResourceMap resourceMap = Application.getInstance().getContext()
                .getResourceMap(AddEditPatientDialog2.class);
        final Color back = new Color(240,240,240);
        // 1 << 14 is 16384 pixels, a practically unbounded width for the layouts, while the height
        // stays fixed at 21.
        final Dimension maxSize = new Dimension(1 << 14, 21);
        titleLabel.setIcon(resourceMap.getIcon("24add.icon"));
        titleLabel.setText(bundle.getString("label.firsttitle"));
        titleLabel.setFocusable(false);
        titleLabel.setFont(
                titleLabel.getFont().deriveFont(
                        titleLabel.getFont().getStyle() | Font.BOLD));
        // Buttons.
        jbAddSimilar = new JButton(bundle.getString("button.addsimilar"));
        jbOK = new JButton(bundle.getString("button.ok"));
        jbCancel = new JButton(bundle.getString("button.cancel"));
        jlCreatedOn = new JLabel(bundle.getString("label.createdon"));
        jlCreatedBy = new JLabel(bundle.getString("label.createdby"));
        // Creator and creation-date fields are display-only. They are disabled here and written
        // only by clearValues and setPatient.
        jtfCreatedBy = new JTextField();
        jtfCreatedBy.setMinimumSize(new Dimension(160, 21));
        jtfCreatedBy.setPreferredSize(new Dimension(200, 21));
        jtfCreatedBy.setMaximumSize(new Dimension(1000, 21));
        jtfCreatedBy.setEnabled(false);
        jtfCreatedBy.setBackground(back);
        jtfCreatedOn = new JTextField();
        jtfCreatedOn.setMinimumSize(new Dimension(95,21));
        jtfCreatedOn.setPreferredSize(new Dimension(100,21));
        jtfCreatedOn.setMaximumSize(new Dimension(120,21));
        jtfCreatedOn.setEnabled(false);
        jtfCreatedOn.setBackground(back);
        sepPersonalData
                = new JXTitledSeparator(bundle.getString("label.personaldata"));
        sepPersonalData.setHorizontalAlignment(SwingConstants.CENTER);
        jlId = new JLabel(bundle.getString("label.id"));
        jtfId = new JTextField();
        final Dimension jtfIdSize = new Dimension(30, 21);
        jtfId.setMinimumSize(jtfIdSize);
        jtfId.setPreferredSize(jtfIdSize);
        jtfId.setMaximumSize(new Dimension(50, 21));
        // Editable only without automatic numbering, matching clearValues and setPatient.
        jtfId.setEnabled(
        		!ZabusControler.getSysOptions().getAutoCompletePatientNr());
        jtfId.setBackground(back);
        jlFirstName = new JLabel(bundle.getString("label.name"));
        jtfName = new JTextField();
        jtfName.setBackground(back);
        jtfName.setColumns(20);      
        jlLastName = new JLabel(bundle.getString("label.lastname"));
        jtfLastName = new JTextField();
        jtfLastName.setBackground(back);
        jtfLastName.setColumns(20);
        jcbDoc = new JComboBox<String>();
        // The order of these four labels fixes the indices 0..3 that getPatient, setPatient and
        // validateFields map to document types; index 0 is PESEL throughout.
        String[] docTypes = {bundle.getString("doc.pesel"),
        					 bundle.getString("doc.id"),
        					 bundle.getString("doc.passport"),
        					 bundle.getString("doc.drivinglic")};
        jcbDoc.setModel(new DefaultComboBoxModel<String>(docTypes));
        final Dimension jcbDocSize = new Dimension(100, 22);
        jcbDoc.setMinimumSize(jcbDocSize);
        jcbDoc.setPreferredSize(jcbDocSize);
        jcbDoc.setMaximumSize(jcbDocSize);
        jtfDoc = new JTextField();
        jtfDoc.setColumns(13);
        jtfDoc.setBackground(back);
        jlBirthDate = new JLabel(bundle.getString("label.birthdate"));
        jdtBirthDate = new JXDatePicker();
        jdtBirthDate.setPreferredSize(jcbDocSize);
        jdtBirthDate.setBackground(back);
        // Dates after the moment of construction cannot be picked; the bound is set again further
        // down.
        jdtBirthDate.getMonthView().setUpperBound(new Date());
        jdtBirthDate.setPreferredSize(new Dimension(150, 21));
        final DateFormat df = DateFormatFactory.getDateFormat(
        		JComponent.getDefaultLocale());
        final Dimension dpSize = new Dimension(150, 21);
        jdtBirthDate.setFormats(new DateFormat[]{df});
        // Starts disabled. onPeselChange enables it only when the document text is not a valid
        // PESEL; with a valid number, the date comes from the number.
        jdtBirthDate.setEnabled(false);
        jdtBirthDate.getEditor().setBackground(back);
        jdtBirthDate.getEditor().setMaximumSize(dpSize);
        jlSex = new JLabel(bundle.getString("label.sex"));
        final String[] sexTypes = {bundle.getString("sex.male"),
        					 	   bundle.getString("sex.female")};
        // Index 0 is male and 1 is female; onPeselChange relies on this order when it selects by
        // index.
        jcbSex = new JComboBox<String>(new DefaultComboBoxModel(sexTypes));
        jcbSex.setMaximumSize(new Dimension(120, 21));
        jlPostalCode = new JLabel(bundle.getString("label.postal"));
        // Initial text in the NN-NNN form that validateFields accepts; clearValues empties it.
        jtfPostalCode = new JTextField("00-000");
        final Dimension postalCodeSize = new Dimension(65, 21);
        jtfPostalCode.setPreferredSize(postalCodeSize);
        jtfPostalCode.setMaximumSize(postalCodeSize);
        jtfPostalCode.setBackground(back);
        jlCity = new JLabel(bundle.getString("label.city"));
        jcbCity = new JComboBox<String>();
        jcbCity.getEditor().getEditorComponent().setBackground(back);
        // Editable, so any city can be typed. getPatient reads the editor item, and the
        // auto-complete installed by the constructor suggests known names.
        jcbCity.setEditable(true);
        final Dimension jcbSize = new Dimension(300, 21);
        jcbCity.getEditor().getEditorComponent().setMaximumSize(
                new Dimension(1 << 14, 21));
        jcbCity.getEditor().getEditorComponent().setPreferredSize(jcbSize);
        jcbCity.getEditor().getEditorComponent().setMinimumSize(jcbSize);
        jlStreet = new JLabel(bundle.getString("label.street"));
        jcbStreet = new JComboBox<String>();
        jcbStreet.setEditable(true);
        jcbStreet.getEditor().getEditorComponent().setBackground(back);
        jcbStreet.getEditor().getEditorComponent().setMaximumSize(
                new Dimension(1 << 14, 21));
        jcbStreet.getEditor().getEditorComponent().setPreferredSize(jcbSize);
        jcbStreet.getEditor().getEditorComponent().setMinimumSize(jcbSize);
        sepAuthorizations
                = new JXTitledSeparator(bundle.getString("label.authorization"));
        sepAuthorizations.setHorizontalAlignment(SwingConstants.CENTER);
        jlAuthName = new JLabel(bundle.getString("label.name"));
        jtfAuthName = new JTextField();
        jtfAuthName.setBackground(back);
        // Authorization fields are read-only; only setPatientAuthorization and clearValues write
        // them.
        jtfAuthName.setEditable(false);
        jtfAuthName.setMaximumSize(maxSize);
        jlAuthLastName = new JLabel(bundle.getString("label.lastname"));
        jtfAuthLastName = new JTextField();
        jtfAuthLastName.setBackground(back);
        jtfAuthLastName.setEditable(false);
        jtfAuthLastName.setMaximumSize(maxSize);
        final Dimension authTQ = new Dimension(40,21);
        jlAuthType = new JLabel(bundle.getString("label.type"));
        jtfAuthType = new JTextField();
        jtfAuthType.setBackground(back);
        jtfAuthType.setMinimumSize(authTQ);
        jtfAuthType.setMaximumSize(authTQ);
        jtfAuthType.setPreferredSize(authTQ);
        jtfAuthType.setEditable(false);
        jlAuthQty = new JLabel(bundle.getString("label.qty"));
        jtfAuthQty = new JTextField("0");
        jtfAuthQty.setBackground(back);
        jtfAuthQty.setEditable(false);
        jtfAuthQty.setMinimumSize(authTQ);
        jtfAuthQty.setMaximumSize(authTQ);
        jtfAuthQty.setPreferredSize(authTQ);
        jbManage = new JButton(bundle.getString("button.manage"));
        jbManage.setEnabled(false);
        sepInterview = new JXTitledSeparator(bundle.getString("label.sickness"),
        		SwingConstants.CENTER);
        jlAllergies = new JLabel(bundle.getString("label.allergies"));
        jtfAllergies = new JTextField();
        jtfAllergies.setBackground(back);
        jlHeartDiseases = new JLabel(bundle.getString("label.heartdiseases"));
        jtfHeartDiseases = new JTextField();
        jtfHeartDiseases.setBackground(back);
        jlTakenMed = new JLabel(bundle.getString("label.takenmed"));
        jtfTakenMedicines = new JTextField();
        jtfTakenMedicines.setBackground(back);
        jlOtherDiseases = new JLabel(bundle.getString("label.others"));
        jtfOtherDiseases = new JTextField();
        jtfOtherDiseases.setBackground(back);
        jcbAsthma = new JCheckBox(bundle.getString("checkbox.asthma"));
        jcbAIDS = new JCheckBox(bundle.getString("checkbox.aids"));
        jcbAnaesthetized
                = new JCheckBox(bundle.getString("checkbox.anaesthetized"));
        jcbDiabetes = new JCheckBox(bundle.getString("checkbox.diabetes"));
        jcbEpilepsy = new JCheckBox(bundle.getString("checkbox.epilepsy"));
        jcbHemDia = new JCheckBox(bundle.getString("checkbox.hemdia"));
        jcbHyperTens = new JCheckBox(bundle.getString("checkbox.hypertens"));
        jcbJaundice = new JCheckBox(bundle.getString("checkbox.jaundice"));
        jcbTuberculosis
                = new JCheckBox(bundle.getString("checkbox.tuberculosis"));
        jcbTransplant = new JCheckBox(bundle.getString("checkbox.transplants"));
        jlYear = new JLabel(bundle.getString("label.year"));
        // Temporary string model, replaced further down by the JaundiceType values that getPatient
        // casts to.
        jcbJaundiceType = new JComboBox<>(new DefaultComboBoxModel(
        		new String[]{"A", "B", "C", "B, C"}));
        jcbJaundiceType.setPreferredSize(new Dimension(60, 21));
        jcbJaundiceType.setMinimumSize(new Dimension(60, 21));
        jcbJaundiceType.setMaximumSize(new Dimension(60, 21));
        jsJaundiceYear = new JSpinner();
        Calendar cal = Calendar.getInstance();
        Calendar cmin = Calendar.getInstance();
        cmin.add(Calendar.YEAR, -100);
        // The value and maximum are now, the minimum is 100 years back (widened to 150 below), and
        // the step is one year. The editor shows only the year, while the stored Date keeps the
        // current day and time.
        SpinnerDateModel spin = new SpinnerDateModel(
        		cal.getTime(), cmin.getTime(), cal.getTime(), Calendar.YEAR);
        jsJaundiceYear.setModel(spin);
        jsJaundiceYear.setEditor(
        		new javax.swing.JSpinner.DateEditor(jsJaundiceYear, "yyyy"));
        Dimension spinSize = new Dimension(70, 21);
        jsJaundiceYear.setPreferredSize(spinSize);
        jsJaundiceYear.setMinimumSize(spinSize);
        jsJaundiceYear.setMaximumSize(spinSize);
        jlJaundiceType = new JLabel(bundle.getString("label.type"));
        jlOcclusionAbn = new JLabel(bundle.getString("label.occlusionabn"));
        jtfOcclusionAbnormalities = new JTextField();
        jtfOcclusionAbnormalities.setBackground(back);
        sepDoctor = new JXTitledSeparator(bundle.getString("label.attphys"),
        		SwingConstants.CENTER);
        jcbDoctor = new JComboBox<String>();
        jcbDoctor.setMaximumSize(maxSize);
        jlHomePhone = new JLabel(bundle.getString("label.homephone"));
        jtfHomePhone = new JTextField();
        jtfHomePhone.setBackground(back);
        jlPhone = new JLabel(bundle.getString("label.phone"));
        jtfPhone = new JTextField();
        jtfPhone.setBackground(back);
        jtfPhone.setMinimumSize(new Dimension(250, 21));
        jtfPhone.setPreferredSize(new Dimension(250, 21));
        jtfPhone.setMaximumSize(maxSize);
        jlEmail = new JLabel(bundle.getString("label.mail"));
        jtfEmail = new JTextField();
        jtfEmail.setBackground(back);
        // Reminder count field; its filter below admits two digits, which covers the week limit of
        // 99.
        jtfRemindAfter = new JTextField();
        jtfRemindAfter.setBackground(back);
        jtfRemindAfter.setMinimumSize(authTQ);
        jtfRemindAfter.setMaximumSize(authTQ);
        jtfRemindAfter.setPreferredSize(authTQ);
        jcbRemind = new JCheckBox(bundle.getString("label.remindafter"));
        jcbRemindAfter = new JComboBox<String>();
        jcbPhoneNotify = new JCheckBox(bundle.getString("checkbox.notify"));
        // Both notify boxes start disabled. The phone and e-mail document listeners enable them
        // once those fields hold text.
        jcbPhoneNotify.setEnabled(false);
        jcbEmailNotify = new JCheckBox(bundle.getString("checkbox.notify"));
        jcbEmailNotify.setEnabled(false);
        sepContact = new JXTitledSeparator(bundle.getString("label.contact"),
        		SwingConstants.CENTER);
        
        ((AbstractDocument)jtfName.getDocument()).setDocumentFilter(
        		new DocumentUtils.LengthFilter(50, true));
        ((AbstractDocument)jtfLastName.getDocument()).setDocumentFilter(
        		new DocumentUtils.LengthFilter(50, true));
        ((AbstractDocument)jtfHeartDiseases.getDocument()).setDocumentFilter(
        		new DocumentUtils.LengthFilter(200));
        ((AbstractDocument)jtfPhone.getDocument()).setDocumentFilter(
        		new DocumentUtils.OnlyNumbersLengthFilter(20));
        ((AbstractDocument)jtfHomePhone.getDocument()).setDocumentFilter(
        		new DocumentUtils.OnlyNumbersLengthFilter(20));
        ((AbstractDocument)jtfRemindAfter.getDocument()).setDocumentFilter(
        		new DocumentUtils.OnlyNumbersLengthFilter(2));

        // The filter follows the selected type. At construction the selection is index 0, so the
        // 11-digit filter applies. Every jcbDoc handler and both document listeners make the same
        // choice again.
        if(jcbDoc.getSelectedIndex() == 0) {
            ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                    new DocumentUtils.OnlyNumbersLengthFilter(11));
        }
        else {
            ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                    null);
        }

        ((AbstractDocument)jtfPostalCode.getDocument()).setDocumentFilter(
        		new DocumentUtils.LengthFilter(6));
        ((AbstractDocument)jtfId.getDocument()).setDocumentFilter(
        		new DocumentUtils.OnlyNumbersLengthFilter(10));
        
        // Runs on every edit of the document number. A non-empty number locks the type combo, and
        // an empty one unlocks it and clears the red background. Under PESEL the number is checked
        // for birth date and sex, and the filter matching the type is reinstalled.
        jtfDoc.getDocument().addDocumentListener(new SimpleDocumentListener() {
            @Override
            public void onChange(DocumentEvent e)
            {
            	if(jtfDoc.getText().length() > 0){
            		jcbDoc.setEnabled(false);
            	}
            	else {
            		jcbDoc.setEnabled(true);
            		setDefaultTextFieldColor(jtfDoc);
            	}
            	if (jcbDoc.getSelectedIndex() == 0){
            		onPeselChange(jtfDoc.getText());
                    ((AbstractDocument)jtfDoc.getDocument())
                            .setDocumentFilter(
                                    new DocumentUtils.OnlyNumbersLengthFilter(11));
            	} else {
                    ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                            null);
                }
            }
        });
        // Ticks the SMS box whenever the phone field has text, and unticks and disables it when
        // the field empties. In show mode the box stays disabled. Because each edit ticks it
        // again, a manual untick lasts only until the next change to the phone text.
        jtfPhone.getDocument().addDocumentListener(
        		new SimpleDocumentListener() {
            @Override
            public void onChange(DocumentEvent e)
            {
            	jcbPhoneNotify.setEnabled(dialogMode != PatientDialogMode.showPatient
            			&& !jtfPhone.getText().trim().isEmpty());
            	if(!jcbPhoneNotify.isEnabled())
            		jcbPhoneNotify.setSelected(false);
            	else
            		jcbPhoneNotify.setSelected(true);
            }
        });
        // For e-mail only the enabled state follows the text; unlike the phone listener, this one
        // never changes the tick.
        jtfEmail.getDocument().addDocumentListener(
        		new SimpleDocumentListener() {
            @Override
            public void onChange(DocumentEvent e)
            {
            	jcbEmailNotify.setEnabled(dialogMode != PatientDialogMode.showPatient
            			&& !jtfEmail.getText().trim().isEmpty());
            }
        });
        // Item order fixes the unit indices: 0 is months and 1 is weeks, as getPatient, setPatient
        // and validateFields assume.
        jcbRemindAfter.addItem(bundle.getString("remind.months"));
        jcbRemindAfter.addItem(bundle.getString("remind.weeks"));
        
        // Custom formatting for specified labels.
        titleLabel.setBackgroundPainter(GraphicUtils.getBlackLabelPainter());
        titleLabel.setForeground(Colors.Black.color());
                
        // Adding validation information.
        // This let us know which fields are mandatory to fill in.
        ValidationComponentUtils.setMandatoryBackground(jtfName);
        // JGoodies marks the two required name fields with its mandatory background, replacing the
        // grey set above.
        ValidationComponentUtils.setMandatoryBackground(jtfLastName);

        // Create the validation results component.
        validationResultsComponent
                = ValidationResultViewFactory.createReportList(validationResultModel);
        // Set up a maximum date that user may enter.
        jdtBirthDate.getMonthView().setUpperBound(new Date());
        // Set date model limits. Aims to let user select reasonable values.
        // A maximum has been set on earlier step.
        cal = GregorianCalendar.getInstance();
        // 150 years ago.
        cal.add(Calendar.YEAR, -150);
        ((SpinnerDateModel)jsJaundiceYear.getModel()).setStart(cal.getTime());

        /**
         * Set up a format of the date that may be entered and a hint
         * describing it.
         */
        jdtBirthDate.setFormats(new DateFormat[]{df});
        // The hint shows the picker's date pattern, replaced by a localized text when the bundle
        // has a key equal to the pattern itself. For example, yyyy-MM-dd with no such key is shown
        // as is. A date format that is not a SimpleDateFormat, or a missing bundle key, lands in
        // the catch and leaves the field without a hint.
        String dfPattern = null;
        String dfPatternLocalized = null;
        try {
            SimpleDateFormat sdf = (SimpleDateFormat) df;
            dfPattern = sdf.toPattern();
            if (bundle.containsKey(dfPattern)) {
                dfPatternLocalized = bundle.getString(dfPattern);
            } else {
                dfPatternLocalized = dfPattern;
            }
            ValidationComponentUtils.setInputHint(
                    jdtBirthDate.getEditor(),
                    bundle.getString("validation_dateformat") + " "
                            + dfPatternLocalized);
        }
        catch (Exception ex) {
            // The date format hint is optional.
        }
        // Codes for jaundice.
        jcbJaundiceType.setModel(new DefaultComboBoxModel<>(JaundiceType.values()));
        // An event listener to enable/disable combobox of jaundice details.
        jcbJaundice.addItemListener(new ItemListener() {
            // The type combo follows the jaundice checkbox; setPatient additionally checks the
            // checkbox's own enabled state.
            @Override
            public void itemStateChanged(ItemEvent e) {
                jcbJaundiceType.setEnabled(jcbJaundice.isSelected());
            }
        });
        // Input hints are stored on the components and shown in the title label by
        // FocusChangeListener when a field gains focus. The numbers repeat the limits of the
        // document filters and of validateFields.
        ValidationComponentUtils.setInputHint(jtfName,
            bundle.getString("validation.required")
                    + " " + 50
                    + " " + bundle.getString("validation.character"));
        ValidationComponentUtils.setInputHint(jtfLastName,
            bundle.getString("validation.required")
                    + " " + 50
                    + " " + bundle.getString("validation.character"));
        // The hint goes on the combo's editor text field, the component that actually takes focus;
        // the cast to JTextField assumes that kind of editor.
        ValidationComponentUtils.setInputHint(
                (JTextField)(jcbStreet.getEditor().getEditorComponent()),
                bundle.getString("validation.maxlength")
                        + " " + 50
                        + " " + bundle.getString("validation.character"));
        ValidationComponentUtils.setInputHint(
                (JTextField)(jcbCity.getEditor().getEditorComponent()),
                bundle.getString("validation.maxlength")
                        + " " + 50
                        + " " + bundle.getString("validation.character"));
        ValidationComponentUtils.setInputHint(jtfPhone,
                bundle.getString("validation.maxlength")
                        + " " + 20
                        + " " + bundle.getString("validation.character"));
        ValidationComponentUtils.setInputHint(jtfHeartDiseases,
                bundle.getString("validation.maxlength")
                        + " " + 200
                        + " " + bundle.getString("validation.character"));
        ValidationComponentUtils.setInputHint(jtfHomePhone,
                bundle.getString("validation.maxlength")
                        + " " + 20
                        + " " + bundle.getString("validation.character"));
        ValidationComponentUtils.setInputHint(jtfDoc,
                bundle.getString("validation.maxlength")
                        + " " + 11
                        + " " + bundle.getString("validation.character"));
        // MAX_WEEKS and MAX_MONTHS are passed as the first and second format arguments of the
        // bundle text, in that order.
        ValidationComponentUtils.setInputHint(jtfRemindAfter,
                String.format(bundle.getString("validation.reminder.period"),
                		MAX_WEEKS, MAX_MONTHS));
        
        // Focus cannot move before the dialog is displayable; formComponentShown requests it
        // again.
        jtfName.requestFocus();
        // Fill the doctors combo box.
        List<User> users = null;
        // The doctor list is loaded once per dialog, so doctors added later appear only in a newly
        // built dialog. A database or user error is logged and leaves the combo without doctors.
        try {
        	users = UserController.getInstance().getDoctorsOnly();
        	for(User u : users) {
        		// The display text is "first last"; for example, first name A and last name B give
        		// "A B". The same string is the key into the doctors map.
        		String docName = String.format("%s %s", u.getFirstName(), u.getLastName());
        		
        		doctors.put(docName, u.getID());
        		jcbDoctor.addItem(docName);
        	}
        } catch (DatabaseException ex) {
            Logger.getLogger(AddEditPatientDialog2.class.getName()).log(
                    Level.SEVERE, null, ex);
        } catch (UserException ex) {
            Logger.getLogger(AddEditPatientDialog2.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
        finally {
            if(users != null)
            	users = null;
        }
        // Registered on the current KeyboardFocusManager, so it hears permanent focus changes from
        // every window, not only from this dialog.
        KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.addPropertyChangeListener(new FocusChangeListener());
    }

	/**
	 * Puts all components in the dialog and sets their orientation and layout.
	 */
	private void setupLayout() {
		// Spacer sizes: 5 px between a label and its field, 15 px between groups, 15 px (Box) or
		// 10 px (GroupLayout) at the outer edges, and 10 px between rows. Dimension values feed
		// Box rigid areas, and the int values feed GroupLayout gaps.
		final Dimension labSpace = new Dimension(5, 0);
		final Dimension interSpace = new Dimension(15, 0);
		final Dimension vertSpace = new Dimension(0, 10);
		final Dimension outerSpace = new Dimension(15, 0);

		final int vertGap0 = 5;
		final int outerGap = 10;
		final int labelGap = 5;
		final int interGap = 15;
		/**
		 * Puts title and two info labels into one box object on a top of a
		 * 'personal data groupbox' object.
		 */
		
		Box titleLabelBox = createLineBox();
		// Title on the left, with glue pushing the creation date and the creator to the right
		// edge.
		titleLabelBox.add(titleLabel);
		titleLabel.setMinimumSize(new Dimension(300, 21));
		titleLabelBox.add(Box.createHorizontalGlue());
		titleLabelBox.add(Box.createRigidArea(interSpace));
		titleLabelBox.add(jlCreatedOn);
		titleLabelBox.add(Box.createRigidArea(labSpace));
		titleLabelBox.add(jtfCreatedOn);
		titleLabelBox.add(Box.createRigidArea(interSpace));
		titleLabelBox.add(jlCreatedBy);
		titleLabelBox.add(Box.createRigidArea(labSpace));
		titleLabelBox.add(jtfCreatedBy);
		titleLabelBox.add(Box.createRigidArea(outerSpace));
		
		/////
		// ROW1
		
		JPanel personalData1 = new JPanel();
		GroupLayout pd1layout = new GroupLayout(personalData1);
		personalData1.setLayout(pd1layout);
		// Two rows share one parallel group but run as independent sequences, so columns do not
		// line up between the number/name row and the document/birth-date/sex row. BASELINE
		// grouping keeps each label level with its field.
		pd1layout.setHorizontalGroup(pd1layout.createParallelGroup(
				GroupLayout.Alignment.LEADING)
				.addGroup(pd1layout.createSequentialGroup()
						.addGap(outerGap)
						.addComponent(jlId)
						.addGap(labelGap)
						.addComponent(jtfId)
						.addGap(interGap)
						.addComponent(jlFirstName)
						.addGap(labelGap)
						.addComponent(jtfName)
						.addGap(interGap)
						.addComponent(jlLastName)
						.addGap(labelGap)
						.addComponent(jtfLastName)
						.addGap(outerGap))
				.addGroup(pd1layout.createSequentialGroup()
						.addGap(outerGap)
						.addComponent(jcbDoc)
						.addGap(labelGap)
						.addComponent(jtfDoc)
						.addGap(interGap)
						.addComponent(jlBirthDate)
						.addGap(labelGap)
						.addComponent(jdtBirthDate)
						.addGap(interGap)
						.addComponent(jlSex)
						.addGap(labelGap)
						.addComponent(jcbSex)
						.addGap(outerGap)));
		pd1layout.setVerticalGroup(pd1layout.createSequentialGroup()
				.addGroup(pd1layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlId)
						.addComponent(jtfId)
						.addComponent(jlFirstName)
						.addComponent(jtfName)
						.addComponent(jlLastName)
						.addComponent(jtfLastName))
				.addGap(vertGap0)
				.addGroup(pd1layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jcbDoc)
						.addComponent(jtfDoc)
						.addComponent(jlBirthDate)
						.addComponent(jdtBirthDate)
						.addComponent(jlSex)
						.addComponent(jcbSex)));
		
		/////
		// Row2
		
		JPanel personalData2 = new JPanel();
		GroupLayout pd2layout = new GroupLayout(personalData2);
		personalData2.setLayout(pd2layout);
		// Labels are right-aligned in one column and inputs left-aligned in the next. Postal code,
		// city label and city share the first input line, and the street combo takes the whole
		// second line.
		pd2layout.setHorizontalGroup(pd2layout.createSequentialGroup()
				.addGap(outerGap)
				.addGroup(pd2layout.createParallelGroup(
						GroupLayout.Alignment.TRAILING)
						.addComponent(jlPostalCode)
						.addComponent(jlStreet))
				.addGap(labelGap)
				.addGroup(pd2layout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(pd2layout.createSequentialGroup()
						.addComponent(jtfPostalCode)
						.addGap(interGap)
						.addComponent(jlCity)
						.addGap(labelGap)
						.addComponent(jcbCity))
						.addComponent(jcbStreet))
				.addGap(outerGap));
		pd2layout.setVerticalGroup(pd2layout.createSequentialGroup()
				.addGroup(pd2layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlPostalCode)
						.addComponent(jtfPostalCode)
						.addComponent(jlCity)
						.addComponent(jcbCity))
				.addGap(labelGap)
				.addGroup(pd2layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlStreet)
						.addComponent(jcbStreet)));
		
		/////
		// Auth
		
		JPanel authPanel = new JPanel();
		GroupLayout alayout = new GroupLayout(authPanel);
		authPanel.setLayout(alayout);
		// A single line of label/field pairs, ending with the manage button.
		alayout.setHorizontalGroup(alayout.createSequentialGroup()
				.addGap(outerGap)
				
				.addComponent(jlAuthName)
				.addGap(labelGap)
				.addComponent(jtfAuthName)
				.addGap(interGap)
				
				.addComponent(jlAuthLastName)
				.addGap(labelGap)
				.addComponent(jtfAuthLastName)
				.addGap(interGap)
				
				.addComponent(jlAuthType)
				.addGap(labelGap)
				.addComponent(jtfAuthType)
				.addGap(interGap)
				
				.addComponent(jlAuthQty)
				.addGap(labelGap)
				.addComponent(jtfAuthQty)
				.addGap(interGap)
				.addComponent(jbManage)
				.addGap(outerGap));
		alayout.setVerticalGroup(alayout.createSequentialGroup()
				.addGroup(alayout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						
						.addComponent(jlAuthName)
						.addComponent(jtfAuthName)
						
						.addComponent(jlAuthLastName)
						.addComponent(jtfAuthLastName)
						
						.addComponent(jlAuthType)
						.addComponent(jtfAuthType)
						
						.addComponent(jlAuthQty)
						.addComponent(jtfAuthQty)
						
						.addComponent(jbManage)));
		
		/////
		// Interview1
		
		JPanel interview1 = new JPanel();
		GroupLayout iv1layout = new GroupLayout(interview1);
		interview1.setLayout(iv1layout);
		// The four labels are right-aligned against their text fields, which share one stretchable
		// column.
		iv1layout.setHorizontalGroup(iv1layout.createSequentialGroup()
				.addGap(outerGap)
				.addGroup(iv1layout.createParallelGroup(
						GroupLayout.Alignment.TRAILING)
						.addComponent(jlAllergies)
						.addComponent(jlHeartDiseases)
						.addComponent(jlTakenMed)
						.addComponent(jlOtherDiseases))
				.addGap(labelGap)
				.addGroup(iv1layout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addComponent(jtfAllergies)
						.addComponent(jtfHeartDiseases)
						.addComponent(jtfTakenMedicines)
						.addComponent(jtfOtherDiseases))
				.addGap(outerGap));
		iv1layout.setVerticalGroup(iv1layout.createSequentialGroup()
				.addGroup(iv1layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlAllergies)
						.addComponent(jtfAllergies))
				.addGap(vertGap0)
				.addGroup(iv1layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlHeartDiseases)
						.addComponent(jtfHeartDiseases))
				.addGap(vertGap0)
				.addGroup(iv1layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlTakenMed)
						.addComponent(jtfTakenMedicines))
				.addGap(vertGap0)
				.addGroup(iv1layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlOtherDiseases)
						.addComponent(jtfOtherDiseases)));
		
		// Interview2 zone
		
		JPanel interview2 = new JPanel();
		GroupLayout iv2layout = new GroupLayout(interview2);
		interview2.setLayout(iv2layout);
		// Four checkbox columns are separated by gaps that start at 20 px and may stretch to 16384
		// px, so spare width is spread between the columns. The last column holds the jaundice
		// controls on the top line and three more checkboxes below.
		iv2layout.setHorizontalGroup(iv2layout.createSequentialGroup()
				.addGap(outerGap)
				
				.addGroup(iv2layout.createParallelGroup
						(GroupLayout.Alignment.LEADING)
						.addComponent(jcbAsthma)
						.addComponent(jcbAIDS))
						
				.addGap(20, 20, 1<<14)	// Almost infinite gap.
				
				.addGroup(iv2layout.createParallelGroup
						(GroupLayout.Alignment.LEADING)
						.addComponent(jcbHemDia)
						.addComponent(jcbTransplant))
						
				.addGap(20, 20, 1<<14)	// Almost infinite gap.
				
				.addGroup(iv2layout.createParallelGroup
						(GroupLayout.Alignment.LEADING)
						.addComponent(jcbEpilepsy)
						.addComponent(jcbDiabetes))
						
				.addGap(20, 20, 1<<14)	// Almost infinite gap.
				
				.addGroup(iv2layout.createParallelGroup
						(GroupLayout.Alignment.LEADING)
						.addGroup(iv2layout.createSequentialGroup()
								.addComponent(jcbJaundice)
								.addGap(10)
								.addComponent(jsJaundiceYear)
								.addGap(5)
								.addComponent(jlYear)
								.addGap(10)
								.addComponent(jlJaundiceType)
								.addGap(5)
								.addComponent(jcbJaundiceType))
						.addGroup(iv2layout.createSequentialGroup()
								.addComponent(jcbHyperTens)
								.addGap(10)
								.addComponent(jcbTuberculosis)
								.addGap(10)
								.addComponent(jcbAnaesthetized)))
				.addGap(outerGap));
				
		// Two lines: the first holds the top checkbox of each column plus the jaundice controls,
		// and the second holds the remaining checkboxes.
		iv2layout.setVerticalGroup(iv2layout.createSequentialGroup()
				.addGroup(iv2layout.createParallelGroup
						(GroupLayout.Alignment.BASELINE)
						.addComponent(jcbAsthma)
						.addComponent(jcbHemDia)
						.addComponent(jcbEpilepsy)
						.addComponent(jcbJaundice)
						.addComponent(jsJaundiceYear)
						.addComponent(jlYear)
						.addComponent(jlJaundiceType)
						.addComponent(jcbJaundiceType))
						
				.addGroup(iv2layout.createParallelGroup
						(GroupLayout.Alignment.BASELINE)
						.addComponent(jcbAIDS)
						.addComponent(jcbTransplant)
						.addComponent(jcbDiabetes)
						.addComponent(jcbHyperTens)
						.addComponent(jcbTuberculosis)
						.addComponent(jcbAnaesthetized)));
		
		// Interview3 - occlusion abnormalities.
		
		JPanel interview3 = new JPanel();
		GroupLayout iv3layout = new GroupLayout(interview3);
		interview3.setLayout(iv3layout);
		iv3layout.setHorizontalGroup(iv3layout.createSequentialGroup()
				.addGap(outerGap)
				.addComponent(jlOcclusionAbn)
				.addGap(labelGap)
				.addComponent(jtfOcclusionAbnormalities)
				.addGap(outerGap));
		iv3layout.setVerticalGroup(iv3layout.createSequentialGroup()
				.addGroup(iv3layout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlOcclusionAbn)
						.addComponent(jtfOcclusionAbnormalities)));
		
		
		// Contact
		
		JPanel contact = new JPanel();
		GroupLayout clayout = new GroupLayout(contact);
		contact.setLayout(clayout);
		// Home phone and reminder controls sit on the left, phone and e-mail with right-aligned
		// labels in the middle, and their notify boxes on the right, with stretchable gaps between
		// the three groups.
		clayout.setHorizontalGroup(clayout.createSequentialGroup()
				.addGap(outerGap)
				.addGroup(clayout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(clayout.createSequentialGroup()
								.addComponent(jlHomePhone)
								.addGap(5)
								.addComponent(jtfHomePhone))
						.addGroup(clayout.createSequentialGroup()
								.addComponent(jcbRemind)
								.addGap(5)
								.addComponent(jtfRemindAfter)
								.addGap(5)
								.addComponent(jcbRemindAfter)))
                .addGap(20, 20, 1<<14)	// Almost infinite gap.
				.addGroup(clayout.createParallelGroup(
						GroupLayout.Alignment.TRAILING)
						.addComponent(jlPhone)
						.addComponent(jlEmail))
				.addGap(labelGap)
				.addGroup(clayout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addComponent(jtfPhone)
						.addComponent(jtfEmail))
                .addGap(20, 20, 1<<14)	// Almost infinite gap.
				.addGroup(clayout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addComponent(jcbPhoneNotify)
						.addComponent(jcbEmailNotify))
				.addGap(outerGap));
		clayout.setVerticalGroup(clayout.createSequentialGroup()
				.addGroup(clayout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jlHomePhone)
						.addComponent(jtfHomePhone)
						.addComponent(jlPhone)
						.addComponent(jtfPhone)
						.addComponent(jcbPhoneNotify))
				.addGap(vertGap0)
				.addGroup(clayout.createParallelGroup(
						GroupLayout.Alignment.BASELINE)
						.addComponent(jcbRemind)
						.addComponent(jtfRemindAfter)
						.addComponent(jcbRemindAfter)
						.addComponent(jlEmail)
						.addComponent(jtfEmail)
						.addComponent(jcbEmailNotify)));
		
		// Put everything together to a one small panel used by layout of a dialog.
		
		mainPanel = new JPanel();
        // Rows are stacked top to bottom with 10 px spacers. mainPanel is the root that
        // setComponentState walks.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        
        // First row.
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(titleLabelBox);
        mainPanel.add(Box.createRigidArea(vertSpace));
        
        // Second row
        mainPanel.add(sepPersonalData);
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(personalData1);
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(personalData2);
        mainPanel.add(Box.createRigidArea(vertSpace));
        
        // Auth row
        mainPanel.add(sepAuthorizations);
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(authPanel);
        mainPanel.add(Box.createRigidArea(vertSpace));
        
        // Interview row
        mainPanel.add(sepInterview);
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(interview1);
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(interview2);
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(interview3);
        mainPanel.add(Box.createRigidArea(vertSpace));
        
        // Doctor
        mainPanel.add(sepDoctor);
        mainPanel.add(Box.createRigidArea(vertSpace));
        // The doctor combo gets its own JPanel, so setComponentState reaches it.
        JPanel doctorPanel = new JPanel();
        doctorPanel.setLayout(new BoxLayout(doctorPanel, BoxLayout.X_AXIS));
        doctorPanel.add(Box.createRigidArea(outerSpace));
        doctorPanel.add(jcbDoctor);
        doctorPanel.add(Box.createRigidArea(outerSpace));
        mainPanel.add(doctorPanel);
        mainPanel.add(Box.createRigidArea(vertSpace));
        
        // Contact row
        mainPanel.add(sepContact);
        mainPanel.add(Box.createRigidArea(vertSpace));
        mainPanel.add(contact);
        mainPanel.add(Box.createRigidArea(vertSpace));

		// Add buttons to the panel with horizontal BoxLayout.
        JPanel bPanel = new JPanel();
        // Buttons stay outside mainPanel at the bottom of the content pane, so setComponentState
        // never disables them. Glue pushes OK and Cancel to the right, while add-similar stays on
        // the left.
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.Y_AXIS));
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
        buttonsPanel.add(Box.createRigidArea(outerSpace));
        buttonsPanel.add(jbAddSimilar);
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(jbOK);
        buttonsPanel.add(Box.createRigidArea(interSpace));
        buttonsPanel.add(jbCancel);
        buttonsPanel.add(Box.createRigidArea(outerSpace));
        bPanel.add(buttonsPanel);
        bPanel.add(Box.createRigidArea(vertSpace));
        
        // BorderLayout gives the form the centre, so it takes any extra size while the buttons
        // keep their height at the bottom.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(bPanel, BorderLayout.PAGE_END);
	}

    /**
     * Setups up all events disposer for dialog and additional contained
     * elements. 
     */
    private void addEventHandlers() {
        // Closing the window counts as cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });
        // componentShown fires on every setVisible(true), so the field reset in formComponentShown
        // runs each time the dialog appears.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(
                    ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });
        jbCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(
                    ActionEvent evt)
            {
                cancelButtonAction();
            }
        });
        jbOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(
                    ActionEvent evt)
            {
                okButtonAction();
            }
        });
        jbAddSimilar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(
                    ActionEvent evt)
            {
                addSimilarButtonAction();
            }
        });
        jbManage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(
                    ActionEvent evt)
            {
                manageButtonAction();
            }
        });
        // A checkbox ChangeListener also fires on rollover and press. The handler only re-reads
        // isSelected, so repeated calls give the same result.
        jcbRemind.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                jcbRemindStateChanged(evt);
            }
        });

        // Same handling as the document listener added in initComponents. It locks or unlocks the
        // type combo, then checks the number under PESEL and reinstalls the matching filter.
        jtfDoc.getDocument().addDocumentListener(new SimpleDocumentListener() {
            @Override
            public void onChange(DocumentEvent e)
            {
            	if(jtfDoc.getText().length() > 0){
            		jcbDoc.setEnabled(false);
            	}
            	else {
            		jcbDoc.setEnabled(true);
            		setDefaultTextFieldColor(jtfDoc);
            	}
            	if (jcbDoc.getSelectedIndex() == 0){
            		onPeselChange(jtfDoc.getText());
                    ((AbstractDocument)jtfDoc.getDocument())
                            .setDocumentFilter(
                                    new DocumentUtils.OnlyNumbersLengthFilter(11));
            	} else {
                    ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                            null);
                }
            }
        });
        
        // Besides reapplying the filter, the mouse handler explains in a warning why a locked type
        // combo cannot be changed.
        jcbDoc.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                jcbDocMouseReleased(e);
            }
        });
        jcbDoc.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED events are handled, so one change runs jcbDocChanged once rather
                // than also for the deselected item.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    jcbDocChanged(null);
                }
            }
        });
        // Fires for every bound property of the combo, including the enabled changes made by the
        // document listener, and reapplies the filter for the selected type each time.
        jcbDoc.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                jcbDocChanged(evt);
            }
        });
    }

    /**
     * Makes update of city names used by auto completion feature of
     * JComboBox.
     */
    private void updateCityNames()
    {
        // The controller returns a new list, but AutoCompleteSupport keeps the list it was
        // installed with. So the old support is uninstalled and a new one is installed on the same
        // combo. The support must already exist, which the constructor guarantees.
        cityNames = patientCtrl.getAllCitiesToAutoCompleteBox();
        // Dispose old AutoCompleteSupport object and create a new one
        // to force it use new dataset.
        cityNamesAutoComplete.uninstall();
        cityNamesAutoComplete
        		= AutoCompleteSupport.install(jcbCity, cityNames);
    }

    /**
     * Makes update of street names used by auto completion feature of
     * JComboBox.
     */
    private void updateStreetNames()
    {
        // Same replacement for street names.
        streetNames = patientCtrl.getAllStreetsToAutoCompleteBox();
        // Dispose old AutoCompleteSupport object and create a new one
        // to force it use new dataset.
        streetNamesAutoComplete.uninstall();
        streetNamesAutoComplete
        		= AutoCompleteSupport.install(jcbStreet, streetNames);
    }

	/**
	 * Chooses the 11-digit filter for PESEL and no filter for other types, the same choice the
	 * jcbDoc handlers make.
	 */
	private void jtfDocKeyPressed(KeyEvent e) {
	    if (jcbDoc.getSelectedIndex() == 0)	{
            ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                    new DocumentUtils.OnlyNumbersLengthFilter(11));
        }
        else {
            ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(null);
        }
	}
	
    /**
     * Same steps as jcbDocChanged. It never vetoes, so the declared PropertyVetoException is not
     * thrown from this body.
     */
    @SuppressWarnings("unused")
	private void jcbDocVetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
        if (jcbDoc.getSelectedIndex() == 0) {
            onPeselChange(jtfDoc.getText());
            ((AbstractDocument) jtfDoc.getDocument()).setDocumentFilter(
                    new DocumentUtils.OnlyNumbersLengthFilter(11));
        } else {
            ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                    null);
        }
    }
 
    /**
     * The argument is null from the item listener and an event from the property listener; it is
     * ignored either way. PESEL re-validates the current text and installs the digit filter. Other
     * types drop the filter so letters can be typed, as an identity card number such as ABC123456
     * needs.
     */
    private void jcbDocChanged(PropertyChangeEvent e) {
        if(jcbDoc.getSelectedIndex() == 0){
            onPeselChange(jtfDoc.getText());
            ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                    new DocumentUtils.OnlyNumbersLengthFilter(11));
        }
        else{
            ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                    null);
        }
    }

    /**
     * When the combo is enabled this repeats jcbDocChanged. When a non-empty number has locked it,
     * outside show mode, a warning in Polish asks the user to remove the number first; in show
     * mode the click does nothing.
     */
    private void jcbDocMouseReleased(MouseEvent e) {
        if(jcbDoc.isEnabled()){
            if (jcbDoc.getSelectedIndex() == 0) {
                onPeselChange(jtfDoc.getText());
                ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                        new DocumentUtils.OnlyNumbersLengthFilter(11));
            }
            else {
                ((AbstractDocument)jtfDoc.getDocument()).setDocumentFilter(
                        null);
            }
        }
        else {
            if(dialogMode != PatientDialogMode.showPatient) {
                Object[] options = {"OK"};
                JOptionPane.showOptionDialog(null, "<html>Aby zmienić typ " +
              "dokumentu potwierdzającego tożsamość usuń wprowadzony numer " +
                   "PESEL <br>lub rodzaj i numer dokumentu potwierdzającego " +
                   "tożsamość.","Błąd",JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE,null, options, options[0]);
            }
        }
    }

    /**
     * Checks the text as a PESEL and updates the dependent fields. A valid number restores the
     * normal background, locks the date picker and sets it to the encoded birth date, and takes
     * the sex from the tenth digit. An invalid number unlocks the picker and turns non-empty text
     * red. Empty text only unlocks the picker, leaving the background to the caller.
     */
    private void onPeselChange(String value) {
    	// We must not process this event while in show patient mode.
    	if(dialogMode == PatientDialogMode.showPatient)
    		return;
    	
        if(PeselValidator.isValid(value.trim())){
                Color color = (Color)UIManager.get("TextField.background");
                if (color != null){
                    jtfDoc.setBackground(color);
                }
                jdtBirthDate.setEnabled(false);
                jdtBirthDate.setDate(PeselValidator.getBirthDate(value.trim()));
                    // (d + 1) % 2 maps an odd tenth digit to index 0 (male) and an even one to 1
                    // (female); for example, digit 3 gives 0 and digit 4 gives 1. The digit is
                    // read from jtfDoc, which is the text every caller passes.
                    int gender = (
            ( Integer.parseInt(jtfDoc.getText().charAt(9) + "")+1)%2);
                    jcbSex.setSelectedIndex(gender);
        } else {
            jdtBirthDate.setEnabled(true);
            if(!value.equals(""))
                jtfDoc.setBackground(Color.RED);
        }
    }

    /**
     * Skipped in show mode so the fields keep the disabled state from setComponentState. Otherwise
     * the count is editable and the unit selectable only while the reminder is ticked. The event
     * may be null, as it is from setPatient.
     */
    private void jcbRemindStateChanged(ChangeEvent evt) {
    	// We must not process this event while in show patient mode.
    	if(dialogMode == PatientDialogMode.showPatient)
    		return;
    	
        jtfRemindAfter.setEditable(jcbRemind.isSelected());
        jcbRemindAfter.setEnabled(jcbRemind.isSelected());
    }

    /**
     * The window's close button ends the dialog exactly like Cancel.
     */
    private void closeDialog(WindowEvent e)
    {
        doClose(RET_CANCEL);
    }

    /**
     * Runs every time the dialog is shown. Add mode wipes everything, add-similar keeps the shared
     * data, and show mode resets the document field's colour. Edit mode keeps what setPatient
     * loaded. With automatic numbering, an empty number field receives the controller's next
     * number.
     */
    private void formComponentShown(ComponentEvent e)
    {
        if (dialogMode == PatientDialogMode.addPatient)
        {
        	clearValues();
        }
        else if (dialogMode == PatientDialogMode.addSimilarPatient)
        {
        	clearSomeValues();
        }
        else if (dialogMode == PatientDialogMode.showPatient)
        {
        	// Reset the document field's background color.
        	setDefaultTextFieldColor(jtfDoc);
        }
        if(ZabusControler.getSysOptions().getAutoCompletePatientNr()) {
        	if (jtfId.getText().isEmpty())
        		jtfId.setText(String.valueOf(
        				PatientController.getInstance().getNextPatienetNr()));
        }
        jtfName.requestFocus();
    }

    /**
     * Hides the dialog with RET_CANCEL; nothing is validated or saved.
     */
    private void cancelButtonAction()
    {
        doClose(RET_CANCEL);
    }

    /**
     * Show mode closes at once with RET_OK. Otherwise the fields are validated, and any error
     * opens the error list and keeps the dialog open; warnings alone do not block. Add modes ask
     * about possible duplicates first, while edit closes straight away. This method itself stores
     * nothing; it only records the status and hides the dialog.
     */
    private void okButtonAction()
    {
    	if (dialogMode == PatientDialogMode.showPatient) {
    		doClose(RET_OK);
    		return;
    	}
    	ValidationResult vr = validateFields();
    	// The model feeds validationResultsComponent, so the error window shows this latest
    	// result.
    	validationResultModel.setResult(vr);
    	if (vr.hasErrors()) {
    		showErrorsDialog();
    	} else {
    		// All entered data are valid.
	        if (dialogMode != PatientDialogMode.editPatient)
	        {
	        	// Here we should be informed about a possibility of trying
	        	// to add an exact same patient.
	        	if (doAddIfExist())
	        		// We should close this dialog since we've got final
	        		// positive decision from user.
	        		doClose(RET_OK);
	        }
	        else{
	        	// User has made decisions through changes. We should
	        	// close this dialog with a flag about success of action.
	            doClose(RET_OK);
	        }
    	}
    }

    /**
     * Validates like OK but then saves at once through the parent view and keeps the dialog open
     * for the next relative. Person fields are cleared and, with automatic numbering, a fresh
     * number is fetched. The duplicate check that OK runs is not performed here.
     */
    private void addSimilarButtonAction()
    {
        ValidationResult validationResult = validateFields();
        validationResultModel.setResult(validationResult);
        if (validationResult.hasErrors())
        {
        	showErrorsDialog();
        }
        else
        {
        	Patient patient = getPatient();
            parent.addPatientToDB(patient);
            parent.addPatientToRecordsModel(patient);
            
            // Clear fields to free them for new data.
            clearSomeValues();
            if (ZabusControler.getSysOptions().getAutoCompletePatientNr())
            	jtfId.setText(String.valueOf(
            			PatientController.getInstance().getNextPatienetNr()));
            jtfName.requestFocus();
        }
    }

    /**
     * Opens the authorization dialog for the stored patient. The button is disabled by clearValues
     * and enabled by setPatientAuthorization, which setPatient calls right after storing the
     * patient.
     */
    private void manageButtonAction()
    {
        AuthorizationDialog dial = new AuthorizationDialog(parent, true,this);
        dial.setAuthorization(patient);
        dial.setVisible(true);
    }

    /**
     * Shows errors dialog modally. This allows user to see clearly all errors
     * that may occur during available fields validation.
     */
    private void showErrorsDialog()
    {
    	// JDialog(Dialog) creates a modeless window owned by this dialog, so this method returns
    	// as soon as the window is shown.
    	final JDialog dialog = new JDialog(this);
		dialog.setTitle(bundle.getString("dialog_error"));
		dialog.setLayout(new BoxLayout(dialog.getContentPane(), BoxLayout.Y_AXIS));
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		JLabel label = new JLabel(bundle.getString("dialog_text"));
		label.setAlignmentX(0.5f);
		dialog.add(label);
		
		validationResultsComponent.setAlignmentX(0.5f);
		// The same component is reused every time. Adding it here removes it from any earlier
		// error window, since a Swing component has only one parent.
		dialog.add(validationResultsComponent);
		
		JButton button = new JButton(bundle.getString("dialog_ok"));
		button.setAlignmentX(0.5f);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Both this button and DISPOSE_ON_CLOSE dispose the window, releasing its
				// resources.
				dialog.dispose();
			}
		});
		dialog.add(button);
		
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);	
	}

	/**
	 * Returns whether adding should go ahead. Patients matching the trimmed first name, last name
	 * and document number are looked up. On any match the user sees them, and true comes back only
	 * for RESULT_YES. No match, or a logged database or patient error, also returns true, so a
	 * failed lookup never blocks adding.
	 */
	private boolean doAddIfExist() 
    {
        try {
        	String name = jtfName.getText().trim();
        	String surname = jtfLastName.getText().trim();
        	String pesel = jtfDoc.getText().trim();
            PatientController ptnCtrl = PatientController.getInstance();
			Patient[] patients = ptnCtrl.findPatientsByName2(name, surname,
					pesel);
            if (patients.length > 0) {
    	            ExistingPatientsDialog dialog
    	            		= new ExistingPatientsDialog(parent, true);
    	            dialog.setPatients(patients);
    	            dialog.setLocationRelativeTo(this);
    	            dialog.setVisible(true);
    	            return dialog.getResult() == ExistingPatientsDialog.RESULT_YES;
            }
        }
		catch (DatabaseException ex) {
			Logger.getLogger(AddEditPatientDialog2.class.getName()).log(
					Level.SEVERE, null, ex);
			return true;
		}
		catch (PatientException ex) {
			Logger.getLogger(AddEditPatientDialog2.class.getName()).log(
					Level.SEVERE, null, ex);
			return true;
		}
    	return true;
    }
    
    /**
	 * Validates all enabled fields and displays in a validation result for
	 * errors.
	 * 
	 * @return
	 * 		A non-null reference to ValidationResult that contains all messages
	 * 		and their severity for possible errors.
	 */
    private ValidationResult validateFields()
    {
		// Errors block closing and warnings do not. Every check below runs independently, so one
		// call can report several problems at once.
		ValidationResult result = new ValidationResult();
		
		// Check for the first name that is mandatory and must be included.
		if(ValidationUtils.isBlank(jtfName.getText()))
			result.addError(emptyField("validation.firstname"));
		else if (!ValidationUtils.hasMaximumLength(jtfName.getText(), 50))
			result.addError(toolongField("validation.firstname", "ie"));

		// Check for the last name that is mandatory as well.
		if(ValidationUtils.isBlank(jtfLastName.getText()))
			result.addError(emptyField("validation.lastname"));
		else if(!ValidationUtils.hasMaximumLength(jtfLastName.getText(), 50))
				result.addError(toolongField("validation.lastname", "ie"));

		// A pesel or a document ID.
		if (jcbDoc.getSelectedIndex() == 0) {
			// Under PESEL only a non-blank number is checked, so an empty document field is
			// accepted.
			if (ValidationUtils.isNotBlank(jtfDoc.getText())
					&& !PeselValidator.isValid(jtfDoc.getText().trim()))
				result.addError(bundle.getString("validation.pesel"));
		} else if (jcbDoc.getSelectedIndex() == 1) {
			// Identity card: three letters, at most one whitespace, then six digits; for example,
			// ABC123456 and ABC 123456 both pass. Passport and driving licence numbers get no
			// format check.
			String regex = "^[a-zA-Z]{3}[\\s]{0,1}\\d{6}$";
			if(ValidationUtils.isNotBlank(jtfDoc.getText())
					&& !jtfDoc.getText().matches(regex))
				result.addError(bundle.getString("validation.id"));
		}

		// Street name.
		if (jcbStreet.getEditor().getItem() != null
				&& !ValidationUtils.hasMaximumLength(
						jcbStreet.getEditor().getItem().toString(), 50))
			result.addError(toolongField("validation.street", "a"));
		
		// City name.
		if (jcbCity.getEditor().getItem() != null
				&& !ValidationUtils.hasMaximumLength(
						jcbCity.getEditor().getItem().toString(), 50))
			result.addError(toolongField("validation.city", "a"));
		
		// Phone number.
		if (!ValidationUtils.hasMaximumLength(jtfPhone.getText(), 20))
			result.addError(toolongField("validation.phone", "i"));

		// Home phone number.
		if (!ValidationUtils.hasMaximumLength(jtfHomePhone.getText(), 20))
			result.addError(toolongField("validation.homephone", "i"));

		// Email address.
		if (!ValidationUtils.hasMaximumLength(jtfEmail.getText(), 50))
			result.addError(toolongField("validation.email", "i"));

		// Heart diseases.
		if (!ValidationUtils.hasMaximumLength(jtfHeartDiseases.getText(), 200))
			result.addError(toolongField("validation.heartdiseases", "a"));

		// Custom formatted postal code.
		if (!ValidationUtils.hasMaximumLength(jtfPostalCode.getText(), 6))
			result.addError(toolongField("validation.postalcode", "i"));
		else if (ValidationUtils.isNotBlank(jtfPostalCode.getText())) {
			// Reached only after the length check passes. A non-blank code must be two digits, a
			// hyphen and three digits, so 31-000 passes and 31000 fails.
			String regex = "^\\d{2}[-]\\d{3}$";
			if (!jtfPostalCode.getText().matches(regex))
				result.addError(bundle.getString("validation.postalcode.form"));
		}
		
		// Warning about missing phone number if SMS reminder is enabled.
		if (ValidationUtils.isBlank(jtfPhone.getText())
				&& ValidationUtils.isBlank(jtfHomePhone.getText())
				&& jcbPhoneNotify.isSelected())
			result.addWarning(bundle.getString("validation.phone.notify"));
		// Warnings for wrong phone numbers.
		if (ValidationUtils.isNotBlank(jtfPhone.getText())
				&& !ValidationUtils.isNumericSpace(jtfPhone.getText()))
			result.addWarning(bundle.getString("validation.phone.invalid"));
		// Phone format problems are only warnings, so a patient can still be saved with them;
		// isNumericSpace accepts digits and spaces.
		if (ValidationUtils.isNotBlank(jtfHomePhone.getText())
				&& !ValidationUtils.isNumericSpace(jtfHomePhone.getText()))
			result.addWarning(bundle.getString("validation.homephone.invalid"));
		
		// Notify without an e-mail address is only a warning; getPatient forces the flag false in
		// that case anyway.
		if (ValidationUtils.isBlank(jtfEmail.getText())
       			&& jcbEmailNotify.isSelected())
       		result.addWarning(bundle.getString("validation.email.notify"));
		
		// Reminder about old patients.
		if (jcbRemind.isSelected()) {
			// Count rules apply only while the box is ticked, and the unit index picks the limit.
			// For example, 13 with months fails against 12, while 13 with weeks passes against 99.
			if (ValidationUtils.isBlank(jtfRemindAfter.getText()))
				result.addError(emptyField("validation.reminder.text"));
			else if (!ValidationUtils.isNumeric(jtfRemindAfter.getText())) {
				result.addError(bundle.getString("validation.reminder.text.format"));
			}
			else if (jcbRemindAfter.getSelectedIndex() == 0
					&& Integer.valueOf(jtfRemindAfter.getText().trim())
							> MAX_MONTHS) {
				result.addError(String.format(
						bundle.getString("validation.reminder.error"), MAX_MONTHS,
						bundle.getString("validation.reminder.error.months")));
			}
			else if (jcbRemindAfter.getSelectedIndex() == 1
					&& Integer.valueOf(jtfRemindAfter.getText().trim())
							> MAX_WEEKS) {
				result.addError(String.format(
						bundle.getString("validation.reminder.error"), MAX_WEEKS,
						bundle.getString("validation.reminder.error.weeks")));
			}
		}
		// Patient's model index must be a valid number and must not be
		// in use by other patient.
		if (ValidationUtils.isNotBlank(jtfId.getText())) {
			if (!ValidationUtils.isNumeric(jtfId.getText().trim()))
				result.addError(bundle.getString("validation.index.format"));
			else {
				int nr = Integer.parseInt(jtfId.getText().trim());
				// && binds tighter than ||, so both add modes always check the number, while edit
				// mode checks only when the number differs from prevNumber. For example, editing a
				// patient loaded with 42 skips the lookup if 42 is kept and runs it if the number
				// becomes 43.
				final boolean proceed = 
						(dialogMode == PatientDialogMode.addPatient
						|| dialogMode == PatientDialogMode.addSimilarPatient
						|| dialogMode == PatientDialogMode.editPatient
							&& (prevNumber == null
								|| prevNumber.intValue() != nr));
				if(proceed) {
					PatientController ptnCtrl = PatientController.getInstance();
					if (ptnCtrl.isPatientNumberUsed(nr))
						result.addError(String.format(
								bundle.getString("validation.index.exists"),
								nr));
				}
			}
		}
		return result;
	}

	/**
	 * Creates a validation message used when the field is empty and it should
	 * not be.
	 * 
	 * @param label
	 *            A key of resource bundle in string format that maps name of
	 *            the field that is empty.
	 * 
	 * @return A localized validation error message.
	 */
    private String emptyField(String label)
	{
		// Fills the bundle's empty-field template with the localized field name as its only
		// argument.
		return String.format(bundle.getString("validation.empty"),
										bundle.getString(label));
	}

	/**
	 * Creates a validation message used when the field is too long and should
	 * be shorter.
	 * 
	 * @param label
	 *            A key of resource bundle in string format that maps name of
	 *            the field that is too long.
	 * @param suffix
	 *            A suffix of the resource bundle key completing the message.
	 * 
	 * @return A localized validation error message.
	 */
    private String toolongField(String label, String suffix)
	{
		// The localized field name is capitalised and passed with a suffix text picked by key. For
		// example, suffix ie reads validation.toolong.suffix.ie; the callers use the suffixes ie,
		// a and i.
		String lab = bundle.getString(label);
		// Make first letter uppercase.
		lab = Character.toUpperCase(lab.charAt(0)) + lab.substring(1);
		return String
				.format(bundle.getString("validation.toolong"), lab,
							bundle.getString("validation.toolong.suffix."
											 + suffix));
	}
    
    /**
     * Stores the status before hiding. For a modal dialog, hiding returns control to the code that
     * called setVisible(true). The dialog is hidden, not disposed, so it can be shown again with
     * its widgets intact.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
    }

    /**
     * Creates a box suitable to put into a main panel and set it as a line
     * element that may contain child elements. The final horizontal alignment
     * relies on parent panel and associated layout manager.
     * 
     * @return A non-{@code null} reference to a new instance.
     */
    private Box createLineBox() {
    	// A plain horizontal Box. It is not a JPanel, so setComponentState treats it as one
    	// component.
    	Box b = Box.createHorizontalBox();
    	return b;
	}

	// Variables declaration
    private JButton jbAddSimilar;
    private JButton jbOK;
    private JButton jbCancel;
    private JButton jbManage;
    private JXTitledSeparator sepPersonalData;
    private JXTitledSeparator sepAuthorizations;
    private JXTitledSeparator sepDoctor;
    private JXTitledSeparator sepInterview;
    private JXTitledSeparator sepContact;
    private JXLabel titleLabel;
    private JLabel jlCreatedOn;
    private JLabel jlCreatedBy;
    private JLabel jlId;
    private JLabel jlFirstName;
    private JLabel jlLastName;
    private JLabel jlBirthDate;
    private JLabel jlSex;
    private JLabel jlPostalCode;
    private JLabel jlCity;
    private JLabel jlStreet;
    private JLabel jlAuthName;
    private JLabel jlAuthLastName;
    private JLabel jlAuthType;
    private JLabel jlAuthQty;
    private JLabel jlAllergies;
    private JLabel jlHeartDiseases;
    private JLabel jlTakenMed;
    private JLabel jlOtherDiseases;
    private JLabel jlYear;
    private JLabel jlJaundiceType;
    private JLabel jlOcclusionAbn;
    private JLabel jlHomePhone;
    private JLabel jlPhone;
    private JLabel jlEmail;
    private JTextField jtfId;
    private JTextField jtfName;
    private JTextField jtfLastName;
    private JTextField jtfCreatedOn;
    private JTextField jtfCreatedBy;
    private JTextField jtfDoc;
    private JTextField jtfPostalCode;
    private JTextField jtfAuthName;
    private JTextField jtfAuthLastName;
    private JTextField jtfAuthType;
    private JTextField jtfAuthQty;
    private JTextField jtfAllergies;
    private JTextField jtfHeartDiseases;
    private JTextField jtfTakenMedicines;
    private JTextField jtfOtherDiseases;
    private JTextField jtfOcclusionAbnormalities;
    private JTextField jtfHomePhone;
    private JTextField jtfPhone;
    private JTextField jtfEmail;
    private JTextField jtfRemindAfter;
    private JComboBox<String> jcbDoc;
    private JComboBox<String> jcbSex;
    private JComboBox<String> jcbCity;
    private JComboBox<String> jcbStreet;
    private JComboBox<JaundiceType> jcbJaundiceType;
    private JComboBox<String> jcbRemindAfter;
    private JComboBox<String> jcbDoctor;
    private JCheckBox jcbAsthma;
    private JCheckBox jcbAIDS;
    private JCheckBox jcbJaundice;
    private JCheckBox jcbHemDia;
    private JCheckBox jcbTransplant;
    private JCheckBox jcbEpilepsy;
    private JCheckBox jcbDiabetes;
    private JCheckBox jcbTuberculosis;
    private JCheckBox jcbHyperTens;
    private JCheckBox jcbAnaesthetized;
    private JCheckBox jcbRemind;
    private JCheckBox jcbPhoneNotify;
    private JCheckBox jcbEmailNotify;
    private JXDatePicker jdtBirthDate;
    private JSpinner jsJaundiceYear;
    private JPanel mainPanel;
	// End of variables declaration
	

	private final class FocusChangeListener implements PropertyChangeListener {
		/**
		 * Reacts to permanent focus changes. A focused text field with an input hint shows that
		 * hint and the info icon in the title label, and a field without a hint leaves the label
		 * as it is. Any other focus owner restores the mode's icon and title in add and edit
		 * modes, while show mode leaves the label unchanged.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
		    String propertyName = evt.getPropertyName();
		    // The new owner is read from the focus manager rather than from the event's new value.
		    if (propertyName.equals("permanentFocusOwner")) {
		    	Component focusOwner = KeyboardFocusManager
		    			.getCurrentKeyboardFocusManager()
		    			.getFocusOwner();
		        if (focusOwner instanceof JTextField) {
		        	JTextField field = (JTextField)focusOwner;
		        	// Fix text on title label.
		    		String focusHint = (String)ValidationComponentUtils
		    				.getInputHint(field);
		    		if (focusHint != null){
		    			// Setting only valid text.
		    			titleLabel.setText(focusHint);
			    		// Declaring info icon.
			    		titleLabel.setIcon(
			    				ValidationResultViewFactory.getInfoIcon());
		    		}
		        }
		        else if (focusOwner instanceof JFormattedTextField) {
		        	JFormattedTextField field
		        			= (JFormattedTextField)focusOwner;
		        	// Fix text on title label.
		    		String focusHint = (String)ValidationComponentUtils
		    				.getInputHint(field);
		    		if (focusHint != null){
		    			// Setting only valid text.
		    			titleLabel.setText(focusHint);
			    		// Declaring info icon.
			    		titleLabel.setIcon(
			    				ValidationResultViewFactory.getInfoIcon());
		    		}
		        }
		        else {
		        	// Repeats the labels that setDialogMode sets, so the normal title returns
		        	// after a hint was shown.
		        	if (dialogMode == PatientDialogMode.addPatient
		        			|| dialogMode == PatientDialogMode.addSimilarPatient) {
		        		titleLabel.setIcon(Application.getInstance()
		        				.getContext()
		        				.getResourceMap(AddEditPatientDialog2.class)
		        				.getIcon("24add.icon"));
		        		titleLabel.setText(bundle.getString("label.firsttitle"));
		        	}
		        	else if (dialogMode == PatientDialogMode.editPatient) {
		        		titleLabel.setIcon(Application.getInstance()
		        				.getContext()
		        				.getResourceMap(AddEditPatientDialog2.class)
		        				.getIcon("24edit.icon"));
		        		titleLabel.setText(
		        				bundle.getString("label.edit.patient.title"));
		        	}
		        }
		    }
		}
	}
}
