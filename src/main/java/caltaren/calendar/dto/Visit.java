/*
 * Serializable record of one calendar visit: its date, start and end hour and minute, id,
 * description, purpose, patient and display name. getLabel builds a one-line label, and toString
 * builds multi-line text with br separators and captions from ResourceFactory. Both zero-pad the
 * time parts through fill. visitMode selects patient-based output over displayName. Equality and
 * hash code depend only on id, which lets RefreshVisitRunnable match old and new visits with
 * indexOf.
 */
package caltaren.calendar.dto;

import caltaren.calendar.ResourceFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Visit implements Serializable {

    private static final long serialVersionUID = 8118649691638177976L;

    /**
     * Each instance has its own formatter, which toString uses for the date line as a four-digit
     * year, month and day separated by hyphens.
     */
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private int hourFrom;
    private int hourTo;
    private int minuteFrom;
    private int minuteTo;
    private Date date;
    private int id;
    private String description;
    private int dayNumber;
    private Patient patient;
    private boolean visitMode;
    /**
     * Starts empty rather than null, but toString still checks for null because the setter can
     * store one.
     */
    private String visitPurpose = "";
    /**
     * Shown by getLabel when visitMode is false.
     */
    private String displayName;

    /**
     * @return the visitPurpose
     */
    public String getVisitPurpose() {
	return visitPurpose;
    }

    /**
     * @param visitPurpose the visitPurpose to set
     */
    public void setVisitPurpose(String visitPurpose) {
	this.visitPurpose = visitPurpose;
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

	  
    public boolean isVisitMode() {
	return visitMode;
    }

    public void setVisitMode(boolean visitMode) {
	this.visitMode = visitMode;
    }
    
    public int getHourFrom() {
        return hourFrom;
    }

    public void setHourFrom(int hourFrom) {
        this.hourFrom = hourFrom;
    }

    public int getHourTo() {
        return hourTo;
    }

    public void setHourTo(int hourTo) {
        this.hourTo = hourTo;
    }

    public int getMinuteFrom() {
        return minuteFrom;
    }

    public void setMinuteFrom(int minuteFrom) {
        this.minuteFrom = minuteFrom;
    }

    public int getMinuteTo() {
        return minuteTo;
    }

    public void setMinuteTo(int minuteTo) {
        this.minuteTo = minuteTo;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    // leading zero for single-digit time parts
    private String fill(int pValue) {
	// Returns only the prefix, not the number: 7 gives "0", which prints as 07, and 12 gives "".
	// Any negative value also gets "0".
	if (pValue < 10) {
	    return "0";
	} else {
	    return "";
	}
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date pDate) {
	this.date = pDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int pId) {
	this.id = pId;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
	StringBuilder builder = new StringBuilder();
	// In visit mode the patient must be non-null because its name is read directly. Otherwise
	// displayName is used, and a null displayName appends the text null.
	if(visitMode) {
	    builder.append(patient.getName());
	} else {
            
	    builder.append(displayName);
	}
	// Example: displayName Room A with 9:05 to 10:30 gives Room A (09:05 - 10:30).
	builder.append(" (");
	builder.append(fill(hourFrom));
	builder.append(hourFrom);
	builder.append(":");
	builder.append(fill(minuteFrom));
	builder.append(minuteFrom);
	builder.append(" - ");
	builder.append(fill(hourTo));
	builder.append(hourTo);
	builder.append(":");
	builder.append(fill(minuteTo));
	builder.append(minuteTo);
	builder.append(")");
	return builder.toString();
    }

    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder();
	// Patient lines appear only in visit mode; a null phone or email leaves its caption followed
	// by nothing.
	if (visitMode) {
	    builder.append(ResourceFactory.getResource("calendar.dto.visit.patient"));
	    builder.append(" ");
	    builder.append(patient.getName());
	    builder.append("<br>");
	    builder.append(ResourceFactory.getResource("calendar.dto.visit.phone"));
	    builder.append(" ");
	    if (patient.getPhone() != null) {
		builder.append(patient.getPhone());
	    }
	    builder.append("<br>");
	    builder.append(ResourceFactory.getResource("calendar.dto.visit.email"));
	    builder.append(" ");
	    if (patient.getEmail() != null) {
		builder.append(patient.getEmail());
	    }
	    builder.append("<br>");
	}
	builder.append(ResourceFactory.getResource("calendar.dto.visit.date"));
	builder.append(" ");
	builder.append(DATE_FORMAT.format(date));
	builder.append("<br>");
	builder.append(ResourceFactory.getResource("calendar.dto.visit.range"));
	builder.append(" ");
	builder.append(fill(hourFrom));
	builder.append(hourFrom);
	builder.append(":");
	builder.append(fill(minuteFrom));
	builder.append(minuteFrom);
	builder.append(" - ");
	builder.append(fill(hourTo));
	builder.append(hourTo);
	builder.append(":");
	builder.append(fill(minuteTo));
	builder.append(minuteTo);

	// The description line is added only in visit mode.
	if (this.visitMode) {
	    builder.append("<br>");
	    builder.append(ResourceFactory.getResource("calendar.dto.visit.description"));
	    builder.append(" ");
	    String descriptionToDisplay = "";
	    // Text longer than 120 characters is cut to 120, then cut back to its last space, and "
	    // ..." is appended. Example: 130 characters whose last space in the first 120 is at index
	    // 115 keeps 115 characters plus " ...". Text of exactly 120 characters is shown whole.
	    if (description != null && description.length() > 120) {
		descriptionToDisplay = description.substring(0, 120);
		int lastSpace = descriptionToDisplay.lastIndexOf(" ");
		// When the only space is at index 0, or there is none, the full 120-character cut is kept.
		if (lastSpace > 0) {
		    descriptionToDisplay = descriptionToDisplay.substring(0, lastSpace);
		}
		descriptionToDisplay = descriptionToDisplay + " ...";
	    } else {
		descriptionToDisplay = description != null ? description : "";
	    }
	    builder.append(descriptionToDisplay);
	}
	// The purpose line is added in both modes and uses the same 120-character rule as the
	// description.
	String visitPurposeToDisplay = "";

	builder.append("<br>");
	builder.append(ResourceFactory.getResource("calendar.dto.visit.visit_purpose"));
	builder.append(" ");
	if (visitPurpose != null && visitPurpose.length() > 120) {
	    visitPurposeToDisplay = visitPurpose.substring(0, 120);
	    int lastSpace = visitPurposeToDisplay.lastIndexOf(" ");
	    if (lastSpace > 0) {
		visitPurposeToDisplay = visitPurposeToDisplay.substring(0, lastSpace);
	    }
	    visitPurposeToDisplay = visitPurposeToDisplay + " ...";
	} else {
	    visitPurposeToDisplay = visitPurpose != null ? visitPurpose : "";
	}

	builder.append(visitPurposeToDisplay);

	return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final Visit other = (Visit) obj;
	// Only id is compared, so two visits with the same id but different times are equal;
	// RefreshVisitRunnable therefore compares the times separately.
	if (this.id != other.id) {
	    return false;
	}
	return true;
    }

    @Override
    public int hashCode() {
	// Depends only on id, matching equals; for example, id 3 gives 31 * 5 + 3 = 158.
	int hash = 5;
	hash = 31 * hash + this.id;
	return hash;
    }
}
