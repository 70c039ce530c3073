/*
 * Checked exception for errors in a document definition; its four constructors pass an optional
 * message and cause straight to Exception and add no state.
 */
package caltaren.zabus.printing.ex;

public class DocumentDefinitionException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentDefinitionException() {
		super();
	}

	public DocumentDefinitionException(String pErrorMsg) {
		super(pErrorMsg);
	}

	public DocumentDefinitionException(Throwable pCause) {
		super(pCause);
	}

	public DocumentDefinitionException(String pErrorMsg, Throwable pCause) {
		super(pErrorMsg, pCause);
	}
}
