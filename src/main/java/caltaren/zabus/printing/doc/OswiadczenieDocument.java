/*
 * Builds a PDF form from labels in the locale's "Oswiadczenie" resource bundle. The first table is
 * filled from the optional Patient, followed by three fixed text tables and then a new page with
 * explanation and instruction paragraphs. writeContent lays everything out in order, calling the
 * private cell builders for each cell. Two of those builders resolve bundle keys, and one prints
 * literal patient text in italics. A missing key makes getString throw MissingResourceException
 * and stops the document.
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

public class OswiadczenieDocument extends AbstractDocument {

    /**
     * Loaded once from the constructor's locale; getBundle throws MissingResourceException if the
     * base name cannot be resolved.
     */
    private final ResourceBundle resourceBundle;
    /**
     * Null is allowed and switches the person table to its label-only layout.
     */
    private Patient p;

    public OswiadczenieDocument(final Patient _p, final Locale pLocale) {
        super(pLocale, false);
        this.p = _p;
        this.resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Oswiadczenie", pLocale);
    }

    @Override
    protected void writeContent() throws DocumentException {
        addSpacingBefore(20);
        addTitle(resourceBundle.getString("header"), getFont(2, FontStyle.NORMAL), ElementAlignment.CENTER);
        addTitle(resourceBundle.getString("header2"), getFont(0, FontStyle.NORMAL), ElementAlignment.CENTER);
        setDefaultFontSize(10);

        PdfPTable table = new PdfPTable(4);
        table.setSpacingBefore(5);
        table.setWidthPercentage(100);
        // The grid has four columns: headers span all four, and each label takes one column with
        // three left for its value.
        table.addCell(getColumnCell("skladajacy_oswiadczenie", 4, 1, 1));
        table.addCell(getColumnCell("imie", 1, 1));
        if (p != null) {
            table.addCell(getColumnCell2(p.getFirstName()+" "+p.getLastName(), 3, 1));
        }else {
            table.addCell(getColumnCell("pusto", 3, 1));
        }
        table.addCell(getColumnCell("adres", 1, 2));
        // The address label spans two rows, and both branches fill two sub-rows of three columns:
        // street, then postal code plus city with a patient; ulica, nr_dom and nr_miesz, then kod
        // without one.
        if (p != null) {
            table.addCell(getColumnCell2(p.getStreet(), 3, 1));
            table.addCell(getColumnCell2(p.getCityCode()+" "+p.getCity(), 3, 1));
        }else {
            table.addCell(getColumnCell("ulica", 1, 1));
            table.addCell(getColumnCell("nr_dom", 1, 1));
            table.addCell(getColumnCell("nr_miesz", 1, 1));
            table.addCell(getColumnCell("kod", 3, 1));
        }
        table.addCell(getColumnCell("pesel", 1, 1));
        if (p != null) {
            // Only an exact, case-sensitive "Pesel" document type prints getPesel() here; other
            // types and null leave the row blank.
            if (p.getDoc_type() != null && p.getDoc_type().equals("Pesel")) {
                table.addCell(getColumnCell2(p.getPesel(), 3, 1));
            }else {
                table.addCell(getColumnCell("pusto", 3, 1));
            }
        }else {
            table.addCell(getColumnCell("pusto", 3, 1));
        }

        table.addCell(getColumnCell("dokument", 1, 2));
        table.addCell(getColumnCell("rodzaj", 1, 1));
        if (p != null) {
            // Any other non-null type fills the rodzaj row, and getPesel() fills the seria row;
            // each of those rows is one label plus a two-column value.
            if (p.getDoc_type() != null && !p.getDoc_type().equals("Pesel")) {
                table.addCell(getColumnCell2(p.getDoc_type(), 2, 1));
                table.addCell(getColumnCell("seria", 1, 1));
                table.addCell(getColumnCell2(p.getPesel(), 2, 1));
            }else {
                table.addCell(getColumnCell("pusto", 2, 1));
                table.addCell(getColumnCell("seria", 1, 1));
                table.addCell(getColumnCell("pusto", 2, 1));
            }
        }else {
            table.addCell(getColumnCell("pusto", 2, 1));
            table.addCell(getColumnCell("seria", 1, 1));
            table.addCell(getColumnCell("pusto", 2, 1));
        }

        addTable(table);

        // t2 and t3 each span two rows in the first two columns, so t4 and t4x stack in the third
        // column beside them.
        PdfPTable table2 = new PdfPTable(3);
        table2.setSpacingBefore(5);
        table2.setWidthPercentage(100);
        table2.addCell(getColumnCell("tresc", 3, 1, 1));
        table2.addCell(getColumnCell("t1", 3, 1));
        table2.addCell(getColumnCell("t2", 1, 2));
        table2.addCell(getColumnCell("t3", 1, 2));
        table2.addCell(getColumnCell("t4", 1, 1));
        table2.addCell(getColumnCell("t4x", 1, 1));
        addTable(table2);

        // The 0.03 : 1 ratio makes the blank first column about 2.9% of the width; setWidths needs
        // exactly two entries here or it throws DocumentException.
        float[] widths = new float[] {0.03f, 1f};
        PdfPTable table3 = new PdfPTable(2);
        table3.setSpacingBefore(5);
        table3.setWidthPercentage(100);
        table3.setWidths(widths);
        table3.addCell(getColumnCell("podstawa", 2, 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t5", 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t6", 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t7", 1, 1));
        table3.addCell(getColumnCell("pusto", 1, 1));
        table3.addCell(getColumnCell("t8", 1, 1));
        addTable(table3);

        // t10, t11 and t12 share one row beneath the two full-width cells.
        PdfPTable table4 = new PdfPTable(3);
        table4.setSpacingBefore(5);
        table4.setWidthPercentage(100);
        table4.addCell(getColumnCell("swiad", 3, 1, 1));
        table4.addCell(getColumnCell("t9", 3, 1));
        table4.addCell(getColumnCell("t10", 1, 1));
        table4.addCell(getColumnCell("t11", 1, 1));
        table4.addCell(getColumnCell("t12", 1, 1));
        addTable(table4);

        // The explanation section always begins on a new page.
        document.newPage();

        addTitle(resourceBundle.getString("objasnienia"), getFont(3, FontStyle.NORMAL), ElementAlignment.CENTER);
        addParagraph(resourceBundle.getString("t13"));
        addParagraph(resourceBundle.getString("t14"));
        addParagraph(resourceBundle.getString("t15"));
        addParagraph(resourceBundle.getString("t16"));
        addParagraph(resourceBundle.getString("t17"));

        addSpacingBefore(10);

        addTitle(resourceBundle.getString("pouczenie"), getFont(3, FontStyle.NORMAL), ElementAlignment.CENTER);
        addParagraph(resourceBundle.getString("t18"));
    }

    /**
     * Label cell from a bundle key using font index -1, top-left aligned, with 2 points of top
     * padding and 4 elsewhere; the spans place it in the caller's grid.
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
     * Same as the three-argument version except for the caller-chosen font index, which
     * writeContent sets to 1 for header rows.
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
     * Prints its text as given rather than as a key, in italics, so patient values stand out from
     * the labels.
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
