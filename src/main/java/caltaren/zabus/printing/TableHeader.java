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

import caltaren.zabus.printing.util.DocumentUtil;

/**
 * Class for generate page footer
 */
public class TableHeader extends PdfPageEventHelper {

	/**
	 * Template that receives the total number of pages
	 */
	private PdfTemplate total;
	/**
	 * Font for footer;
	 */
	private Font font;
	/**
	 * Display page number
	 */
	private boolean addPageNumber;
	/**
	 * Display producer text
	 */
	private boolean addProducer;
	/**
	 * Producer text
	 */
	private String producer;
	/**
	 * Page text
	 */
	private String page;
	/**
	 * Signature
	 */
	private String signature;

	/**
	 * Set default values
	 *
	 * @param pFont used font
	 * @param pAddPageNumber Display page number
	 * @param pAddProducer Display producer text
	 * @param pProducer Producer text
	 * @param pPage Page text
	 * @param pSignature Signature
	 */
	public TableHeader(Font pFont, boolean pAddPageNumber, boolean pAddProducer, String pProducer, String pPage, String pSignature) {
		this.font = pFont;
		this.addProducer = pAddProducer;
		this.addPageNumber = pAddPageNumber;
		this.producer = pProducer;
		this.page = pPage;
		this.signature = pSignature;
	}

	/**
	 * Initialize the total pages template
	 *
	 * @param writer
	 * @param document
	 */
	@Override
	public void onOpenDocument(PdfWriter writer, Document document) {
		// A 40 x 12.8 point placeholder for the page total. Every page footer shows it, and it is
		// filled once, when the document closes.
		total = writer.getDirectContent().createTemplate(40, 12.8F);
		writer.getDirectContent().setTextMatrix(document.left(), document.bottom() - 40);
	}

	/**
	 * Add pages text to a PdfPTable and wrie to footer
	 *
	 * @param writer
	 * @param document
	 */
	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		// Three columns: producer text, "page n" and the total-pages template. The 24:24:2 weights
		// give the template a narrow slot, about 21 of 527 points.
		PdfPTable table = new PdfPTable(3);
		PdfPTable tableDoc = new PdfPTable(1);
		try {
			// 527 points is the fixed footer width; together with the 34-point x offset it matches
			// an A4 page (595 points) less 34 on each side.
			tableDoc.setWidths(new int[]{527});
			tableDoc.setTotalWidth(527);
			tableDoc.setLockedWidth(true);
			tableDoc.getDefaultCell().setFixedHeight(40);
			tableDoc.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			table.setWidths(new int[]{24, 24, 2});
			table.setTotalWidth(527);
			table.setLockedWidth(true);
			table.getDefaultCell().setFixedHeight(40);
			table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			String producerText = "";
			if (addProducer) {
				producerText = producer;
			}
			// A signature row is drawn only for a non-empty signature.
			if (signature != null && !"".equals(signature)) {
				Font fontSign = new Font(font);
				fontSign.setSize(font.getSize() + 1);
				// The signature uses the footer font one point larger and underlined.
				fontSign.setStyle(DocumentUtil.convertToLowagieFont(FontStyle.UNDERLINE));
				tableDoc.addCell(new Phrase(signature, fontSign));
			}

			Font fontSmall = new Font(font);
			// Producer text is drawn three points smaller than the footer font.
			fontSmall.setSize(font.getSize() - 3);
			table.addCell(new Phrase(producerText, fontSmall));
			table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
			String pageNumber = "";
			if (addPageNumber) {
				// The page text is a format pattern that must contain one integer placeholder,
				// e.g. "Page %d of " gives "Page 3 of ".
				pageNumber = String.format(page, writer.getPageNumber());
			}
			table.addCell(new Phrase(pageNumber, font));

			PdfPCell cell = new PdfPCell(Image.getInstance(total));

			cell.setBorder(Rectangle.NO_BORDER);

			table.addCell(cell);

			if (signature != null && !"".equals(signature)) {
				// The footer row sits with its top 30 points above the bottom edge, and the
				// signature row above it at 50.
				table.writeSelectedRows(0, -1, 34, 30, writer.getDirectContent());
				tableDoc.writeSelectedRows(0, -1, 34, 50, writer.getDirectContent());

			} else {
				table.writeSelectedRows(0, -1, 34, 30, writer.getDirectContent());
			}

		} catch (DocumentException de) {
			throw new ExceptionConverter(de);
		}
	}

	/**
	 * Fills out the total number of pages
	 *
	 * @param writer
	 * @param document
	 */
	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		if (addPageNumber) {
			ColumnText.showTextAligned(total, Element.ALIGN_LEFT,
					new Phrase(String.valueOf(writer.getPageNumber() - 1),
							font),
					2, -1, 0);
		}
	}

}
