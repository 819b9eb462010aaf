package android.support.v4.security;

import android.content.Context;

import java.io.IOException;
import java.net.URL;

/**
 * Sends one detection report (API key, package, detection name, detail, engine version) to the
 * report server. The server's address and field names are hidden strings of the engine.
 */
public class coM2 extends Thread {
    private final Context context;
    private final String apiKey;
    private final String requestName;
    private final String detail;
    private final String version;

    public coM2(Context context, String apiKey, String requestName, String detail, String version) {
        this.context = context;
        this.apiKey = apiKey;
        this.requestName = requestName;
        this.detail = detail;
        this.version = version;
    }

    @Override
    public void run() {
        HttpPoster poster = null;
        try {
            // The address and every field name pass through nUL.try__8, and the fields are added
            // in this order.
            poster = new HttpPoster(new URL(nUL.try__8("")), 3);
            poster.try__3(3000);
            poster.try__4(nUL.try__8(""), apiKey);
            poster.try__4(nUL.try__8(""), context.getPackageName());
            poster.try__4(nUL.try__8(""), requestName);
            poster.try__4(nUL.try__8(""), detail);
            poster.try__4(nUL.try__8(""), version);
            poster.class_();
        } catch (IOException e) {
            // Only IOException is caught: the report is dropped and not retried. Any other
            // exception ends this thread.
            e.printStackTrace();
        } finally {
            // poster stays null when the URL or the constructor fails, so there is nothing to
            // release.
            if (poster != null) {
                poster.try__2();
            }
        }
    }
}
