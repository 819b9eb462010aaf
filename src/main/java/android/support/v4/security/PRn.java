package android.support.v4.security;

import com.callebex.security.Core.GameGuardEngine;

/**
 * Engine watchdog thread: stops the engine once it has marked a critical error, until the engine
 * shuts down or the thread is asked to stop.
 */
public class PRn extends Thread {
    private final GameGuardEngine engine;
    private volatile boolean stopRequested = false;

    public PRn(GameGuardEngine engine, ThreadArgs args) {
        this.engine = engine;
    }

    /**
     * Asks the thread to stop and waits for it.
     */
    public void this_() throws InterruptedException {
        stopRequested = true;
        // The interrupt cuts the one-second sleep short, so join does not wait it out.
        interrupt();
        join();
    }

    @Override
    public void run() {
        // Checks once a second; forceStop runs at most once, since the loop then ends.
        while (!stopRequested && !GameGuardEngine.isShutdownRequested(engine)) {
            if (GameGuardEngine.isCriticalError(engine)) {
                GameGuardEngine.forceStop(engine);
                break;
            }
            try {
                // An interrupt only ends the sleep; the loop condition decides whether to stop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }
}
