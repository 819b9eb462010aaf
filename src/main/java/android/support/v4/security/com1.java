package android.support.v4.security;

import com.callebex.security.Core.GameGuardEngine;

/**
 * Sends the engine's cache directory (zipped) to the server.
 */
public class com1 extends Thread {
    private final GameGuardEngine engine;

    public com1(GameGuardEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Same call as cOm3, on a thread of its own.
        GameGuardEngine.triggerCacheUpload(engine);
    }
}
