package caltaren.zabus.pdfview;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PageChangeListener;
import com.sun.pdfview.PagePanel;
import com.sun.pdfview.ThumbPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Preview dialog for a PDF document generated in memory. Pages are drawn by the PDFRenderer's
 * PagePanel, page thumbnails (optional) by its ThumbPanel. The toolbar offers printing, paging,
 * the zoom tool and fitting the page in the window.
 */
public class PDFViewer extends JDialog implements PageChangeListener
{

	/** Icons shipped with the PDFRenderer library. */
	private static final String ICONS_PATH = "/com/sun/pdfview/gfx/";

	/**
	 * The bundle is shared with the printing dialogs, so the viewer's keys live beside theirs.
	 */
	private final ResourceBundle bundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Bundle", JComponent.getDefaultLocale());

	/** True if the page thumbnails are shown on the left. */
	private final boolean useThumbs;

	private PDFFile pdfFile;
	private String documentName;
	/** Zero-based number of the page shown. */
	private int currentPage;

	private PagePanel pagePanel;
	private ThumbPanel thumbPanel;
	private JScrollPane thumbScroll;
	private JSplitPane splitPane;
	private JTextField pageField;
	private JLabel pageCountLabel;
	private JButton printButton;
	private JButton firstButton;
	private JButton previousButton;
	private JButton nextButton;
	private JButton lastButton;
	private JToggleButton zoomToolButton;
	private JButton fitButton;

	/**
	 * @param pParent owner of the dialog
	 * @param pModal true for a modal dialog
	 * @param pUseThumbs true to show page thumbnails beside the page
	 */
	public PDFViewer(Frame pParent, boolean pModal, boolean pUseThumbs)
	{
		super(pParent, pModal);
		this.useThumbs = pUseThumbs;
		initComponents();
	}

	/**
	 * Shows the given file from its first page. The dialog has to be made visible by the caller.
	 * @param pPdfFile file to show
	 * @param pPath where the document comes from; shown in the title when not empty
	 * @param pName document name, shown in the title and used as the print job name
	 */
	public void openPdfFile(PDFFile pPdfFile, String pPath, String pName)
	{
		this.pdfFile = pPdfFile;
		this.documentName = pName;
		// The document name follows the bundle text directly, with no separator added here.
		String title = bundle.getString("PDFViewer.windowTitle.text") + (pName != null ? pName : "");
		if (pPath != null && !pPath.isEmpty())
		{
			title += " (" + pPath + ")";
		}
		setTitle(title);
		pageCountLabel.setText("/ " + pPdfFile.getNumPages());

		if (useThumbs)
		{
			// The viewer is reused by DocumentPrinter, so thumbnails of a previous file are stopped
			// and replaced.
			if (thumbPanel != null)
			{
				thumbPanel.stop();
			}
			// As a PageChangeListener, the viewer receives clicks on thumbnails through gotoPage.
			thumbPanel = new ThumbPanel(pPdfFile);
			thumbPanel.addPageChangeListener(this);
			thumbScroll.getViewport().setView(thumbPanel);
		}
		// Zoom tool and clip are reset so a new file is not shown with the previous file's zoomed
		// area.
		pagePanel.useZoomTool(false);
		zoomToolButton.setSelected(false);
		pagePanel.setClip(null);
		// forceGotoPage is used because currentPage may already be 0 from the previous file.
		// gotoPage would then skip showing the new file.
		forceGotoPage(0);
	}

	/**
	 * Shows the page with the given zero-based number; numbers outside the document are moved to
	 * the first or the last page.
	 */
	@Override
	public void gotoPage(int pPage)
	{
		// Before any file is opened, navigation does nothing.
		if (pdfFile == null)
		{
			return;
		}
		if (pPage < 0)
		{
			pPage = 0;
		}
		else if (pPage >= pdfFile.getNumPages())
		{
			// For example, page 12 on a 5-page file shows index 4.
			pPage = pdfFile.getNumPages() - 1;
		}
		// Showing the same page again is skipped. The null check still lets the first page appear
		// on a panel that has shown nothing yet.
		if (pPage != currentPage || pagePanel.getPage() == null)
		{
			forceGotoPage(pPage);
		}
	}

	private void forceGotoPage(int pPage)
	{
		currentPage = pPage;
		// PDFFile numbers pages from 1
		PDFPage page = pdfFile.getPage(currentPage + 1);
		pagePanel.showPage(page);
		pageField.setText(String.valueOf(currentPage + 1));
		if (thumbPanel != null)
		{
			// This keeps the highlighted thumbnail in step. thumbPanel stays null when thumbnails
			// are off.
			thumbPanel.pageShown(currentPage);
		}
		updateButtons();
	}

	private void updateButtons()
	{
		// With no file the count is zero, so next and last stay disabled.
		int count = pdfFile != null ? pdfFile.getNumPages() : 0;
		firstButton.setEnabled(currentPage > 0);
		previousButton.setEnabled(currentPage > 0);
		// With 5 pages, next is enabled for currentPage 0 to 3.
		nextButton.setEnabled(currentPage < count - 1);
		lastButton.setEnabled(currentPage < count - 1);
		// Printing is offered only when the PDF itself allows it.
		printButton.setEnabled(pdfFile != null && pdfFile.isPrintable());
	}

	private void initComponents()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		printButton = createButton("print.gif", "PDFViewer.printButton.tooltip", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				printButtonActionPerformed(evt);
			}
		});
		firstButton = createButton("first.gif", "PDFViewer.firstButton.tooltip", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				gotoPage(0);
			}
		});
		previousButton = createButton("prev.gif", "PDFViewer.previousButton.tooltip", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// gotoPage clamps the number, so previous on the first page stays there.
				gotoPage(currentPage - 1);
			}
		});
		nextButton = createButton("next.gif", "PDFViewer.nextButton.tooltip", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				gotoPage(currentPage + 1);
			}
		});
		lastButton = createButton("last.gif", "PDFViewer.lastButton.tooltip", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Without a file this asks for page 0, and gotoPage ignores it anyway.
				gotoPage(pdfFile != null ? pdfFile.getNumPages() - 1 : 0);
			}
		});
		fitButton = createButton("fit.gif", "PDFViewer.fitButton.tooltip", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Clearing the clip shows the whole page again and undoes any zoom.
				pagePanel.setClip(null);
			}
		});

		zoomToolButton = new JToggleButton(new ImageIcon(getClass().getResource(ICONS_PATH + "zoom.gif")));
		zoomToolButton.setToolTipText(bundle.getString("PDFViewer.zoomToolButton.tooltip"));
		// A toolbar button that is not focusable leaves keyboard focus where it was, such as in
		// the page field.
		zoomToolButton.setFocusable(false);
		zoomToolButton.setName("zoomToolButton"); // NOI18N
		zoomToolButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// With the zoom tool on, a rectangle dragged on the page becomes the visible area.
				pagePanel.useZoomTool(zoomToolButton.isSelected());
			}
		});

		// The field is sized for three digits and capped so the toolbar does not stretch it.
		pageField = new JTextField(3);
		pageField.setMaximumSize(new Dimension(45, 24));
		pageField.setHorizontalAlignment(JTextField.CENTER);
		pageField.setName("pageField"); // NOI18N
		pageField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				pageFieldActionPerformed(evt);
			}
		});
		pageCountLabel = new JLabel("/ 0");

		toolBar.add(printButton);
		toolBar.addSeparator();
		toolBar.add(firstButton);
		toolBar.add(previousButton);
		toolBar.add(pageField);
		toolBar.add(pageCountLabel);
		toolBar.add(nextButton);
		toolBar.add(lastButton);
		toolBar.addSeparator();
		toolBar.add(zoomToolButton);
		toolBar.add(fitButton);

		pagePanel = new PagePanel();
		pagePanel.setName("pagePanel"); // NOI18N
		// This preferred size, with 140 for the thumbnails, sets the dialog size at pack.
		pagePanel.setPreferredSize(new Dimension(600, 780));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		if (useThumbs)
		{
			// Thumbnails form one column that only scrolls vertically.
			thumbScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			thumbScroll.setPreferredSize(new Dimension(140, 780));
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, thumbScroll, pagePanel);
			splitPane.setOneTouchExpandable(true);
			getContentPane().add(splitPane, BorderLayout.CENTER);
		}
		else
		{
			getContentPane().add(pagePanel, BorderLayout.CENTER);
		}

		// Page Up / Page Down page through the document.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "nextPage");
		getRootPane().getActionMap().put("nextPage", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				gotoPage(currentPage + 1);
			}
		});
		// The bindings live on the root pane for the focused window, so the keys work whichever
		// component has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "previousPage");
		getRootPane().getActionMap().put("previousPage", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				gotoPage(currentPage - 1);
			}
		});

		// pack comes last so every component's preferred size counts.
		pack();
	}

	private JButton createButton(String pIcon, String pTooltipKey, ActionListener pListener)
	{
		JButton button = new JButton(new ImageIcon(getClass().getResource(ICONS_PATH + pIcon)));
		button.setToolTipText(bundle.getString(pTooltipKey));
		button.setFocusable(false);
		button.addActionListener(pListener);
		return button;
	}

	private void printButtonActionPerformed(ActionEvent evt)
	{
		// The print dialog blocks, so it is started after the click has been handled.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// pdfFile and documentName are read when the task runs, not when the button was
				// clicked.
				PDFPrintPage.printFile(pdfFile, false, documentName);
			}
		});
	}

	private void pageFieldActionPerformed(ActionEvent evt)
	{
		try
		{
			// The typed number is one-based: "7" shows index 6, and out-of-range numbers go to the
			// first or last page.
			gotoPage(Integer.parseInt(pageField.getText().trim()) - 1);
		}
		catch (NumberFormatException ex)
		{
			// not a number: show the current page number again
			pageField.setText(String.valueOf(currentPage + 1));
		}
	}
}
