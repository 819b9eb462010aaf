/*
 * Picks a stream loader for a patch item from its URL prefix: URLs starting with either of two
 * decoded prefixes get a UrlStreamLoader, and any other URL gets a decoded prefix prepended and
 * goes to an FtpDownloader.
 */
package android.support.v4.security;

public class LoaderFactory {
    /**
     * Same alternating scheme as ByteArrayUtil.xorDecode, but with its own key pair.
     */
    public static String xorDecode(String str) {
        int[] key = {32, 55};
        int length = str.length();
        char[] decoded = new char[length];
        // decodes from the end, alternating the two key values
        int i = length - 1;
        while (i >= 0) {
            decoded[i] = (char) (str.charAt(i) ^ key[0]);
            i--;
            if (i < 0) {
                break;
            }
            decoded[i] = (char) (str.charAt(i) ^ key[1]);
            i--;
        }
        return new String(decoded);
    }

    public static StreamLoader create(PatchItem item, int timeout) {
        StreamLoader loader;
        if (item.url.startsWith(UpdateChecker.decode(""))
                || item.url.startsWith(ByteArrayUtil.xorDecode(""))) {
            loader = new UrlStreamLoader(item, timeout);
        } else {
            // In this branch both nested tests always hold, since the outer test already failed;
            // item.url is rewritten in place, so the caller sees the prefixed URL.
            if (!item.url.startsWith(UpdateChecker.decode(""))) {
                if (!item.url.startsWith(ByteArrayUtil.xorDecode(""))) {
                    item.url = new StringBuilder().insert(0, UpdateChecker.decode("")).append(item.url).toString();
                }
            }
            loader = new FtpDownloader(item, timeout);
        }
        return loader;
    }
}
