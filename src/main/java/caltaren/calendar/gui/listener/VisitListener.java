/*
 * Keeps a day number from construction and passes it to doAction on each action event; the base
 * doAction does nothing.
 */
package caltaren.calendar.gui.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VisitListener implements ActionListener {

	private int day;
	
	public VisitListener(int pDay) {
		day = pDay;
	}
	
	@Override
	public void actionPerformed(ActionEvent pEvent) {
		doAction(day);
	}
	
	protected void doAction(int pDay){}

}
