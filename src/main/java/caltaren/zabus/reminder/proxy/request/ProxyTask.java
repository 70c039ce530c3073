package caltaren.zabus.reminder.proxy.request;

import caltaren.zabus.reminder.proxy.Customer;

/**
 * Zadanie dla serwera pośredniczącego (wysyłka lub odwołanie wiadomości). Zadania zebrane w
 * jednej paczce wkładają się same na właściwą listę klienta.
 */
public interface ProxyTask
{
    /**
     * Each task chooses its own list on the customer.
     */
    void putTo(Customer pCustomer);
}
