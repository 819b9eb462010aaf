/*
 * A StreamLoader that fetches files over a URL built from a PatchItem's prefix, port and suffix,
 * followed by the requested path and file name. openStream returns a live stream, and downloadFile
 * copies the response into a local file. reset does nothing and isEnabled is always true.
 */
package android.support.v4.security;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Url의 스트림 로더
 */
public class UrlStreamLoader extends StreamLoader {
    private int timeout;
    private String urlPrefix;
    private String urlSuffix;
    private int port;

    /**
     * UrlStreamLoader 생성자
     * @param item PatchItem 인스턴스
     * @param timeout 타임아웃 시간
     */
    public UrlStreamLoader(PatchItem item, int timeout) {
        urlPrefix = item.urlPrefix;
        urlSuffix = item.urlSuffix;
        port = item.port;
        this.timeout = timeout;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public InputStream openStream(String path, String file) {
        InputStream is = null;
        // Path and file are appended without any separator, so "dir/" with "a.bin" gives
        // "...dir/a.bin", while "dir" would give "...dira.bin".
        String urlString = urlPrefix + StringDecoder.decode("") + port + urlSuffix + path + file;

        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            // The same timeout, in milliseconds, bounds both connecting and each read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            is = conn.getInputStream();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        // A malformed URL or an I/O failure yields null; the caller must check for it and close
        // any stream it gets.
        return is;
    }

    @Override
    public boolean downloadFile(String path, String file, String save) {
        FileOutputStream fos = null;
        InputStream is = null;
        String urlString = urlPrefix + StringDecoder.decode("") + port + urlSuffix + path + file;
        boolean result = true;

        try {
            // The output file is opened before the connection, so a failed download can leave an
            // empty or partial file at the save path.
            fos = new FileOutputStream(save);
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // Caching is disabled so that each download fetches a fresh copy.
            conn.setUseCaches(false);
            is = conn.getInputStream();

            byte[] b = new byte[1024];

            // The copy proceeds in chunks of up to 1024 bytes until read returns -1.
            while (true) {
                int read = is.read(b);
                if (read == -1)
                    break;
                fos.write(b, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Both streams are closed here on every path, and a failure to close also makes the
            // result false.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

}
