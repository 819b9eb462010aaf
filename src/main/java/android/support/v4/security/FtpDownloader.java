/*
 * Takes host, port and root path from the mirror URL, then connects lazily: the first isEnabled
 * call logs in, and its result is kept until reset logs out. Files are fetched at root + path +
 * file, either as a stream or saved to a local file. A URL that cannot be parsed leaves host null,
 * so isEnabled returns false without trying to connect.
 */
package android.support.v4.security;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * FTP loader of an update mirror (anonymous login, passive mode, binary).
 */
public class FtpDownloader extends StreamLoader {
    private final FTPClient client = new FTPClient();
    private String host = null;
    private int port = FTP.DEFAULT_PORT;
    private String root = "";
    private boolean connected = false;

    public FtpDownloader(PatchItem item, int timeout) {
        try {
            URI uri = new URI(item.url);
            host = uri.getHost();
            // getPort is -1 when the URL names no port, so the FTP default of 21 stays.
            if (uri.getPort() > 0) {
                port = uri.getPort();
            }
            if (uri.getPath() != null) {
                root = uri.getPath();
            }
        } catch (URISyntaxException e) {
        }
        // The timeout covers both connecting and each socket read.
        client.setConnectTimeout(timeout);
        client.setDefaultTimeout(timeout);
    }

    @Override
    public void reset() {
        try {
            if (client.isConnected()) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException e) {
        }
        // The flag is cleared even if logout fails, so the next isEnabled connects again.
        connected = false;
    }

    @Override
    public boolean isEnabled() {
        if (!connected && host != null) {
            try {
                client.connect(host, port);
                // The connection counts only when the greeting is a positive completion reply and
                // the anonymous login succeeds.
                connected = FTPReply.isPositiveCompletion(client.getReplyCode()) && client.login("anonymous", "");
                if (connected) {
                    // In passive mode the client opens the data connections. Binary type keeps
                    // file bytes untranslated.
                    client.enterLocalPassiveMode();
                    client.setFileType(FTP.BINARY_FILE_TYPE);
                }
            } catch (IOException e) {
                connected = false;
            }
        }
        return connected;
    }

    @Override
    public InputStream openStream(String path, String file) {
        try {
            return client.retrieveFileStream(root + path + file);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean downloadFile(String path, String file, String save) {
        try {
            OutputStream out = new FileOutputStream(save);
            try {
                // No separator is added, so the parts must carry their own slashes, e.g. "/pub" +
                // "/4.0/" + "update.dat" gives "/pub/4.0/update.dat".
                return client.retrieveFile(root + path + file, out);
            } finally {
                // The local file is closed even when the transfer fails, which can leave a partial
                // file at save.
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
