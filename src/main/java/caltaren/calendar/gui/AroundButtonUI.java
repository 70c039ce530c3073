/*
 * Swing button look that draws a rounded outline in one fixed colour around the normal button
 * content. When the button is enabled and hovered or armed, it also fills the inside with a
 * translucent shade of that colour. installUI turns off the default fill, opacity and focus
 * painting and enables rollover so that paint receives the hover state. paint draws the shapes on
 * a copy of the Graphics and then lets BasicButtonUI draw the icon and text on top.
 */
package caltaren.calendar.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Wyglad przycisku z zaokraglona ramka w podanym kolorze dookola ikony (np. status eWUS:
 * zielony, czerwony, szary). Po najechaniu i przy wcisnieciu wnetrze jest lekko podbarwione tym
 * kolorem.
 */
public class AroundButtonUI extends BasicButtonUI {

    /**
     * ARC is the corner arc in pixels; STROKE is the line width, and half of it is also used as
     * the drawing offset.
     */
    private static final int ARC = 10;
    private static final int STROKE = 2;

    private final Color color;

    public AroundButtonUI(Color color) {
        this.color = color;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        AbstractButton button = (AbstractButton) c;
        button.setOpaque(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        // Without rollover, model.isRollover() never turns true and the hover tint would not
        // appear.
        button.setRolloverEnabled(true);
        button.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton button = (AbstractButton) c;
        ButtonModel model = button.getModel();
        // A copy is used so that antialiasing, colour and stroke do not leak into super.paint or
        // other painters; it is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Shrinking by the stroke and starting at STROKE / 2 = 1 keeps the 2-pixel line inside the
        // bounds: a 30-pixel-wide button gets a rectangle from x = 1 to x = 29.
        int w = c.getWidth() - STROKE;
        int h = c.getHeight() - STROKE;
        if (button.isEnabled() && (model.isRollover() || model.isArmed())) {
            // Alpha is out of 255: 90 while the button is held down with the cursor over it (armed
            // and pressed), 40 for hover alone.
            int alpha = model.isArmed() && model.isPressed() ? 90 : 40;
            g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
            g2.fillRoundRect(STROKE / 2, STROKE / 2, w, h, ARC, ARC);
        }
        g2.setColor(color);
        g2.setStroke(new BasicStroke(STROKE));
        g2.drawRoundRect(STROKE / 2, STROKE / 2, w, h, ARC, ARC);
        g2.dispose();
        // Called last, so the text and icon are painted over the tint and outline.
        super.paint(g, c);
    }
}
