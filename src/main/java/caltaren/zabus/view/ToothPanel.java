/*
 * Paints a tooth-chart overlay: a dashed cross splits the panel into four quadrants, digits 1 to 4
 * label the corners, and two-digit labels are drawn at fixed pixel positions. Each label's first
 * digit matches the quadrant digit in its corner. When milk numbers are enabled, digits 5 to 8 are
 * drawn around the centre of the cross and a second, inner set of labels is added. Flags control
 * the background fill, the labels and the milk set, and isShow reports whether the base class
 * should offer its popup.
 */
package caltaren.zabus.view;

import caltaren.zabus.view.base.JPanelWithContextPopup;
import caltaren.zabus.view.utils.Colors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;

public class ToothPanel extends JPanelWithContextPopup {

    /**
     * Dashed line pattern: 10 pixels drawn, then 7 skipped.
     */
    private static final BasicStroke stroke = new BasicStroke(1.0f,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            10.0f, new float[]{10.0f, 7.0f}, 0.0f);
    private static final Font NumberFont = new Font("Monospaced", Font.BOLD, 34);
    private Color backColor = null;
    private boolean drawMilkNumbers = false;
    private boolean drawNumber = true;
    private boolean toothPopup;

    public ToothPanel() {
        // Passes the main application frame and a new ToothPopup to the popup-capable base panel.
        super(zabusView.getZabusViewFrame(), new ToothPopup(null));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color oldColor = g2d.getColor();

        Stroke old = g2d.getStroke();
        g2d.setStroke(stroke);
        // The fill is drawn only when a colour is set; otherwise the background painted by the
        // superclass shows through.
        if (backColor != null) {
            g2d.setColor(backColor);
            g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        g2d.setColor(Colors.Gray.color());

        // The cross always runs through the middle of the panel, whatever its size.
        int x = getWidth() / 2;
        g2d.drawLine(x, 0, x, getHeight());
        int y = getHeight() / 2;
        g2d.drawLine(0, y, getWidth(), y);

        g2d.setStroke(old);

        g2d.setFont(NumberFont);
        FontMetrics fm = g2d.getFontMetrics();
        // The font descent serves as the horizontal padding from each edge.
        int xOffset = fm.getDescent();

        Point pen = new Point(0, 0);

//  1
        pen.x = xOffset;
        // A baseline at the ascent puts the top of the glyph at the panel's top edge.
        pen.y = fm.getAscent();
        g2d.drawString("1", pen.x, pen.y);

//  2
        pen.x = this.getWidth() - fm.stringWidth("2") - xOffset;
        // Right-aligned: in a 400-pixel-wide panel, with a 20-pixel digit and an 8-pixel descent,
        // x is 372.
        g2d.drawString("2", pen.x, pen.y);

//  3        
        pen.x = getWidth() - fm.stringWidth("3") - xOffset;
        // The baseline sits one descent above the bottom edge, so the descender stays inside the
        // panel.
        pen.y = getHeight() - fm.getDescent();
        g2d.drawString("3", pen.x, pen.y);

//  4
        pen.x = xOffset;
        g2d.drawString("4", pen.x, pen.y);
        
        // Digits 5 to 8 hug the centre of the cross in the same clockwise order as 1 to 4:
        // upper-left, upper-right, lower-right, lower-left.
        if(this.drawMilkNumbers)
        {
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
//  5
            pen.x = centerX - fm.stringWidth("5") - xOffset;
            pen.y = centerY - fm.getDescent();
            g2d.drawString("5", pen.x, pen.y);
            
 //  6
            pen.x = centerX + xOffset;
            g2d.drawString("6", pen.x, pen.y);
            
 //  7
            pen.x = centerX + xOffset;
            pen.y = centerY + fm.getAscent();
            g2d.drawString("7", pen.x, pen.y);
            
 //  8
            pen.x = centerX - fm.stringWidth("8") - xOffset;
            g2d.drawString("8", pen.x, pen.y);

        }
        // The colour is restored before the labels are drawn, so they use the caller's colour
        // instead of gray.
        g2d.setColor(oldColor);
        
        // The label coordinates are absolute pixels and do not scale with the panel, unlike the
        // cross and the quadrant digits.
        if(drawNumber)
        {
            // górna lewa
        g2d.setFont(new Font("SansSerif",Font.PLAIN,11));
        g2d.drawString("18",76,232);
        g2d.drawString("17",78,192);
        g2d.drawString("16",82,150);
        g2d.drawString("15",93,113);
        g2d.drawString("14",109,83);
        g2d.drawString("13",132,61);
        g2d.drawString("12",155,49);
        g2d.drawString("11",181,46);

        //górna prawa
        
        g2d.drawString("28",311,232);
        g2d.drawString("27",309,192);
        g2d.drawString("26",303,150);
        g2d.drawString("25",294,113);
        g2d.drawString("24",280,83);
        g2d.drawString("23",259,61);
        g2d.drawString("22",234,49);
        g2d.drawString("21",208,46);
        
        //dolna prawa 
        g2d.drawString("38",311,278);
        g2d.drawString("37",309,319);
        g2d.drawString("36",303,360);
        g2d.drawString("35",294,397);
        g2d.drawString("34",280,426);
        g2d.drawString("33",259,447);
        g2d.drawString("32",234,459);
        g2d.drawString("31",208,464);
        
        // dolna lewa
        g2d.drawString("48",76,278);
        g2d.drawString("47",78,319);
        g2d.drawString("46",82,360);
        g2d.drawString("45",93,397);
        g2d.drawString("44",109,426);
        g2d.drawString("43",132,447);
        g2d.drawString("42",155,459);
        g2d.drawString("41",181,464);
        if(drawMilkNumbers)
        {
            // numery mleczne
            // gorna lewa
            g2d.drawString("55",120,232);
            // These inner labels use the milk quadrants 5 to 8, matching the centre digits drawn
            // above.
            g2d.drawString("54",126,199);
            g2d.drawString("53",138,172);
            g2d.drawString("52",158,158);
            g2d.drawString("51",182,152);
            
            // górna prawa
            
            g2d.drawString("65",269,232);
            g2d.drawString("64",263,199);
            g2d.drawString("63",250,172);
            g2d.drawString("62",231,158);
            g2d.drawString("61",209,152);
            
            // dolna prawa
            
            g2d.drawString("75",269,278);
            g2d.drawString("74",263,310);
            g2d.drawString("73",250,337);
            g2d.drawString("72",231,352);
            g2d.drawString("71",209,359);
            
            // dolna lewa
            
            g2d.drawString("85",120,278);
            g2d.drawString("84",126,310);
            g2d.drawString("83",138,337);
            g2d.drawString("82",158,352);
            g2d.drawString("81",182,359);
            
        }
            
       

        }
        
    }

    public boolean isDrawNumber() {
        return drawNumber;
    }

    /**
     * None of the setters repaints; callers must call repaint for a change to show.
     */
    public void setDrawNumber(boolean drawNumber) {
        this.drawNumber = drawNumber;
    }

    public boolean isDrawMilkNumbers() {
        return drawMilkNumbers;
    }

    public void setDrawMilkNumbers(boolean drawMilkNumbers) {
        this.drawMilkNumbers = drawMilkNumbers;
    }
    
    public Color getBackColor() {
        return backColor;
    }

    public void setBackColor(Color backColor) {
        this.backColor = backColor;
    }
    
    public void setToothPopup(boolean toothPopup) {
        this.toothPopup = toothPopup;
    }

    /**
     * The popup opens only after setToothPopup(true); false by default.
     */
    @Override
    public boolean isShow() {
        return toothPopup;
    }
}
