/*
 * Encodes text into a hex string and decodes it back. The layout is a type byte of 2, a seed byte,
 * a two-byte masked length, and message bytes XORed with a key stream derived from the seed;
 * decode reverses these steps.
 */
package android.support.v4.security;

import java.io.UnsupportedEncodingException;

/**
 * 헥스 코덱 클래스
 */
public class HexCodec {

    /*
     * 인코딩 구조 (헥스 문자 기준)
     * 
     * +-----------+
     * | 0 ~ 1     | : 타입 (2)
     * +-----------+
     * | 2 ~ 3     | : 시드
     * +-----------+
     * | 4 ~ 7     | : 메시지 길이 (빅 엔디언, 마스킹됨)
     * +-----------+
     * | 8 ~ N     | : 마스킹된 메시지
     * +-----------+
     */

    /**
     * 헥스 코덱을 수행합니다.
     * @param plain  String 값
     * @return String 값
     */
    static public String encode(String plain, int seed) {
        if (plain == null)
            return null;
        int len = plain.length();
        short[] data = new short[len + 5];
        String ret = "";

        if (len == 0)
            return ret;

        data[0] = 2;

        data[1] = (short) (seed % 256);

        // These mask the high and low length bytes; seed 0 gives 70 and 77.
        int dv2 = data[1] * 7 + 70;
        int dv3 = (data[1] * 7 + 1) * 7 + 70;
        
        int i = 0;
        int p = 4;
        int n = (data[1] * 7 + 1) * 7 + 1;
        byte arr[] = plain.getBytes();
        while (i < len) {
            n = n * 7;
            // The key byte for each position is the low byte of n*7+70; n starts at seed*49+8,
            // then takes n*7 and adds 1 after each byte. With seed 0 the first key is 77, so 'A'
            // (65) encodes as 12.
            data[p++] = (short) (((n + 70) ^ arr[i++]) & 0xff);
            n = n + 1;
        }

        data[p] = 0;

        // The length counts message bytes; with seed 0 and one character, the masked length bytes
        // are 70 and 76.
        data[2] = (short) ((p - 4) >> 8);
        data[3] = (short) (p - 4);

        data[2] ^= dv2;
        data[3] ^= dv3;

        for (i = 0; i < p; ++i) {
            // Values below 16 get a decoded prefix before their single hex digit so that each byte
            // keeps two characters.
            if ((data[i] & 0xff) < 16)
                ret += StringDecoder.decode("") + Integer.toHexString(data[i] & 0xff);
            else
                ret += "" + Integer.toHexString(data[i] & 0xff);
        }
        return ret;
    }

    /**
     * 디코더 메소드
     * @param hexString 디코더할 String 값
     * @return 디코딩된 String 값
     */
    static public String decode(String hexString) {
        if (hexString == null)
            return null;
        // Input without the expected prefix, or with a type other than 2, is returned unchanged.
        if(!StringDecoder.decode("").equals(hexString.substring(0, 2))) {
            return hexString;
        }
        int len = hexString.length();
        short[] data = new short[len / 2];
        for (int i = 0; i < len / 2; ++i) {
            data[i] = (short) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }

        byte[] plain = new byte[len / 2];
        int dv2;
        int dv3;

        if (data[0] == 2) {

            dv2 = (data[1] * 7 + 70);
            dv3 = (data[1] * 7 + 1) * 7 + 70;

            plain[2] = (byte) (data[2] ^ dv2);
            plain[3] = (byte) (data[3] ^ dv3);

            int n = (data[1] * 7 + 1) * 7 + 1;
            int p = 0;
            // The length is read before the loop below, because that loop overwrites plain[2] and
            // plain[3] with message bytes.
            int l = ((plain[2] << 8) | (plain[3] & 0xff));
            while (p < l) {
                n = n * 7;
                // p is incremented before data[p + 3] is read, so message byte k comes from data[k
                // + 4], just after the header.
                plain[p++] = (byte) ((n + 70) ^ data[p + 3]);
                n = n + 1;
            }

            String target = hexString;
            try {
                target = new String(plain, StringDecoder.decode(""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int zeroIndex = target.indexOf(0);
            // The result stops at the first zero character or at the encoded length, whichever
            // comes first.
            target = target.substring(0, zeroIndex >= l ? l : zeroIndex);
            return target;
        }
        return hexString;
    }
}
