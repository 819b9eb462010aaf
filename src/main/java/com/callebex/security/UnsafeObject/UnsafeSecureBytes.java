/*
 * Keeps a byte array only in encrypted form. Each instance generates its own random 128-bit key
 * and builds an encrypt cipher and a decrypt cipher from it. set stores the ciphertext of its
 * input, and get returns the decrypted copy. Cipher errors are printed and swallowed, so set keeps
 * the previous data and get returns null.
 */
package com.callebex.security.UnsafeObject;

import android.annotation.SuppressLint;
import android.support.v4.security.coN;

import com.callebex.security.GameGuard.SecureObjectFactory;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UnsafeSecureBytes implements
		com.callebex.security.Interface.SecureBytes {

	private byte[] data = null;
	/**
	 * Generated per instance and never exposed, so ciphertext from one instance cannot be read by
	 * another.
	 */
	private SecretKey secretKey;
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	

	public UnsafeSecureBytes()
	{
		initCiphers();
	}
	
	/**
	 * initCiphers must run before set because set uses encryptCipher.
	 */
	public UnsafeSecureBytes(byte[] input) {
		initCiphers();
		set(input);
	}

	@Override
	public byte[] get() {
	
		byte[] value = null;
		try {
			// doFinal resets the cipher after each call, so the same decryptCipher can be reused
			// on every get.
			value = decryptCipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		return value;
	}

	@SuppressLint("TrulyRandom")
	private void initCiphers() {

		// Initialize the Chiper.
		KeyGenerator secretGenerator = null;
		
		try {
			secretGenerator = KeyGenerator.getInstance(coN.try_(""));
			secretGenerator.init(128);
			secretKey = secretGenerator.generateKey();

			try {
				encryptCipher = Cipher.getInstance(SecureObjectFactory.decodeString(""));
				
			
				// The generated key's encoded bytes are rewrapped in a SecretKeySpec, and both
				// ciphers use the same key material.
				encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getEncoded(), coN.try_("")));

				decryptCipher = Cipher.getInstance(SecureObjectFactory.decodeString(""));
				decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getEncoded(), coN.try_("")));

				
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			}
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void set(byte[] input) {
		
		try {
			// On failure data keeps its previous ciphertext.
			data = encryptCipher.doFinal(input);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
	}
}
