/*
 * Encrypts strings with DES under a key built from the first eight bytes of a key string, and
 * returns the ciphertext as lowercase hex; decrypt parses the hex and reverses the cipher. The
 * constructor builds the encrypt and decrypt Cipher objects once, and both public methods reuse
 * them. Failures inside the cipher come back as null rather than as exceptions.
 */
package com.s1.lib.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述：DES加密. DES加密算法, 对数据进行加密, 结果以十六进制字符串的形式返回加密字符串
 */
public final class DesCipher {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 私有方法. 将字节(范围是0x00~0xFF)转换成16进制字符串.
	 * 
	 * @param bArr
	 *            字节数组.
	 * @return 字节数组的16进制字符串表示.
	 */
	private static String toHex(final byte[] bArr) {
		if (bArr == null)
			return null;

		int bArrLen = bArr.length;
		StringBuilder strBuf = new StringBuilder(bArrLen << 1);
		for (int i = 0; i < bArrLen; i++) {
			// Masking after the shift keeps sign extension out of the index; byte 0xAB (-85) gives
			// high nibble 10 and low nibble 11, that is "ab".
			strBuf.append(HEX_DIGITS[(bArr[i] >> 4) & 0x0F]);
			strBuf.append(HEX_DIGITS[bArr[i] & 0x0F]);
		}
		return strBuf.toString();
	}

	/**
	 * 私有方法. 将16进制字符串转换成字节.
	 * 
	 * @param str
	 *            16进制字符串.
	 * @return 分析组成字符串的字节.
	 */
	private static byte[] fromHex(final String str) {
		if (str == null)
			return null;

		final int strLen = str.length();
		byte[] bytes = new byte[strLen >> 1];
		for (int i = 0, j = 0; i < strLen; i += 2, j++) {
			// Each pair of characters is parsed in base 16; "7f" gives 127, and "ff" gives 255,
			// which the byte cast turns into -1.
			bytes[j] = (byte) Integer.parseInt(new String(
					new char[] { str.charAt(i), str.charAt(i + 1) }), 16);
		}
		return bytes;
	}

	/**
	 * 根据密钥数据生成DES密钥.
	 * 
	 * @param keyData
	 *            安全密钥.
	 * @return DES密钥.
	 */
	private static Key buildKey(final byte[] keyData) {
		byte[] key = new byte[8]; // DES密钥的长度是64位，固定长度

		// 将原始密钥数据复制进来。
		for (int i = 0; i < keyData.length && i < key.length; i++) {
			// Bytes past the eighth are ignored, and a shorter key leaves the remaining bytes
			// zero; "abc" becomes a, b, c and five zero bytes.
			key[i] = keyData[i];
		}

		return new SecretKeySpec(key, "DES");
	}

	/**
	 * Both ciphers stay null if setup in the constructor throws; encrypt and decrypt then return
	 * null through their caught exceptions.
	 */
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;
	/**
	 * Used by the no-argument constructor and for a null key; because it is a non-final static, a
	 * change affects only instances built afterwards.
	 */
	protected static String DEFAULT_KEY = "YOUR_KEY"; // 默认密钥

	public DesCipher() {
		this(DEFAULT_KEY);
	}

	/**
	 * 构造函数, 使用指定的密钥初始化DES对象.
	 * 
	 * @param key
	 *            安全密钥.
	 */
	public DesCipher(final String key) {
		String tempKey = key;
		if (tempKey == null) {
			tempKey = DEFAULT_KEY;
		}
		try {
			Key theKey = buildKey(tempKey.getBytes());
			encryptCipher = Cipher.getInstance("DES"); // 加密器
			encryptCipher.init(Cipher.ENCRYPT_MODE, theKey); // 初始化加密器
			decryptCipher = Cipher.getInstance("DES"); // 解密器
			decryptCipher.init(Cipher.DECRYPT_MODE, theKey); // 初始化解密器
		} catch (Exception ex) {
		}
	}

	/**
	 * 加密字节数组.
	 * 
	 * @param source
	 *            待加密的字节数组.
	 * @return 加密后的字节数组.
	 */
	private byte[] encryptBytes(final byte[] source) {
		try {
			return encryptCipher.doFinal(source);
		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * 加密字符串. 加密后以十六进制字符串的形式返回加密字符串
	 * 
	 * @param str
	 *            字符串.
	 * @return 加密后的字符串.
	 */
	public final String encrypt(final String str) {
		if (str == null)
			return null;

		// Text is encoded with the platform default charset, and decrypt rebuilds the string with
		// the same default, so both sides must share it.
		byte[] bytes = encryptBytes(str.getBytes());
		if (bytes == null)
			return null;

		int bArrLen = bytes.length;
		StringBuilder strBuf = new StringBuilder(bArrLen << 1);
		for (int i = 0; i < bArrLen; i++) {
			strBuf.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]);
			strBuf.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return strBuf.toString();
	}

	/**
	 * 解密字节数组.
	 * 
	 * @param source
	 *            待解密的字节数组.
	 * @return 解密后的字节数组.
	 */
	private byte[] decryptBytes(final byte[] source) {
		try {
			return decryptCipher.doFinal(source);
		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * 解密十六进制字符串(由加密字符串生成).
	 * 
	 * @param str
	 *            十六进制字符串. 待解密的字符串.
	 * @return 解密后的字符串.
	 */
	public final String decrypt(final String str) {
		if (str == null)
			return null;

		final int strLen = str.length();
		byte[] bytes = new byte[strLen >> 1];
		for (int i = 0, j = 0; i < strLen; i += 2, j++) {
			bytes[j] = (byte) Integer.parseInt(new String(
					new char[] { str.charAt(i), str.charAt(i + 1) }), 16);
		}

		if (bytes == null)
			return null;

		// A wrong key or corrupted input makes doFinal throw inside decryptBytes, and this method
		// reports that as null.
		byte[] source = decryptBytes(bytes);
		if (source == null)
			return null;
		return new String(source);
	}
}
