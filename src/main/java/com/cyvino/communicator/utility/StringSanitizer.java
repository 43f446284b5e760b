package com.cyvino.communicator.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encoding of the ids exchanged with the server. The server sends ids encrypted and expects them
 * encrypted back; the local store keeps them decrypted. An encrypted id is the marker
 * {@link #PREFIX} followed by the URL-safe Base64 of the id's text, so decrypting a value that was
 * never encrypted (such as a local id) returns it unchanged.
 */
public final class StringSanitizer {

    public static final String PREFIX = "~";

    private StringSanitizer() {
    }

    public static String encrypt(String value) {
        if (value == null || value.isEmpty() || value.startsWith(PREFIX)) {
            return value;
        }
        return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(String value) {
        if (value == null || !value.startsWith(PREFIX)) {
            return value;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(value.substring(PREFIX.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /** The decrypted id as a number; empty or non-numeric text gives 0. */
    public static long decryptToLong(String value) {
        try {
            return Long.parseLong(decrypt(value).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
