package android.support.v4.security;

import com.callebex.security.Core.GameGuardEngine;

/**
 * Reaction to the engine library's fatal error: sends its cache directory to the server.
 */
public class cOm3 extends Thread {
    private final GameGuardEngine engine;

    public cOm3(GameGuardEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Same call as com1, made off the thread that starts it.
        GameGuardEngine.triggerCacheUpload(engine);
    }
}
