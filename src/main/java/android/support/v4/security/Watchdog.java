/*
 * Runs a verification request on an UpdateDownloader thread, using an API key read from the app's
 * manifest meta-data, and blocks the caller until it finishes. verify must run before getResponse,
 * getResponseData or cancel, since those use the thread it creates.
 */
package android.support.v4.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.Interface.BaseEventInvoker;

public class Watchdog {

    private Context context;
    private BaseEventInvoker eventInvoker;
    private UpdateDownloader verifierThread;
    private int majorVersion;
    private int minorVersion;

    public Watchdog(Context context, BaseEventInvoker eventInvoker, int majorVersion, int minorVersion) {
        this.context = null;
        this.eventInvoker = null;
        this.verifierThread = null;
        this.majorVersion = 0;
        this.minorVersion = 0;

        this.context = context;
        this.eventInvoker = eventInvoker;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public boolean verify(int requestType) throws GameGuardException {
        try {
            // Missing meta-data or a missing key string throws before any thread is created.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                throw new GameGuardException(PatchSession.decodeString(""));
            }
            String apiKey = metaData.getString(ByteArrayUtil.xorDecode(""));
            if (apiKey == null) {
                throw new GameGuardException(PatchSession.decodeString(""));
            }
            verifierThread = new UpdateDownloader(context, eventInvoker, requestType, apiKey, majorVersion, minorVersion);
            verifierThread.start();
            // join makes verify synchronous: it returns only after the thread's run ends or the
            // wait is interrupted.
            verifierThread.join();
        } catch (InterruptedException ex) {
        } catch (PackageManager.NameNotFoundException ex) {
        }
        // A result of -1 from the thread counts as failure; any other value counts as success.
        return verifierThread.getResult() != -1;
    }

    public byte[] getResponse() {
        return verifierThread.getSessionBytes();
    }

    public byte[] getResponseData() {
        return verifierThread.getKeyBytes();
    }

    public void cancel() {
        // Only sends the interrupt and does not wait for the thread to end.
        verifierThread.interrupt();
    }

}
