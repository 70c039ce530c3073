/*
 * Shows a dialog for one document with preview, print, PDF export and close buttons, each handing
 * the work to a DocumentPrinter built around that document. The constructor creates the printer
 * first, then the widgets. For a PatientListDocument it then enables or disables the three action
 * buttons from the current user's print permission. Last, it sets the header and window titles
 * from the document name. Export proposes a dated file name and confirms success in a message box.
 * Definition and export errors are only logged at SEVERE level and show the user nothing.
 */
package caltaren.zabus.printing;

import caltaren.zabus.printing.doc.PatientListDocument;
import caltaren.zabus.printing.ex.DocumentDefinitionException;
import caltaren.zabus.printing.ex.DocumentExportException;
import caltaren.zabus.security.auth.CurrentUser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXHeader;

public class PrintingDialog extends JDialog {

	/**
	 * Created once in the constructor. Every button handler reads the document and its name
	 * through it.
	 */
	private DocumentPrinter documentPrinter;
	/**
	 * Created on the first export and then kept, so later exports open in the folder last used.
	 */
	private JFileChooser fileChooser;
	/**
	 * Loaded with JComponent's default locale, while initComponents loads the same bundle with the
	 * JVM default locale.
	 */
	private final ResourceBundle printingTextBundle;

	/**
	 * Creates new form PrintingDialog
	 */
	public PrintingDialog(Frame pFrame, boolean pModal, AbstractDocument pDocument) {
		super(pFrame, pModal);
		this.documentPrinter = new DocumentPrinter(pDocument);
		// Must run before the permission check below, because it is what creates the button
		// fields.
		initComponents();
		// Only patient lists are gated; for any other document type the buttons stay enabled.
		if (pDocument instanceof PatientListDocument) {
			boolean canPrint = CurrentUser.getCurrentUser().getCanPrint();
			previewButton.setEnabled(canPrint);
			printButton.setEnabled(canPrint);
			exportButton.setEnabled(canPrint);
		}
		docHeader.setTitle(pDocument.getDocumentName());
		this.printingTextBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Bundle", JComponent.getDefaultLocale());
		// The localized prefix is joined straight to the document name with no separator added, so
		// any spacing must come from the bundle text.
		this.setTitle(printingTextBundle.getString("PrintingDialog.windowTitle.text") + pDocument.getDocumentName());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		closeButton = new JButton();
		exportButton = new JButton();
		printButton = new JButton();
		previewButton = new JButton();
		docHeader = new JXHeader();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		ResourceBundle bundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Bundle"); // NOI18N
		closeButton.setText(bundle.getString("PrintingDialog.closeButton.text")); // NOI18N
		// Minimum, preferred and maximum are all 69x25, so the close button keeps its own height
		// even though the layout asks the buttons to stretch.
		closeButton.setMaximumSize(new Dimension(69, 25));
		closeButton.setMinimumSize(new Dimension(69, 25));
		closeButton.setName("closeButton"); // NOI18N
		closeButton.setPreferredSize(new Dimension(69, 25));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		exportButton.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16pdf.png"))); // NOI18N
		exportButton.setText(bundle.getString("PrintingDialog.exportButton.text")); // NOI18N
		exportButton.setName("exportButton"); // NOI18N
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});

		printButton.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16fileprint.png"))); // NOI18N
		printButton.setText(bundle.getString("PrintingDialog.printButton.text")); // NOI18N
		printButton.setName("printButton"); // NOI18N
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printButtonActionPerformed(evt);
			}
		});

		previewButton.setIcon(new ImageIcon(getClass().getResource("/caltaren/zabus/view/resources/16preview.png"))); // NOI18N
		previewButton.setText(bundle.getString("PrintingDialog.previewButton.text")); // NOI18N
		previewButton.setAlignmentX(0.5F);
		previewButton.setMargin(new Insets(7, 14, 2, 14));
		previewButton.setName("previewButton"); // NOI18N
		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				previewButtonActionPerformed(evt);
			}
		});

		docHeader.setName("docHeader"); // NOI18N
		docHeader.setTitleFont(new Font("Tahoma", 1, 12)); // NOI18N

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally the four buttons sit in a right-aligned row after a 23-point lead gap. The
		// header spans the full width, preferring 535 points.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(23, 23, 23)
						.addComponent(previewButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(printButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(exportButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap())
				.addComponent(docHeader, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE)
				);

		// Gives the four buttons one common width, the largest of their preferred widths.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{closeButton, exportButton, previewButton, printButton});

		// Vertically the header sits above the buttons. The button group is not resizable, so
		// buttons with an unbounded maximum stretch to the group's preferred height. The preview
		// button, with preferred size 0, takes its height from the others.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(docHeader, GroupLayout.DEFAULT_SIZE, 46, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(previewButton, 0, 0, Short.MAX_VALUE)
								.addComponent(closeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(exportButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(printButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap())
				);

		// Sizes the dialog to the preferred layout, before the constructor sets the titles.
		pack();
	}

	private void closeButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	private void printButtonActionPerformed(ActionEvent evt) {
		try {
			documentPrinter.print();
		} catch (DocumentDefinitionException ex) {
			Logger.getLogger(PrintingDialog.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	private void previewButtonActionPerformed(ActionEvent evt) {
		try {
			// The owner given to the constructor is a Frame, so the parent cast holds.
			documentPrinter.showPreview((Frame) this.getParent(), "", documentPrinter.getDocument().getDocumentName());
		} catch (DocumentDefinitionException ex) {
			Logger.getLogger(PrintingDialog.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	private void exportButtonActionPerformed(ActionEvent evt) {
		// The chooser is created lazily and reused, so its current directory carries over between
		// exports.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		String documentName = documentPrinter.getDocument().getDocumentName();
		String formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
		// propose a file name in the chooser's current folder
		if (documentName != null) {
			// For example "Visits - Ward 2" becomes "Visits Ward 2", then "Visits_Ward_2", then
			// "Visits_Ward_2_" plus the date as dd-MM-yyyy plus ".pdf". Neither pattern contains a
			// regex metacharacter.
			documentName = documentName.replaceAll(" -", "");
			documentName = documentName.replaceAll(" ", "_");
			documentName += "_" + formattedDate + ".pdf";
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), documentName));
		} else {
			// A document with no name still gets a dated default in the same folder.
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), "dokument_" + formattedDate + ".pdf"));
		}

		// Cancel or closing the chooser leaves it without exporting or showing a message.
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File result = null;
			result = fileChooser.getSelectedFile();
			try {
				documentPrinter.exportToPdf(result);
				// The bundle text is a format pattern that receives the absolute path of the
				// written file as its only argument.
				String msg = String.format(printingTextBundle.getString("PrintingDialog.infoMsg"), result.getAbsolutePath());
				JOptionPane.showMessageDialog(this, msg, printingTextBundle.getString("PrintingDialog.success"), JOptionPane.INFORMATION_MESSAGE);
			} catch (DocumentDefinitionException ex) {
				Logger.getLogger(PrintingDialog.class.getName()).log(Level.SEVERE, null, ex);
			} catch (DocumentExportException ex) {
				Logger.getLogger(PrintingDialog.class.getName()).log(Level.SEVERE, null, ex);
			}

		}

	}


	//Components
	private JButton closeButton;
	private JXHeader docHeader;
	private JButton exportButton;
	private JButton previewButton;
	private JButton printButton;
	//End of components
}
