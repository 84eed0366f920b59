package com.jalsadex.bounty.common;

/**
 * Byte conversions for the device frames.
 */
public class ConvertTools {

    /**
     * Two lowercase hex digits per byte, e.g. {0xC5, 0x08} gives "c508".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            // The mask makes a negative byte print as two digits, e.g. -59 becomes "c5" rather
            // than a sign-extended value.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
