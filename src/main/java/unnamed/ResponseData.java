/*
 * A plain holder; its fields are zero or null until they are filled.
 */
package unnamed;

/**
 * The fields of a signed license response.
 */
final class ResponseData {
	int responseCode;
	int nonce;
	String packageName;
	String versionCode;
	String userId;
	long timestamp;
	String extra;
}
