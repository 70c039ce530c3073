/*
 * Builds a PDF form from labels in the locale's "Oswiadczenie" resource bundle. It writes a blank
 * declarant table, then a table filled from the optional Patient, then three fixed text tables,
 * and finally a new page of titled explanation and instruction paragraphs. writeContent drives the
 * whole layout, while three private builders shape every table cell: two look up a bundle key and
 * one prints literal patient text in italics. The Patient and the bundle are fixed at
 * construction, so an instance renders one person in one locale. A missing bundle key makes
 * getString throw MissingResourceException, which stops the layout.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;
import caltaren.zabus.printing.util.DocumentUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class Oswiadczenie2Document extends AbstractDocument {

    /**
     * Resolved once from the constructor's locale; ResourceBundle.getBundle throws
     * MissingResourceException when no bundle exists for this base name.
     */
    private final ResourceBundle resourceBundle;
    /**
     * May be null, in which case the person table in writeContent prints label cells and blanks
     * instead of patient data.
     */
    private Patient p;

    public Oswiadczenie2Document(final Patient _p, final Locale pLocale) {
        super(pLocale, false);
        this.p = _p;
        this.resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Oswiadczenie", pLocale);
    }

    @Override
    protected void writeContent() throws DocumentException {
        addSpacingBefore(20);
        addTitle(resourceBundle.getString("header"), getFont(2, FontStyle.NORMAL), ElementAlignment.CENTER);
        addTitle(resourceBundle.getString("header3"), getFont(0, FontStyle.NORMAL), ElementAlignment.CENTER);
        setDefaultFontSize(10);

        // the declarant's section is always printed blank
        PdfPTable table = new PdfPTable(4);
        table.setSpacingBefore(5);
        table.setWidthPercentage(100);
        // Every row must total four columns: this header spans all four, and each label below
        // takes one column with its value taking three.
        table.addCell(getColumnCell("skladajacy_oswiadczenie", 4, 1, 1));
        table.addCell(getColumnCell("imie", 1, 1));
        table.addCell(getColumnCell("pusto", 3, 1));
        // The address label spans two rows, so its right side needs two sub-rows of three columns:
        // ulica, nr_dom and nr_miesz fill the first, and kod spans the second.
        table.addCell(getColumnCell("adres", 1, 2));
        table.addCell(getColumnCell("ulica", 1, 1));
        table.addCell(getColumnCell("nr_dom", 1, 1));
        table.addCell(getColumnCell("nr_miesz", 1, 1));
        table.addCell(getColumnCell("kod", 3, 1));
        table.addCell(getColumnCell("pesel", 1, 1));
        table.addCell(getColumnCell("pusto", 3, 1));
        // The document label spans two rows, and each sub-row is one label plus a two-column blank
        // (1 + 2 = 3).
        table.addCell(getColumnCell("dokument", 1, 2));
        table.addCell(getColumnCell("rodzaj", 1, 1));
        table.addCell(getColumnCell("pusto", 2, 1));
        table.addCell(getColumnCell("seria", 1, 1));
        table.addCell(getColumnCell("pusto", 2, 1));
        // This closing row is 1 + 3 = 4 columns, which completes the grid before addTable.
        table.addCell(getColumnCell("dzialajac", 1, 1));
        table.addCell(getColumnCell("opcje", 3, 1));

        addTable(table);

        PdfPTable table1 = new PdfPTable(4);
        table1.setSpacingBefore(5);
        table1.setWidthPercentage(100);
        // Same four-column grid as the declarant table, but when p is non-null the value cells
        // hold patient data from getColumnCell2 instead of blank keys.
        table1.addCell(getColumnCell("dotyczy_oswiad", 4, 1, 1));
        table1.addCell(getColumnCell("imie", 1, 1));
        if (p != null) {
            table1.addCell(getColumnCell2(p.getFirstName()+" "+p.getLastName(), 3, 1));
        }else {
            table1.addCell(getColumnCell("pusto", 3, 1));
        }
        table1.addCell(getColumnCell("adres", 1, 2));
        // With a patient, the two address sub-rows are the street and then the postal code plus
        // city, each three columns wide; without one, the three-part street row and the code row
        // are used instead. Both branches fill the two rows that the address label spans.
        if (p != null) {
            table1.addCell(getColumnCell2(p.getStreet(), 3, 1));
            table1.addCell(getColumnCell2(p.getCityCode()+" "+p.getCity(), 3, 1));
        }else {
            table1.addCell(getColumnCell("ulica", 1, 1));
            table1.addCell(getColumnCell("nr_dom", 1, 1));
            table1.addCell(getColumnCell("nr_miesz", 1, 1));
            table1.addCell(getColumnCell("kod", 3, 1));
        }
        table1.addCell(getColumnCell("pesel", 1, 1));
        if (p != null) {
            // The comparison is exact and case-sensitive, so only a document type of "Pesel" puts
            // getPesel() in this row; any other type, or null, leaves it blank.
            if (p.getDoc_type() != null && p.getDoc_type().equals("Pesel")) {
                table1.addCell(getColumnCell2(p.getPesel(), 3, 1));
            }else {
                table1.addCell(getColumnCell("pusto", 3, 1));
            }
        }else {
            table1.addCell(getColumnCell("pusto", 3, 1));
        }
        table1.addCell(getColumnCell("dokument", 1, 2));
        table1.addCell(getColumnCell("rodzaj", 1, 1));
        if (p != null) {
            // For any non-null type other than "Pesel", that type fills the rodzaj row and
            // getPesel() fills the seria row. A null type or "Pesel" leaves both rows blank, so
            // the number is printed in one place only.
            if (p.getDoc_type() != null && !p.getDoc_type().equals("Pesel")) {
                table1.addCell(getColumnCell2(p.getDoc_type(), 2, 1));
                table1.addCell(getColumnCell("seria", 1, 1));
                table1.addCell(getColumnCell2(p.getPesel(), 2, 1));
            }else {
                table1.addCell(getColumnCell("pusto", 2, 1));
                table1.addCell(getColumnCell("seria", 1, 1));
                table1.addCell(getColumnCell("pusto", 2, 1));
            }
        }else {
            table1.addCell(getColumnCell("pusto", 2, 1));
            table1.addCell(getColumnCell("seria", 1, 1));
            table1.addCell(getColumnCell("pusto", 2, 1));
        }

        addTable(table1);

        // Three columns: the header and t1x span the full width, then t2 and t3 each span two rows
        // in the first two columns while t4xx and t4x stack in the third.
        PdfPTable table2 = new PdfPTable(3);
        table2.setSpacingBefore(5);
        table2.setWidthPercentage(100);
        table2.addCell(getColumnCell("tresc2", 3, 1, 1));
        table2.addCell(getColumnCell("t1x", 3, 1));
        table2.addCell(getColumnCell("t2", 1, 2));
        table2.addCell(getColumnCell("t3", 1, 2));
        table2.addCell(getColumnCell("t4xx", 1, 1));
        table2.addCell(getColumnCell("t4x", 1, 1));
        addTable(table2);

        // Relative widths 0.03 : 1 give the first column about 2.9% of the table (0.03 / 1.03), so
        // each text item sits beside a narrow blank cell. setWidths throws DocumentException
        // unless the array length equals the column count of two.
        float[] widths = new float[] {0.03f, 1f};
        PdfPTable table3 = new PdfPTable(2);
        table3.setSpacingBefore(5);
        table3.setWidthPercentage(100);
        table3.setWidths(widths);
        table3.addCell(getColumnCell("podstawa2", 2, 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t5", 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t6x", 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t7x", 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t7xx", 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t8x", 1, 1));
        addTable(table3);

        // The header and t9x span all three columns, and t10, t11 and t12 then share a single row.
        PdfPTable table4 = new PdfPTable(3);
        table4.setSpacingBefore(5);
        table4.setWidthPercentage(100);
        table4.addCell(getColumnCell("swiad2", 3, 1, 1));
        table4.addCell(getColumnCell("t9x", 3, 1));
        table4.addCell(getColumnCell("t10", 1, 1));
        table4.addCell(getColumnCell("t11", 1, 1));
        table4.addCell(getColumnCell("t12", 1, 1));
        addTable(table4);

        // The explanations start on a fresh page, however much of the current page the tables
        // used.
        document.newPage();

        addTitle(resourceBundle.getString("objasnienia"), getFont(3, FontStyle.NORMAL), ElementAlignment.CENTER);
        addParagraph(resourceBundle.getString("t19"));
        addParagraph(resourceBundle.getString("t20"));
        addParagraph(resourceBundle.getString("t21"));
        addParagraph(resourceBundle.getString("t22"));
        addParagraph(resourceBundle.getString("t23"));
        addParagraph(resourceBundle.getString("t24"));
        addParagraph(resourceBundle.getString("t25"));

        // Adds a gap between the explanation paragraphs and the instruction title.
        addSpacingBefore(10);

        addTitle(resourceBundle.getString("pouczenie"), getFont(3, FontStyle.NORMAL), ElementAlignment.CENTER);
        addParagraph(resourceBundle.getString("t18"));
    }

    /**
     * Makes a label cell from a bundle key in font index -1, aligned top-left, with 2 points of
     * top padding and 4 on the other sides; colspan and rowspan let the caller fit it into the
     * table grid.
     */
    private PdfPCell getColumnCell(String pCellName, int colspan, int rowspan) throws DocumentException {
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(resourceBundle.getString(pCellName), getFont(-1, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.LEFT));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.TOP));
        // przestrzeń wewnętrzna komórki
        cell.setPaddingTop(2);
        cell.setPaddingBottom(4);
        cell.setPaddingRight(4);
        cell.setPaddingLeft(4);
        // kombinowanie z komórkami
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        return cell;
    }

    /**
     * Identical to the three-argument overload except that the font index comes from the caller;
     * writeContent passes 1 for each table's header row.
     */
    private PdfPCell getColumnCell(String pCellName, int colspan, int rowspan, int in) throws DocumentException {
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(resourceBundle.getString(pCellName), getFont(in, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.LEFT));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.TOP));
        // przestrzeń wewnętrzna komórki
        cell.setPaddingTop(2);
        cell.setPaddingBottom(4);
        cell.setPaddingRight(4);
        cell.setPaddingLeft(4);
        // kombinowanie z komórkami
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        return cell;
    }

    /**
     * Takes literal text instead of a bundle key, so patient values are never looked up in the
     * bundle, and the italic style sets them apart from the normal-style labels.
     */
    private PdfPCell getColumnCell2(String pCellName, int colspan, int rowspan) throws DocumentException {
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(pCellName, getFont(-1, FontStyle.ITALIC)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.LEFT));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.TOP));
        // przestrzeń wewnętrzna komórki
        cell.setPaddingTop(2);
        cell.setPaddingBottom(4);
        cell.setPaddingRight(4);
        cell.setPaddingLeft(4);
        // kombinowanie z komórkami
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        return cell;
    }
    
}
