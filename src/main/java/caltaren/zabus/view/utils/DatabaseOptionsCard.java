package caltaren.zabus.view.utils;

import caltaren.zabus.dao.User;

/**
 * <p>Interfejs karty opcji bazy danych.</p>
 */
public interface DatabaseOptionsCard extends OptionsCardChecked {

    /**
     * Users read from the previous database, for the card's caller to use.
     */
    public User[] getPrevDBUsers();

    /**
     * Whether properties should be copied, as chosen on this card.
     */
    public boolean doCopyProperties();

}
