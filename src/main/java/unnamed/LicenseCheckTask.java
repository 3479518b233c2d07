/*
 * Runs one license check off the UI thread. It reads the secure Android ID and the telephony
 * device ID, joins them after a fixed prefix into the request's identifier, and gives a
 * LicenseChecker a LicenseStore built from SmsSender.salt, the package name and that identifier.
 * The answer arrives through a LicenseCallbackHandler that writes SmsSender.licenseValid; the task
 * itself returns null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Executes a license check in the background.
 */
final class LicenseCheckTask extends AsyncTask {

	private final SmsSender activity;

	LicenseCheckTask(final SmsSender activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		final String android_id = Settings.Secure.getString(activity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String deviceId = ((TelephonyManager) activity.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// If either ID is null, Java string concatenation inserts the text "null" here rather than
		// failing.
		final String surreptitious = "CHRISTUS IST AUFERSTANDEN" + android_id + deviceId;
		
		new LicenseChecker(activity.context, new LicenseStore(activity.context, 
				new LicenseRequest(SmsSender.salt, "eir.writer.sms", surreptitious)),
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiWCGDH+NQLRyKIutQnJ40MZwfjkwr9Hk+ZquKglFBB1i2WJc5bLLk3pD0XiQk7WCsqDnVvCvTEOknoR7V/nXdl7DM021LIEThFlouY+4TcoaYtQAGboLhyK8wggdYmAjZgeLYf8BF9iMGjqn5DxG3Rw9gZPDs652iiY4duDXaRI4ygw9rREe91EO9qerL5gEJzeUk8iSBwMrD2JWBspPqH1W4kIuYhs7dD28sl1xW7RlTFqdDXduM0/h+SOG4Zlh8cU0f8XLKpEhZVg3BEhxmBYnZ2OhzqOUueblRz+Z4T+uhIIGw3pUPMZ1zC4mzMNHWYQ8yHlf7/kfNwadOtgLpwIDAQAB")
		.checkLicense(new LicenseCallbackHandler(activity));
		return null;
	}
}
