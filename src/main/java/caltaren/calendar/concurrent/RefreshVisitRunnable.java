/*
 * Background poller that keeps a calendar view's visits in step with fresh data. Once per second,
 * doInBackground checks for a database connection, a non-month, active panel and a dbType of 0,
 * and publishes a chunk when all hold. process then runs refreshVisit, which diffs fresh visits
 * against copies of the displayed ones for each selected doctor. It adds new visits, removes and
 * re-adds visits whose date or times changed, and removes visits that have gone. A
 * RuntimeException during a refresh cancels the worker.
 */
package caltaren.calendar.concurrent;

import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.Visit;
import caltaren.calendar.gui.CalendarPanel;
import caltaren.calendar.service.CopyService;
import caltaren.zabus.dao.Database;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class RefreshVisitRunnable extends SwingWorker<Object, Integer> {
    
    /**
     * Poll interval in milliseconds; the conditions are checked about once per second.
     */
    private static final int PERIOD = 1000;
    
    private CalendarPanel calendarPanel;
    private SysOptions options;
    
    public RefreshVisitRunnable(CalendarPanel calendarPanel) {
	this.calendarPanel = calendarPanel;
	options = ZabusControler.getSysOptions();
    }

    @Override
    protected void process(List<Integer> chunks) {
	// SwingWorker runs process on the event dispatch thread and may merge several published chunks
	// into one call; each call does a single refresh no matter how many chunks arrived.
	try {
	    refreshVisit();
	} catch (RuntimeException e) {
	    // cancel(true) interrupts the sleeping background thread, and the loop then stops at its
	    // isCancelled check.
	    cancel(true);
	    Log.getLogger().log(Level.SEVERE, null, e);
	}
    }

    @Override
    protected Object doInBackground() {
	while (!isCancelled()) {
	    try {
		
		// All four conditions must hold on the same tick; otherwise that second passes with no
		// refresh.
		if(Database.getInstance().getConnection() != null &&
			calendarPanel.isNotMonthPanel() && 
			calendarPanel.isActive() &&
			options.getDbType().intValue() == 0
			
			) {
		    Integer chunk = 1;
		    publish(chunk);
		}
		    
		Thread.sleep(PERIOD);

	    } catch (InterruptedException ex) {
		// An interrupt, including the one from cancel(true), is logged, and the loop then
		// re-checks isCancelled.
		Logger.getLogger(RefreshVisitRunnable.class.getName()).log(
			Level.SEVERE, null, ex);
	    }
	}
	return null;
    }
    
    
    private void refreshVisit() {
	RefreshableVisit refreshableVisit = calendarPanel.getRefreshableVisit();
	
	if(refreshableVisit == null) {
	    return;
	}
	
	Map<Long, List<Visit>> newDoctorVisit = refreshableVisit.getDoctorVisit();
	// The diff runs against new lists built by copyVisitList, so adds and removes made on the
	// panel during the loop do not change the lists being iterated.
	Map<Long, List<Visit>> oldDoctorVisit = copyVisitList(refreshableVisit.
		getActualDoctorVisit());
	
	// Counts only selected doctors, so the second selected doctor gets index 1 even if an
	// unselected doctor sits between them.
	int index = 0;
	
	for(CalendarUser cu : calendarPanel.getDoctors().values()) {
	    if(cu.isSelected()) {
		// Both maps are expected to hold a list for every selected doctor id. A missing entry
		// gives null, and the loop then throws, which process catches by cancelling the worker.
		List<Visit> newVisit = newDoctorVisit.get(cu.getId());
		List<Visit> oldVisit = oldDoctorVisit.get(cu.getId());

		// Visit.equals compares ids only, so indexOf matches by id. An unknown id is added, and a
		// known id whose date or times differ is removed and then added again.
		for(Visit v : newVisit) {
		    int indexV = oldVisit.indexOf(v);
		    if(indexV == -1) {
			refreshableVisit.addVisitToPanel(v, cu, index);
		    } else {
			
			Visit vOld = oldVisit.get(indexV);
			if(!isSimilatVisit(v, vOld)) {
			    refreshableVisit.removeVisitFromPanel(v.getId(), cu.getId());
			    refreshableVisit.addVisitToPanel(v, cu, index);
			}
		    }
		}

		// Old visits whose id is absent from the new list are removed from the panel.
		for(Visit v : oldVisit) {
		    int indexV = newVisit.indexOf(v);
		    if(indexV == -1) {
			refreshableVisit.removeVisitFromPanel(v.getId(), cu.getId());
		    }
		}

		index++;
	    }
	}
	
    }
    
    /**
     * Same start date and time and same end by hour and minute; other fields are not compared.
     */
    private boolean isSimilatVisit(Visit v, Visit vOld) {
	// Date.equals compares exact millisecond values, so a different time of day on the same date
	// counts as changed.
	return v.getDate().equals(vOld.getDate()) &&
		v.getHourFrom() == vOld.getHourFrom() && 
		v.getHourTo() == vOld.getHourTo() &&
		v.getMinuteFrom() == vOld.getMinuteFrom() &&
		v.getMinuteTo() == vOld.getMinuteTo();
    }
    
    /**
     * Returns the same keys as the input, each mapped to a new list of CopyService.copyVisit
     * results in the original order.
     */
    private Map<Long, List<Visit>> copyVisitList(Map<Long, List<Visit>> oldDoctorVisit) {
	Map<Long, List<Visit>> copy = new HashMap<Long, List<Visit>>();
	
	for(Long id : oldDoctorVisit.keySet()) {
	    List<Visit> visitList = new ArrayList<Visit>();
	    for(Visit v : oldDoctorVisit.get(id)) {
		Visit newV = CopyService.copyVisit(v);
		visitList.add(newV);
	    }
	    copy.put(id, visitList);
	}
	
    return copy;
    }
    
}
