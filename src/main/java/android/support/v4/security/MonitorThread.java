package android.support.v4.security;

import android.os.Handler;
import android.os.Looper;

import com.callebex.security.Core.GameGuardEngine;
import com.callebex.security.Exception.GameGuardException;

/**
 * Starts the guard: update and authentication through the Watchdog, then the engine session with
 * the session and key it hands back. A missing API key ends it with the exit notice when the
 * client asked for notices. The client counts as initialized once this is done.
 */
public class MonitorThread extends Thread {
    public final GameGuardController controller;

    public MonitorThread(GameGuardController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Watchdog watchdog = GameGuardController.getWatchdog(controller);
        GameGuardEngine engine = GameGuardController.getEngine(controller);
        try {
            // The session starts only when verify(0) returns true; false ends quietly, but the
            // client still becomes ready.
            if (watchdog.verify(0)) {
                engine.startSession(watchdog.getResponse(), watchdog.getResponseData());
            }
        } catch (GameGuardException e) {
            e.printStackTrace();
            if (GameGuardController.isNotifyEnabled(controller)) {
                // The dialog has to be built on the main looper, so it is posted there.
                new Handler(Looper.getMainLooper()).post(new ExitHandler(this));
            }
        } finally {
            // This is in finally, so the client becomes ready even after a failure or an unchecked
            // exception.
            GameGuardController.setReady(controller, true);
        }
    }
}
