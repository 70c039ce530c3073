package caltaren.zabus.enums;

/**
 * Rodzaj komunikatu w obszarze powiadomien okna glownego.
 */
public enum NotifyErrorType {
    /**
     * Each name forms the bundle key "notify_" + name(), e.g. "notify_DbError", so renaming one
     * needs a matching MainViewBundle entry.
     */
    SmsError,
    EmailError,
    DbError,
    UpdateError,
    ProxyServerError,
    EWUS_ERROR,
    EWUS_INFO;
}
