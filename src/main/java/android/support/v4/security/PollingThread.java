/*
 * Waits for the monitor thread up to the connection timeout. If it is still running then, the
 * watchdog is cancelled. A timeout of 0 makes join wait until the monitor ends. An interrupt
 * returns without cancelling.
 */
package android.support.v4.security;

/**
 * Gives the start (MonitorThread) the connection timeout, then cancels its update download.
 */
public class PollingThread extends Thread {
    public final GameGuardController controller;

    public PollingThread(GameGuardController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Thread monitor = GameGuardController.getMonitorThread(controller);
        try {
            monitor.join(GameGuardController.getConnectionTimeout(controller));
        } catch (InterruptedException e) {
            return;
        }
        if (monitor.isAlive()) {
            GameGuardController.getWatchdog(controller).cancel();
        }
    }
}
