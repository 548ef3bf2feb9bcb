package com.valtenex.tv.hd.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a string as lower-case hex, used for the stream token.
 */
public class AeSimpleSHA1 {

    public static String SHA1(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash = md.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
