package caltaren.zabus.printing;

import com.sun.pdfview.PDFFile;

import caltaren.zabus.pdfview.PDFPrintPage;
import caltaren.zabus.pdfview.PDFViewer;
import caltaren.zabus.printing.ex.DocumentDefinitionException;
import caltaren.zabus.printing.ex.DocumentExportException;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Description of DocumentPrinter.
 * Use to manage PrintableDocument
 */
public class DocumentPrinter
{

	/**
	 * The document to export to PDF.
	 */
	private PrintableDocument document;
	/**
	 * PDF file to print or to save to disk.
	 */
	private PDFFile pdfFile;
	/**
	 * Viewer for document preview.
	 */
	private PDFViewer pdfViewer;

	/**
	 * Constructor that creates printer for a document.
	 * @param pDocument document to print or save or preview.
	 */
	public DocumentPrinter(PrintableDocument pDocument)
	{
		this.document = pDocument;
	}

	private PDFFile getPdfFile()
		throws DocumentDefinitionException
	{
		if (this.pdfFile == null)
		{
			// The PDF is generated once and cached; later calls reuse it until
			// setPrintingProperties or setDocument clears the cache.
			this.pdfFile = this.document.generatePdfFile();
		}
		return this.pdfFile;
	}

	/**
	 * Prints PDF document.
	 * @throws DocumentDefinitionException on PDF generation error.
	 */
	public void print()
		throws DocumentDefinitionException
	{
		PDFPrintPage.printFile(this.getPdfFile(), false, this.document.getDocumentName());
	}

	/**
	 * Exports the document to PDF File.
	 * @param pFile file to save generated document.
	 * @throws DocumentDefinitionException on PDF generation error.
	 * @throws DocumentExportException on file saving error.
	 */
	public void exportToPdf(File pFile)
		throws DocumentDefinitionException, DocumentExportException
	{
		// Delegates straight to the document, so this does not use or fill the cached PDF.
		this.document.exportToPdf(pFile);
	}

	/**
	 * Shows the PDF files using built-in viewer.
	 * @param pParentFrame The parent of the application frame.
	 * @param pPath The path to document.
	 * @param pName The name of document.
	 * @throws DocumentDefinitionException on PDF generation error.
	 */
	public void showPreview(Frame pParentFrame, String pPath, String pName)
		throws DocumentDefinitionException
	{
		if (this.pdfViewer == null)
		{
			this.pdfViewer = new PDFViewer(pParentFrame, true, true);
		}
		// The viewer is created once and reused, so the parent frame passed on later calls is
		// ignored.
		this.pdfViewer.openPdfFile(this.getPdfFile(), pPath, pName);
		// check for thread problems...
		if (SwingUtilities.isEventDispatchThread())
		{
			this.pdfViewer.setVisible(true);
		}
		else
		{
			try
			{
				// invokeAndWait blocks the calling thread until the viewer is shown; calling it
				// from the event dispatch thread would throw, hence the check above.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						pdfViewer.setVisible(true);
					}
				});
			}
			catch (InvocationTargetException ie)
			{
				// Both checked exceptions are rethrown unchecked, so the method signature only
				// declares the generation error.
				throw new RuntimeException(ie);
			}
			catch (InterruptedException ie)
			{
				throw new RuntimeException(ie);
			}
		}
	}

	/**
	 * Sets the printing properties to this object.
	 * @param pPrintingProps printing settings.
	 */
	public void setPrintingProperties(PrintingProperties pPrintingProps)
	{
		// Settings are copied field by field into the document; the properties object is not kept.
		this.document.setDefaultFontColor(pPrintingProps.getDefaultFontColor());
		this.document.setDefaultFontName(pPrintingProps.getDefaultFontName());
		this.document.setDefaultFontSize(pPrintingProps.getDefaultFontSize());
		this.document.setMarginBottom(pPrintingProps.getMarginBottom());
		this.document.setMarginLeft(pPrintingProps.getMarginLeft());
		this.document.setMarginRight(pPrintingProps.getMarginRight());
		this.document.setMarginTop(pPrintingProps.getMarginTop());
		this.document.setPageSize(pPrintingProps.getPageSize());

		// flush current document to generate new when needed...
		this.pdfFile = null;
	}

	/**
	 * Gets the printing properties.
	 * @return the printing properties object.
	 */
	public PrintingProperties getPrintingProperties()
	{
		// Builds a new snapshot each call; changing it does not affect the document until it is
		// passed back to setPrintingProperties.
		PrintingProperties printingProps = new PrintingProperties();
		printingProps.setDefaultFontColor(this.document.getDefaultFontColor());
		printingProps.setDefaultFontName(this.document.getDefaultFontName());
		printingProps.setDefaultFontSize(this.document.getDefaultFontSize());
		printingProps.setMarginBottom(this.document.getMarginBottom());
		printingProps.setMarginLeft(this.document.getMarginLeft());
		printingProps.setMarginRight(this.document.getMarginRight());
		printingProps.setMarginTop(this.document.getMarginTop());
		printingProps.setPageSize(this.document.getPageSize());
		return printingProps;
	}

	/**
	 * Gets common document being printed.
	 * @return the document object.
	 */
	public PrintableDocument getDocument()
	{
		return this.document;
	}

	/**
	 * Changes document that will be used to printing/exporting.
	 * @param pPrintableDocument the document.
	 */
	public void setDocument(PrintableDocument pPrintableDocument)
	{
		this.document = pPrintableDocument;
		this.pdfFile = null; // document changed -> new file will be generated
	}
}
