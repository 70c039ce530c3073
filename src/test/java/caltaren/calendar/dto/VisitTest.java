/*
 * Checks that a visit's label is its title followed by the time span with hours and minutes
 * zero-padded: the patient's name in visit mode, the display name otherwise.
 */
package caltaren.calendar.dto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VisitTest {

    /**
     * Every visit here spans 9:05 to 10:30, so both expected labels must show the single-digit
     * hour and minute padded as 09:05.
     */
    private static Visit visit(boolean visitMode) {
        Visit visit = new Visit();
        visit.setVisitMode(visitMode);
        visit.setHourFrom(9);
        visit.setMinuteFrom(5);
        visit.setHourTo(10);
        visit.setMinuteTo(30);
        return visit;
    }

    @Test
    public void labelShowsThePatientOfAVisitAndTheNameOfATask() {
        Visit visit = visit(true);
        Patient patient = new Patient();
        patient.setName("Jan Kowalski");
        visit.setPatient(patient);
        assertEquals("Jan Kowalski (09:05 - 10:30)", visit.getLabel());

        Visit task = visit(false);
        task.setDisplayName("Przegląd sprzętu");
        assertEquals("Przegląd sprzętu (09:05 - 10:30)", task.getLabel());
    }
}
