/*
 * A modal dialog that collects the options for the visits register printout. The constructor loads
 * the doctors, puts an "all doctors" entry in front of them in the combo box and presets the
 * dates. It then lays out the fields in initComponents. After setVisible returns, the caller
 * checks wasCanceled and reads getSelectedUser, getDateFrom and getDateTo. The canceled flag is
 * the only state shared between the button handlers and the caller, and only a valid OK click
 * clears it.
 */
package caltaren.zabus.printing;

import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Options of the visits register ("Księga przyjęć") printout: the doctor (or all doctors) and
 * the range of visit days. The caller reads the choice after the modal dialog closes.
 */
public class PrintVisits extends JDialog {

	private final ResourceBundle bundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Bundle", JComponent.getDefaultLocale());

	/** Users marked as doctors; the register is printed for them. */
	private final List<User> doctors;
	/**
	 * Starts as true, so any way of closing the dialog other than a valid OK click, including the
	 * window close button, leaves it canceled.
	 */
	private boolean canceled = true;

	private JLabel doctorLabel;
	private JComboBox doctorComboBox;
	private JLabel dateFromLabel;
	private JXDatePicker dateFromPicker;
	private JLabel dateToLabel;
	private JXDatePicker dateToPicker;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * @throws DatabaseException when the doctors cannot be read
	 * @throws UserException when the doctors cannot be read
	 */
	public PrintVisits(Frame pParent, boolean pModal) throws DatabaseException, UserException {
		super(pParent, pModal);
		// The doctors are loaded before any component is built, so a database error ends the
		// constructor with an exception and no dialog is created.
		this.doctors = UserController.getInstance().getDoctorsOnly();
		initComponents();
		setTitle(bundle.getString("PrintVisits.windowTitle.text"));

		// The first item stands for all doctors together.
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
		// This entry is a plain String, not a User, and getSelectedUser relies on that to tell
		// "all" apart from one doctor.
		model.addElement(bundle.getString("PrintVisits.allDoctors.text"));
		for (User doctor : doctors) {
			model.addElement(doctor);
		}
		doctorComboBox.setModel(model);

		// By default the current month up to today.
		Calendar cal = GregorianCalendar.getInstance();
		dateToPicker.setDate(cal.getTime());
		// The range starts on the first of the month and ends today; on the 1st both pickers show
		// the same day.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		dateFromPicker.setDate(cal.getTime());
	}

	/**
	 * @return true unless the dialog was closed with the print button
	 */
	public boolean wasCanceled() {
		return canceled;
	}

	/**
	 * @return the chosen doctor, or all doctors when "all" is chosen (empty if there are none)
	 */
	public User[] getSelectedUser() {
		Object selected = doctorComboBox.getSelectedItem();
		// Only a real User entry yields a one-element array; the String "all" entry falls through
		// to the full list.
		if (selected instanceof User) {
			return new User[]{(User) selected};
		}
		// With no doctors in the database this returns an empty array, not null.
		return doctors.toArray(new User[0]);
	}

	/**
	 * @return first day of the register (inclusive)
	 */
	public Date getDateFrom() {
		return dateFromPicker.getDate();
	}

	/**
	 * @return last day of the register (inclusive)
	 */
	public Date getDateTo() {
		return dateToPicker.getDate();
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		Date from = dateFromPicker.getDate();
		Date to = dateToPicker.getDate();
		// Dates are rejected only when one is missing or the start is after the end, so a one-day
		// range where both are equal is accepted; the dialog stays open after the message.
		if (from == null || to == null || from.after(to)) {
			JOptionPane.showMessageDialog(this, bundle.getString("PrintVisits.wrongDates"),
					bundle.getString("PrintVisits.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The flag is cleared before dispose so the caller sees the result once the modal
		// setVisible call returns.
		canceled = false;
		dispose();
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		// Reset explicitly even though the flag starts true, so a canceled dialog always reports
		// true.
		canceled = true;
		dispose();
	}

	private void initComponents() {

		doctorLabel = new JLabel();
		doctorComboBox = new JComboBox<>();
		dateFromLabel = new JLabel();
		dateFromPicker = new JXDatePicker();
		dateToLabel = new JLabel();
		dateToPicker = new JXDatePicker();
		okButton = new JButton();
		cancelButton = new JButton();

		// Closing the window counts as cancelling.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		doctorLabel.setText(bundle.getString("PrintVisits.doctorLabel.text"));
		doctorLabel.setName("doctorLabel"); // NOI18N
		doctorComboBox.setName("doctorComboBox"); // NOI18N
		dateFromLabel.setText(bundle.getString("PrintVisits.dateFromLabel.text"));
		dateFromLabel.setName("dateFromLabel"); // NOI18N
		dateFromPicker.setName("dateFromPicker"); // NOI18N
		dateToLabel.setText(bundle.getString("PrintVisits.dateToLabel.text"));
		dateToLabel.setName("dateToLabel"); // NOI18N
		dateToPicker.setName("dateToPicker"); // NOI18N

		okButton.setText(bundle.getString("PrintVisits.okButton.text"));
		okButton.setName("okButton"); // NOI18N
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		cancelButton.setText(bundle.getString("PrintVisits.cancelButton.text"));
		cancelButton.setName("cancelButton"); // NOI18N
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		// Enter triggers the OK handler, so the date check also runs on Enter.
		getRootPane().setDefaultButton(okButton);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(doctorLabel)
								.addComponent(dateFromLabel)
								.addComponent(dateToLabel))
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(doctorComboBox, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
								.addComponent(dateFromPicker, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
								.addComponent(dateToPicker, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
				.addGroup(layout.createSequentialGroup()
						.addComponent(okButton)
						.addComponent(cancelButton)));
		// OK and Cancel get equal sizes whatever their translated captions are.
		layout.linkSize(okButton, cancelButton);
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(doctorLabel)
						.addComponent(doctorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(dateFromLabel)
						.addComponent(dateFromPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(dateToLabel)
						.addComponent(dateToPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(12)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(okButton)
						.addComponent(cancelButton)));

		// pack sizes the dialog from the layout, so it must run after every component has its text
		// and layout group.
		pack();
	}
}
