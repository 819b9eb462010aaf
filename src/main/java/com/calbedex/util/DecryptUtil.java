package com.calbedex.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decrypts the "02" form of the domain list: DES in CBC mode with a zero IV over hex text, the
 * same cipher as com.s1.lib.util.DesCbcCipher uses for the SDK's own address file.
 */
public final class DecryptUtil {

    private DecryptUtil() {
    }

    public static String decrypt(String key, String data) throws Exception {
        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
                new IvParameterSpec(new byte[8]));
        return new String(cipher.doFinal(bytes)).trim();
    }
}
