package caltaren.zabus.pdfview;

import com.sun.pdfview.PDFFile;

import caltaren.zabus.utils.logging.Log;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;

/**
 * Sends a PDF file held in memory to a printer chosen by the user. Pages are rendered by the
 * PDFRenderer's own printable (com.sun.pdfview.PDFPrintPage), scaled to the printable area.
 */
public class PDFPrintPage
{

	/**
	 * There are no instances; printFile is the only entry point.
	 */
	private PDFPrintPage()
	{
	}

	/**
	 * Shows the system print dialog and prints every page of the file.
	 * @param pPdfFile file to print
	 * @param pPageSetup true to let the user change the page format before the print dialog
	 * @param pName print job name (document name)
	 */
	public static void printFile(PDFFile pPdfFile, boolean pPageSetup, String pName)
	{
		com.sun.pdfview.PDFPrintPage pages = new com.sun.pdfview.PDFPrintPage(pPdfFile);
		PrinterJob pjob = PrinterJob.getPrinterJob();
		PageFormat pf = pjob.defaultPage();
		// The whole sheet is handed to the renderer; the PDF already carries its own margins.
		Paper paper = pf.getPaper();
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		pf.setPaper(paper);
		// If the page dialog is cancelled, it returns the format unchanged and printing continues
		// with it.
		if (pPageSetup)
		{
			pf = pjob.pageDialog(pf);
		}
		if (pName != null)
		{
			pjob.setJobName(pName);
		}
		// Cancelling the print dialog ends the call quietly: nothing is printed and nothing is
		// logged.
		if (!pjob.printDialog())
		{
			return;
		}
		// This fits the format to the chosen printer, which may shrink the zero margins set above
		// to its hardware limits.
		pf = pjob.validatePage(pf);
		Book book = new Book();
		// One book entry covers all pages, each with the same printable and format.
		book.append(pages, pf, pPdfFile.getNumPages());
		pjob.setPageable(book);
		try
		{
			pjob.print();
		}
		catch (PrinterException ex)
		{
			Log.getLogger().log(Level.SEVERE, "Błąd drukowania dokumentu " + pName, ex);
		}
	}
}
