package de.seldadex.common.encoding;

/**
 * Base64 encoding of text, e.g. the "user:password" of HTTP Basic authorization.
 */
public class Base64Encoder {

    /**
     * Encodes the UTF-8 bytes of the given text in one line without line breaks.
     */
    public static String encode(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
