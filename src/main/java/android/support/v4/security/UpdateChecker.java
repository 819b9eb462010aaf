package android.support.v4.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callebex.security.GameGuard.GameGuardEventType;
import com.callebex.security.Interface.BaseEventInvoker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Asks the update gateway for the manifest (the address is a hidden string) and checks the
 * mirrors' update index against the one kept in the files directory. As a thread it only finds
 * out whether an update is there (GameGuardEventType.Update); UpdateDownloader also fetches it.
 */
public class UpdateChecker extends Thread {
    protected Context context;
    protected int type;
    protected String key;
    protected int majorVersion = 4;
    protected int minorVersion = 0;
    /** Connection timeout in ms handed to the loaders. */
    protected int loaderOptions = 10000;
    protected UpdateFileChecker patchInfo = null;
    protected String updateDir;
    /**
     * Stays STATE_NON_UPDATABLE when there is no network, no manifest, or no mirror that answers.
     */
    private int result = GameGuardEventType.Update.STATE_NON_UPDATABLE;

    public UpdateChecker(Context context, BaseEventInvoker invoker, int type, String key) {
        this.context = context;
        this.type = type;
        this.key = key;
        // updateDir always ends with a separator.
        this.updateDir = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    @Override
    public void run() {
        if (!isNetworkAvailable()) {
            return;
        }
        String text = readManifest();
        // readManifest gives "" on any IOException, which ends the check with the default result.
        if (text.equals("")) {
            return;
        }
        // Mirrors are tried in manifest order, and the first one that answers decides.
        for (PatchItem item : new PatchManifest(text).getItems()) {
            StreamLoader loader = LoaderFactory.create(item, loaderOptions);
            if (!loader.isEnabled()) {
                continue;
            }
            int state = checkPatch(loader, item);
            // Only mirrors that connected are reset; a disabled one is skipped without reset.
            loader.reset();
            // -1 moves on to the next mirror; 0 and 1 end the search.
            if (state >= 0) {
                result = state == 0 ? GameGuardEventType.Update.STATE_UPDATABLE
                        : GameGuardEventType.Update.STATE_NON_UPDATABLE;
                break;
            }
        }
    }

    public int getResult() {
        return result;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the gateway's manifest text, "" when it cannot be read
     */
    public String readManifest() {
        StringBuilder text = new StringBuilder();
        try {
            // The format takes key, type, majorVersion and minorVersion in that order, and the
            // pattern has to use them that way.
            URLConnection connection = new URL(String.format(decode(""), key, type, majorVersion, minorVersion)).openConnection();
            connection.setConnectTimeout(loaderOptions);
            connection.setReadTimeout(loaderOptions);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined again with '\n', which PatchManifest splits on.
                    text.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return text.toString();
    }

    /**
     * Fetches the mirror's update index as update.dat.new.
     * @return -1 when it cannot be had (next mirror), 1 when it matches the kept update.dat,
     *         0 when an update is needed (patchInfo then holds the new index)
     */
    public int checkPatch(StreamLoader loader, PatchItem item) {
        File index = new File(updateDir, "update.dat.new");
        // Every check overwrites update.dat.new, whichever mirror it comes from.
        if (!loader.downloadFile(String.format(decode(""), majorVersion, minorVersion), "update.dat", index.getPath())) {
            return -1;
        }
        UpdateFileChecker checker = new UpdateFileChecker(index);
        if (!checker.loadFromFile()) {
            return -1;
        }
        // Without a kept update.dat, any readable index counts as an update.
        if (hasPreviousUpdate()) {
            UpdateFileChecker current = new UpdateFileChecker(new File(updateDir, "update.dat"));
            // Only getDataSize is compared; CRC and digest are not looked at here.
            if (current.loadFromFile() && current.getDataSize() == checker.getDataSize()) {
                return 1;
            }
        }
        // patchInfo is set only on the result 0.
        patchInfo = checker;
        return 0;
    }

    public boolean hasPreviousUpdate() {
        return new File(updateDir, "update.dat").exists();
    }

    /**
     * Decoder of hidden strings. Its key is not in this checkout: the argument comes back unchanged.
     */
    public static String decode(String encoded) {
        return encoded;
    }
}
