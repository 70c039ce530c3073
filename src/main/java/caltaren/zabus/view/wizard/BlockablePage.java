package caltaren.zabus.view.wizard;

/**
 * Interface used for showing 'blocked' state of the page (locking cursor, etc
 *
 */
public interface BlockablePage {

    /**
     * Will set the state of the page's blocked attribute.
     *
     * @param isBlocked true if the page is blocked and false otherwise.
     */
    public void setBlocked(boolean isBlocked);
}
