/*
 * Paints a 15-pixel square icon as a raised 3D rectangle filled with the colour from getColor,
 * which is red unless a subclass overrides it.
 */
package caltaren.calendar.gui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {

    private static final int ICON_SIZE = 15;

    @Override
    public void paintIcon(Component pComponent, Graphics pGraphics, int pX, int pY) {
        // utwórz kwadrat wypelniony kolorem
        pGraphics.setColor(getColor());
        pGraphics.fill3DRect(pX, pY, getIconWidth(), getIconHeight(), true);
    }

    @Override
    public int getIconWidth() {
        return ICON_SIZE;
    }

    @Override
    public int getIconHeight() {
        return ICON_SIZE;
    }

    /**
     * Read on every paint, so an override changes the fill.
     */
    protected Color getColor() {
        return Color.RED;
    }
}
