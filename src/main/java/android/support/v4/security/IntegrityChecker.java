/*
 * A background thread that asks the engine's integrity manager to run its check about once a
 * minute. On a failed check it reports DETECT_MEMORY_TAMPERING through the engine's
 * conditionCallback, and it keeps looping until requestStop sets the flag.
 */
package android.support.v4.security;

import com.callebex.security.Core.GameGuardEngine;
import com.callebex.security.GameGuard.GameGuardEventType;

/**
 * 무결성 체크 클래스
 */
public class IntegrityChecker extends Thread {
    /**
     * 엔진 인스턴스
     */
    public final GameGuardEngine engine;
    /**
     * Read at each loop pass and set only by requestStop.
     */
    public boolean stopRequested = false;

    /**
     * 정지를 요청하고 스레드 종료를 기다립니다.
     * @throws InterruptedException 인터럽트 예외 처리
     */
    public void requestStop() throws InterruptedException {
        this.stopRequested = true;
        // The interrupt wakes the 60-second sleep so the loop sees the flag at once; join then
        // blocks until run returns.
        this.interrupt();
        this.join();
    }

    @Override
    public void run() {
        while (!this.stopRequested) {
            try {
                if (GameGuardEngine.getIntegrityManager(this.engine) != null && !GameGuardEngine.getIntegrityManager(this.engine).checkIntegrity()) {
                    this.engine.conditionCallback(GameGuardEventType.DETECT, GameGuardEventType.Detect.Inner.DETECT_MEMORY_TAMPERING, null);
                }
                Thread.sleep(60000);
            } catch (InterruptedException e) {
            }
        }
    }

    private IntegrityChecker(GameGuardEngine engine) {
        this.engine = engine;
    }

    /**
     * The ThreadArgs value is ignored.
     */
    public IntegrityChecker(GameGuardEngine engine, ThreadArgs args) {
        this(engine);
    }
}
