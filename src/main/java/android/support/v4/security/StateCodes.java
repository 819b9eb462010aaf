package android.support.v4.security;

/**
 * 상태 코드 클래스
 */
public class StateCodes {
    /**
     * 유휴 상태
     */
    public static final int STATE_IDLE = 0;
    /**
     * 활성 상태
     */
    public static final int STATE_ACTIVE = 1;
    
}
