/*
 * Records the outcome of a license check in the owning SmsSender's licenseValid flag, which
 * SmsSender.onReset reads to decide whether to switch to the warning page. A passed check and
 * every reported error both leave the flag set; only a retry request clears it.
 */
package unnamed;

final class LicenseCallbackHandler implements LicenseCallback {
	
	private final SmsSender owner;
	
	LicenseCallbackHandler(final SmsSender react_to_the_license_checker_instead_of_throwing_gift_money_at_it_like_normal_people_do) {
		owner = react_to_the_license_checker_instead_of_throwing_gift_money_at_it_like_normal_people_do;
	}
	
	@Override
	public void onLicenseOk() {
		owner.licenseValid = true;
	}
	
	@Override
	public void onLicenseError(LicenseError error) { 
		// The flag is set before the error is examined, so use stays allowed whichever branch
		// runs; the branches below only build a text for the error kind, with null and unlisted
		// kinds handled separately.
		owner.licenseValid = true;
		if (error == null) {
			new StringBuilder().append("error: ").append("null").toString();
		} else if (error == LicenseError.CHECK_IN_PROGRESS) {
			new StringBuilder().append("error: ").append("check in progress").toString();
		} else if (error == LicenseError.INVALID_PACKAGE_NAME) {
			new StringBuilder().append("error: ").append("invalid package name").toString();
		} else if (error == LicenseError.INVALID_PUBLIC_KEY) {
			new StringBuilder().append("error: ").append("invalid public key").toString();
		} else if (error == LicenseError.MISSING_PERMISSION) {
			new StringBuilder().append("error: ").append("missing permission").toString();
		} else if (error == LicenseError.NON_MATCHING_UID) {
			new StringBuilder().append("error: ").append("not matching uid").toString();
		} else if (error == LicenseError.NOT_MARKET_MANAGED) {
			new StringBuilder().append("error: ").append("not market managed").toString();
		} else {
			new StringBuilder().append("error: ").append("what?!").toString();
		}
	}
	
	@Override
	public void onLicenseRetry() {
		// A cleared flag makes the next onReset switch SmsSender to page 0.
		owner.licenseValid = false;
	}
	
}
