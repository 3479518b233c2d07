package unnamed;

/**
 * Receives the result of a license check.
 */
interface LicenseCallback {
	/** The user may use the app. */
	void onLicenseOk();

	/** The check could not be made because of an error in the application. */
	void onLicenseError(LicenseError error);

	/** The user may not use the app, at least until a later check allows it. */
	void onLicenseRetry();
}
