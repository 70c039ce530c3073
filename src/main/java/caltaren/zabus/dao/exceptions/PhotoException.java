/*
 * Checked exception outside the DaoException tree; both constructors take a PhotoExceptionCode,
 * while the message is optional.
 */
package caltaren.zabus.dao.exceptions;

public class PhotoException extends Exception {
    PhotoExceptionCode code;

    public PhotoException(PhotoExceptionCode code) {
        this.code = code;
    }

    public PhotoException(String msg, PhotoExceptionCode code) {
        super(msg);
        this.code = code;
    }

    public PhotoExceptionCode getCode() {
        return code;
    }
}
