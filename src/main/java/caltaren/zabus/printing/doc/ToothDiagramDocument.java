/*
 * Builds a printable tooth-diagram document for one appointment: a doctor header, an underlined
 * centered title, patient and visit data, a raster snapshot of the on-screen tooth panel, and a
 * legend. The legend reads the used states from the given UsedToothStates, looks each id up in the
 * ToothStatesControler singleton, and prints one paragraph per non-empty category. All inputs are
 * fixed in the constructor; writeContent then calls the section printers in the order they appear
 * on the page.
 */
package caltaren.zabus.printing.doc;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;

import caltaren.zabus.dao.Appointment;
import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.AbstractDocument;
import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;
import caltaren.zabus.view.ToothPanel;
import caltaren.zabus.view.teeth.ToothType;
import caltaren.zabus.view.teeth.UsedToothStates;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.ToothStatesControler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToothDiagramDocument extends AbstractDocument {

    private ResourceBundle resourceBundle;
    /**
     * Size step passed to getFont for the underlined main title.
     */
    private final int MAIN_HEADER_FONT_INC = 6;
    private JPanel toothPanel;
    private Patient patient;
    private Appointment appointment;
    private UsedToothStates toothStates;
    private User doctor;
    private String createDate;

    /**
     * Stores the print inputs, switches page numbering on and loads the locale-specific text
     * bundle; nothing is rendered here.
     */
    public ToothDiagramDocument(JPanel pToothPanel, Patient patient, Appointment appointment, UsedToothStates toothStates, User doctor, Locale pLocale, String createDate) {
        super(pLocale);
        this.doctor = doctor;
        this.patient = patient;
        this.toothPanel = pToothPanel;
        addPageNumbers = true;
        this.appointment = appointment;
        this.toothStates = toothStates;
        this.createDate = createDate;
        this.resourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/ToothDiagramText", pLocale);
    }

    @Override
    protected void writeContent() throws DocumentException {
        addHeaderData(doctor);
        addSpacingBefore(2);
        addTitle(resourceBundle.getString("headerTitle"), getFont(MAIN_HEADER_FONT_INC, FontStyle.UNDERLINE), ElementAlignment.CENTER);
        addSpacingBefore(10);
        printMainPatientData(patient, resourceBundle, createDate);
        addSpacingBefore(5);
        printVisitData();
        addSpacingBefore(7);
        printDiagramImage();
        printLegend();
    }

    private void printVisitData() throws DocumentException {
        // The appointment must be non-null; its date is printed with the inherited dateFormat.
        printPersonalData(resourceBundle.getString("visit"), dateFormat.format(appointment.getDate()), false);
    }

    /**
     * Returns the previous flag so restoreDoubleBuffering can put it back; a component that is not
     * a JComponent has no such flag, so false is returned and nothing is changed.
     */
    private boolean disableDoubleBuffering(Component c) {
        if (!(c instanceof JComponent)) {
            return false;
        }
        JComponent jc = (JComponent) c;
        boolean wasBuffered = jc.isDoubleBuffered();
        jc.setDoubleBuffered(false);
        return wasBuffered;
    }

    private void restoreDoubleBuffering(Component pComponent, boolean pWasBuffered) {
        if (pComponent instanceof JComponent) {
            ((JComponent) pComponent).setDoubleBuffered(pWasBuffered);
        }
    }

    /**
     * Paints the live panel into an off-screen ARGB image and adds that image, centered, to the
     * document.
     */
    private void printDiagramImage() throws DocumentException {
        boolean isBuff = this.disableDoubleBuffering(toothPanel);
        // The image takes the panel's current pixel size, so the panel must already be laid out; a
        // zero width or height makes the BufferedImage constructor throw.
        BufferedImage image = new BufferedImage(toothPanel.getWidth(), toothPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics tempg = image.getGraphics();
        ((ToothPanel) toothPanel).setBackColor(Color.WHITE);
        toothPanel.paint(tempg);
        ((ToothPanel) toothPanel).setBackColor(null);
        restoreDoubleBuffering(toothPanel, isBuff);
        addImage(image, ElementAlignment.CENTER);
    }

    /**
     * Prints the legend heading, then one paragraph per state category that is in use, so empty
     * categories leave no trace on the page.
     */
    private void printLegend() throws DocumentException {
        addParagraph(resourceBundle.getString("legend"), this.getFont(0, FontStyle.NORMAL));
        addSpacingBefore(5);
        ToothStatesControler thsCtrl = ToothStatesControler.getInstance();
        // Each id in the set is resolved through the matching controller lookup, which must know
        // it, since its colour and name are read without a null check.
        if (!toothStates.regionStateSet.isEmpty()) {
            addSpacingBefore(5);
            Paragraph p = new Paragraph();
            p.add(new Chunk(resourceBundle.getString("regions") + " ", this.getFont(0)));
            for (Integer regionId : toothStates.regionStateSet) {
                // The label chunk is always element zero, so a size above one means an icon is
                // already present and a comma goes before the next one.
                if (p.size() > 1) {
                    p.add(new Chunk(", ", this.getFont(-2)));
                }
                State state = thsCtrl.getAreaStateById(regionId);
                // Icon squares are the default font size minus 4; only region names keep a
                // trailing space.
                p.addAll(getRectangleIcon((int) getDefaultFontSize() - 4, state.getColor(), state.getName().toLowerCase() + " ", this.getFont(-2)).getChunks());
            }
            addParagraph(p);
        }
        if (!toothStates.crownStateSet.isEmpty()) {
            addSpacingBefore(5);
            Paragraph p = new Paragraph();
            p.add(new Chunk(resourceBundle.getString("crown") + " ", this.getFont(0)));
            for (Integer crownId : toothStates.crownStateSet) {
                if (p.size() > 1) {
                    p.add(new Chunk(", ", this.getFont(-2)));
                }
                State state = thsCtrl.getCrownStateById(crownId);
                p.addAll(getRectangleIcon((int) getDefaultFontSize() - 4, state.getColor(), state.getName().toLowerCase(), this.getFont(-2)).getChunks());
            }
            addParagraph(p);
        }
        if (!toothStates.plateStateSet.isEmpty()) {
            addSpacingBefore(5);
            Paragraph p = new Paragraph();
            p.add(new Chunk(resourceBundle.getString("prosthesis") + " ", this.getFont(0)));
            for (Integer plateId : toothStates.plateStateSet) {
                if (p.size() > 1) {
                    p.add(new Chunk(", ", this.getFont(-2)));
                }
                State state = thsCtrl.getPlateStateById(plateId);
                p.addAll(getRectangleIcon((int) getDefaultFontSize() - 4, state.getColor(), state.getName().toLowerCase(), this.getFont(-2)).getChunks());
            }
            addParagraph(p);
        }
        if (!toothStates.edgesStateSet.isEmpty()) {
            addSpacingBefore(5);
            Paragraph p = new Paragraph();
            p.add(new Chunk(resourceBundle.getString("edges") + " ", this.getFont(0)));
            for (Integer edgeId : toothStates.edgesStateSet) {
                if (p.size() > 1) {
                    p.add(new Chunk(", ", this.getFont(-2)));
                }
                State state = thsCtrl.getEdgeStateById(edgeId);
                p.addAll(getRectangleIcon((int) getDefaultFontSize() - 4, state.getColor(), state.getName().toLowerCase(), this.getFont(-2)).getChunks());
            }
            addParagraph(p);
        }
        // Tooth types carry their own colour, and their toString text, lowercased, is used as the
        // label.
        if (!toothStates.toothTypes.isEmpty()) {
            addSpacingBefore(5);
            Paragraph p = new Paragraph();
            p.add(new Chunk(resourceBundle.getString("generalTypes") + " ", this.getFont(0)));
            for (ToothType tt : toothStates.toothTypes) {
                if (p.size() > 1) {
                    p.add(new Chunk(", ", this.getFont(-2)));
                }
                p.addAll(getRectangleIcon((int) getDefaultFontSize() - 4, tt.getColor(), tt.toString().toLowerCase(), this.getFont(-2)).getChunks());
            }
            addParagraph(p);
        }
    }
}
