/*
 * Draws a footer at the bottom of each page: a block of text under a thin top rule, then a row
 * holding "page n" and the total page count. The constructor estimates the footer's height from
 * the text width, and callers can read it through getFooterHeight to reserve a bottom margin. The
 * total count is written at close into a template created at open. Every page draws that template
 * as an image, so the count appears on all pages once the document closes. The page-event calls
 * must come in the order open, end of each page, close.
 */
package caltaren.zabus.printing;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.util.Locale;

/**
 * Page footer with footer text and page numbers
 */
public class VisitsPageFooter extends PdfPageEventHelper {

	/**
	 * Template that receives the total number of pages
	 */
	private PdfTemplate total;
	/**
	 * Font for footer;
	 */
	private final Font font;
	/**
	 * Page text
	 */
	private final String page;
	/**
	 * Drawn 3 points smaller than the footer font, and used both to estimate the height and on
	 * each page.
	 */
	private final String footerText;
	/**
	 * Set once by prepareFooter and also used as the y of the footer's top edge.
	 */
	private float footerHeight = 0.f;
	/**
	 * The footer width is the page width minus this margin on both sides. For a 595-point-wide
	 * page that is 527.
	 */
	private final float FOOTER_LEFT_MARGIN = 34.f;

	/**
	 * Set default values
	 *
	 *
	 * @param document
	 * @param footerText
	 * @param page Page text
	 * @param font Font for footer
	 * @param locale
	 */
	public VisitsPageFooter(Document document, String footerText, String page, Font font, Locale locale) {
		this.font = font;
		this.page = page;
		this.footerText = footerText;
		prepareFooter(getFooterWidth(document));
	}

	/**
	 * Estimates the wrapped height as the number of lines times the leading at 1.5 spacing. The
	 * number of lines is the text width at the font's size divided by the footer width, rounded
	 * up. For text 1200 points wide in a 527-point footer that is 3 lines. Empty text gives 0.
	 */
	private float _getTextHeight(Font font, String text, int footerWidth) {
		float footerSpacing = 1.5f;
		float w = font.getCalculatedBaseFont(true).getWidthPoint(text, font.getCalculatedSize());
		float h = (float) Math.ceil(w / footerWidth) * font.getCalculatedLeading(footerSpacing);
		return h;
	}

	private void prepareFooter(int footerWidth) {
		Font fontSmall = new Font(font);
		// Must match the smaller font used in onEndPage, or the reserved height won't fit the
		// drawn text.
		fontSmall.setSize(font.getSize() - 3);

		footerHeight = 0.0f;

		footerHeight += _getTextHeight(fontSmall, footerText, footerWidth);

		// Adds one row for the page-number line at the full font size, the same height onEndPage
		// fixes for that row.
		footerHeight += font.getCalculatedLeading(1.50f);
	}

	/**
	 * Add pages text to a PdfPTable and wrie to footer
	 *
	 * @param writer
	 * @param document
	 */
	@Override
	public void onEndPage(PdfWriter writer, Document document) {

		Font fontSmall = new Font(font);
		fontSmall.setSize(font.getSize() - 3);

		PdfPTable table = new PdfPTable(3);
		PdfPTable tableDoc = new PdfPTable(1);
		try {

			// One column spanning the whole footer width. It stacks the text cell, an empty cell
			// and then the page-number row.
			tableDoc.setWidths(new int[]{getFooterWidth(document)});
			tableDoc.setTotalWidth(getFooterWidth(document));
			tableDoc.setLockedWidth(true);
			tableDoc.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			tableDoc.getDefaultCell().setPadding(0);

			PdfPCell cell = new PdfPCell(new Phrase(footerText, fontSmall));
			cell.setBorderWidth(0);
			cell.setBorderWidthTop(0.5f);
			cell.setPadding(0);
			tableDoc.addCell(cell);
			// Adds the empty cell that sits between the text block and the page-number row.
			tableDoc.addCell("");

			// Relative weights 24:24:2. At 527 points that is about 252.96, 252.96 and 21.08,
			// leaving the last column for the total count image.
			table.setWidths(new int[]{24, 24, 2});
			table.setTotalWidth(getFooterWidth(document));
			table.setLockedWidth(true);
			table.getDefaultCell().setFixedHeight(font.getCalculatedLeading(1.50f));
			table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			table.addCell(new Phrase("", fontSmall));
			table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
			// page is a format pattern that receives the current page number as its one integer
			// argument.
			String pageNumber = String.format(page, writer.getPageNumber());
			table.addCell(new Phrase(pageNumber, font));
			total.getHeight();

			// Wrapping the template as an image lets a value drawn into it only at close show up
			// on pages already written.
			PdfPCell imageCell = new PdfPCell(Image.getInstance(total));
			imageCell.setBorder(Rectangle.NO_BORDER);

			table.addCell(imageCell);
			tableDoc.addCell(table);
			// The y passed is the table's top edge, so the footer spans from footerHeight down
			// toward the page bottom.
			tableDoc.writeSelectedRows(0, -1, FOOTER_LEFT_MARGIN, footerHeight, writer.getDirectContent());

		} catch (DocumentException de) {
			throw new ExceptionConverter(de);
		}
	}

	/**
	 * Initialize the total pages template
	 *
	 * @param writer
	 * @param document
	 */
	@Override
	public void onOpenDocument(PdfWriter writer, Document document) {
		// Must exist before the first onEndPage, which wraps it in an image. It is 40 by 12.8
		// points.
		total = writer.getDirectContent().createTemplate(40, 12.8F);
		writer.getDirectContent().setTextMatrix(document.left(), document.bottom() - 40);
	}

	/**
	 * Fills out the total number of pages
	 *
	 * @param writer
	 * @param document
	 */
	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		// At close the writer's page number is one past the last page, hence the minus 1. The
		// number is drawn at x = 2, y = -1 inside the template.
		ColumnText.showTextAligned(total, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber() - 1), font), 2, -1, 0);
	}

	/**
	 * Gets footer height
	 *
	 * @return the value of footerHeight
	 */
	public float getFooterHeight() {
		return footerHeight;
	}

	final int getFooterWidth(Document document) {
		// Truncated to int, because the tables take integer widths.
		return (int) (document.getPageSize().getWidth() - FOOTER_LEFT_MARGIN * 2);
	}

}
