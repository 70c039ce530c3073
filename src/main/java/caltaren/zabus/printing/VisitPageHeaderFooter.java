/*
 * Draws a one-row, three-column header at the top of every page, then lets the inherited footer
 * logic draw the footer. The header shows who printed the document, a "visits_book" title from
 * page 2 onward, and the day's date. The font, resource bundle, locale and width helper are
 * inherited. The header's top edge sits marginTop points below the top of the page, 34 points from
 * the left.
 */
package caltaren.zabus.printing;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.dao.User;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.utils.DateFormatFactory;

import java.util.Date;
import java.util.Locale;

public class VisitPageHeaderFooter extends PageFooter {

	/**
	 * Fixed at 25 points and only exposed through the getter; drawing does not read it.
	 */
	protected float headerHeight = 25.0f;
	private final float marginTop;

	public VisitPageHeaderFooter(Document document, float pMarginTop, float _marginBottom, Font pFont, PrintingFooterSettings footerSettings, boolean pAddPageNumber, boolean pAddProducer, String pProducer, String pPage, Locale pLocale) {
		// The bottom margin goes to the superclass, after the producer and page texts; only the
		// top margin is kept here.
		super(document, pFont, footerSettings, pAddPageNumber, pAddProducer, pProducer, pPage, _marginBottom, pLocale);
		this.marginTop = pMarginTop;
	}

	/**
	 * Gets height of the header
	 *
	 * @return header height in points
	 */
	public Float getHeaderHeight() {
		return headerHeight;
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		try {
			// The header uses the footer's full width, so both line up at x = 34.
			PdfPTable mainTable = generateHeaderTable(getFullFooterWidth(document), writer.getPageNumber());
			// The y passed to writeSelectedRows is the table's top edge, so the header hangs down
			// from marginTop below the page top.
			mainTable.writeSelectedRows(0, -1, 34, document.getPageSize().getHeight() - marginTop, writer.getDirectContent());
		} catch (DocumentException de) {
			throw new ExceptionConverter(de);
		}
		// Called after the header so the footer is still drawn on every page.
		super.onEndPage(writer, document);
	}

	private PdfPTable generateHeaderTable(int tableWidth, int pageNumber) throws DocumentException {
		PdfPTable mainTable = new PdfPTable(3);
		// Widths split 60/20/20 as relative weights. For a 527-point table that is 316.2, 105.4
		// and 105.4 points.
		mainTable.setWidths(new float[]{(float) (tableWidth * 0.6), (float) (tableWidth * 0.2), (float) (tableWidth * 0.2)});
		mainTable.setTotalWidth(tableWidth);
		mainTable.setLockedWidth(true);


		// Read again on every page, so the name is that of the user logged in at render time.
		User user = CurrentUser.getCurrentUser();
		PdfPCell cell1 = new PdfPCell(new Phrase(commonResourceBundle.getString("printed_by") + " " + user.getFirstName() + " " + user.getLastName(), font));
		cell1.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		cell1.setBorder(PdfPCell.NO_BORDER);

		PdfPCell cell2;
		// The first page leaves the middle cell blank, and later pages repeat the title.
		if (pageNumber > 1) {
			cell2 = new PdfPCell(new Phrase(commonResourceBundle.getString("visits_book"), font));
		} else {
			cell2 = new PdfPCell(new Phrase("", font));
		}
		cell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		cell2.setBorder(PdfPCell.NO_BORDER);

		// Formats the current date with the locale-specific format at the moment each page ends.
		String dateString = commonResourceBundle.getString("day") + " " + DateFormatFactory.getDateFormat(locale).format(new Date());
		PdfPCell cell3 = new PdfPCell(new Phrase(dateString, font));
		cell3.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		cell3.setBorder(PdfPCell.NO_BORDER);

		mainTable.addCell(cell1);
		mainTable.addCell(cell2);
		mainTable.addCell(cell3);
		return mainTable;
	}
}
