package android.support.v4.security;

/**
 * One update mirror of the manifest: its URL, split into prefix (scheme and host), port and
 * suffix (path) for the HTTP loader.
 */
public class PatchItem {
    public String url;
    public String urlPrefix;
    public String urlSuffix;
    public int port;

    public PatchItem(String url) {
        this.url = url;
        int schemeEnd = url.indexOf("://");
        // Without "://", the text up to the first '/' is taken as the host.
        int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        int pathStart = url.indexOf('/', hostStart);
        if (pathStart < 0) {
            pathStart = url.length();
        }
        String hostPort = url.substring(hostStart, pathStart);
        // Only the text after the last colon can be the port; if it is not a number, it stays in
        // the host and the port stays 80.
        int colon = hostPort.lastIndexOf(':');
        this.port = 80;
        if (colon >= 0) {
            try {
                this.port = Integer.parseInt(hostPort.substring(colon + 1));
                hostPort = hostPort.substring(0, colon);
            } catch (NumberFormatException e) {
            }
        }
        this.urlPrefix = url.substring(0, hostStart) + hostPort;
        this.urlSuffix = url.substring(pathStart);
    }
}
