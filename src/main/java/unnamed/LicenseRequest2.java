/*
 * Holds one check's nonce, package name and version code, plus the callback that gets the outcome.
 * The overload taking an ErrorType records the service's answer in the LicensePolicy and then
 * calls onLicenseOk or onLicenseRetry, depending on what the policy now allows. The overload
 * taking a LicenseError goes straight to the callback, bypassing the policy.
 */
package unnamed;

/**
 * One license check: what is sent to the service, and where its answer goes.
 */
final class LicenseRequest2 {
	final DeviceLimiter policy;
	private final LicensePolicy store;
	final LicenseCallback callback;
	final int nonce;
	final String packageName;
	final String versionCode;

	LicenseRequest2(LicensePolicy store, DeviceLimiter policy, LicenseCallback callback, int nonce,
			String packageName, String versionCode) {
		this.store = store;
		this.policy = policy;
		this.callback = callback;
		this.nonce = nonce;
		this.packageName = packageName;
		this.versionCode = versionCode;
	}

	/**
	 * Records the answer, then tells the callback whether the policy now allows access.
	 */
	void onError(ErrorType response) {
		// Recording comes first so that isAccessAllowed already takes this answer into account.
		store.setLicenseResponse(response);
		if (store.isAccessAllowed()) {
			callback.onLicenseOk();
		} else {
			callback.onLicenseRetry();
		}
	}

	void onError(LicenseError error) {
		callback.onLicenseError(error);
	}
}
