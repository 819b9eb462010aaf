package android.support.v4.security;

import java.io.InputStream;

/**
 * 스트림 로더 인터페이스 클래스
 */
public abstract class StreamLoader {
    /**
     * 스트림 로더의 시작전 초기화를 수행합니다.
     */
    public abstract void reset();

    /**
     * 스트림 로더의 동작유무를 리턴합니다.
     * @return true 성공, false 실패
     */
    public abstract boolean isEnabled();

    /**
     * 파일의 스트림을 엽니다.
     * @param path 파일 경로
     * @param file 파일 이름
     * @return 열린 file InputStream
     */
    public abstract InputStream openStream(String path, String file);

    /**
     * 파일을 로드합니다.
     * @param path 파일 경로
     * @param file 파일 이름
     * @param save 저장할 파일 경로
     * @return true 성공, false 실패
     */
    public abstract boolean downloadFile(String path, String file, String save);
}
