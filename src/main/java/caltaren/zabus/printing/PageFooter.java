/*
 * Draws a company footer on each page of an iText PDF as a page event handler. The constructor
 * builds up to five text lines from the footer settings and localized labels and totals their
 * height. onOpenDocument reserves a small template for the total page count. onEndPage draws a
 * two-column table: company text in the left 70% and, in the right 30%, the page number, the
 * template and the producer. onCloseDocument writes the final page count into the template, so
 * every page shows the total once the writer closes.
 */
package caltaren.zabus.printing;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import caltaren.zabus.dao.PrintingFooterSettings;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Page event handler that draws the footer (company data, page number, producer) on each page.
 */
public class PageFooter
	extends PdfPageEventHelper
{

	/**
	 * Shared by every page's footer and written only in onCloseDocument, so all pages show the
	 * same final count.
	 */
	private PdfTemplate total;
	protected Font font;
	protected Font fontSmall;
	private boolean addPageNumber;
	private boolean addProducer;
	private String producer;
	private String page;
	private PrintingFooterSettings footerSettings;

	protected final ResourceBundle commonResourceBundle;

	/**
	 * Sum of the estimated heights of the counted footer lines, in points; set once by
	 * prepareFooter and used to place the table.
	 */
	private Float footerHeight = null;

	/**
	 * Built once in the constructor and reused on every page; prepareFooter only appends, so
	 * running it again would duplicate the text.
	 */
	private StringBuilder footerLine1 = new StringBuilder();
	private StringBuilder footerLine2 = new StringBuilder();
	private StringBuilder footerLine3 = new StringBuilder();
	private StringBuilder footerLine4 = new StringBuilder();
	private StringBuilder footerLine5 = new StringBuilder();

	/**
	 * Used for both the left and right margins; getFullFooterWidth subtracts it twice.
	 */
	private final float FOOTER_LEFT_MARGIN = 34;

	/**
	 * Locale of footer.
	 */
	protected final Locale locale;

	/**
	 * Margin from the bottom of page.
	 */
	protected Float marginBottom;

	public PageFooter(Document document, Font pFont, PrintingFooterSettings oFooterSettings,
		boolean pAddPageNumber, boolean pAddProducer, String pProducer, String pPage, float marginBottom,
		Locale pLocale)
	{
		this.font = pFont;
		this.addProducer = pAddProducer;
		this.addPageNumber = pAddPageNumber;
		this.producer = pProducer;
		this.page = pPage;
		this.footerSettings = oFooterSettings;
		// The bundle must hold the keys nip, regon, nfz_contract_no, reception, phone, email and
		// resort_code, or getString throws MissingResourceException.
		this.commonResourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/SharedText", pLocale);

		this.locale = pLocale;
		this.marginBottom = marginBottom;

		// Copy that is 3 points smaller (12 becomes 9) and used for all footer text; the full font
		// only sets the page-number row height.
		this.fontSmall = new Font(this.font);
		this.fontSmall.setSize(this.font.getSize() - 3);

		// The text is measured against the left column width of the page size known now;
		// footerSettings must be non-null because prepareFooter reads it directly.
		prepareFooter(getLeftFooterWidth(document));
	}

	/**
	 * Get height of text.
	 * @param font
	 * @param text
	 * @param footerWidth
	 * @return
	 */
	private float _getTextHeight(Font font, String text, int footerWidth)
	{
		// Estimates wrapped height: the text width divided by the column width, rounded up, gives
		// the line count, and each line takes 1.5 times the font size. For example, 700 points of
		// text in a 340-point column gives 3 lines, or 40.5 points at 9 points. Empty text gives
		// 0.
		float footerSpacing = 1.5f;
		float w = font.getCalculatedBaseFont(true).getWidthPoint(text, font.getCalculatedSize());
		float h = (float)Math.ceil(w / footerWidth) * font.getCalculatedLeading(footerSpacing);
		return h;
	}

	/**
	 * Prepares constant footer to print and calculates its height.
	 * @param footerWidth width available for the footer text
	 */
	private void prepareFooter(int footerWidth)
	{

		// Resets only the height; the line builders keep their content.
		this.footerHeight = 0f;

		// ---------------- first line
		this.footerLine1.append(this.footerSettings.getName());
		// combine address
		StringBuilder tmp = new StringBuilder();
		// Joins the address as "street, postal city" and adds separators only between parts that
		// are present. For example, "Main 1, 00-001 Town", or "00-001 Town" with no street.
		if ((this.footerSettings.getStreet() != null) && (!this.footerSettings.getStreet().isEmpty()))
		{
			tmp.append(this.footerSettings.getStreet());
		}
		StringBuilder tmp2 = new StringBuilder();
		if ((this.footerSettings.getPostalCode() != null) && (!this.footerSettings.getPostalCode().isEmpty()))
		{
			tmp2.append(this.footerSettings.getPostalCode());
		}
		if (tmp2.length() > 0)
		{
			tmp2.append(" ");
		}
		if ((this.footerSettings.getCity() != null) && (!this.footerSettings.getCity().isEmpty()))
		{
			tmp2.append(this.footerSettings.getCity());
		}
		if ((tmp2.length() > 0) && (tmp.length() > 0))
		{
			tmp.append(", ");
		}
		if (tmp2.length() > 0)
		{
			tmp.append(tmp2);
		}
		if (tmp.length() > 0)
		{
			// check if full string fits the footer width
			if (this._getTextHeight(fontSmall, this.footerLine1.toString(), footerWidth) !=
				this._getTextHeight(fontSmall, this.footerLine1.toString() + tmp.toString(), footerWidth))
			{
				this.footerLine1.append("\n").append(tmp);
			}
			else
			{
				this.footerLine1.append(", ").append(tmp);
			}
		}

		this.footerHeight += this._getTextHeight(fontSmall, this.footerLine1.toString(), footerWidth);

		// ---------------- second line
		this.footerLine2.append(this.commonResourceBundle.getString("nip")).append(this.footerSettings.getNip());
		if ((this.footerSettings.getRegon() != null) && (!this.footerSettings.getRegon().isEmpty()))
		{
			this.footerLine2.append(", ").append(this.commonResourceBundle.getString("regon")).append(this.footerSettings.getRegon());
		}
		if ((this.footerSettings.getNrContractNfz() != null) && (!this.footerSettings.getNrContractNfz().isEmpty()))
		{
			this.footerLine2.append(", ").append(this.commonResourceBundle.getString("nfz_contract_no")).
				append(this.footerSettings.getNrContractNfz());
		}

		// Line two is always counted, because its tax-number label is always appended. REGON and
		// contract number are added only when present.
		this.footerHeight += this._getTextHeight(fontSmall, this.footerLine2.toString(), footerWidth);

		// ---------------- third line
		if ((this.footerSettings.getPhoneReception() != null) && (!this.footerSettings.getPhoneReception().isEmpty()))
		{
			this.footerLine3.append(this.commonResourceBundle.getString("reception")).append(this.footerSettings.getPhoneReception());
		}
		if ((this.footerSettings.getPhone() != null) && (!this.footerSettings.getPhone().isEmpty()))
		{
			if (this.footerLine3.length() > 0)
			{
				this.footerLine3.append(", ");
			}
			this.footerLine3.append(this.commonResourceBundle.getString("phone")).append(this.footerSettings.getPhone());
		}

		// Lines three to five add to the height only when they have text.
		if (this.footerLine3.length() > 0)
		{
			this.footerHeight += this._getTextHeight(fontSmall, this.footerLine3.toString(), footerWidth);
		}

		// ---------------- forth line (mail and page)
		if ((this.footerSettings.getEmail() != null) && (!this.footerSettings.getEmail().isEmpty()))
		{
			this.footerLine4.append(this.commonResourceBundle.getString("email")).append(this.footerSettings.getEmail());
		}
		if ((this.footerSettings.getWebPage() != null) && (!this.footerSettings.getWebPage().isEmpty()))
		{
			if (this.footerLine4.length() > 0)
			{
				this.footerLine4.append(", ");
			}
			this.footerLine4.append(this.footerSettings.getWebPage());
		}

		if (this.footerLine4.length() > 0)
		{
			this.footerHeight += this._getTextHeight(fontSmall, this.footerLine4.toString(), footerWidth);
		}

		// ---------------- fifth line
		if ((this.footerSettings.getResortCode() != null) && (!this.footerSettings.getResortCode().isEmpty()))
		{
			this.footerLine5.append(this.commonResourceBundle.getString("resort_code")).
				append(this.footerSettings.getResortCode());
		}

		if (this.footerLine5.length() > 0)
		{
			this.footerHeight += this._getTextHeight(fontSmall, this.footerLine5.toString(), footerWidth);
		}

	}
    @Override
	public void onOpenDocument(PdfWriter writer, Document document)
	{
		// A 40 by 11 point template that holds the page total. It is placed as an image on each
		// page and filled in at close.
		total = writer.getDirectContent().createTemplate(40, 11);
		writer.getDirectContent().setTextMatrix(document.left(), document.bottom() - 40);
	}

    @Override
	public void onEndPage(PdfWriter writer, Document document)
	{
		// Widths are recomputed from the current page size on each page, but the line breaks were
		// decided with the width known at construction.
		int fullWidth = this.getFullFooterWidth(document);
		int leftCellWidth = this.getLeftFooterWidth(document);
		int rightCellWidth = this.getRightFooterWidth(document);

		try
		{
			PdfPTable mainTable = this._prepareMainTable(fullWidth, leftCellWidth, rightCellWidth);
			PdfPTable leftTable = this._prepareLeftTable(leftCellWidth);
			PdfPTable rightTable = this._prepareRightTable(rightCellWidth, font);

			this._fillLeftTable(leftTable, fontSmall);
			this._fillRightTable(rightTable, rightCellWidth, fontSmall, writer);

			// add footer
			mainTable.addCell(leftTable);
			mainTable.addCell(rightTable);
			// writeSelectedRows takes the table's top Y, so starting it at footerHeight +
			// marginBottom places the estimated footer just above the bottom margin.
			mainTable.writeSelectedRows(0, -1, this.FOOTER_LEFT_MARGIN, this.footerHeight + this.marginBottom,
				writer.getDirectContent());
		}
		catch (DocumentException de)
		{
			// Wraps the checked exception, because the event method signature cannot declare it.
			throw new ExceptionConverter(de);
		}
	}

    @Override
	public void onCloseDocument(PdfWriter writer, Document document)
	{
		if (this.addPageNumber)
		{

			// At close the writer's page number is one past the last page; after 5 pages it
			// reports 6, so 5 is written at x = 2 inside the template.
			ColumnText.showTextAligned(total, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber() - 1), fontSmall), 2, 0, 0);
		}
	}

	public Float getFooterHeight()
	{
		return footerHeight;
	}

	/**
	 * Gets page width without left and right footer margins.
	 * @param document
	 * @return
	 */
	final int getFullFooterWidth(Document document)
	{
		// For A4 (595 points wide): 595 - 68 = 527 full, (int)(527 * 0.3) = 158 right, 527 - 158 =
		// 369 left.
		return (int)(document.getPageSize().getWidth() - 2 * this.FOOTER_LEFT_MARGIN);
	}

	final int getLeftFooterWidth(Document document)
	{
		return this.getFullFooterWidth(document) - this.getRightFooterWidth(document);
	}

	final int getRightFooterWidth(Document document)
	{
		return (int)(this.getFullFooterWidth(document) * 0.3f);
	}

	private PdfPTable _prepareMainTable(int fullWidth, int leftCellWidth, int rightCellWidth)
		throws DocumentException
	{

		PdfPTable mainTable = new PdfPTable(2);
		// Relative widths follow the computed pixel split; the locked total width keeps the table
		// at exactly fullWidth.
		mainTable.setWidths(new int[]{leftCellWidth, rightCellWidth});
		mainTable.setTotalWidth(fullWidth);
		mainTable.setLockedWidth(true);
		mainTable.getDefaultCell().setBorder(0);
		mainTable.getDefaultCell().setPadding(0);
		mainTable.getDefaultCell().setBorderWidth(0);
		// Called after the zero-border settings, so the top edge alone gets a 0.5-point line above
		// the footer.
		mainTable.getDefaultCell().setBorderWidthTop(0.5f);

		return mainTable;
	}

	/**
	 * Prepare and return left footer table.
	 * @param leftCellWidth
	 * @return
	 * @throws DocumentException
	 */
	private PdfPTable _prepareLeftTable(int leftCellWidth)
		throws DocumentException
	{

		PdfPTable tableDoc = new PdfPTable(1);
		tableDoc.setWidths(new int[]{leftCellWidth});
		tableDoc.setTotalWidth(leftCellWidth);
		tableDoc.setLockedWidth(true);
		tableDoc.getDefaultCell().setBorder(0);
		// No padding, so the text starts right at the column edge and matches the width used for
		// the height estimates.
		tableDoc.getDefaultCell().setPadding(0);

		return tableDoc;
	}

	/**
	 * Prepare and return right footer table.
	 * @param rightCellWidth
	 * @param font
	 * @throws DocumentException
	 */
	private PdfPTable _prepareRightTable(int rightCellWidth, Font font)
		throws DocumentException
	{

		PdfPTable table = new PdfPTable(1);
		table.setWidths(new int[]{rightCellWidth});
		table.setTotalWidth(rightCellWidth);
		table.setLockedWidth(true);
		table.getDefaultCell().setBorder(0);

		return table;
	}

	/**
	 * Fills left footer table with data.
	 * @param leftTable
	 * @param fontSmall
	 */
	private void _fillLeftTable(PdfPTable leftTable, Font fontSmall)
	{

		// Adds nothing when settings are absent; otherwise it adds lines one to three always,
		// lines four and five only if non-empty, then an empty closing cell.
		if (this.footerSettings != null)
		{
			leftTable.addCell(new Phrase(this.footerLine1.toString(), fontSmall));
			leftTable.addCell(new Phrase(this.footerLine2.toString(), fontSmall));
			leftTable.addCell(new Phrase(this.footerLine3.toString(), fontSmall));
			if (this.footerLine4.length() > 0)
			{
				leftTable.addCell(new Phrase(this.footerLine4.toString(), fontSmall));
			}
			if (this.footerLine5.length() > 0)
			{
				leftTable.addCell(new Phrase(this.footerLine5.toString(), fontSmall));
			}
			leftTable.addCell("");
		}
	}

	/**
	 * Fills right footer table with data.
	 * @param rightTable
	 * @param rightCellWidth
	 * @param fontSmall
	 * @param writer
	 * @throws BadElementException
	 * @throws DocumentException
	 */
	private void _fillRightTable(PdfPTable rightTable, int rightCellWidth, Font fontSmall, PdfWriter writer)
		throws BadElementException, DocumentException
	{

		String producerText = "";
		if (this.addProducer)
		{
			producerText = this.producer;
		}

		// Rows of the right column are centered and sit at the bottom, which holds for both the
		// page-number row and the producer text.
		rightTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
		rightTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_BOTTOM);

		// Splits 90/10: the formatted page text, right-aligned, sits beside the template image
		// that holds the total.
		PdfPTable pageNumberTable = new PdfPTable(2);
		pageNumberTable.setWidths(new int[]
		{
			90, 10
		});
		pageNumberTable.setTotalWidth(rightCellWidth);
		pageNumberTable.setLockedWidth(true);
		pageNumberTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
		pageNumberTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP); // important!!!!
		// The fixed height comes from the full font's leading, so both cells share one row height,
		// and top alignment keeps the image level with the text.
		pageNumberTable.getDefaultCell().setFixedHeight(this.font.getCalculatedLeading(1.5f));
		pageNumberTable.getDefaultCell().setBorder(0);

		String pageNumber = "";
		if (this.addPageNumber)
		{
			// page is a format pattern that receives the current page number; it stays empty when
			// page numbers are disabled, but the total template is still placed.
			pageNumber = String.format(this.page, writer.getPageNumber());
		}
		pageNumberTable.addCell(new Phrase(pageNumber, this.fontSmall));

		// Wraps the template itself, so the count written into it at close shows in every page's
		// cell.
		PdfPCell cell = new PdfPCell(Image.getInstance(total));
		cell.setBorder(0);
		cell.setPadding(0);

		pageNumberTable.addCell(cell);

		rightTable.addCell(pageNumberTable);
		// Empty text when the producer is disabled still adds a row, which keeps the right
		// column's layout the same.
		rightTable.addCell(new Phrase(producerText, fontSmall));

	}
}
