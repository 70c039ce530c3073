package caltaren.ewus.model;

import java.util.Date;

/**
 * Informacje o pacjencie.
 *
 */
public class SimpleXmlHeader {

    /**
     * Data sprawdzenia uprawnień pacjenta w usłudze eWUŚ.
     */
    private Date requestDate;

    /**
     * Informacje o pacjencie pobrane z usługi eWUŚ.
     */
    private String xml;

    /**
     * Konstruktor.
     */
    public SimpleXmlHeader() {
    }

    /**
     * Data sprawdzenia uprawnień pacjenta w usłudze eWUŚ.
     *
     * @return data sprawdzenia uprawnień pacjenta w usłudze eWUŚ
     */
    public Date getRequestDate() {
        // Both fields stay null until their setters are called.
        return this.requestDate;
    }

    /**
     * Nadanie wartości opowiadająceji dacie sprawdzenia uprawnień pacjenta w
     * usłudze eWUŚ.
     *
     * @param requestDate data sprawdzenia uprawnień pacjenta w usłudze eWUŚ
     */
    public void setRequestDate(Date requestDate) {
        // The Date reference itself is stored, so later changes the caller makes to that Date
        // object show through here.
        this.requestDate = requestDate;
    }

    /**
     * Informacje o pacjencie pobrane z usługi eWUŚ.
     *
     * @return informacje o pacjencie pobrane z usługi eWUŚ
     */
    public String getXml() {
        return this.xml;
    }

    /**
     * Nadanie wartości opowiadającej informacjom o pacjencie pobranych z usługi
     * eWUŚ.
     *
     * @param xml informacje o pacjencie pobrane z usługi eWUŚ
     */
    public void setXml(String xml) {
        this.xml = xml;
    }

}
