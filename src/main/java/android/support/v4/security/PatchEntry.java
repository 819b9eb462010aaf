package android.support.v4.security;

/**
 * One file of the update index: size, CRC, 16-byte digest and its path in the update.
 */
public class PatchEntry {
    public int size;
    public long crc;
    /**
     * The digest is always 16 bytes; an entry is required unless setRequired(false) is called.
     */
    public byte[] digest = new byte[16];
    public String fileName;
    private boolean required = true;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
