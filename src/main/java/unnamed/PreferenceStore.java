/*
 * put() converts each value through the DeviceSecret, using its own key, into an editor created on
 * first use. get() reads and converts back, falling back to the default. get() reads from the
 * preferences rather than the editor, so puts are not visible until the owner commits editor.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Shared preferences whose values pass through a DeviceSecret. Puts are collected in editor until
 * the owner commits it.
 */
final class PreferenceStore {
	private final SharedPreferences preferences;
	private final DeviceSecret secret;
	/**
	 * Not reset after a commit, so later puts reuse the same editor.
	 */
	SharedPreferences.Editor editor;

	PreferenceStore(SharedPreferences preferences, DeviceSecret secret) {
		this.preferences = preferences;
		this.secret = secret;
	}

	void put(String key, String value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		// The key goes to the secret as well, which ties the stored text to this key.
		editor.putString(key, secret.obfuscate(value, key));
	}

	/**
	 * A value that is missing, or that does not decode on this device, reads as the default.
	 */
	String get(String key, String defaultValue) {
		final String stored = preferences.getString(key, null);
		final String value = stored == null ? null : secret.unobfuscate(stored, key);
		// A value stored on another device, or under another key, reads as defaultValue.
		return value == null ? defaultValue : value;
	}
}
