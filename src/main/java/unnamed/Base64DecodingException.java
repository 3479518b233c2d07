/*
 * A checked exception that carries the decoder's message, thrown by Base64.decode.
 */
package unnamed;

/**
 * Thrown when a text is not valid Base64.
 */
final class Base64DecodingException extends Exception {
	Base64DecodingException(String message) {
		super(message);
	}
}
