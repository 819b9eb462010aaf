package android.support.v4.security;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.callebex.security.Core.GameGuardEngine;
import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.GameGuard.GameGuardEventListener;
import com.callebex.security.Interface.BaseEventInvoker;

/**
 * 게임가드 제어 클래스
 *
 */
public class GameGuardController implements BaseEventInvoker {

    private GameGuardEngine engine = null;

    private Watchdog watchdog = null;

    private Thread monitorThread = null;

    private int connectionTimeout = 3000;

    private static String userId = null;

    private boolean started = false;

    private boolean ready = false;

    private int pauseState = 0;

    private boolean notifyEnabled = true;

    private Context context = null;

    /**
     * 게임가드 엔진 내부 버전을 확인합니다.
     * 
     * @return 버전 문자열을 리턴합니다.
     */
    public String getVersion() {
        return engine.getVersionString();
    }

    /**
     * 게임가드 로컬 인증 모듈에 명령어를 전달합니다.
     * 
     * @param code 명령어 코드
     * @param inBuffer 입력버퍼
     * @param outBuffer 출력버퍼
     * @return 명령 결과값, 초기화 전이면 -1
     */
    public int command(int code, byte[] inBuffer, byte[] outBuffer) {
        if (ready) {
            return (engine.runCommand(code, inBuffer, outBuffer));
        }
        return -1;
    }

    @Override
    public void conditionCallback(int type, int code, byte[] data) {
        if (engine != null)
            engine.conditionCallback(type, code, data);
    }

    /**
     * GameGuardController 클래스 생성자
     * 
     * @param context 어플리케이션 저장 컨텍스트
     * @param listener 이벤트 리스너 인터페이스
     * @param enableManager 권한 메니저 사용 여부
     * @param checkIntegrity 무결성 체크 설정
     * @throws GameGuardException 게임가드 예외 클래스
     */
    public GameGuardController(Context context, GameGuardEventListener listener, boolean enableManager, boolean checkIntegrity)
            throws GameGuardException {

        started = true;

        notifyEnabled = checkIntegrity;

        this.context = context;

        engine = new GameGuardEngine(context, listener, enableManager);

        watchdog = new Watchdog(context, this, 4, engine.getEngineVersion());

        monitorThread = new MonitorThread(this);
        monitorThread.start();

        PollingThread pollingThread = new PollingThread(this);
        pollingThread.start();

    }

    /**
     * 로컬 인증 모듈을 일시 정지합니다.
     */
    public void pause() {
        if (ready) {
            engine.pause();
            pauseState = 1;
        }
    }

    /**
     * 초기화 완료를 기다린 후 로컬 인증 모듈을 종료시킵니다.
     */
    public void cleanup() {
        if (!started)
            return;
        while (!ready) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        if (pauseState == 0)
            engine.pause();

        engine.shutdown();
    }

    /**
     * 로컬 인증 모듈을 재시작합니다.
     */
    public void resume() {
        if (ready) {
            engine.resume();
            pauseState = 0;
        }
    }

    /**
     * 어플리케이션의 사용자 ID 설정
     * @param userId 사용자ID
     */
    public static void setUserId(String userId) {
        GameGuardController.userId = userId;
    }

    /**
     * 엔진 자동업데이트에 대한 설정처리
     * @param context 현재 컨텍스트
     * @param type 업데이트 관리
     * @param filePath 파일 저장 경로
     * @return 업데이트 확인 결과값
     */
    public static int checkUpdatable(Context context, int type, String filePath) {
        UpdateChecker updateChecker = new UpdateChecker(context, null, type, filePath);
        updateChecker.start();

        try {
            updateChecker.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return updateChecker.getResult();
    }

    /**
     * 사용자ID 반환
     * @return : 사용자 ID
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * 스크린 어뷰징에 대한 보안처리
     * @param window 윈도우
     * @return 보안설정 성공유무
     */
    public static boolean setSecureScreen(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            return true;

        }
        return false;
    }

    /**
     * 가드 초기화 설정 여부
     * @return 초기화 성공유무
     */
    public boolean isInitialized() {
        return ready;
    }

    /**
     * 엔진 업데이트를 위한 연결 타임아웃 설정
     * @param milliseconds 연결 타임아웃 시간(ms)
     */
    public void setConnectionTimeout(int milliseconds) {
        connectionTimeout = milliseconds;
    }

    public static Thread getMonitorThread(GameGuardController gameGuard) {
        return gameGuard.monitorThread;
    }

    public static boolean isNotifyEnabled(GameGuardController gameGuard) {
        return gameGuard.notifyEnabled;
    }

    public static GameGuardEngine getEngine(GameGuardController gameGuard) {
        return gameGuard.engine;
    }

    public static Context getContext(GameGuardController gameGuard) {
        return gameGuard.context;
    }

    public static Watchdog getWatchdog(GameGuardController gameGuard) {
        return gameGuard.watchdog;
    }

    public static int getConnectionTimeout(GameGuardController gameGuard) {
        return gameGuard.connectionTimeout;
    }

    public static boolean setReady(GameGuardController gameGuard, boolean ready) {
        gameGuard.ready = ready;
        return ready;
    }

}
