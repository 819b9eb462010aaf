/*
 * Runnable posted by LoginProgress.hide that dismisses the dialog, printing any exception the
 * dismiss throws instead of letting it escape.
 */
package com.dornero.android.joint.login;

final class DismissProgressTask implements Runnable {
    final LoginProgress owner;

    DismissProgressTask(LoginProgress progress) {
        owner = progress;
    }

    public final void run() {
        try {
            owner.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
