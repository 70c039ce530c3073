/*
 * Prints one user's appointments for a given day. writeContent writes two headings with the user's
 * name and the date, plus a line showing when the printout was made. It then fetches that user's
 * appointments for the date from AppointmentController and hands them to printTable. printTable
 * adds a five-column header table and then a content table with the same relative widths, so the
 * columns line up. If the fetch fails with a database or appointment error, the error is logged
 * and the document keeps only the headings. Dates and times are formatted by hand from the Date
 * getters, in the JVM's default time zone.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.exceptions.AppointmentException;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;
import caltaren.zabus.printing.util.DocumentUtil;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CalendarDay extends AbstractDocument {

    private User usr;
    private Date data;
    /**
     * Filled only in writeContent, just before printTable reads it, so printTable must not run
     * before that fetch.
     */
    private Appointment[] list;
    private final ResourceBundle resourceBundle;
    /**
     * Point increment passed to getFont for both heading lines.
     */
    private static final int MAIN_HEADER_FONT_INC = 4;

    public CalendarDay(Locale pLocale, User _usr, Date _dat) {
        super(pLocale, false);
        usr = _usr;
        data = _dat;
        resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/CalendarDay",
                pLocale);
    }

    @Override
    protected void writeContent() throws DocumentException {

        Date now = new Date();
        addSpacingBefore(20);
        // The heading text is literal Polish, not from the bundle; the bundle supplies only the
        // column headers. usr must be non-null.
        addTitle("Wydruk przygotowany dla: " + usr.getFirstName() + " " + usr.getLastName(),
                getFont(MAIN_HEADER_FONT_INC, FontStyle.NORMAL), ElementAlignment.CENTER);
        addTitle("wizyty w dniu: " + getDate(data), getFont(MAIN_HEADER_FONT_INC,
                FontStyle.NORMAL), ElementAlignment.CENTER);
        addSpacingBefore(10);

        // Size 10 applies to the timestamp paragraph; printTable raises it to 11 afterwards.
        setDefaultFontSize(10);
        addParagraph("wydruk sporz\u0105dzono w dniu: " + getDate(now) + " "
                + getGodz(now));
        addSpacingBefore(20);

        // The user ID is unboxed and passed as a long to the appointment lookup.
        Integer x = usr.getID();
        // Only DatabaseException and AppointmentException are caught and logged; a
        // DocumentException from printTable still reaches the caller.
        try {
            list = AppointmentController.getInstance().findAppointmentsByDate(data,
                    x.longValue());
            printTable();
        } catch (DatabaseException ex) {
            Logger.getLogger(CalendarDay.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AppointmentException ex) {
            Logger.getLogger(CalendarDay.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void printTable() throws DocumentException {

        // Relative column widths that sum to 5.5, so the number column gets about 6% of the table
        // width (0.35 / 5.5) and the remarks column about 55% (3 / 5.5).
        float[] widths = new float[]{0.35f, 0.7f, 0.7f, 0.75f, 3f};

        setDefaultFontSize(11); // default font for document

        // The header row is a separate table, added before the rows, and uses the same widths so
        // its columns align with the content table.
        PdfPTable table = new PdfPTable(5);
        table.setSpacingBefore(4f);
        table.setWidthPercentage(100);
        table.setWidths(widths);

        table.addCell(getColumnCell("lp"));
        table.addCell(getColumnCell("imie"));
        table.addCell(getColumnCell("nazwisko"));
        table.addCell(getColumnCell("godziny"));
        table.addCell(getColumnCell("uwagi"));

        addTable(table);

        PdfPTable tableContent = new PdfPTable(5);
        tableContent.setWidthPercentage(100);
        tableContent.setWidths(widths);

        int i = 1;
        // The array is read from last to first while i counts up, so with three appointments
        // list[2] gets number 1 and list[0] gets number 3.
        for (int j = list.length - 1; j >= 0; j--) {
            Appointment a = list[j];
            tableContent.addCell(getContentCell(i, ElementAlignment.LEFT));

            // Every cell has its own try block, so an exception such as a null patient gives an
            // empty cell instead. This keeps five cells per row and stops values from shifting
            // into the next column.
            try {
                tableContent
                        .addCell(getContentCell(a.getPatient().getFirstName(), ElementAlignment.LEFT));
            } catch (Exception ex) {
                tableContent.addCell(getContentCell("", ElementAlignment.LEFT));
            }

            try {
                tableContent
                        .addCell(getContentCell(a.getPatient().getLastName(), ElementAlignment.LEFT));
            } catch (Exception ex) {
                tableContent.addCell(getContentCell("", ElementAlignment.LEFT));
            }

            try {
                // Shows "start - end", with the end time taken from getDuration as a Date; getGodz
                // turns a null into "".
                tableContent.addCell(getContentCell(getGodz(a.getDate()) + " - "
                        + getGodz(a.getDuration()), ElementAlignment.LEFT));
            } catch (Exception ex) {
                tableContent.addCell(getContentCell("", ElementAlignment.LEFT));
            }

            try {
                tableContent.addCell(getContentCell(a.getOrganizerDescription(),
                        ElementAlignment.LEFT));
            } catch (Exception ex) {
                tableContent.addCell(getContentCell("", ElementAlignment.LEFT));
            }

            i++;
        }
        addTable(tableContent);
    }

    private PdfPCell getColumnCell(String pCellName) throws DocumentException {

        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(resourceBundle.getString(pCellName), getFont(-1, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil
                .convertToLowagieAlignment(ElementAlignment.CENTER));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.MIDDLE));
        cell.setPaddingTop(5);
        cell.setPaddingBottom(5);

        return cell;
    }

    /**
     * A null value gives an empty cell, a Date is formatted with the inherited dateFormat, and
     * anything else uses toString, so the Integer row number prints as "1", "2" and so on.
     */
    private PdfPCell getContentCell(Object pCellValue, ElementAlignment pAlignment)
            throws DocumentException {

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

    /**
     * Hours are not padded but minutes are, so 9 hours and 5 minutes print as "9:05".
     */
    private String getGodz(Date in) {
        String out = "";
        if (in != null) {
            out += Integer.toString(in.getHours()) + ":" + zero(in.getMinutes());
        }
        return out;
    }

    /**
     * getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; month and day are
     * padded to two digits, giving year-MM-dd.
     */
    private String getDate(Date in) {
        String out = "";
        if (in != null) {
            out = Integer.toString(in.getYear() + 1900) + "-" + zero((in.getMonth() + 1)) + "-"
                    + zero(in.getDate());
        }
        return out;
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12"; it is only
     * called with non-negative minutes, months and days.
     */
    private String zero(int in) {
        String out = "";
        if (in < 10) {
            out = "0" + in;
        } else {
            out = Integer.toString(in);
        }
        return out;
    }
}
