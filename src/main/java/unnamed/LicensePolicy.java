/*
 * LicenseRequest2 calls setLicenseResponse first and then asks isAccessAllowed to choose its
 * callback.
 */
package unnamed;

/**
 * Decides from the recorded answers whether the app may be used.
 */
interface LicensePolicy {
	void setLicenseResponse(ErrorType response);

	boolean isAccessAllowed();
}
