package caltaren.ewus.model;

/**
 * Dane logowania do usługi.
 *
 */
public class AuthData {

    /**
     * Blok aktywnej sesji.
     */
    private final String session;
    /**
     * Blok nagłówka uwierzytelnienia.
     */
    private final String token;
    /**
     * Informacje na temat hasła użytkownika.
     */
    private final String passwordReminderInfo;

    /**
     * Konstruktor.
     *
     * @param session blok aktywnej sesji
     * @param token blok nagłówka uwierzytelnienia
     * @param passwordReminderInfo informacje na temat hasła użytkownika
     */
    public AuthData(String session, String token, String passwordReminderInfo) {
        // Values are kept exactly as passed, with no null or format check. All fields are final,
        // so an instance never changes after construction.
        this.session = session;
        this.token = token;
        this.passwordReminderInfo = passwordReminderInfo;
    }

    /**
     * Blok aktywnej sesji.
     *
     * @return blok aktywnej sesji
     */
    public String getSession() {
        return session;
    }

    /**
     * Blok nagłówka uwierzytelnienia.
     *
     * @return blok nagłówka uwierzytelnienia
     */
    public String getToken() {
        return token;
    }

    /**
     * Informacje na temat hasła użytkownika.
     *
     * @return informacje na temat hasła użytkownika
     */
    public String getPasswordReminderInfo() {
        // The returned text is stored as given and is never derived from the other two fields.
        return passwordReminderInfo;
    }
}
