/*
 * Runnable posted by LoginProgress.show that puts the login dialog on screen.
 */
package com.dornero.android.joint.login;

final class ShowProgressTask implements Runnable {
    final LoginProgress owner;

    ShowProgressTask(LoginProgress progress) {
        owner = progress;
    }

    public final void run() {
        owner.dialog.show();
    }
}
