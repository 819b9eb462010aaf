/*
 * Polls every 100 ms until the engine reports its events ready, and gives up if a shutdown is
 * requested or the thread is interrupted. It then drains the engine's pending queue one event at a
 * time, passing each event's three fields to conditionCallback.
 */
package android.support.v4.security;

import com.callebex.security.Core.GameGuardEngine;

import java.util.Queue;

/**
 * Waits until the engine is ready, then hands it the detections kept before that.
 */
public class CoM2 extends Thread {
    private final GameGuardEngine engine;

    public CoM2(GameGuardEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        while (!GameGuardEngine.isEventsReady(engine)) {
            if (GameGuardEngine.isShutdownRequested(engine)) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        Queue pending = GameGuardEngine.getPendingEvents(engine);
        while (true) {
            cOM1 event;
            // The queue's lock is held only for poll, so conditionCallback runs outside it.
            synchronized (pending) {
                event = (cOM1) pending.poll();
            }
            if (event == null) {
                break;
            }
            engine.conditionCallback(event.const_, event.super_, event.catch_);
        }
    }
}
