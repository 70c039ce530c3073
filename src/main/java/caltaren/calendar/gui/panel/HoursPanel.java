/*
 * Paints a 24-row hour scale starting at beginHour. On each paint it draws full-width hour lines
 * and right-half half-hour lines, rebuilds the hour and "30" labels as child components, and fills
 * the row for the current hour with the highlight colour.
 */
package caltaren.calendar.gui.panel;

import caltaren.calendar.ColorFactory;
import caltaren.zabus.converter.TimeConverter;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HoursPanel extends JPanel {
	
	private int beginHour;
	private int topBorder;
	
	
	public HoursPanel(int beginHour, int topBorder){
		this.beginHour = beginHour;
		this.topBorder = topBorder;
	}

	@Override
	protected void paintComponent(Graphics g){
		// Labels are re-added on every paint, so earlier ones must be removed or they would pile
		// up.
		this.removeAll();
		super.paintComponent(g);
		g.setColor(Color.BLACK);
		// Integer division: a height of 970 gives 40-pixel rows and a 20-pixel half row.
		int hourLine = this.getHeight()/24;
		int minuteLine = hourLine/2;

		for(int i=0;i<24;i++){
			int minuteInHourLine = hourLine*i;
			int halfMinute = minuteInHourLine + minuteLine + topBorder;
			int actualHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			JLabel halfLabel = new JLabel("30");
			JLabel hourLabel = new JLabel(TimeConverter.convertHourToString(beginHour+i));
			
			halfLabel.setIcon(new BackgroundIcon(null));
			hourLabel.setIcon(new DoubleBackgroundIcon(null, null));

			// Wraps past midnight; with beginHour 6, row 20 shows hour 2.
			if((i + beginHour)%24 == actualHour){
				g.setColor(ColorFactory.ACTUAL_HOUR);
				g.fillRect(0, minuteInHourLine+1, getWidth(), hourLine-1);
				g.setColor(Color.BLACK);
				
				halfLabel.setIcon(new BackgroundIcon(ColorFactory.ACTUAL_HOUR));
				hourLabel.setIcon(new DoubleBackgroundIcon(null, ColorFactory.ACTUAL_HOUR));
			}
			// Hour labels straddle a row's top line, so the label below the highlighted row gets
			// its top half coloured and the row's own label gets its bottom half.
			if((i + beginHour) % 24 - 1 == actualHour){
				hourLabel.setIcon(new DoubleBackgroundIcon(ColorFactory.ACTUAL_HOUR, null));	
			}
			g.setColor(Color.BLACK);
			
			g.drawLine(this.getWidth()/2, halfMinute, this.getWidth(), halfMinute);
			

			halfLabel.setOpaque(true);
			halfLabel.setBounds(this.getWidth()/2-2, minuteInHourLine-7+minuteLine+topBorder, 21, 15);
			this.add(halfLabel);
			
			g.drawLine(0, minuteInHourLine, this.getWidth(), minuteInHourLine);
			
			hourLabel.setOpaque(true);
			hourLabel.setBounds(this.getWidth()/2-16, minuteInHourLine-7, 35, 15);
			// Row 0 gets no hour label.
			if(i != 0) this.add(hourLabel);
		}
		g.drawLine(0, hourLine*24, this.getWidth(), hourLine*24);
	}
}
