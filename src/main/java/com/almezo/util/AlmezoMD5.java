package com.almezo.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A collection of MD5 functions
 */
public class AlmezoMD5 {

    // converts raw byte data to a  hex string value
    private static String convertToHex(byte[] data) {

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The high nibble is emitted first, then the low one, giving two lowercase hex digits
            // per byte.
            int halfbyte = (data[i] >>> 4) & 0x0F; // shift the first bits to the right and mask out the sign
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    // returns the MD5 hash of the passed string
    public static String MD5(String msg) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (msg == null)
            return null;

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // Length uses character count, which equals the ISO-8859-1 byte count since that charset
        // is one byte per character.
        md5.update(msg.getBytes("iso-8859-1"), 0, msg.length());
        byte[] sig = md5.digest();
        return convertToHex(sig);
    }

    // returns the MD5 hash of the passed byte string
    public static String MD5FromBytes(byte [] bytes) throws NoSuchAlgorithmException, UnsupportedEncodingException, NullPointerException {

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // A null array throws NullPointerException here.
        md5.update(bytes, 0, bytes.length);
        byte[] sig = md5.digest();
        return convertToHex(sig);
    }

}
