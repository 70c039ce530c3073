/*
 * Cancels a scheduled SMS by adding itself to the customer's list of SMS messages to cancel.
 */
package caltaren.zabus.reminder.proxy.request;

import caltaren.zabus.reminder.proxy.Customer;

/**
 * Odwołanie zaplanowanego sms-a.
 */
public class SmsCancelRequest extends CancelRequest
{
    public SmsCancelRequest(int pId)
    {
        super(pId);
    }

    @Override
    public void putTo(Customer pCustomer)
    {
        // A double dispatch step: the task itself chooses the SMS cancel list, so the caller never
        // checks the type.
        pCustomer.addSmsesToCancel(this);
    }
}
