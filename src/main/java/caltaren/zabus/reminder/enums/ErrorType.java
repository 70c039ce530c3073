/*
 * Lists error and status categories for SMS, e-mail, database, update and proxy failures, plus two
 * EWUS message kinds.
 */
package caltaren.zabus.reminder.enums;

public enum ErrorType
{
    SmsServerInternal,
    SmsUnknownHost,
    SmsMalformedURL,
    SmsProtocol,
    SmsOther,
    EmaillOther,
    EmailSendFailed,
    EmailAddres,
    EmailMessaging,
    DbOther,
    UpdateError,
    ProxyError,
    
    EWUS_ERROR,
    EWUS_INFO;
    
    
}
