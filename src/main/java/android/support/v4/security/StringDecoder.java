package android.support.v4.security;

/**
 * Decoder of the code's hidden strings. Its key is not in this checkout, so it decodes nothing:
 * the argument comes back unchanged.
 */
public class StringDecoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
