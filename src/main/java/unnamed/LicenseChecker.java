package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.licensing.ILicensingService;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Checks the application's license through the licensing service.
 */
public final class LicenseChecker implements ServiceConnection {
	/**
	 * Holds requests sent to the service and not yet cleaned up. The service is unbound once this
	 * set empties.
	 */
	final Set pendingRequests = new HashSet();

	/**
	 * A handler for running tasks on a background thread.
	 */
	Handler handler;

	/**
	 * Source of request nonces.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The list of requests to run when the service is connected.
	 */
	private final Queue queue = new LinkedList();

	/**
	 * The context used to unbind the service when done.
	 */
	private final Context context;

	/**
	 * The service used to communicate with the licensing server.
	 */
	private ILicensingService service;

	/**
	 * The license response policy.
	 */
	private final LicenseStore policy;

	/**
	 * The public key used to verify responses from the licensing server.
	 * Instantiated at construction from an encoded string.
	 */
	PublicKey publicKey;

	/**
	 * The package name for this application.
	 */
	private final String packageName;

	/**
	 * The version code for this application.
	 */
	private final String versionCode;

	/**
	 * @param context
	 *            a Context
	 * @param policy
	 *            implementation of Policy
	 * @param encodedPublicKey
	 *            A base64-encoded representation of the public key.
	 */
	public LicenseChecker(Context context, LicenseStore policy,
			String encodedPublicKey) {
		this.context = context;
		this.policy = policy;
		// A malformed key throws IllegalArgumentException, so construction fails.
		publicKey = decodePublicKey(encodedPublicKey);
		packageName = context.getPackageName();
		versionCode = getVersionCode(context, packageName);
		HandlerThread handlerThread = new HandlerThread("background thread");
		handlerThread.start();
		// The handler runs on this new thread rather than on the caller's.
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * @param context
	 *            a Context
	 * @return the version code for the application with the given package name
	 */
	private static String getVersionCode(Context context, String packageName) {
		// Stays empty when the package is not found.
		String versionCode = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		return versionCode;
	}

	/**
	 * Generates a PublicKey instance from a string containing the Base64-
	 * encoded public key.
	 * 
	 * @param encodedPublicKey
	 *            Base64-encoded public key
	 * @throws IllegalArgumentException
	 *             if encodedPublicKey is invalid
	 */
	private static PublicKey decodePublicKey(String encodedPublicKey) {
		try {
			// This expects an RSA key in X.509 SubjectPublicKeyInfo encoding after Base64
			// decoding.
			byte[] decodedKey = Base64.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			// A missing RSA algorithm is treated as unrecoverable, not as bad input.
			throw new RuntimeException(e);
		} catch (Base64DecodingException e) {
			throw new IllegalArgumentException(e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Sends the queued requests to the service. Requires that a service
	 * connection has already been established.
	 */
	private void processQueue() {
		LicenseRequest2 request;
		// Runs until the queue is empty. A RemoteException fails that one request and the loop
		// continues with the next.
		while (null != (request = (LicenseRequest2) queue.poll())) {
			// Send the license request to the service.

			try {
				service.checkLicense(request.nonce, request.packageName, new RequestCallback(
						this, request));
				pendingRequests.add(request);
			} catch (RemoteException e) {
				this.failRequest(request);
			}
		}

	}

	/**
	 * Called when processing is complete, or when a request fails.
	 * 
	 * @param request
	 *            A done request.
	 */
	private synchronized void cleanupRequest(LicenseRequest2 request) {
		// Remove request from pending requests, and disconnect from the service
		// if there are no more requests to process.
		pendingRequests.remove(request);
		// Unbinds only when nothing is pending. IllegalArgumentException from a connection that is
		// no longer registered is ignored.
		if (pendingRequests.isEmpty() && service != null) {
			try {
				context.unbindService(this);
			} catch (IllegalArgumentException e) {
				// Ignore.
			}
			// Cleared so the next checkLicense binds again.
			service = null;
		}
	}

	/**
	 * A static bridge that lets other classes reach the private cleanupRequest.
	 */
	static void access$300(LicenseChecker checker, LicenseRequest2 request) {
		checker.cleanupRequest(request);
	}

	/**
	 * Records a failed connection and answers the request from the policy.
	 */
	final synchronized void failRequest(LicenseRequest2 request) {
		// The failure is recorded in the policy first, so isAccessAllowed answers with it taken
		// into account.
		this.policy.setLicenseResponse(ErrorType.CONNECTION_FAILED);
		if (this.policy.isAccessAllowed()) {
			request.callback.onLicenseOk();
		} else {
			request.callback.onLicenseError(null);
		}
	}

	/**
	 * Checks if the user should have access to the app. Binds the service if
	 * necessary.
	 */
	public final synchronized void checkLicense(LicenseCallback callback) {
		// A stored allow is reported at once, and a fresh check may still follow.
		boolean isLicensed = this.policy.isAccessAllowed();

		if (isLicensed) {
			callback.onLicenseOk();
		}

		// An allowed response younger than an hour needs no new check.
		if (isLicensed) {
			LicenseStore p = this.policy;
			// 3600000 ms is one hour. A zero lastResponseTime counts as never checked.
			boolean recentResponse = p.lastResponseTime != 0
					&& p.lastResponseTime >= System.currentTimeMillis() - 3600000L;
			if (recentResponse) {
				return;
			}
		}

		// Each request carries a fresh nonce from SecureRandom.
		final LicenseRequest2 request = new LicenseRequest2(
				this.policy, new DeviceLimiter(), callback,
				RANDOM.nextInt(), packageName, versionCode);

		// While binding is pending, requests wait in the queue until onServiceConnected drains it.
		if (service == null) {
			// If no service connection, bind one.
			try {
				boolean isBound = context.bindService(new Intent(
						ILicensingService.class.getName()).setPackage("com.android.vending"), this,
						Context.BIND_AUTO_CREATE);
				if (isBound) {
					queue.offer(request);
				} else {
					// If bindService returns false, the request is answered from the policy.
					failRequest(request);
				}
			} catch (SecurityException e) {
				// A missing permission disallows directly, without consulting the policy.
				callback.onLicenseError(LicenseError.MISSING_PERMISSION);
			}
		} else {
			queue.offer(request);
			processQueue();
		}
	}

	/**
	 * Service launched. Process request.
	 */
	@Override
	public final synchronized void onServiceConnected(ComponentName name,
			IBinder service) {
		// Converts the binder and sends everything queued while binding.
		this.service = LicensingServiceStub.asInterface(service);
		processQueue();
	}

	/**
	 * Drops the service reference.
	 */
	@Override
	public final synchronized void onServiceDisconnected(ComponentName name) {
		// Only the reference is dropped; queued and pending requests remain.
		this.service = null;
	}
}
