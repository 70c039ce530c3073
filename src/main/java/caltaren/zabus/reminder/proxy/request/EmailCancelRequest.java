/*
 * Cancels a scheduled e-mail by adding itself to the customer's list of e-mails to cancel.
 */
package caltaren.zabus.reminder.proxy.request;

import caltaren.zabus.reminder.proxy.Customer;

/**
 * Odwołanie zaplanowanego e-maila.
 */
public class EmailCancelRequest extends CancelRequest
{
    public EmailCancelRequest(int pId)
    {
        super(pId);
    }

    @Override
    public void putTo(Customer pCustomer)
    {
        // A double dispatch step: the task itself chooses the e-mail cancel list, so the caller
        // never checks the type.
        pCustomer.addEmailToCancel(this);
    }
}
