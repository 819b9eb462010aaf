package android.support.v4.security;

/**
 * 오류 코드 클래스
 */
public class ErrorCodes {
    /**
     * 오류 코드 ( 첫번째 오류 )
     */
    public static final int ERROR_FIRST = 11;
    /**
     * 오류 코드 ( 두번째 오류 )
     */
    public static final int ERROR_SECOND = 12;
    /**
     * 오류 코드 ( 세번째 오류 )
     */
    public static final int ERROR_THIRD = 13;
    
}
