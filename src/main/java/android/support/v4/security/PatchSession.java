package android.support.v4.security;

import android.content.Context;

import com.callebex.security.Interface.BaseEventInvoker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The session and key the update gateway hands out. apply keeps a copy in the files directory,
 * which loadSaved reads back when the gateway cannot be reached.
 */
public class PatchSession {
    private static final String SAVED_FILE = "update.session";
    private final Context context;
    private final BaseEventInvoker eventInvoker;
    private byte[] sessionBytes = null;
    private byte[] keyBytes = null;

    public PatchSession(Context context, BaseEventInvoker eventInvoker) {
        this.context = context;
        this.eventInvoker = eventInvoker;
    }

    /**
     * Takes the session and key of the manifest; with save, keeps them at once.
     */
    public boolean load(PatchManifest manifest, boolean save) {
        sessionBytes = manifest.getSession();
        keyBytes = manifest.getKey();
        // A null session or key reports event 5 and leaves the nulls in the fields.
        if (sessionBytes == null || keyBytes == null) {
            if (eventInvoker != null)
                eventInvoker.conditionCallback(1, 5, null);
            return false;
        }
        if (save) {
            // Saving happens only once both parts have parsed.
            apply(manifest);
        }
        return true;
    }

    public void apply(PatchManifest manifest) {
        try {
            // Layout: int length, session, int length, key, with big-endian ints. A 4-byte session
            // and a 16-byte key take 28 bytes; each write replaces the previous copy.
            DataOutputStream out = new DataOutputStream(context.openFileOutput(SAVED_FILE, Context.MODE_PRIVATE));
            try {
                out.writeInt(manifest.getSession().length);
                out.write(manifest.getSession());
                out.writeInt(manifest.getKey().length);
                out.write(manifest.getKey());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged, and load still returns true.
            e.printStackTrace();
        }
    }

    public boolean loadSaved() {
        try {
            DataInputStream in = new DataInputStream(context.openFileInput(SAVED_FILE));
            try {
                // A file cut short throws EOFException, which returns false and keeps the earlier
                // fields.
                byte[] session = new byte[in.readInt()];
                in.readFully(session);
                byte[] key = new byte[in.readInt()];
                in.readFully(key);
                // The fields change only after both parts have been read in full.
                sessionBytes = session;
                keyBytes = key;
                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public byte[] getSessionBytes() {
        return sessionBytes;
    }

    /**
     * Decoder of hidden strings. Its key is not in this checkout: the argument comes back unchanged.
     */
    public static String decode(String encoded) {
        // Returns the same reference; null gives null.
        return encoded;
    }

    /**
     * Decoder of hidden strings. Its key is not in this checkout: the argument comes back unchanged.
     */
    public static String decodeString(String encoded) {
        // Returns the same reference; null gives null.
        return encoded;
    }
}
