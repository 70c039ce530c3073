package caltaren.zabus.utils;

/**
 * Kodowanie Base64 (standardowy alfabet).
 */
public class Base64 {

    /**
     * Standard alphabet with '=' padding and no line breaks.
     */
    public String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

}
