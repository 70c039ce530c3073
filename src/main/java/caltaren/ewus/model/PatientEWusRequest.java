package caltaren.ewus.model;

/**
 * Podstawowe informacje o pacjencie do sprawdzenia uprawnień w eWUŚ.
 *
 */
public class PatientEWusRequest {

    /**
     * Identyfikator pacjenta.
     */
    private final int patientId;
    /**
     * PESEL pacjenta.
     */
    private final String pesel;
    /**
     * Imię pacjenta.
     */
    private final String name;
    /**
     * Nazwisko pacjenta.
     */
    private final String surname;

    /**
     * Konstruktor.
     *
     * @param patientId identyfikator pacjenta
     * @param pesel PESEL pacjenta
     * @param name imię pacjenta
     * @param surname nazwisho pacjenta
     */
    public PatientEWusRequest(int patientId, String pesel, String name, String surname) {
        // Values are stored as given, with no PESEL or name validation. The fields are final, so
        // the request cannot change once built.
        this.patientId = patientId;
        this.pesel = pesel;
        this.name = name;
        this.surname = surname;
    }

    /**
     * Identyfikator pacjenta.
     *
     * @return identyfikator pacjenta
     */
    public int getPatientId() {
        // This id identifies the patient separately from the PESEL and the names.
        return this.patientId;
    }

    /**
     * PESEL pacjenta.
     *
     * @return PESEL pacjenta
     */
    public String getPesel() {
        return this.pesel;
    }

    /**
     * Imię pacjenta.
     *
     * @return imię pacjenta
     */
    public String getName() {
        return this.name;
    }

    /**
     * Nazwisho pacjenta.
     *
     * @return nazwisho pacjenta
     */
    public String getSurname() {
        return this.surname;
    }
}
