/*
 * Produces random version-4 UUID strings, 36 characters including hyphens.
 */
package caltaren.zabus.utils;

import java.util.UUID;

public class Helper {

    /**
     * Losowy identyfikator instalacji.
     */
    public static String gnerateRantomID() {
        return UUID.randomUUID().toString();
    }
}
