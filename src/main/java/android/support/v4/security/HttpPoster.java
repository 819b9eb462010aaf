/*
 * Parts are kept in the order they are added, each a name with either a String value or a File.
 * class_ writes them all as one multipart body and retries on IOException. Before each retry,
 * try__2 drops the failed connection. After the last attempt fails, that attempt's exception is
 * thrown. The parts list is not cleared, so every attempt resends all parts.
 */
package android.support.v4.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends form fields and files to a URL as one multipart/form-data POST, trying up to the given
 * number of attempts. Its members keep the names the engine calls them by: try__3 sets the
 * timeout, try__4 adds a field, try__5 adds a file, class_ sends, try__2 closes.
 */
public class HttpPoster {
    private static final String BOUNDARY = "----GameGuardBoundary";
    private final URL url;
    private final int attempts;
    private int timeout = 0;
    private final List<Object[]> parts = new ArrayList<Object[]>();
    private HttpURLConnection connection = null;

    public HttpPoster(URL url, int attempts) {
        this.url = url;
        this.attempts = attempts;
    }

    public void try__3(int milliseconds) {
        this.timeout = milliseconds;
    }

    public void try__4(String name, String value) {
        parts.add(new Object[] { name, value });
    }

    public void try__5(String name, File file) {
        parts.add(new Object[] { name, file });
    }

    public void class_() throws IOException {
        // With attempts 3, failures on tries 1 and 2 are swallowed and a failure on try 3 is
        // rethrown. Any value of 1 or less allows one try.
        for (int attempt = 1; ; attempt++) {
            try {
                post();
                // After success the connection stays open until try__2 is called.
                return;
            } catch (IOException e) {
                try__2();
                if (attempt >= attempts) {
                    throw e;
                }
            }
        }
    }

    private void post() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        // Left at 0, the timeout means HttpURLConnection waits without limit.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // The fixed boundary must not occur inside a field value or file, or the receiver would
        // split the body there.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = connection.getOutputStream();
        for (Object[] part : parts) {
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"";
            if (part[1] instanceof File) {
                File file = (File) part[1];
                out.write((head + "; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    UpdateDownloader.copyStream(in, out, -1, -1, null, false);
                } finally {
                    in.close();
                }
            } else {
                // The value is joined as text, so a null value is sent as "null".
                out.write((head + "\r\n\r\n" + part[1]).getBytes("UTF-8"));
            }
            // This CRLF ends the part before the next delimiter.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by "--".
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        int status = connection.getResponseCode();
        // Integer division groups statuses by hundreds: 204/100 is 2 and passes, 302/100 is 3 and
        // fails.
        if (status / 100 != 2) {
            throw new IOException("HTTP " + status);
        }
    }

    public void try__2() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
