/*
 * Call setPassword before encrypt or decrypt; until a key is set, both return null. The one key
 * field links the three methods, so ciphertexts only decrypt under the password that encrypted
 * them.
 */
package navbuilder.sdk;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a key derived from a password (the first 16 bytes of its SHA-256
 * digest). A ciphertext is a random 16-byte IV followed by the CBC/PKCS5 encrypted bytes.
 * Failures yield null.
 */
final class PasswordCipher
{
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int BLOCK = 16;

	private SecretKeySpec key;

	final void setPassword(String password)
	{
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			// The 32-byte SHA-256 digest is cut to its first 16 bytes, giving an AES-128 key.
			byte[] keyBytes = new byte[BLOCK];
			System.arraycopy(digest, 0, keyBytes, 0, BLOCK);
			this.key = new SecretKeySpec(keyBytes, "AES");
		} catch (Exception e) {
			// A failed derivation clears any earlier key, so later calls return null rather than
			// use an old password.
			this.key = null;
		}
	}

	final byte[] encrypt(byte[] plaintext)
	{
		if (this.key == null || plaintext == null) {
			return null;
		}
		try {
			byte[] iv = new byte[BLOCK];
			// A fresh IV each call makes equal plaintexts encrypt differently.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plaintext);
			// For example, 20 plaintext bytes pad to 32, so the result is 16 + 32 = 48 bytes.
			byte[] result = new byte[BLOCK + body.length];
			System.arraycopy(iv, 0, result, 0, BLOCK);
			System.arraycopy(body, 0, result, BLOCK, body.length);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	final byte[] decrypt(byte[] ciphertext)
	{
		// Input of 16 bytes or fewer holds the IV at most, with no encrypted block after it.
		if (this.key == null || ciphertext == null || ciphertext.length <= BLOCK) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(ciphertext, 0, BLOCK));
			return cipher.doFinal(ciphertext, BLOCK, ciphertext.length - BLOCK);
		} catch (Exception e) {
			return null;
		}
	}
}
