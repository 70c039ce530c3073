package caltaren.zabus.printing;

import com.lowagie.text.Rectangle;
import com.sun.pdfview.PDFFile;

import caltaren.zabus.printing.ex.DocumentDefinitionException;
import caltaren.zabus.printing.ex.DocumentExportException;

import java.awt.Color;
import java.io.File;

/**
 * Document which can be exported to a PDF file, previewed and printed by DocumentPrinter.
 * Page properties (size, margins) and the default font are set before the PDF is generated.
 */
public interface PrintableDocument
{

	/**
	 * Writes the document as a PDF file.
	 * @param file output file
	 * @throws DocumentDefinitionException when the content cannot be defined
	 * @throws DocumentExportException when the file cannot be written
	 */
	void exportToPdf(File file) throws DocumentDefinitionException, DocumentExportException;

	/**
	 * Generates the document in memory.
	 * @return PDF file ready for preview or printing
	 * @throws DocumentDefinitionException when the content cannot be defined
	 */
	PDFFile generatePdfFile() throws DocumentDefinitionException;

	/**
	 * The font and page settings below take effect only when exportToPdf or generatePdfFile runs.
	 */
	Color getDefaultFontColor();

	void setDefaultFontColor(Color pDefaultFontColor);

	float getDefaultFontSize();

	void setDefaultFontSize(float pDefaultFontSize);

	String getDefaultFontName();

	void setDefaultFontName(String pDefaultFontName);

	float getMarginBottom();

	void setMarginBottom(float pMarginBottom);

	float getMarginLeft();

	void setMarginLeft(float pMarginLeft);

	float getMarginRight();

	void setMarginRight(float pMarginRight);

	float getMarginTop();

	void setMarginTop(float pMarginTop);

	/**
	 * This is iText's (com.lowagie) Rectangle, not java.awt's; generatePdfFile, in turn, returns
	 * PDFRenderer's PDFFile, which PDFViewer and PDFPrintPage take.
	 */
	Rectangle getPageSize();

	void setPageSize(Rectangle pPageSize);

	/**
	 * @return document title, used as the window title, PDF title and print job name
	 */
	String getDocumentName();

	/**
	 * PrintingCalendar sets this before handing the document on, so the name reaches the preview
	 * title and the print job.
	 */
	void setDocumentName(String pDocumentName);
}
