/*
 * Names the SMS gateways and ties each to a fixed numeric id that can be stored and read back.
 */
package caltaren.zabus.reminder.enums;

public enum ServerType
{
    SERWER_SMS( 0 ),
    GATE_SMS( 1 ),
    SMS_API( 2 )
    ;
    private int id;
    
    private ServerType(int pId)
    {
        id = pId;
    }
    
    public int getId()
    {
        return id;
    }
    
    /**
     * Ids outside 0 to 2 return null, so callers must handle a missing gateway.
     */
    public static ServerType getById( int pId)
    {
        switch( pId )
        {
            case 0: return SERWER_SMS;
            case 1: return GATE_SMS;
            case 2: return SMS_API;
            default: return null;
        }
    }
    
}
