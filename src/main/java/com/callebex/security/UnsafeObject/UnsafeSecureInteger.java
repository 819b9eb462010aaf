/*
 * Stores an int so that no field holds it in plain form. The value is packed into four big-endian
 * bytes, each XORed with one key byte, and kept both as that encoding and as its encryption under
 * a per-instance key. A five-slot history records the last stored value. Reads decrypt and undo
 * the XOR, and arithmetic methods return new instances without changing this one. verify
 * cross-checks the encoding, the decrypted value and the history slot under the same lock
 * storeValue uses. finalize removes the instance from VerifierRegistry.
 */
package com.callebex.security.UnsafeObject;

import android.annotation.SuppressLint;
import android.support.v4.security.NUL;
import android.support.v4.security.VerifierRegistry;
import android.support.v4.security.coN;

import com.callebex.security.Interface.BaseVerifier;
import com.callebex.security.Interface.SecureInteger;

import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UnsafeSecureInteger implements BaseVerifier, SecureInteger {
	private byte[] encryptedValue = null;
	/**
	 * The XOR-only encoding, kept beside the ciphertext so verify can compare the two.
	 */
	private byte[] encodedValue = null;
	private int[] history = null;
	/**
	 * Offset that chooses the history slot; only verify advances it.
	 */
	private int historyIndex = 0;
	private byte xorKey;
	
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private SecretKey key;
	
	
	public UnsafeSecureInteger() {
		initCiphers();
	}
	
	@SuppressLint("TrulyRandom")
	private void initCiphers() 
	{
		KeyGenerator keyGen = null;
		try{
			
			keyGen = KeyGenerator.getInstance(NUL.try__3(""));
			keyGen.init(128);
			key = keyGen.generateKey();

			try {
				encryptCipher = Cipher.getInstance(coN.try_(""));
				encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getEncoded(), NUL.try__3("")));

				decryptCipher = Cipher.getInstance(coN.try_(""));
				decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getEncoded(), NUL.try__3("")));
			} catch (NoSuchPaddingException e) {
				
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				
				e.printStackTrace();
			}
			

			encryptedValue = new byte[4];
			// nextInt(10) gives 0 to 9, always inside the 16 bytes of a 128-bit key.
			xorKey = key.getEncoded()[new Random().nextInt(10)];
			
			history = new int[5];
			
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}
		
		// Every instance starts at 0, so the int constructor stores twice: 0 first, then i.
		storeValue(0);
	}

	public UnsafeSecureInteger(int i) {
		initCiphers();
		storeValue(i);
	}

	@Override
	public int intValue() {
		return decodeValue();
	}

	private int decodeValue() {
		int value = 0;
		try {
			value = decodeInt(decryptCipher.doFinal(encryptedValue), xorKey);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		return value;
	}

	@Override
	public double floatValue() {
		// Casts to float before widening to double, so ints above 2^24 lose precision: 16777217
		// comes back as 16777216.0.
		return (float) decodeValue();
	}

	@Override
	public double doubleValue() {
		return decodeValue();
	}

	@Override
	public short shortValue() {
		// Keeps only the low 16 bits: 70000 becomes 4464.
		return (short) decodeValue();
	}

	@Override
	public void set(int value) {
		storeValue(value);
	}

	@Override
	public SecureInteger add(int i) {
		// Overflow wraps as int arithmetic does: MAX_VALUE + 1 gives MIN_VALUE. The result gets
		// its own new key.
		return new UnsafeSecureInteger(decodeValue() + i);
	}

	@Override
	public SecureInteger divide(int i) {
		// A zero divisor throws ArithmeticException, as does mod with zero; both truncate toward
		// zero, so -7 / 2 is -3 and -7 % 2 is -1.
		return new UnsafeSecureInteger(decodeValue() / i);
	}

	@Override
	public SecureInteger subtract(int i) {
		return new UnsafeSecureInteger(decodeValue() - i);
	}

	@Override
	public SecureInteger min(int i) {
		return new UnsafeSecureInteger(Math.min(decodeValue(), i));
	}

	@Override
	public SecureInteger multiply(int i) {
		return new UnsafeSecureInteger(decodeValue() * i);
	}

	@Override
	public SecureInteger mod(int i) {
		return new UnsafeSecureInteger(decodeValue() % i);
	}

	@Override
	public SecureInteger abs() {
		// Math.abs(MIN_VALUE) stays MIN_VALUE, and negating MIN_VALUE below also stays MIN_VALUE.
		return new UnsafeSecureInteger(Math.abs(decodeValue()));
	}

	@Override
	public SecureInteger nagate() {
		return new UnsafeSecureInteger(decodeValue() * -1);
	}

	@Override
	public SecureInteger max(int i) {
		return new UnsafeSecureInteger(Math.max(decodeValue(), i));
	}

	@Override
	public SecureInteger pow(int i) {
		// Computed in double and cast back: 2^31 clamps to MAX_VALUE, and negative exponents such
		// as 2^-1 give 0.
		return new UnsafeSecureInteger((int) Math.pow(decodeValue(), i));
	}

	@Override
	public SecureInteger add(SecureInteger i) {
		
		new WeakReference<SecureInteger>(i);
		return new UnsafeSecureInteger(i.intValue() + decodeValue());
	}

	@Override
	public SecureInteger divide(SecureInteger i) {

		new WeakReference<SecureInteger>(i);
		return new UnsafeSecureInteger(decodeValue() / i.intValue());
	}

	@Override
	public SecureInteger subtract(SecureInteger i) {
		new WeakReference<SecureInteger>(i);
		return new UnsafeSecureInteger(decodeValue() - i.intValue());
	}

	@Override
	public SecureInteger min(SecureInteger i) {
		new WeakReference<SecureInteger>(i);
		return new UnsafeSecureInteger(Math.min(decodeValue(), i.intValue()));
	}

	@Override
	public SecureInteger multiply(SecureInteger i) {
		new WeakReference<SecureInteger>(i);
		return new UnsafeSecureInteger(i.intValue() * decodeValue());
	}

	@Override
	public SecureInteger mod(SecureInteger i) {
		new WeakReference<SecureInteger>(i);

		return new UnsafeSecureInteger(decodeValue() % i.intValue());
	}

	@Override
	public SecureInteger max(SecureInteger i) {
		new WeakReference<SecureInteger>(i);
		return new UnsafeSecureInteger(Math.max(decodeValue(), i.intValue()));
	}

	@Override
	public SecureInteger pow(SecureInteger i) {
		new WeakReference<SecureInteger>(i);
		return new UnsafeSecureInteger((int) Math.pow(decodeValue(), i.intValue()));
	}

	@Override
	public boolean equal(SecureInteger i) {
		new WeakReference<SecureInteger>(i);

		return decodeValue() == i.intValue();
	}

	@Override
	public boolean equal(int i) {

		return decodeValue() == i;
	}

	@Override
	public boolean isZero() {
		
		return decodeValue() == 0;
	}

	// Big-endian bytes of the value, each XORed with the key.
	public byte[] encodeInt(int value, byte xor) {

		byte[] array = new byte[4];

		for (int i = 0; i < 4; i++) {
			// The shift binds looser than the multiply, so i = 0 shifts by 24; 0x12345678 with key
			// 0 gives bytes 12 34 56 78.
			array[i] = (byte) ((value >> (3 - i) * 8) ^ xor);
		}

		return array;
	}

	private int decodeInt(byte[] encodings, byte xor) {
		int value = 0;

		for (int i = 0; i < 4; i++) {
			
			// The mask clears sign extension: byte 0x9A XOR 0 promotes to 0xFFFFFF9A and would
			// corrupt the high bits. Masked bytes occupy separate bit ranges, so += works like OR.
			value += ((encodings[i] ^ xor) & 0xff) << (3 - i) * 8;

		}
		return value;
	}

	private void storeValue(int value) {
		// Shares the lock with verify, so verify never sees a new encoding paired with an old
		// history slot.
		synchronized (this) {
			encodedValue = encodeInt(value, xorKey);
			
			try {
				// If encryption fails, encryptedValue keeps the old ciphertext while encodedValue
				// holds the new value, and verify then reports false.
				encryptedValue = encryptCipher.doFinal(encodedValue);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			// The slot is |hashCode + historyIndex| mod 5; for hashCode 12 and index 0 it is slot
			// 2, the same slot verify reads while the index is unchanged.
			history[Math.abs(hashCode() + historyIndex) % history.length] = value;
		}
	}

	@Override
	public boolean verify() {
		synchronized (this) {
			boolean success = false;
			int encodedIntValue = decodeInt(encodedValue, xorKey);
			int intValue = decodeValue();
			// If the decrypted value and the plain encoding disagree, nothing is updated and false
			// is returned.
			if (intValue == encodedIntValue) {
				int historyValue = history[Math.abs(hashCode() + historyIndex) % history.length];
				if (historyValue == intValue) {
					success = true;
				} else {
					// On a history mismatch it moves to the next slot and records the current
					// value, so this call returns false and the next verify with no change returns
					// true.
					historyIndex += 1;
					history[Math.abs(this.hashCode() + historyIndex) % history.length] = intValue;
				}
			}
			return success;
		}
	}

	@Override
	public void finalize() throws Throwable {
		VerifierRegistry.getInstance().unregister(this);
		super.finalize();
	}
	
	@Override
	public SecureInteger decrease() {
		// Like the arithmetic methods, returns a new instance and leaves this one unchanged.
		return new UnsafeSecureInteger(decodeValue()-1);
	}

	@Override
	public SecureInteger increase() {
		return new UnsafeSecureInteger(decodeValue()+1);
	}

	@Override
	public String toString() {
		return Integer.toString(decodeValue());
	}

	@Override
	public void set(SecureInteger i) {
		new WeakReference<SecureInteger>(i);
		// Copies i's value at this moment; later changes to i are not reflected here.
		storeValue(i.intValue());
	}


}
