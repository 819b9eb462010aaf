package com.s1.lib.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 描述：使用CBC模式进行加密返回HEX值. CBC模式使用混合密码块方式计算, 加密后以十六进制字符串的形式返回加密字符串
 */
public final class DesCbcCipher {
	/**
	 * 方法名: encryptWithKey
	 * 功能描述:使用提供的密钥进行加密
	 * @param content 要加密的数据
	 * @param key 加密的密钥
	 * @return 加密后的数据
	 */
	private String encryptWithKey(String content, String key) {
		String result = null;
		// A null or empty key falls back to the key given to the constructor.
		if (key == null || key.length() == 0)
			key = this.key;
		try {
			// With NoPadding the encoded bytes must fill whole 8-byte blocks, or doFinal throws.
			// Any exception yields null.
			result = toHex(createCipher(Cipher.ENCRYPT_MODE, key).doFinal(
					content.getBytes()));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 方法名: encrypt
	 * 功能描述: 使用实例初始化时使用密钥进行加密
	 * @param content 要加密的信息
	 * @return 加密后的数据
	 */
	private String encrypt(String content) {
		String result = null;
		try {
			result = toHex(createCipher(Cipher.ENCRYPT_MODE, key).doFinal(
					content.getBytes()));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 方法名: decryptWithKey
	 * 功能描述: 使用提供的密钥进行解密
	 * @param content 要解密的数据
	 * @param key 解密密钥
	 * @return 解密后的数据
	 */
	private String decryptWithKey(String content, String key) {
		// 先对当前内容进行解码

		String result = null;
		if (key == null || key.length() == 0)
			key = this.key;
		try {
			byte[] decodeb = fromHex(content);
			Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
			// NoPadding strips nothing, so any filler bytes added before encryption come back in
			// the result.
			result = new String(cipher.doFinal(decodeb));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 方法名: decrypt
	 * 功能描述: 使用实例初始化时使用密钥进行解密
	 * @param content 要解密的数据
	 * @return 解密后的数据
	 */
	public String decrypt(String content) {
		// 先对当前内容进行解码
		String result = null;
		try {
			// Only uppercase hex decodes correctly here; see hexChar2Byte.
			byte[] decodeb = fromHex(content);
			Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
			result = new String(cipher.doFinal(decodeb));
		} catch (Exception e) {
		}
		return result;
	}

	public static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/CBC/Nopadding";
	private String key = "YOUR_KEY";

	public DesCbcCipher(String key) {
		this.key = key;
	}

	/* 创建cipher工具类 */
	private static Cipher createCipher(int mode, String key)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException {
		
		// 创建CBC模式初始化向量IV
		IvParameterSpec iv = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0,
				0, 0 });
		// 创建DESKeySpec
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
		// 使用密钥工厂生成Key
		SecretKey securekey = SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(desKeySpec);
		// 获取Cipher实例
		Cipher cipher;
		cipher = Cipher.getInstance(TRANSFORMATION);
		// A new cipher is built on every call, so instances share no cipher state.
		cipher.init(mode, securekey, iv);
		return cipher;
	}

	/**
	 * 方法名: toHex
	 * 功能描述:将字节数组转换为Hex字符串 
	 * @param bs 要转换的字节数组
	 * @return 对应的Hex字符串
	 */
	private static String toHex(byte[] bs) {
		// The capacity is only a hint; the builder grows to the 2 characters per byte it needs.
		StringBuilder sb = new StringBuilder(bs.length);
		for (int i = 0; i < bs.length; i++) {
			// The mask lifts the sign, so (byte) -1 becomes 255, which prints as "ff" and is
			// appended as "FF". A byte of 10 gives "a", padded to "0A".
			String temp = Integer.toHexString(bs[i] & 0xFF);
			if (temp.length() < 2) {
				sb.append(0);
			}
			sb.append(temp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 方法名: fromHex
	 * 功能描述: 将Hex字符串转换字节数组
	 * @param hex 要转换的 Hex字符串
	 * @return 对应的字节数组
	 */
	private static byte[] fromHex(String hex) {
		// An odd-length string drops its last character.
		byte[] bs = new byte[hex.length() / 2];
		char[] hexChars = hex.toCharArray();
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) ((hexChar2Byte(hexChars[i * 2]) << 4) | hexChar2Byte(hexChars[i * 2 + 1]));
		}
		return bs;
	}

	/**
	 * 将Hex字符转换为1个字节
	 * 
	 * @param hexChar Hex字符
	 * @return 1个字节
	 */
	private static byte hexChar2Byte(char hexChar) {
		// Only '0'-'9' and 'A'-'F' map to 0-15. Any other character, lowercase included, gives -1
		// and corrupts the byte.
		return (byte) "0123456789ABCDEF".indexOf(hexChar);
	}
}
