/*
 * LicenseRequest2.onError hands one of these to the policy, which then decides access.
 */
package unnamed;

/**
 * Answers of the licensing service, as the policy records them.
 */
enum ErrorType {
	UNDETERMINED,
	LICENSED,
	NOT_LICENSED,
	RETRY,
	ERROR,
	CONNECTION_FAILED
}
