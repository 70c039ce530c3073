/*
 * A modal dialog that prints one day of the schedule for one person. The constructor builds the
 * components, fills the person list from users who have a timetable, preselecting the logged-in
 * user, and sets the date to today. The OK handler checks the choice, builds a CalendarDay
 * document named after the day, hides this dialog and opens PrintingDialog on the same owner. This
 * dialog is disposed only after that modal dialog closes.
 */
package caltaren.zabus.printing;

import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.printing.doc.CalendarDay;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.utils.logging.Log;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;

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
 * Printing of one day of the schedule: the user asks for the day and the person whose visits are
 * printed (users shown in the timetable), then the CalendarDay document goes to PrintingDialog.
 */
public class PrintingCalendar extends JDialog {

	private final ResourceBundle bundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Bundle", JComponent.getDefaultLocale());

	private JLabel userLabel;
	private JComboBox userComboBox;
	private JLabel dateLabel;
	private JXDatePicker datePicker;
	private JButton okButton;
	private JButton cancelButton;

	public PrintingCalendar(Frame pParent, boolean pModal) {
		super(pParent, pModal);
		// Components must exist before loadUsers, which replaces the combo box model and enables
		// or disables the OK button.
		initComponents();
		setTitle(bundle.getString("PrintingCalendar.windowTitle.text"));
		loadUsers();
		datePicker.setDate(new Date());
	}

	/**
	 * Sets the day to print.
	 */
	public void setDate(Date pDate) {
		// Callers can override the default of today after construction, before the dialog is
		// shown.
		datePicker.setDate(pDate);
	}

	/**
	 * Offers the users that have a timetable; the logged-in user is chosen when among them.
	 */
	private void loadUsers() {
		DefaultComboBoxModel<User> model = new DefaultComboBoxModel<>();
		User current = CurrentUser.getCurrentUser();
		User selected = null;
		try {
			// Only users flagged to view the timetable are listed, in the order the controller
			// returns them.
			for (User user : UserController.getInstance().getUsersWithoutAdmin()) {
				if (user.isViewTimetable()) {
					model.addElement(user);
					// Users are matched by id, not by reference, since the logged-in user object
					// and the list entries come from different sources.
					if (current != null && user.getID() == current.getID()) {
						selected = user;
					}
				}
			}
		} catch (DatabaseException ex) {
			// A database failure is only logged; the list keeps whatever users were added before
			// the error, possibly none.
			Log.getLogger().log(Level.SEVERE, null, ex);
		} catch (UserException ex) {
			Log.getLogger().log(Level.SEVERE, null, ex);
		}
		userComboBox.setModel(model);
		if (selected != null) {
			// Without a match the combo box keeps its model's default selection, the first user.
			model.setSelectedItem(selected);
		}
		// With no users OK stays disabled, so only Cancel or closing the window is possible.
		okButton.setEnabled(model.getSize() > 0);
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		User user = (User) userComboBox.getSelectedItem();
		Date date = datePicker.getDate();
		// Guards the case where the date field was cleared; the user stays null only if the list
		// is empty.
		if (user == null || date == null) {
			JOptionPane.showMessageDialog(this, bundle.getString("PrintingCalendar.noData"),
					bundle.getString("PrintVisits.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		CalendarDay doc = new CalendarDay(JComponent.getDefaultLocale(), user, date);
		// The bundle text is a format pattern whose placeholder receives the day as yyyy-MM-dd.
		doc.setDocumentName(String.format(bundle.getString("PrintingCalendar.documentName"),
				new SimpleDateFormat("yyyy-MM-dd").format(date)));
		// This dialog is hidden first so it does not stay visible behind the print preview.
		setVisible(false);
		// The owner is cast to Frame, so this dialog must be created with a Frame owner, as its
		// constructor requires.
		PrintingDialog dialog = new PrintingDialog((Frame) getOwner(), true, doc);
		dialog.setLocationRelativeTo(getOwner());
		// PrintingDialog is created modal, so this call blocks until the preview is closed, and
		// only then is this dialog disposed.
		dialog.setVisible(true);
		dispose();
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	private void initComponents() {

		userLabel = new JLabel();
		userComboBox = new JComboBox<>();
		dateLabel = new JLabel();
		datePicker = new JXDatePicker();
		okButton = new JButton();
		cancelButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		userLabel.setText(bundle.getString("PrintingCalendar.userLabel.text"));
		userLabel.setName("userLabel"); // NOI18N
		userComboBox.setName("userComboBox"); // NOI18N
		dateLabel.setText(bundle.getString("PrintingCalendar.dateLabel.text"));
		dateLabel.setName("dateLabel"); // NOI18N
		datePicker.setName("datePicker"); // NOI18N

		okButton.setText(bundle.getString("PrintingCalendar.okButton.text"));
		okButton.setName("okButton"); // NOI18N
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		cancelButton.setText(bundle.getString("PrintingCalendar.cancelButton.text"));
		cancelButton.setName("cancelButton"); // NOI18N
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		// Enter triggers the OK handler, including its check for a missing user or date.
		getRootPane().setDefaultButton(okButton);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(userLabel)
								.addComponent(dateLabel))
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(userComboBox, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
								.addComponent(datePicker, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
				.addGroup(layout.createSequentialGroup()
						.addComponent(okButton)
						.addComponent(cancelButton)));
		// OK and Cancel are made the same size regardless of their captions.
		layout.linkSize(okButton, cancelButton);
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(userLabel)
						.addComponent(userComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(dateLabel)
						.addComponent(datePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(12)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(okButton)
						.addComponent(cancelButton)));

		// pack must follow the layout setup, since it sizes the window from the groups defined
		// above.
		pack();
	}
}
