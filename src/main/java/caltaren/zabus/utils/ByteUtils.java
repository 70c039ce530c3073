/*
 * Turns bytes into uppercase hex text and packs or unpacks big-endian four-byte ints.
 */
package caltaren.zabus.utils;

import java.io.UnsupportedEncodingException;

public class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Bajty jako tekst szesnastkowy (wielkie litery, dwa znaki na bajt).
     */
    public static String getHexString(byte[] bytes) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift removes sign extension: byte -1 gives indexes 15 and 15, so
            // "FF".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Cztery bajty (najstarszy pierwszy) jako int.
     */
    public static int makeIntFromByte4(byte[] bytes) {
        // Needs at least four bytes; any bytes after them are ignored.
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static byte[] makeByte4FromInt(int value) {
        // Inverse of makeIntFromByte4: 1 gives {0,0,0,1}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
