package caltaren.ewus.model;

/**
 * Status weryfikacji uprawnienia pacjenta.
 *
 */
public enum Status {

    /**
     * For NOT_VERIFIED and SYSTEM_ERROR, the short name is the constant's own name.
     */
    NOT_VERIFIED("Pacjent nie ma jeszcze statusu.", "NOT_VERIFIED"),
    OK("Pacjent ma ubezpieczenie.", "Ubiezpieczony"),
    FAIL("Pacjent nie ma ubezpieczenia.", "Brak ubezpieczenia"),
    NOT_IN_EWUS("Pacjent nie figuruje w systemie eWUŚ.", "Brak w eWUŚ"),
    SYSTEM_ERROR("Błąd systemu.", "SYSTEM_ERROR"),
    OK_INCOMPATIBLE_DATA("Ubezpieczony - Pacjent ma niezgodne dane.", "Ok - Niezgodne dane"),
    FAIL_INCOMPATIBLE_DATA("Nieubezpieczony - Pacjent ma niezgodne dane.", "Fail - Niezgodne dane");

    /**
     * Opis statusu.
     */
    private String description;
    /**
     * Nazwa statusu.
     */
    private String shortName;

    /**
     * Konstruktor.
     *
     * @param description opis statusu
     * @param shortName nazwa statusu
     */
    private Status(String description, String shortName) {
        this.description = description;
        this.shortName = shortName;
    }

    /**
     * Nazwa statusu.
     *
     * @return nazwa statusu
     */
    public String getShortName() {
        // XmlHistoryDataModel shows this value in its status column. Changing it alters what users
        // see there.
        return this.shortName;
    }

    /**
     * Opis statusu.
     *
     * @return opis statusu
     */
    public String getDescription() {
        return this.description;
    }
}
