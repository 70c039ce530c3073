package caltaren.calendar.service;

import caltaren.calendar.dto.Visit;

/**
 *  Copy services for copying data objects
 */
public class CopyService {

  /**
   * Copys one visit to another
   * @param oldVisit visit to copy
   * @return copied visit
   */
  public static Visit copyVisit(Visit oldVisit) {
    // Shallow copy: date and patient are shared with the original, so changes to them show in
    // both.
    Visit newVisit = new Visit();
    newVisit.setDate(oldVisit.getDate());
    newVisit.setDayNumber(oldVisit.getDayNumber());
    newVisit.setDescription(oldVisit.getDescription());
    newVisit.setHourFrom(oldVisit.getHourFrom());
    newVisit.setHourTo(oldVisit.getHourTo());
    newVisit.setId(oldVisit.getId());
    newVisit.setMinuteFrom(oldVisit.getMinuteFrom());
    newVisit.setMinuteTo(oldVisit.getMinuteTo());
    // Visit mode and display name are not set, so they stay at Visit's defaults.
    newVisit.setPatient(oldVisit.getPatient());
    newVisit.setVisitPurpose(oldVisit.getVisitPurpose());
    return newVisit;
  }
}
