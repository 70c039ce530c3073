/*
 * Prints a patient's appointment change history as tables grouped by user. writeContent writes a
 * title, a separator and a patient line, then printTable walks the history array in order.
 * Whenever the user differs from the previous entry, printTable adds the rows gathered so far, a
 * user paragraph and the shared header table, then starts a new content table. Grouping only joins
 * neighbouring entries, so a user who appears again later gets a new section. Row numbers keep
 * counting across sections.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import caltaren.zabus.dao.AppointmentHistory;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;
import caltaren.zabus.printing.util.DocumentUtil;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

public class HistoryListDocument extends AbstractDocument {

    /**
     * Must be non-null; its order decides the sections, because only consecutive entries of the
     * same user share a table.
     */
    private AppointmentHistory[] history;
    private Patient patient;
    private final ResourceBundle resourceBundle;
    private static final int MAIN_HEADER_FONT_INC = 4;

    public HistoryListDocument(AppointmentHistory[] h, Patient p, Locale pLocale) {
        super(pLocale, true);
        history = h;
        patient = p;
        resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/HistoryList",
                pLocale);
    }

    @Override
    protected void writeContent() throws DocumentException {
        addSpacingBefore(20);
        addTitle(resourceBundle.getString("headerTitle"), getFont(MAIN_HEADER_FONT_INC,
                FontStyle.NORMAL), ElementAlignment.CENTER);
        addSeparator();
        // The patient must be non-null; null name or PESEL fields print as "null" through string
        // concatenation.
        addParagraph("Pacjent: " + patient.getFirstName() + " "
                + patient.getLastName() + ", pesel: "
                + patient.getPesel());
        printTable();
    }

    private void printTable() throws DocumentException {

        // Seven relative widths (sum 10.5), shared by the header table and every content table so
        // the columns align.
        float[] widths = new float[]{0.35f, 0.7f, 0.7f, 0.75f, 3f, 3f, 2f};

        setDefaultFontSize(11); // default font for document

        // The header table is built once, and the same object is added again at the start of each
        // user section.
        PdfPTable table = new PdfPTable(7);
        table.setSpacingBefore(4f);
        table.setWidthPercentage(100);
        table.setWidths(widths);

        table.addCell(getColumnCell("lp"));
        table.addCell(getColumnCell("data_zmiany"));
        table.addCell(getColumnCell("data_wizyty"));
        table.addCell(getColumnCell("typ"));
        table.addCell(getColumnCell("old"));
        table.addCell(getColumnCell("new"));
        table.addCell(getColumnCell("opis"));

        PdfPTable tableContent = new PdfPTable(7);
        tableContent.setWidthPercentage(100);
        tableContent.setWidths(widths);

        int i = 1;
        // Starts as "" so that the first entry with a non-empty user opens a section.
        String usr = "";
        // a new user section with its own header row starts whenever the user changes
        for (AppointmentHistory h : history) {
            // For users A, A, B this gives section A with rows 1–2 and section B with row 3. A
            // null user from getDoktor sets usr to null, so the next entry always opens a new
            // section.
            if (usr == null || !usr.equals(h.getDoktor())) {
                // The rows gathered so far are added before the next user's paragraph and header,
                // so each row appears under its own user. The first time, this table has no rows
                // yet.
                addTable(tableContent);
                tableContent = new PdfPTable(7);
                tableContent.setWidthPercentage(100);
                tableContent.setWidths(widths);
                addParagraph("U\u017cytkownik: " + h.getDoktor());
                addTable(table);
            }
            tableContent.addCell(getContentCell(i, ElementAlignment.LEFT));
            tableContent.addCell(getContentCell(h.getData_zmiany(), ElementAlignment.LEFT));

            tableContent.addCell(getContentCell(h.getData_wizyty(), ElementAlignment.LEFT));

            // The type column is filled from getOpis and the description column from
            // getOpis_zmian.
            tableContent.addCell(getContentCell(h.getOpis(), ElementAlignment.LEFT));
            tableContent.addCell(getContentCell(h.getOld_value(), ElementAlignment.LEFT));

            tableContent.addCell(getContentCell(h.getNew_value(), ElementAlignment.LEFT)
            );

            tableContent.addCell(getContentCell(h.getOpis_zmian(),
                    ElementAlignment.LEFT));

            // Remembered for the next iteration's comparison.
            usr = h.getDoktor();

            i++;
        }
        // Adds the last section's rows, which no user change after them would have added.
        addTable(tableContent);
    }

    private PdfPCell getColumnCell(String pCellName) throws DocumentException {

        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(resourceBundle.getString(pCellName), getFont(-1,
                FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.CENTER));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.MIDDLE));
        cell.setPaddingTop(5);
        cell.setPaddingBottom(5);

        return cell;
    }

    /**
     * A null value gives an empty cell, a Date is formatted with the inherited dateFormat, and
     * anything else uses toString.
     */
    private PdfPCell getContentCell(Object pCellValue,
            ElementAlignment pAlignment) throws DocumentException {

        String cellValue = "";
        if (pCellValue != null) {
            if (pCellValue instanceof Date) {
                pCellValue = dateFormat.format(pCellValue);
            }
            cellValue = pCellValue.toString();
        }

        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(cellValue, getFont(-2, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(pAlignment));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.MIDDLE));
        cell.setPaddingTop(5);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(3);

        return cell;
    }
}
