/*
 * Turns the configured serial number into a hex string that changes with the local calendar day.
 * The upper-cased serial is hashed with MD5, and the last four bytes of the digest are XORed with
 * the current date read as a number. Returns null when no serial is configured.
 */
package caltaren.zabus.autoupdate;

import caltaren.zabus.utils.ByteUtils;
import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.ZabusControler;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SerialHashGenerator {

    /**
     * Parsing drops a leading zero in the day, so the number has seven or eight digits; even day
     * 31 of month 12 fits in an int. The default time zone decides which day is current.
     */
    private DateFormat df = new SimpleDateFormat("ddMMyyyy");
    private MessageDigest md;
    protected static Logger logger = Log.getLogger();

    public SerialHashGenerator() {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    private int getValueToXor() {
        Calendar cal = GregorianCalendar.getInstance();
        String dateString = df.format(cal.getTime());
        return Integer.parseInt(dateString);
    }

    public String getCalcSerial() {
        try {
            String serial = ZabusControler.getSysOptions().getSerialNumber();
            if (serial == null) {
                return null;
            }
            serial = serial.toUpperCase();
            // Upper-casing first makes the result independent of the serial's letter case. MD5
            // digests are 16 bytes, so the XOR below changes bytes 12 to 15 and leaves the first
            // twelve as the plain hash.
            byte[] serialDigest = md.digest(serial.getBytes("UTF-8"));
            int toXor = getValueToXor();
            int lastFourAsInt = ByteUtils.makeIntFromByte4(Arrays.copyOfRange(serialDigest, serialDigest.length - 4, serialDigest.length));
            lastFourAsInt = lastFourAsInt ^ toXor;
            byte[] lastFourBytes = ByteUtils.makeByte4FromInt(lastFourAsInt);
            for (int i = 0; i < 4; i++) {
                serialDigest[serialDigest.length - 4 + i] = lastFourBytes[i];
            }
            return ByteUtils.getHexString(serialDigest);
        } catch (UnsupportedEncodingException ex) {
            logger.log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
