package android.support.v4.security;

/**
 * Decryptor of the update index (header and entry block). Its key is not in this checkout, so it
 * decrypts nothing: the data comes back unchanged.
 */
public class ByteXor {
    /**
     * Both methods return the same array object, so a change to the result changes data.
     */
    public static byte[] apply(byte[] key, byte[] data) {
        return data;
    }

    public static byte[] applyBlock(byte[] key, byte[] data) {
        return data;
    }
}
