/*
 * Builds a PDF listing patients in a nine-column table, with page numbering, under the doctor
 * header and a title. The constructor narrows the margins and loads the bundle. writeContent adds
 * the header and title, then printTable builds a header table and a content table from one shared
 * widths array and adds them in that order. getColumnCell fills the header cells from bundle keys.
 * getContentCell turns each patient field into a text cell, formatting dates with the inherited
 * dateFormat and printing null as empty.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;
import caltaren.zabus.printing.util.DocumentUtil;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Generuje dokument pdf dla listy pacjentów
 *
 */
public class PatientListDocument extends AbstractDocument {
    /**
     * Patients printed in array order, one row each; printTable iterates it and calls getters
     * directly, so neither the array nor its elements may be null.
     */
    private Patient[] patientList;
    private User doctor;
    private static final int MAIN_HEADER_FONT_INC = 6;
    private final ResourceBundle resourceBundle;

    /**
     * Tworzy obiekt dokumentu pdf dla listy pacjentów
     *
     * @param pPatientList tablica obiektów klasy Patient
     * @param pDoctor      obiekt klasy User
     * @param pLocale      kod kraju
     */
    public PatientListDocument(Patient[] pPatientList, User pDoctor, Locale pLocale) {
        super(pLocale);
        setMarginLeft(25);
        setMarginRight(25);
        setMarginBottom(32);
        doctor = pDoctor;
        addPageNumbers = true;
        patientList = pPatientList;
        resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/PatientList", pLocale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeContent() throws DocumentException {
        addHeaderData(doctor);
        addSpacingBefore(20);
        addTitle(resourceBundle.getString("headerTitle")
                , getFont(MAIN_HEADER_FONT_INC, FontStyle.UNDERLINE)
                , ElementAlignment.CENTER);
        printTable();
    }

    private void printTable() throws DocumentException {
        // Relative column widths for number, first name, surname, birth date, city, street, phone,
        // e-mail and PESEL. They sum to 8.0, so with 100% table width the number column takes
        // 0.35/8 of the width, about 4.4%. The length must equal the column count of 9, or
        // setWidths throws DocumentException.
        float[] widths = {0.35f, 0.8f, 1.1f, 0.75f, 1.0f, 1.1f, 0.8f, 1.1f, 1.0f};
        setDefaultFontSize(11f);
        PdfPTable table = new PdfPTable(9);
        table.setSpacingBefore(25f);
        table.setWidthPercentage(100);
        table.setWidths(widths);
        table.addCell(getColumnCell("number"));
        table.addCell(getColumnCell("name"));
        table.addCell(getColumnCell("surname"));
        table.addCell(getColumnCell("birthdate"));
        table.addCell(getColumnCell("city"));
        table.addCell(getColumnCell("street"));
        table.addCell(getColumnCell("phone"));
        table.addCell(getColumnCell("email"));
        table.addCell(getColumnCell("pesel"));
        // The content table reuses the same widths and 100% width as the header table, so its
        // columns line up under the headers.
        PdfPTable tableContent = new PdfPTable(9);
        tableContent.setWidthPercentage(100);
        tableContent.setWidths(widths);
        // Each patient adds exactly nine cells, one per column, which keeps every row complete; a
        // missing cell would shift later values into the wrong columns.
        for (Patient p : patientList) {
            tableContent.addCell(getContentCell(p.getNr(), ElementAlignment.LEFT));
            tableContent.addCell(getContentCell(p.getFirstName(), ElementAlignment.LEFT));
            tableContent.addCell(getContentCell(p.getLastName(), ElementAlignment.LEFT));
            // The birth date is passed as an object, so getContentCell formats it as a date rather
            // than calling toString.
            tableContent.addCell(getContentCell(p.getBirthDay(), ElementAlignment.CENTER));
            tableContent.addCell(getContentCell(p.getCity(), ElementAlignment.CENTER));
            tableContent.addCell(getContentCell(p.getStreet(), ElementAlignment.LEFT));
            tableContent.addCell(getContentCell(p.getPhoneNumber(), ElementAlignment.CENTER));
            tableContent.addCell(getContentCell(p.getEmail(), ElementAlignment.LEFT));
            tableContent.addCell(getContentCell(p.getPesel(), ElementAlignment.CENTER));
        }
        // The header table is added before the content table so the headings sit above the rows.
        addTable(table);
        addTable(tableContent);
    }

    private PdfPCell getColumnCell(String pCellName) throws DocumentException {
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(resourceBundle.getString(pCellName), getFont(-1, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.CENTER));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.MIDDLE));
        cell.setPaddingTop(5f);
        cell.setPaddingBottom(5f);
        return cell;
    }

    /**
     * Builds one data cell. Null gives an empty cell, a Date is formatted with the inherited
     * dateFormat, and any other value uses toString, so a number such as 12 becomes "12".
     */
    private PdfPCell getContentCell(Object pCellValue, ElementAlignment pAlignment) throws DocumentException {
        String cellValue = "";
        if (pCellValue != null) {
            if (pCellValue instanceof Date) pCellValue = dateFormat.format(pCellValue);
            cellValue = pCellValue.toString();
        }
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(cellValue, getFont(-2, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(pAlignment));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.MIDDLE));
        cell.setPaddingTop(5f);
        cell.setPaddingBottom(5f);
        // Only content cells get left padding, which keeps the left-aligned text off the cell
        // border.
        cell.setPaddingLeft(3f);
        return cell;
    }
}
