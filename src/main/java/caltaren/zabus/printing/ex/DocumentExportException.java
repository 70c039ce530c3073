/*
 * Checked exception for a failed document export; each constructor only forwards an optional
 * message and cause to Exception, holding no state of its own.
 */
package caltaren.zabus.printing.ex;

/**
 * Wyjatek eksportu dokument
 *
 */
public class DocumentExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentExportException() {
		super();
	}

	public DocumentExportException(String pErrorMsg) {
		super(pErrorMsg);
	}

	public DocumentExportException(Throwable pCause) {
		super(pCause);
	}

	public DocumentExportException(String pErrorMsg, Throwable pCause) {
		super(pErrorMsg, pCause);
	}
}
