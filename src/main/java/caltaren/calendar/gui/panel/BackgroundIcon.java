package caltaren.calendar.gui.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Ikona bez wlasnego rozmiaru, ktora zamalowuje cale tlo etykiety jednym kolorem; null nie maluje
 * nic. Odmiana DoubleBackgroundIcon dla jednego koloru na calej wysokosci.
 */
public class BackgroundIcon implements Icon {

	private Color color;

	public BackgroundIcon(Color color) {
		this.color = color;
	}

	/**
	 * Zero width and height, so the label reserves no room for the icon and lays out its text as
	 * if there were none.
	 */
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
		if (color != null) {
			g.setColor(color);
			// Ignores x and y and fills from the component's origin over its full size, so the
			// whole label gets the colour.
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
	}

}
