package unnamed;

/**
 * Hides stored values so that they hold only on the device that stored them.
 */
interface DeviceSecret {
	String obfuscate(String value, String key);

	/**
	 * @return the value, or null when the stored text does not decode on this device
	 */
	String unobfuscate(String stored, String key);
}
