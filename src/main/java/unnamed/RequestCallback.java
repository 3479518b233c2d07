/*
 * The licensing service calls verifyLicense() with its answer. The call only posts a
 * LicenseVerifyRunnable to the checker's handler, so verification runs on that handler's thread.
 * removeRequest() locks the checker object before removing the request from pendingRequests, so it
 * does not run at the same time as other code that locks on the checker.
 */
package unnamed;

import com.android.vending.licensing.ILicenseResultListener;

/**
 * The listener handed to the licensing service for one request. The answer is verified on the
 * checker's background thread.
 */
final class RequestCallback implements ILicenseResultListener {
	final LicenseChecker checker;
	final LicenseRequest2 request;

	RequestCallback(LicenseChecker checker, LicenseRequest2 request) {
		this.checker = checker;
		this.request = request;
	}

	@Override
	public void verifyLicense(int responseCode, String signedData, String signature) {
		checker.handler.post(new LicenseVerifyRunnable(this, responseCode, signedData, signature));
	}

	/**
	 * Takes the request out of the pending ones, so that it gets at most one result.
	 */
	void removeRequest() {
		synchronized (checker) {
			checker.pendingRequests.remove(request);
		}
	}
}
