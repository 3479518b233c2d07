/*
 * Uses java.util.Base64's basic decoder and turns its IllegalArgumentException into the checked
 * Base64DecodingException, so callers must handle malformed text.
 */
package unnamed;

/**
 * Base64 decoding for license keys and signatures.
 */
final class Base64 {
	private Base64() {
	}

	static byte[] decode(String encoded) throws Base64DecodingException {
		try {
			return java.util.Base64.getDecoder().decode(encoded);
		} catch (IllegalArgumentException e) {
			throw new Base64DecodingException(e.getMessage());
		}
	}
}
