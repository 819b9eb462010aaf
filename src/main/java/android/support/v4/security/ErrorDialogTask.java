package android.support.v4.security;

import android.app.AlertDialog;

import com.callebex.security.Core.GameGuardEngine;

/**
 * Runs on the UI thread when a mandatory engine file is missing and no listener is set: a dialog
 * whose button stops the engine and the process (RestartClickListener).
 */
public class ErrorDialogTask implements Runnable {
    public final GameGuardEngine engine;

    public ErrorDialogTask(GameGuardEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Not cancelable, so only the button ends the dialog; the engine's context has to be an
        // Activity for it to show.
        new AlertDialog.Builder(GameGuardEngine.getContext(engine))
                .setTitle(android.R.string.dialog_alert_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new RestartClickListener(this))
                .show();
    }
}
