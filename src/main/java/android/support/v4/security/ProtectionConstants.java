/*
 * Two integer constants, an entry type and an error code.
 */
package android.support.v4.security;

public class ProtectionConstants {
    public static final int ENTRY_TYPE = 4;
    public static final int ERROR_CODE = 18;
}
