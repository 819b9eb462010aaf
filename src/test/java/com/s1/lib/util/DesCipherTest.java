/*
 * Pins DesCipher to the JCE's plain "DES" cipher keyed with the first eight bytes of the key
 * string, with lower-case hex output, decryption back to the text, and null for null input.
 */
package com.s1.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The DES rule the init-config file and the stored accounts rest on. */
public class DesCipherTest {

	@Test
	public void encryptsAsDesEcbInLowerHexWithTheFirstEightKeyBytes() throws Exception {
		Cipher des = Cipher.getInstance("DES");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("skynet12".getBytes(), "DES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : des.doFinal("{\"pf\":2}".getBytes())) {
			hex.append(String.format("%02x", b));
		}

		// This longer key must give the same hex as the eight-byte key above, so bytes past the
		// eighth are not used.
		String cipherText = new DesCipher("skynet12-and-more").encrypt("{\"pf\":2}");

		assertEquals(hex.toString(), cipherText);
		assertTrue(cipherText.matches("[0-9a-f]+"));
		assertEquals("{\"pf\":2}", new DesCipher("skynet12").decrypt(cipherText));
	}

	@Test
	public void anotherKeyOrNullDoesNotGiveThePlainText() {
		String cipherText = new DesCipher("skynet12").encrypt("account");
		// A wrong key must neither throw nor give the plain text back.
		assertNotEquals("account", new DesCipher("otherkey").decrypt(cipherText));
		assertNull(new DesCipher("skynet12").encrypt(null));
		assertNull(new DesCipher("skynet12").decrypt(null));
	}
}
