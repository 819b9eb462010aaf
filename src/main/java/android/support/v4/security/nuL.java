package android.support.v4.security;

/**
 * Decoder of the code's hidden strings. Its key is not in this checkout, so it decodes nothing:
 * the argument comes back unchanged.
 */
public class nuL {
    /**
     * Keeps no state, so any thread may call it.
     */
    public static String try__2(String encoded) {
        return encoded;
    }
}
