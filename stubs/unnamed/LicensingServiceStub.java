/*
 * Stand-in for the store app's licensing service, which can't be had here. It always refuses: every
 * check is answered with response code 1 and a signature that does not verify, since it holds no key
 * of the maker. LicenseChecker's own code decides what that means.
 */
package unnamed;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

final class LicensingServiceStub implements ILicensingService {
	/** Length of a signature made with the app's 2048-bit key. */
	private static final int SIGNATURE_LENGTH = 256;

	/**
	 * The binder is ignored and a new refusing stub is returned each time, whereas a generated
	 * AIDL asInterface wraps the given binder.
	 */
	static ILicensingService asInterface(IBinder binder) {
		return new LicensingServiceStub();
	}

	@Override
	public void checkLicense(final long nonce, final String packageName, final ILicenseResultListener listener) {
		// A remote service answers after this call has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.verifyLicense(1, "1|" + nonce + "|" + packageName + "||refused|" + System.currentTimeMillis(),
							java.util.Base64.getEncoder().encodeToString(new byte[SIGNATURE_LENGTH]));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
