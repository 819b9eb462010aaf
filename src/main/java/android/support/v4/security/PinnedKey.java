package android.support.v4.security;

/**
 * Digest of the server public key that CertificatePinner accepts.
 */
public class PinnedKey {
    private final byte[] key;

    public PinnedKey(byte[] key) {
        this.key = key;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public static byte[] getKey(PinnedKey pinnedKey) {
        return pinnedKey.key;
    }
}
