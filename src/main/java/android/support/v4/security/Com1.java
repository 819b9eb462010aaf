package android.support.v4.security;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decryptor of the engine files copied from the assets into the files directory. Its key is not
 * in this checkout, so it decrypts nothing: the bytes are written out unchanged.
 */
public class Com1 {
    private final Context context;
    private byte[] key = null;

    public Com1(Context context) {
        this.context = context;
    }

    public void class_(byte[] key) {
        this.key = key;
    }

    /**
     * Writes the file src of the files directory to dstName there.
     */
    public void try_(String src, String dstName) throws Exception {
        // src and dstName have to differ: opening the output truncates the file being read.
        InputStream in = context.openFileInput(src);
        try {
            OutputStream out = context.openFileOutput(dstName, Context.MODE_PRIVATE);
            try {
                UpdateDownloader.copyStream(in, out, -1, -1, null, false);
            } finally {
                // Each stream is closed in its own finally, so a failed copy or close still closes
                // the input.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
