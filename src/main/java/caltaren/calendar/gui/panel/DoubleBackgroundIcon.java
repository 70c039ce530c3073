/*
 * A zero-size icon that paints the host component's whole area in two halves: colorTop above,
 * colorBottom below. A null colour leaves its half unpainted, and the x and y arguments are
 * ignored.
 */
package caltaren.calendar.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class DoubleBackgroundIcon implements Icon {

	private Color colorTop;
	private Color colorBottom;
	
	public DoubleBackgroundIcon(Color colorTop, Color colorBottom) {
		this.colorTop = colorTop;
		this.colorBottom = colorBottom;
	}
	
	@Override
	public int getIconWidth() {
		return 0;
	}

	@Override
	public int getIconHeight() {
		return 0;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (colorTop != null) {
			g.setColor(colorTop);
			g.fillRect(0, 0, c.getWidth(), c.getHeight()/2);
		}
		if (colorBottom != null) {
			g.setColor(colorBottom);
			// Starts one pixel below the midpoint, so a one-pixel row between the halves stays
			// unpainted.
			g.fillRect(0, (c.getHeight()/2) + 1, c.getWidth(), (c.getHeight()/2) + 1);
		}
	}

}
