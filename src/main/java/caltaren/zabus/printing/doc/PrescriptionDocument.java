/*
 * Renders a prescription as a one-page PDF table with one column and four stacked cells: header,
 * patient, prescription text and dates with the doctor's signature. Each cell is drawn in Java2D
 * as a raster image, then set as that cell's image. The constructor loads the doctor record and
 * the default printing settings, and sets the page margins. writeContent then draws the four
 * images and adds the cells top to bottom. Each printing-settings flag switches one layer on or
 * off in every cell it touches: frames, outer frame, prescription number, header or patient data.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BarcodeInter25;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.Prescription;
import caltaren.zabus.dao.PrescriptionHeader;
import caltaren.zabus.dao.PrescriptionHeaderController;
import caltaren.zabus.dao.PrescriptionPSettingsController;
import caltaren.zabus.dao.PrescriptionPrintingSettings;
import caltaren.zabus.dao.User;
import caltaren.zabus.dao.UserController;
import caltaren.zabus.dao.exceptions.DatabaseException;
import caltaren.zabus.dao.exceptions.UserException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.view.AddEditPrescriptionDialog;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.options.UserPrescriptionsSetupDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrescriptionDocument extends AbstractDocument {
    
    /**
     * Loaded in the constructor for the given locale.
     */
    private ResourceBundle resourceBundle;
    private Patient patient;
    /**
     * Looked up by the prescription's user ID; stays null if the lookup throws, because both
     * exceptions are only logged.
     */
    private User doctor;
    private Prescription prescription;
    private PrescriptionPrintingSettings prescriptionPrintingSettings;

    /**
     * The four cells start with text phrases; each print method replaces the content with an
     * image. If image creation fails, the cell keeps its phrase.
     */
    private PdfPCell cellTop = new PdfPCell(new Phrase("Recepta"));
    private PdfPCell cellPacjent = new PdfPCell(new Phrase("Pacjent"));
    private PdfPCell cellRp = new PdfPCell(new Phrase("Rp."));
    private PdfPCell cellBottom = new PdfPCell(new Phrase("Data wystawienia"));
    
    /**
     * Pixel width shared by all four cell images, so their frame lines meet at the same x
     * positions when stacked.
     */
    private int tablePixWidth = 1080;
    
    public PrescriptionDocument(final Patient pPatient, final Prescription pPrescription, final Locale pLocale) {

        // The locale goes to the base document, and the same locale selects the resource bundle
        // below.
        super(pLocale);
        
        this.patient = pPatient;
        // Page numbering is switched on through the inherited flag.
        this.addPageNumbers = true;
        this.prescription = pPrescription;
        
        try {
            doctor = UserController.getInstance().findUserByID(prescription.getUserId());
        } catch (DatabaseException ex) {
            Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UserException ex) {
            Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // 1. wczytac SysOptions - z niego wziac prescriptionDefaultSettingsID
        // 2. wczytac PrescriptionPrintingSettings
        SysOptions options = ZabusControler.getSysOptions();
        // The settings record is chosen by the default settings ID in the system options, not by
        // the doctor or patient.
        prescriptionPrintingSettings = PrescriptionPSettingsController.getInstance().getPrescriptionPSettings(options.getDefaultSettingsId());

        setMarginTop(21);
        // Left and right margins come from the settings' justification code; see setJustification.
        setJustification(prescriptionPrintingSettings.getJustification());

        resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Prescription", pLocale);
    }

    @Override
    protected void writeContent() throws DocumentException {
        
        PdfPTable myTable = new PdfPTable(1);
        myTable.setWidthPercentage(100);
        
        // Each print method fills its cell field, so all four must run before the cells are added
        // to the table.
        printCellTop();
        printCellPacjent();
        printCellRp();
        printCellBottom();

        // Adding order fixes the vertical order on the page: top, patient, Rp, bottom.
        myTable.addCell(cellTop);
        myTable.addCell(cellPacjent);
        myTable.addCell(cellRp);
        myTable.addCell(cellBottom);

        addTable(myTable);
    }

    private void printCellTop() {
        cellTop.setPadding(0);
        cellTop.setBorder(Rectangle.NO_BORDER);

        // Every image is filled with opaque white first, so unset pixels print white rather than
        // transparent. The 5 px stroke is used for all lines.
        BufferedImage bi = new BufferedImage(tablePixWidth, 480, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        g.setBackground(Color.white);
        g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(5F));
        
        if(prescriptionPrintingSettings.isFrames()) {
            // Frame lines sit at offset 2 from the top and left edges and 3 from the right and
            // bottom edges, so a 5 px stroke stays inside the image.
            g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
            g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
            g.drawString("Recepta", 25, 60);
            g.drawString("Świadczeniodawca", 25, 440);
        }
        // The outer frame is split across cells. The top cell draws the top and both sides, the
        // middle cells draw only the sides, and the bottom cell draws the bottom and sides.
        // Stacked, they form one rectangle.
        if(prescriptionPrintingSettings.isOuterFrame()) {
            g.drawLine(2, 2, bi.getWidth() - 3, 2);
            g.drawLine(2, 2, 2, bi.getHeight() - 3);
            g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
        }
        if(prescriptionPrintingSettings.isPrescriptionNumber()) {
            g.setFont(new Font("Courier New", Font.PLAIN, 50));
            g.drawString(prescription.getPrescriptionNumber(), 395, 100);
        }
        if(prescriptionPrintingSettings.isHeader()) {
            PrescriptionHeader prescriptionHeader = PrescriptionHeaderController.getInstance().getPrescriptionHeader(doctor.getID());
            if(prescriptionHeader != null) {
                // The header's text-settings string must hold at least five dash-separated codes,
                // one per header line; fewer would throw on the array index. Each code is decoded
                // by getCzcionka.
                String[] ustawieniaTekstu = prescriptionHeader.getUstawieniaTekstu().split("-");
                g.setFont(getCzcionka(ustawieniaTekstu[0]));
                g.drawString(prescriptionHeader.getLine1(), 50, 175);
                g.setFont(getCzcionka(ustawieniaTekstu[1]));
                g.drawString(prescriptionHeader.getLine2(), 50, 225);
                g.setFont(getCzcionka(ustawieniaTekstu[2]));
                g.drawString(prescriptionHeader.getLine3(), 50, 275);
                g.setFont(getCzcionka(ustawieniaTekstu[3]));
                g.drawString(prescriptionHeader.getLine4(), 50, 325);
                g.setFont(getCzcionka(ustawieniaTekstu[4]));
                g.drawString(prescriptionHeader.getLine5(), 50, 375);
                // The contract block is drawn only when the contract number is not blank after
                // trimming.
                if(!prescriptionHeader.getNrUmowy().trim().equals("")) {
                    g.setFont(new Font("Arial", Font.PLAIN, 50));
                    g.drawString("Umowa z NFZ", 700, 250);
                    g.drawString(prescriptionHeader.getNrUmowy(), 735, 310);
                }
            }
        }
        setCellImage(cellTop, bi);
    }

    private void printCellPacjent() {
        cellPacjent.setPadding(0);
        cellPacjent.setBorder(Rectangle.NO_BORDER);

        BufferedImage bi = new BufferedImage(tablePixWidth, 360, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        g.setBackground(Color.white);
        g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(5F));

        if(prescriptionPrintingSettings.isFrames()) {
            g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
            g.drawLine(bi.getWidth() - 240, 2, bi.getWidth() - 240, 360);
            g.drawLine(bi.getWidth() - 240, 180, bi.getWidth() - 3, 180);
            g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
            g.drawString("Pacjent", 25, 60);
            g.drawString("PESEL", 25, 320);
            g.setFont(new Font("Times New Roman", Font.PLAIN, 30));
            g.drawString("Oddział NFZ", bi.getWidth() - 225, 35);
            g.drawString("Uprawnienia", bi.getWidth() - 225, 215);
        }
        if(prescriptionPrintingSettings.isOuterFrame()) {
            g.drawLine(2, 2, 2, bi.getHeight() - 3);
            g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
        }
        if(prescriptionPrintingSettings.isPatientData()) {
            int wiekInt = AddEditPrescriptionDialog.getPatientAge(patient.getBirthDay(), prescription.getDataWyst());
            // Age is appended after the name only for patients under 18, e.g. age 7 gives ", 7
            // lat"; adults get no suffix.
            String wiekStr = wiekInt < 18 ? ", " + wiekInt + " lat" : "";
            g.setFont(new Font("Arial", Font.PLAIN, 50));
            g.drawString(patient.getFirstName() + " " + patient.getLastName() + wiekStr, 200, 100);
            g.drawString(patient.getStreet(), 200, 160);
            g.drawString(patient.getCityCode() + " " + patient.getCity(), 200, 220);
            // A null PESEL prints as an empty string instead of "null".
            g.drawString((patient.getPesel() != null) ? patient.getPesel() : "", 200, 320);
            g.setFont(new Font("Arial", Font.PLAIN, 50));
            g.drawString(prescription.getOddzialNFZ(), bi.getWidth()-150, 100);
            g.drawString(prescription.getUprawnienia(), bi.getWidth()-150, 280);
        }
        setCellImage(cellPacjent, bi);
    }

    /**
     * Tallest band, 1140 px. It holds the wrapped prescription text and, near the bottom, the
     * barcode and the number.
     */
    private void printCellRp() {
        cellRp.setPadding(0);
        cellRp.setBorder(Rectangle.NO_BORDER);

        BufferedImage bi = new BufferedImage(tablePixWidth, 1140, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        g.setBackground(Color.white);
        g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(5F));

        if(prescriptionPrintingSettings.isFrames()) {
            g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
            g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
            g.drawString("Rp.", 25, 60);
        }
        if(prescriptionPrintingSettings.isOuterFrame()) {
            g.drawLine(2, 2, 2, bi.getHeight() - 3);
            g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
        }
        // The prescription body is drawn only when the patient-data flag is set.
        if(prescriptionPrintingSettings.isPatientData()) {
            g.setFont(new Font("Arial", Font.PLAIN, 50));
            int y = 100;
            String[] lines = prescription.getTresc().split("\\n");
            FontMetrics fm = g.getFontMetrics();
            for(String line : lines){
                // wrap each line at 600 px
                do {
                    StringBuilder str = new StringBuilder();
                    while((fm.getStringBounds(str.toString(), g).getWidth()) < 600 && line.length() > 0){
                        str.append(line.charAt(0));
                        line = line.substring(1);
                    }
                    g.drawString(str.toString(), 200, y);
                    y = y + 60;
                } while (line.length() > 0);
            }
        }
        if(prescriptionPrintingSettings.isPrescriptionNumber()) {
            BarcodeInter25 barcodeInter25 = new BarcodeInter25();
            // Interleaved 2 of 5 encodes digits only, so the barcode depends on the prescription
            // number's format.
            barcodeInter25.setCode(prescription.getPrescriptionNumber()); 
            Image barcodeImage = barcodeInter25.createAwtImage(Color.black, Color.white);
            // The barcode is scaled into a 768×120 box, centred horizontally: (1080 − 768) / 2 =
            // 156 px from the left.
            g.drawImage(barcodeImage, (bi.getWidth() - 768) / 2, 940, 768, 120, null);
            g.setFont(new Font("Courier New", Font.PLAIN, 50));
            // The number text starts at (1080 − 620) / 2 = 230 px, centring a string assumed to be
            // about 620 px wide in 50 pt Courier New.
            g.drawString(prescription.getPrescriptionNumber(), (bi.getWidth() - 620) / 2, 1110);
        }
        setCellImage(cellRp, bi);
    }

    /**
     * Bottom band, 450 px. Date boxes are on the left, doctor identification on the right.
     */
    private void printCellBottom() {
        cellBottom.setPadding(0);
        cellBottom.setBorder(Rectangle.NO_BORDER);

        BufferedImage bi = new BufferedImage(tablePixWidth, 450, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
        g.setBackground(Color.white);
        g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(5F));

        if(prescriptionPrintingSettings.isFrames()) {
            g.drawLine(2, 120, 360, 120);
            g.drawLine(2, 240, 360, 240);
            g.setFont(new Font("Times New Roman", Font.PLAIN, 30));
            g.drawString("Data wystawienia", 25, 35);
            g.drawString("Data realizacji od dnia", 25, 155);
            g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
            g.drawString("Dane ident. i podpis lekarza", 575, 60);
            g.drawString("Druk - Dentware - www.dentware.example", bi.getWidth() - 700, 420);
        }
        if(prescriptionPrintingSettings.isOuterFrame()) {
            g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
            g.drawLine(2, 2, 2, bi.getHeight() - 3);
            g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
        }
        if(prescriptionPrintingSettings.isPatientData()) {
            g.setFont(new Font("Arial", Font.PLAIN, 50));
            g.drawString(Prescription.sdf.format(prescription.getDataWyst()), 50, 100);
            // If there is no realization date, a padded "X" marks the field instead of a date.
            g.drawString((prescription.getDataRealizacji() != null) ? Prescription.sdf.format(prescription.getDataRealizacji()) : "       X", 50, 220);
        }
        if(prescriptionPrintingSettings.isHeader()) {
            // The doctor's name, specialization and licence line are drawn only when a header
            // record exists for the doctor, although the text itself comes from the user record.
            PrescriptionHeader prescriptionHeader = PrescriptionHeaderController.getInstance().getPrescriptionHeader(doctor.getID());
            if(prescriptionHeader != null) {
                g.setFont(new Font("Arial", Font.PLAIN, 40));
                g.drawString(doctor.getFirstName() + " " + doctor.getLastName(), bi.getWidth() - 600, 150);
                g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
                g.drawString(doctor.getSpecialization(), bi.getWidth() - 600, 200);
                // The licence line is omitted when the number is blank after trimming.
                if(!doctor.getNrpwz().trim().equals(""))
                    g.drawString("prawo wyk. zawodu: " + doctor.getNrpwz(), bi.getWidth() - 600, 250);
            }
        }
        setCellImage(cellBottom, bi);
    }
    
    private void setCellImage(PdfPCell cell, BufferedImage bi) {
        try {
            // Image.getInstance converts the AWT image; a null colour argument keeps the image's
            // own colours. On either exception the cell keeps its placeholder phrase.
            cell.setImage(com.lowagie.text.Image.getInstance(bi, null));
        } catch (BadElementException ex) {
            Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Decodes a header-line font code of at least four digits. Character 0 sets bold, character 1
     * sets italic, character 2 indexes the size and character 3 indexes the font name. For
     * example, "1023" gives bold, not italic, size index 2 and font index 3. A non-digit at
     * position 2 or 3 throws NumberFormatException.
     */
    private Font getCzcionka(String ustawienia) {
        String nazwaCzcionki = UserPrescriptionsSetupDialog.getFontName(new Integer(ustawienia.substring(3, 4)));
        Integer rozmiarCzcionki = UserPrescriptionsSetupDialog.getFontSize(new Integer(ustawienia.substring(2, 3)));
        Font font = new Font(nazwaCzcionki, Font.PLAIN, rozmiarCzcionki);
        if(ustawienia.charAt(0) != '0') font = font.deriveFont(Font.BOLD);
        // When bold is already set, BOLD + ITALIC (value 3) is derived so italic does not drop the
        // bold.
        if(ustawienia.charAt(1) != '0') font = font.isBold() ? font.deriveFont(Font.BOLD + Font.ITALIC) : font.deriveFont(Font.ITALIC);
        return font;
    }
    
    /**
     * Each case's left and right margins add up to 342, so the content width stays the same and
     * only its horizontal position changes. Codes other than 0, 1 and 2 leave the margins as they
     * were.
     */
    private void setJustification(Integer justification) {
        switch(justification) {
            case 0: //lewa
                setMarginLeft(21);
                setMarginRight(321);
                break;
            case 1: //środek
                setMarginLeft(171);
                setMarginRight(171);
                break;
            case 2: //prawa
                setMarginLeft(321);
                setMarginRight(21);
                break;
        }
    }
    
}
