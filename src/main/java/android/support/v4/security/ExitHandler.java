package android.support.v4.security;

import android.app.AlertDialog;

/**
 * Runs on the UI thread when the guard cannot start: a dialog whose button stops the engine and
 * the process (DialogClickListener).
 */
public class ExitHandler implements Runnable {
    public final MonitorThread controller;

    public ExitHandler(MonitorThread controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Not cancelable, so only the button closes it; the controller's context has to be an
        // Activity.
        new AlertDialog.Builder(GameGuardController.getContext(controller.controller))
                .setTitle(android.R.string.dialog_alert_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                .show();
    }
}
