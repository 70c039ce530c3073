/*
 * Builds a combined visits book as a PDF table for one or more doctors over a date range. The
 * constructor checks that every doctor resolves to the same printing footer profile, stores that
 * profile as the page footer, and then loads all appointments into DataRow objects. writeContent
 * turns those rows into a ten-column table, and exportToPdf or generatePdfFile creates a fresh
 * Document, attaches a VisitPageHeaderFooter page event and calls defineDocument. The data is
 * fixed at construction, so a later export repeats the same rows.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.pdfview.PDFFile;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.AppointmentController;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.dao.PrintingFooterSettingsController;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;
import caltaren.zabus.printing.VisitPageHeaderFooter;
import caltaren.zabus.printing.ex.DocumentDefinitionException;
import caltaren.zabus.printing.ex.DocumentExportException;
import caltaren.zabus.printing.util.DocumentUtil;
import caltaren.zabus.security.auth.CurrentUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

public class VisitsDocument extends AbstractDocument {

    private User current;
    /**
     * Keyed by user ID; prepareData uses the appointment's doctor id to find the name to print.
     */
    private Map<Integer, User> doctors = new HashMap<Integer, User>();
    private String doctorFooter;
    private List<VisitsDocument.DataRow> dataRows;
    private final ResourceBundle resource;
    /**
     * Private day-month-year and HH.mm formats used for the table cells in place of the inherited
     * ones.
     */
    private SimpleDateFormat dateFormat, timeFormat;

    /**
     * One table line per appointment that has a patient; writeContent reads the fields directly,
     * in column order.
     */
    class DataRow {

        private int rowId;
        private Date visitTime;
        private String visitDuration;
        private String patientName;
        private String pesel;
        private String address;
        private String postCode;
        private String city;
        private String doctor;
        private String healthService;

        public DataRow(int rowId) {
            this.rowId = rowId;
        }

        public int getRowId() {
            return rowId;
        }

        public void setRowId(int rowId) {
            this.rowId = rowId;
        }

        public Date getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(Date visitTime) {
            this.visitTime = visitTime;
        }

        public String getVisitDuration() {
            return visitDuration;
        }

        public void setVisitDuration(String visitDuration) {
            this.visitDuration = visitDuration;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getPesel() {
            return pesel;
        }

        public void setPesel(String pesel) {
            this.pesel = pesel;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDoctor() {
            return doctor;
        }

        public void setDoctor(String doctor) {
            this.doctor = doctor;
        }

        public String getHealthService() {
            return healthService;
        }

        public void setHealthService(String healthService) {
            this.healthService = healthService;
        }
    }

    /**
     * Fails with an Exception when no doctors are given, when a doctor has no profile, or when
     * doctors resolve to different footer profiles; on success the footer, the rows and the page
     * layout are all set.
     */
    public VisitsDocument(Locale pLocale, User[] doctors, Date startDate, Date endDate) throws Exception {
        super(pLocale, true);
        for (User doc : doctors) {
            this.doctors.put(doc.getID(), doc);
        }
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        timeFormat = new SimpleDateFormat("HH.mm");
        this.current = CurrentUser.getCurrentUser();
        resource = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Visits", pLocale);
        // The map loop above runs before this check, but an empty array adds nothing to it, so the
        // check still comes before any profile lookup.
        if (doctors.length == 0) {
            throw new Exception("Wydruk wspólnej księgi przyjęć nie jest możliwy. "
                    + "Brak użytkowników oznaczonych jako Lekarz.");
        }
        // The first doctor's profile, or the first entry of the full list if that doctor has none,
        // becomes the profile every other doctor is compared with.
        PrintingFooterSettings pfs;
        if (doctors[0].getPrintingFooterProfileId() == null) {
            List<PrintingFooterSettings> pfss = PrintingFooterSettingsController.getInstance().getListFull();
            pfs = pfss.get(0);
        } else {
            pfs = PrintingFooterSettingsController.getInstance().getProfileById(doctors[0].getPrintingFooterProfileId());
        }
        // Each doctor is checked the same way, including the first, so a missing profile is
        // reported by name before any data is loaded.
        for (User doctor : doctors) {
            if (doctor.getPrintingFooterProfileId() == null) {
                List<PrintingFooterSettings> pfssTmp = PrintingFooterSettingsController.getInstance().getListFull();
                 if (pfssTmp == null || pfssTmp.isEmpty()) {
                    throw new Exception("Lekarz " + doctor.getFirstName() + " " + doctor.getLastName() + " nie ma zdefiniowanego profilu");
                } else if (!Objects.equals(pfs.getPrintingSettingsFooterId(), pfssTmp.get(0).getPrintingSettingsFooterId())) {
                    throw new Exception("Wydruk wspólnej księgi przyjęć nie jest możliwy, "
                            + "ponieważ istnieją lekarze z przypisanymi różnymi profilami wydruków. "
                            + "Wybierz z listy lekarza, dla którego chcesz wydrukować księgę przyjęć.");
                }
            } else {
                PrintingFooterSettings pfsTmp = PrintingFooterSettingsController.getInstance().getProfileById(doctor.getPrintingFooterProfileId());
                // A lookup that returns nothing, or a profile without a footer id, counts as no
                // profile.
                if (pfsTmp == null || pfsTmp.getPrintingSettingsFooterId() == null) {
                    throw new Exception("Lekarz " + doctor.getFirstName() + " " + doctor.getLastName() + " nie ma zdefiniowanego profilu");
                } else if (!Objects.equals(pfs.getPrintingSettingsFooterId(), pfsTmp.getPrintingSettingsFooterId())) {
                    throw new Exception("Wydruk wspólnej księgi przyjęć nie jest możliwy, "
                            + "ponieważ istnieją lekarze z przypisanymi różnymi profilami wydruków. "
                            + "Wybierz z listy lekarza, dla którego chcesz wydrukować księgę przyjęć.");
                }
            }
        }
        // The footer must be set before export, because exportToPdf and generatePdfFile pass it to
        // the page event; the rows are read here once, at construction.
        setupHeaderFooter(pfs);
        prepareData(startDate, endDate);
        addPageNumbers = true;
        addProducer = true;
        // Wider than default bottom margin leaves room for the footer drawn by the page event.
        setMarginLeft(25);
        setMarginRight(25);
        setMarginBottom(32);
    }

    @Override
    protected void loadProperties() {
    }

    private void setupHeaderFooter(PrintingFooterSettings pfs) {
        // Stored in the inherited footer field and read again when the page event is built.
        this.footer = pfs;
    }

    /**
     * Builds the format string and argument list together, so optional parts add both a
     * placeholder and a value.
     */
    private String _prepareDoctorString(User doctor) {
        List<String> args = new LinkedList<String>();
        String formatString = "%s %s";
        args.add(doctor.getFirstName());
        args.add(doctor.getLastName());
        String specialization = doctor.getSpecialization();
        if (specialization != null && !specialization.isEmpty()) {
            args.add(doctor.getSpecialization());
            formatString += ", %s";
        }
        String nrPwz = doctor.getNrpwz();
        if (nrPwz != null && !nrPwz.isEmpty()) {
            args.add(commonResourceBundle.getString("nr_pwz"));
            args.add(nrPwz);
            formatString += ", %s %s";
        }
        // With a specialization and a licence number, the pattern grows from "%s %s" to "%s %s,
        // %s, %s %s" with five arguments: first name, last name, specialization, the nr_pwz label
        // and the number.
        return String.format(formatString, args.toArray());
    }

    /**
     * Collects every doctor's appointments in the range, sorts them together and turns each one
     * into a numbered DataRow.
     */
    private void prepareData(Date startDate, Date endDate) throws Exception {
        LinkedList<Appointment> appointments = new LinkedList<Appointment>();
        for (User doctor : doctors.values()) {
            Appointment[] data = AppointmentController.getInstance().findAppointmentsBetween(startDate, endDate, Long.valueOf(doctor.getID()));
            appointments.addAll(Arrays.asList(data));
        }
        // Uses Appointment's own natural ordering, which merges the separate doctor lists into one
        // sequence.
        Collections.sort(appointments);
        dataRows = new ArrayList<VisitsDocument.DataRow>(appointments.size());
        int iterator = 0;
        String durationPattern = "%s - %s";
        for (Appointment ap : appointments) {
            Patient p = ap.getPatient();
            // Appointments without a patient get no row and use no entry number.
            if (p == null) {
                continue;
            }
            // Pre-increment numbers the rows 1, 2, 3 and so on; skipped appointments leave no
            // gaps.
            DataRow dr = new DataRow(++iterator);
            // The doctor must be in the map under the appointment's doctor id, since
            // _prepareDoctorString reads its fields directly.
            dr.doctor = _prepareDoctorString(doctors.get(ap.getIdDoctor()));
            dr.setVisitTime(ap.getDate());
            // Start and duration are each formatted as HH.mm, so a visit starting at 14:30 begins
            // with "14.30 - ".
            dr.setVisitDuration(String.format(durationPattern, timeFormat.format(ap.getDate()), timeFormat.format(ap.getDuration())));
            dr.setPatientName(String.format("%s %s", p.getFirstName(), p.getLastName()));
            dr.setPesel(p.getPesel());
            dr.setAddress(p.getStreet());
            dr.setPostCode(p.getCityCode());
            dr.setCity(p.getCity());
            dr.setHealthService(ap.getDescription());
            this.dataRows.add(dr);
        }
    }

    @Override
    protected void writeContent() throws DocumentException {
        Font fontBig = getFont(6, FontStyle.BOLD);
        fontBig.setStyle(Font.UNDERLINE);
        Paragraph p = new Paragraph(new Chunk(commonResourceBundle.getString("visits_book"), fontBig));
        p.setAlignment(Element.ALIGN_CENTER);
        document.add(p);
        // Raised for the table only; the cell fonts come from getFont offsets and are taken while
        // this size is set, and resetDefaultFontSize restores it afterwards.
        setDefaultFontSize(11);
        // Ten relative column weights, one for each of the ten columns declared below; the count
        // must match the PdfPTable column count.
        float[] widths = new float[]{0.35f, 0.6f, 0.65f, 1.5f, 1.0f, 1.1f, 0.5f, 1.0f, 1.1f, 1.85f};
        PdfPTable content = new PdfPTable(10);
        // The first row is the header and is repeated at the top of every page the table spans.
        content.setHeaderRows(1);
        content.setSpacingBefore(25);
        content.setWidthPercentage(100);
        content.setWidths(widths);
        // Write columns
        content.addCell(getColumnCell("entry_no"));
        content.addCell(getColumnCell("visit_date"));
        content.addCell(getColumnCell("visit_time"));
        content.addCell(getColumnCell("patient"));
        content.addCell(getColumnCell("doc_id"));
        content.addCell(getColumnCell("address"));
        content.addCell(getColumnCell("post_code"));
        content.addCell(getColumnCell("city"));
        content.addCell(getColumnCell("health_service_provider"));
        content.addCell(getColumnCell("health_service_type"));
        // Write rows
        for (DataRow dr : dataRows) {
            // The int row id is boxed and printed through toString.
            content.addCell(getContentCell(dr.rowId));
            // The date column shows only the day, while the time column shows the preformatted
            // start-and-duration text.
            content.addCell(getContentCell(dateFormat.format(dr.visitTime)));
            content.addCell(getContentCell(dr.visitDuration));
            content.addCell(getContentCell(dr.patientName));
            content.addCell(getContentCell(dr.pesel));
            content.addCell(getContentCell(dr.address));
            content.addCell(getContentCell(dr.postCode));
            content.addCell(getContentCell(dr.city));
            content.addCell(getContentCell(dr.doctor));
            content.addCell(getContentCell(dr.healthService));
        }
        addTable(content);
        resetDefaultFontSize();
    }

    /**
     * Header cell text comes from the Visits bundle by key, centered both ways, so a missing key
     * makes getString throw.
     */
    private PdfPCell getColumnCell(String pCellName) throws DocumentException {
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(resource.getString(pCellName), this.getFont(-1, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.CENTER));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.MIDDLE));
        cell.setPaddingTop(5);
        cell.setPaddingBottom(5);
        return cell;
    }

    /**
     * Null becomes an empty cell, a Date is printed with the private day format, and anything else
     * is printed with toString.
     */
    private PdfPCell getContentCell(Object pCellValue) throws DocumentException {
        String cellValue = "";
        if (pCellValue != null) {
            if (pCellValue instanceof Date) {
                pCellValue = dateFormat.format(pCellValue);
            }
            cellValue = pCellValue.toString();
        }
        PdfPCell cell = new PdfPCell();
        cell.setPhrase(new Phrase(cellValue, this.getFont(-2, FontStyle.NORMAL)));
        cell.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.LEFT));
        cell.setVerticalAlignment(DocumentUtil.convertToLowagieAlignment(ElementAlignment.MIDDLE));
        cell.setPaddingTop(5);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(3);
        return cell;
    }

    @Override
    public void exportToPdf(File file) throws DocumentDefinitionException, DocumentExportException {
        document = new Document();
        try {
            OutputStream os = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, os);
            VisitPageHeaderFooter event = new VisitPageHeaderFooter(document, marginTop, marginBottom,
                    getFont(-2), footer, this.addPageNumbers, addProducer, commonResourceBundle.getString("producer"),
                    commonResourceBundle.getString("page"), pLocale);
            // Header and footer heights are copied from the event before defineDocument runs, so
            // they are set while the content is laid out.
            footerHeight = event.getFooterHeight();
            headerHeight = event.getHeaderHeight();
            writer.setPageEvent(event);
            defineDocument();
        } catch (DocumentException ex) {
            throw new DocumentDefinitionException(ex);
        } catch (FileNotFoundException fex) {
            throw new DocumentExportException(fex);
        }
    }

    @Override
    public PDFFile generatePdfFile() throws DocumentDefinitionException {
        document = new Document();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            PdfWriter writer = PdfWriter.getInstance(document, baos);
            VisitPageHeaderFooter event = new VisitPageHeaderFooter(document, marginTop, marginBottom,
                    getFont(-2), footer, this.addPageNumbers, addProducer, commonResourceBundle.getString("producer"),
                    commonResourceBundle.getString("page"), pLocale);
            footerHeight = event.getFooterHeight();
            headerHeight = event.getHeaderHeight();
            writer.setPageEvent(event);
            defineDocument();
            // The bytes are read only after defineDocument returns, so the buffer holds what it
            // wrote; a parse failure raises an IOException, which is wrapped like a layout error.
            return new PDFFile(ByteBuffer.wrap(baos.toByteArray()));
        } catch (IOException ex) {
            throw new DocumentDefinitionException(ex);
        } catch (DocumentException ex) {
            throw new DocumentDefinitionException(ex);
        }
    }
}
