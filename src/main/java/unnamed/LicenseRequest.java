/*
 * Derives one 256-bit AES key in the constructor with PBKDF2-HMAC-SHA1, using the package name and
 * device id as the password, the salt, and 1024 iterations. Storing encrypts a header, the
 * preference name and the value with AES-CBC and PKCS5 padding, then Base64-encodes the result.
 * Reading reverses this and returns the text after the header and name. Any failure, whether bad
 * Base64, a wrong key, bad padding or a different name, reads as null, which PreferenceStore turns
 * into its default.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates stored license values with AES, keyed by the salt, the package and the device, so that
 * a value copied from another device or changed by hand does not decode here.
 */
final class LicenseRequest implements DeviceSecret {
	private static final byte[] IV = { 16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74 };
	private static final String HEADER = "eir.writer.sms|";

	private final SecretKeySpec key;

	LicenseRequest(byte[] salt, String packageName, String deviceId) {
		try {
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// The password is the package name and device id joined with no separator; a different
			// device id yields a different key.
			final PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 256);
			key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (GeneralSecurityException e) {
			// A failed key derivation surfaces as an unchecked exception from the constructor.
			throw new RuntimeException(e);
		}
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		// Builds a fresh Cipher on each call, so no cipher state is carried between calls; both
		// directions use the same IV.
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, key, new IvParameterSpec(IV));
		return cipher;
	}

	@Override
	public String obfuscate(String value, String name) {
		try {
			// With name "x" and value "1", the plaintext is "eir.writer.sms|x|1".
			final byte[] plain = (HEADER + name + "|" + value).getBytes(StandardCharsets.UTF_8);
			return java.util.Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String unobfuscate(String stored, String name) {
		try {
			final String plain = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(stored)),
					StandardCharsets.UTF_8);
			final String header = HEADER + name + "|";
			// A value stored under "a" and read under "b" fails this prefix check and reads as
			// null, so it cannot be moved between keys. Text that decrypts without error under the
			// wrong key is also turned away here.
			return plain.startsWith(header) ? plain.substring(header.length()) : null;
		} catch (GeneralSecurityException e) {
			return null;
		} catch (Base64DecodingException e) {
			return null;
		}
	}
}
