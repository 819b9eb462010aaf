package android.support.v4.security;

import com.callebex.security.Core.GameGuardEngine;

/**
 * Reaction to a detection the event mask does not allow: stops the engine.
 */
public class cOm2 extends Thread {
    private final GameGuardEngine engine;

    public cOm2(GameGuardEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Runs on its own thread, not on the thread that starts it.
        GameGuardEngine.forceStop(engine);
    }
}
