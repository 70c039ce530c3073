/*
 * Implemented by a calendar view so that RefreshVisitRunnable can read fresh and displayed visits
 * per doctor id, then add or remove single visits.
 */
package caltaren.calendar.concurrent;

import caltaren.calendar.dto.CalendarUser;
import caltaren.calendar.dto.Visit;

import java.util.List;
import java.util.Map;

public interface RefreshableVisit {
    
    public Map<Long, List<Visit>> getDoctorVisit();
    
    public Map<Long, List<Visit>> getActualDoctorVisit();
    
    public void addVisitToPanel(Visit v, CalendarUser cu, int index);
    
    public void removeVisitFromPanel(int visitId, long doctorId);
    
}
