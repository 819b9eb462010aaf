/*
 * Splits the text into lines, trims each one and skips blank ones. The remaining lines are
 * numbered in order: the first is decoded as the session, the second as the key, and the rest
 * become PatchItems in their order. A line that is not valid hex leaves its field null.
 */
package android.support.v4.security;

import java.util.ArrayList;

/**
 * The update gateway's answer: the first line is the session (hex), the second the key (hex),
 * each further line one update mirror.
 */
public class PatchManifest {
    private byte[] session = null;
    private byte[] key = null;
    private final ArrayList<PatchItem> items = new ArrayList<PatchItem>();

    public PatchManifest(String text) {
        int index = 0;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            if (index == 0) {
                session = fromHex(line);
            } else if (index == 1) {
                key = fromHex(line);
            } else {
                items.add(new PatchItem(line));
            }
            index++;
        }
    }

    private static byte[] fromHex(String hex) {
        // Odd length gives null, e.g. "0a1".
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            // Character.digit returns -1 for a character that is not hex, which rejects the whole
            // line.
            if (high < 0 || low < 0) {
                return null;
            }
            // For example, 'f','f' gives 15<<4|15 = 255, which as a byte is -1.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    public byte[] getSession() {
        return session;
    }

    public byte[] getKey() {
        return key;
    }

    public ArrayList<PatchItem> getItems() {
        return items;
    }
}
