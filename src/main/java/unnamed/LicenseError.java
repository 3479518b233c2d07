/*
 * LicenseRequest2 passes each value straight to onLicenseError, without consulting the policy.
 */
package unnamed;

/**
 * Errors of the application that keep a license check from being made.
 */
enum LicenseError {
	CHECK_IN_PROGRESS,
	INVALID_PACKAGE_NAME,
	INVALID_PUBLIC_KEY,
	MISSING_PERMISSION,
	NON_MATCHING_UID,
	NOT_MARKET_MANAGED
}
