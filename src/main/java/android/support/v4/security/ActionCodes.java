package android.support.v4.security;

/**
 * 
 * 동작 코드 클래스
 */
public class ActionCodes {
    /**
     * 첫번째 동작
     */
    public static final int ACTION_FIRST = 0;
    /**
     * 두번째 동작
     */
    public static final int ACTION_SECOND = 1;
    /**
     * 세번째 동작
     */
    public static final int ACTION_THIRD = 2;
    /**
     * 네번째 동작
     */
    public static final int ACTION_FOURTH = 3;
    
}
