/*
 * Renders a prescription form as a one-column PDF table of four stacked raster cells: header,
 * patient, prescription text and dates with doctor data. The constructor loads the prescribing
 * doctor through UserController and the printing settings stored under the default settings id. It
 * also fixes the page margins from those settings. writeContent has each print method paint a
 * 1080-pixel-wide BufferedImage with Graphics2D and attach it to its cell through setCellImage.
 * The cells are then added top to bottom. Flags in the settings decide what each cell paints: the
 * frame with its labels, the outer border, the prescription number, the doctor header and the
 * patient data.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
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
import caltaren.zabus.utils.PrescriptionNumberConverter;
import caltaren.zabus.view.AddEditPrescriptionDialog;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.options.UserPrescriptionsSetupDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrescriptionDocumentVersion1 extends AbstractDocument
{
	private ResourceBundle		resourceBundle;
	private Patient				patient;
	/**
	 * Stays null if the lookup throws, because both exceptions are only logged.
	 */
	private User				doctor;
	private Prescription		prescription;
	private PrescriptionPrintingSettings  prescriptionPrintingSettings;
	/**
	 * The four cells are fields shared by the print methods and writeContent; each starts with a
	 * text phrase that an image later replaces.
	 */
	private PdfPCell			cellTop = new PdfPCell(new Phrase("Recepta"));
	private PdfPCell			cellPacjent = new PdfPCell(new Phrase("Pacjent"));
	private PdfPCell			cellRp = new PdfPCell(new Phrase("Rp"));
	private PdfPCell			cellBottom = new PdfPCell(new Phrase("Data wystawienia"));
	/**
	 * Pixel width of every cell image; the heights are 480, 360, 1140 and 450, so the whole form
	 * image is 1080 by 2430 pixels.
	 */
	private int 				tablePixWidth = 1080;;


	/**
	 * Konstruktor
	 * 
	 * @param pPatient
	 *            {@link Patient} obiekt, pacjent
	 */
	public PrescriptionDocumentVersion1(Patient pPatient, Prescription pPrescription, Locale pLocale)
	{
		super(pLocale);
		patient = pPatient;
		addPageNumbers = true;
		prescription = pPrescription;
		try {
			doctor = UserController.getInstance().findUserByID(prescription.getUserId());
		} catch (DatabaseException ex) {
			Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UserException ex) {
			Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
		}
		SysOptions options = ZabusControler.getSysOptions();
		// The settings must be loaded before setJustification, which reads them on the next lines.
		prescriptionPrintingSettings = PrescriptionPSettingsController.getInstance().getPrescriptionPSettings(options.getDefaultSettingsId());
		setMarginTop(21f);
		setJustification(prescriptionPrintingSettings.getJustification());
		resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/Prescription", pLocale);
	}
	
	@Override
	protected void writeContent() throws DocumentException
	{
		// A single column with 100 percent width lets each cell image span the whole area between
		// the margins.
		PdfPTable myTable = new com.lowagie.text.pdf.PdfPTable(1); //creates a new table
		myTable.setWidthPercentage(100);
		// The images are painted before the cells are added, so each cell already holds its image
		// when the table takes it.
		printCellTop();
		printCellPacjent();
		printCellRp();
		printCellBottom();
		myTable.addCell(cellTop);
		myTable.addCell(cellPacjent);
		myTable.addCell(cellRp);
		myTable.addCell(cellBottom);
		addTable(myTable);
	}
	
	private void printCellTop()
	{
		cellTop.setPadding(0);
		cellTop.setBorder(0);
		// Lines use a 5-pixel stroke drawn at offset 2 and at width or height minus 3, so the
		// stroke stays inside the image.
		BufferedImage bi = new BufferedImage(tablePixWidth, 480, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) bi.getGraphics();
		g.setBackground(Color.white);
		g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(5));
		// Frames give only the bottom rule here; the outer frame supplies the top and both sides,
		// and together they close the box.
		if (prescriptionPrintingSettings.isFrames())
		{
			g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
			//naglowek ramki
			g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
			g.drawString("Recepta", 25, 60);
			g.drawString("Świadczeniodawca", 25, 440);
		}
		if (prescriptionPrintingSettings.isOuterFrame())
		{
			g.drawLine(2, 2, bi.getWidth() - 3, 2);		//obramowanie gorne
			g.drawLine(2, 2, 2, bi.getHeight()-3);
			g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
		}
		if (prescriptionPrintingSettings.isPrescriptionNumber()) 
		{
			g.setFont(new Font("Courier New", Font.PLAIN, 50));
			// The number is drawn as text only for NFZ prescriptions, even when the setting is on.
			if (prescription.isNfz())
			{
				 g.drawString(prescription.getPrescriptionNumber(), 395, 100);
			}
		}
		if (prescriptionPrintingSettings.isHeader())
		{
			PrescriptionHeader prescriptionHeader = PrescriptionHeaderController.getInstance().getPrescriptionHeader(doctor.getID());
			if (prescriptionHeader != null)
			{
				// The header's text settings must split on "-" into at least five parts, one per
				// header line; fewer parts throw ArrayIndexOutOfBoundsException.
				String[] ustawieniaTekstu = prescriptionHeader.getUstawieniaTekstu().split("-");
				//linia 1
				g.setFont(getCzcionka(ustawieniaTekstu[0]));
				g.drawString(prescriptionHeader.getLine1(), 50, 175);
				//linia 2
				g.setFont(getCzcionka(ustawieniaTekstu[1]));
				g.drawString(prescriptionHeader.getLine2(), 50, 225);
				//linia 3
				g.setFont(getCzcionka(ustawieniaTekstu[2]));
				g.drawString(prescriptionHeader.getLine3(), 50, 275);
				//linia 4
				g.setFont(getCzcionka(ustawieniaTekstu[3]));
				g.drawString(prescriptionHeader.getLine4(), 50, 325);
				//linia 5
				g.setFont(getCzcionka(ustawieniaTekstu[4]));
				g.drawString((prescriptionHeader.getLine5() != null) ? prescriptionHeader.getLine5() : "", 50, 375);
				//kod kreskowy regonu i inne numery
				if (prescriptionHeader.getLine5() != null && prescriptionHeader.getLine5().length() == 9)
				{
					String codeRegon = PrescriptionNumberConverter.convertRegon(prescriptionHeader.getLine5());
					BarcodeInter25 code25 = new BarcodeInter25();
					code25.setCode(codeRegon);
					java.awt.Image barcodeImage = code25.createAwtImage(Color.black, Color.white);
					g.drawImage(barcodeImage, 400, 340, 500, 60, null);
					g.setFont(new Font("Courier New", Font.PLAIN, 50));
					g.drawString(prescriptionHeader.getLine5(), 520, 445);
					g.setFont(new Font("Arial", Font.PLAIN, 50));
				}
				// The contract block is drawn whenever the trimmed number is non-empty.
				if (!prescriptionHeader.getNrUmowy().trim().equals(""))
				{
					g.setFont(new Font("Arial", Font.PLAIN, 50));
					g.drawString("Umowa z NFZ", 700, 250);
					g.drawString(prescriptionHeader.getNrUmowy(), 735, 310);
				}
			}
		}		
		setCellImage(cellTop, bi);
	}

	private void printCellPacjent()
	{
		cellPacjent.setPadding(0);
		cellPacjent.setBorder(0);
		BufferedImage bi = new BufferedImage(tablePixWidth, 360, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) bi.getGraphics();
		g.setBackground(Color.white);
		g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(5));
		if (prescriptionPrintingSettings.isFrames())
		{
			g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
			// The right column starts 240 pixels from the right edge, at x 840, and is split at
			// half height, 180, into an upper and a lower box.
			g.drawLine(bi.getWidth() - 240, 2, bi.getWidth() - 240, 360);
			g.drawLine(bi.getWidth() - 240, 180, bi.getWidth() - 3, 180);
			//naglowek ramki
			g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
			g.drawString("Pacjent", 25, 60);
			g.drawString("PESEL", 25, 320);
			g.setFont(new Font("Times New Roman", Font.PLAIN, 30));
			g.drawString("Oddział NFZ", bi.getWidth() - 225, 35);
			g.drawString("Uprawnienia", bi.getWidth() - 225, 215);
		}
		if (prescriptionPrintingSettings.isOuterFrame())
		{
			//boki
			g.drawLine(2, 2, 2, bi.getHeight()-3);
			g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
		}
		if (prescriptionPrintingSettings.isPatientData()) 
		{
			int wiekInt = AddEditPrescriptionDialog.getPatientAge(patient.getBirthDay(), prescription.getDataWyst());
			// The age is appended only for patients under 18; for example, an age of 7 yields ", 7
			// lat", while 18 or more yields nothing.
			String wiekStr = (wiekInt < 18 ) ? ", "+wiekInt+" lat" : "";
			g.setFont(new Font("Arial", Font.PLAIN, 50));
			g.drawString(patient.getFirstName()+" "+patient.getLastName()+wiekStr, 200, 100);
			g.drawString(patient.getStreet(), 200, 160);
			g.drawString(patient.getCityCode()+" "+patient.getCity(), 200, 220);
			g.drawString((patient.getPesel() != null) ? patient.getPesel() : "" , 200, 320);
			g.setFont(new Font("Arial", Font.PLAIN, 50));
			if (prescription.isNfz())
				g.drawString(prescription.getOddzialNFZ(), bi.getWidth() - 150, 100);
			g.drawString(prescription.getUprawnienia(), bi.getWidth() - 150, 280);
		}
		setCellImage(cellPacjent, bi);
	}

	private void printCellRp()
	{
		cellRp.setPadding(0);
		cellRp.setBorder(0);
		BufferedImage bi = new BufferedImage(tablePixWidth, 1140, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) bi.getGraphics();
		g.setBackground(Color.white);
		g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
		g.setColor(Color.black);
        g.setStroke(new BasicStroke(5));
		if (prescriptionPrintingSettings.isFrames())
		{
			g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
			//naglowek ramki
			g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
			if (prescription.isNfz())
				g.drawString(prescription.getCategoryAvailability(), 25, 60);
		}
		// This label is drawn whatever the settings are. It uses the current font, which is
		// 40-point Times New Roman when frames were drawn and the Graphics default otherwise.
		g.drawString("Odpłatność", 868, 60);
		// A 3-pixel stroke with a dash array of {4} draws alternating 4-pixel dashes and gaps down
		// the column divider at x 840. The solid 5-pixel stroke is restored right after.
		g.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{4}, 0));
		g.drawLine(bi.getWidth() - 240, 0, bi.getWidth() - 240, 860);
		g.setStroke(new BasicStroke(5));
		if (prescriptionPrintingSettings.isOuterFrame())
		{
			//boki
			g.drawLine(2, 2, 2, bi.getHeight()-3);
			g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
		}
		if (prescriptionPrintingSettings.isPatientData()) 
		{
			g.setFont(new Font("Arial", Font.PLAIN, 50));
			int y = 100;
			// Text is wrapped by hand: each newline-separated line is moved one character at a
			// time into str until its measured width reaches 600 pixels. The chunk is then drawn
			// at x 200 and y moves down 60, starting from 100. Because chunks break on width
			// alone, words can be split mid-word. An empty line still runs the do-while once, so
			// blank lines keep their 60-pixel gap.
			String[] lines = prescription.getTresc().split("\\n");
			java.awt.FontMetrics fm = g.getFontMetrics();
			for (String line: lines)
			{
				do
				{
					StringBuilder str = new StringBuilder();
					double miejsce = 0;
					// The loop stops after the character that first reaches 600, so a chunk can
					// run slightly past that width.
					while (miejsce < 600 && line.length() > 0)
					{
						str.append(line.charAt(0));
						line = line.substring(1);
						miejsce = fm.getStringBounds(str.toString(), g).getWidth();
					}
					g.drawString(str.toString(), 200, y);
					y += 60;
				} while (line.length() > 0);
			}
		}
		if (prescriptionPrintingSettings.isPrescriptionNumber() && prescription.isNfz()) 
		{
			BarcodeInter25 barcodeInter25 = new BarcodeInter25();
			barcodeInter25.setCode(prescription.getPrescriptionNumber());
			java.awt.Image barcodeImage = barcodeInter25.createAwtImage(Color.black, Color.white);
			// Centering example: (1080 - 768) / 2 = 156, so the 768 by 120 barcode sits at x 156
			// and y 940. The digits below start at (1080 - 620) / 2 = 230.
			g.drawImage(barcodeImage, (bi.getWidth() - 768) / 2, 940, 768, 120, null);	
			g.setFont(new Font("Courier New", Font.PLAIN, 50));
			g.drawString(prescription.getPrescriptionNumber(), (bi.getWidth() - 620) / 2, 1110);	
		}
		setCellImage(cellRp, bi);
	}	
	
	private void printCellBottom()
	{
		cellBottom.setPadding(0);
		cellBottom.setBorder(0);
		BufferedImage bi = new BufferedImage(tablePixWidth, 450, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) bi.getGraphics();
		g.setBackground(Color.white);
		g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
		g.setColor(Color.black);
        g.setStroke(new BasicStroke(5));
		// Frames divide the left column into two 120-pixel boxes for the issue and fulfilment
		// dates.
		if (prescriptionPrintingSettings.isFrames())
		{
			//naglowek 1
			g.drawLine(2, 120, 360, 120);
			g.drawLine(2, 240, 360, 240);
			//naglowek ramki
			g.setFont(new Font("Times New Roman", Font.PLAIN, 30));
			g.drawString("Data wystawienia", 25, 35);
			g.drawString("Data realizacji od dnia", 25, 155);
			g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
			g.drawString("Dane ident. i podpis lekarza", 575, 60);
			g.drawString("Druk - ExampleDent - www.exampledent.example", bi.getWidth() - 700, 420);
		}
		// The outer frame here draws the bottom and sides but no top; the top edge is the bottom
		// rule of the prescription cell.
		if (prescriptionPrintingSettings.isOuterFrame())
		{
			//dolny, lewy i prawy
			g.drawLine(2, bi.getHeight() - 3, bi.getWidth() - 3, bi.getHeight() - 3);
			g.drawLine(2, 2, 2, bi.getHeight()-3);
			g.drawLine(bi.getWidth() - 3, 2, bi.getWidth() - 3, bi.getHeight() - 3);
		}
		if (prescriptionPrintingSettings.isPatientData()) 
		{
			g.setFont(new Font("Arial", Font.PLAIN, 50));
			g.drawString(Prescription.sdf.format(prescription.getDataWyst()), 50, 100);
			// A missing fulfilment date prints a padded "X" placeholder instead of a date.
			g.drawString( (prescription.getDataRealizacji() != null) ? Prescription.sdf.format(prescription.getDataRealizacji()) : "       X", 50, 220);
		}
		if (prescriptionPrintingSettings.isHeader())
		{
			PrescriptionHeader prescriptionHeader = PrescriptionHeaderController.getInstance().getPrescriptionHeader(doctor.getID());
			if (prescriptionHeader != null)
			{
				g.setFont(new Font("Arial", Font.PLAIN, 40));
				// The doctor block starts at x 480, which is 600 pixels from the right edge.
				g.drawString(doctor.getFirstName()+" "+doctor.getLastName(), bi.getWidth() - 600, 130);
				g.setFont(new Font("Times New Roman", Font.PLAIN, 40));
				g.drawString(doctor.getSpecialization(), bi.getWidth() - 600, 180);
				// A non-blank licence number is printed as text, converted by
				// PrescriptionNumberConverter and drawn as a 500 by 60 barcode, with the raw
				// number beneath it.
				if (!doctor.getNrpwz().trim().equals(""))
				{
					String numer = doctor.getNrpwz();
					g.drawString("prawo wyk. zawodu: " + numer, bi.getWidth() - 600, 230);
					String codeLicenseNumber = PrescriptionNumberConverter.convertLicenseNumber(numer);
					BarcodeInter25 code25 = new BarcodeInter25();
					code25.setCode(codeLicenseNumber);
					java.awt.Image barcodeImage = code25.createAwtImage(Color.black, Color.white);
					g.drawImage(barcodeImage, bi.getWidth() - 600, 260, 500, 60, null);
					g.setFont(new Font("Courier New", Font.PLAIN, 50));
					g.drawString(numer, bi.getWidth() - 450, 370);
					g.setFont(new Font("Arial", Font.PLAIN, 50));
				}
			}
		}		
		setCellImage(cellBottom, bi);
	}	
	
	/**
	 * If the conversion fails, the error is only logged, and the cell keeps its initial text
	 * phrase instead of the image.
	 */
	private void setCellImage(PdfPCell cell, BufferedImage bi)
	{
		try {
			cell.setImage(com.lowagie.text.Image.getInstance(bi, null));
		} catch (BadElementException ex) {
			Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(PrescriptionDocument.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Decodes a header line setting of at least four characters. A first character other than '0'
	 * means bold and a second other than '0' means italic. The third character is a digit index
	 * passed to getFontSize and the fourth a digit index passed to getFontName. Example: "1125"
	 * gives a bold italic font using size index 2 and font index 5.
	 */
	private java.awt.Font getCzcionka(String ustawienia)
	{
		String nazwaCzcionki = UserPrescriptionsSetupDialog.getFontName(new Integer(ustawienia.substring(3,4)));
		Integer rozmiarCzcionki = UserPrescriptionsSetupDialog.getFontSize(new Integer(ustawienia.substring(2,3)));
		java.awt.Font font = new java.awt.Font(nazwaCzcionki, java.awt.Font.PLAIN, rozmiarCzcionki);
		if (ustawienia.charAt(0) != '0')
			font = font.deriveFont(java.awt.Font.BOLD);
		if (ustawienia.charAt(1) != '0')
			if (font.isBold())
				font = font.deriveFont(java.awt.Font.BOLD + java.awt.Font.ITALIC);
			else
				font = font.deriveFont(java.awt.Font.ITALIC);
		return font;
	}

	/**
	 * Every case has margins summing to 342, so the printable width stays the same and only its
	 * position changes: 0 pushes it left, 1 centres it, 2 pushes it right. Any other value leaves
	 * the margins unchanged.
	 */
	private void setJustification(Integer justification)
	{
		switch (justification)
		{
			case 0:
				setMarginLeft(21f);
				setMarginRight(321f);
				break;
			case 1:
				setMarginLeft(171f);
				setMarginRight(171f);
				break;
			case 2:
				setMarginLeft(321f);
				setMarginRight(21f);
				break;
		}
	}
}
