/*
 * Gives the watch host what it starts from. getRegistration() builds a new SmsExtension on every
 * call. openControl() creates an SmsSender and runs onStart() and onResume() before returning it,
 * so the caller gets a control that is already running. LocalBinder returns this same instance to
 * binds from the same process.
 */
package eir.writer.sms;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import unnamed.SmsExtension;
import unnamed.SmsSender;
import unnamed.T9KeyboardView;

/**
 * The start that the watch host calls: it hands over the registration and opens the writer.
 */
public final class SmsService extends Service {
	public SmsExtension getRegistration() {
		return new SmsExtension(this);
	}

	/**
	 * Opens the writer for a host and a display; T9KeyboardView's control size gets the wide
	 * layout.
	 */
	public SmsSender openControl(String hostPackage, int width, int height) {
		// Only an exact match in both dimensions is wide; any other size, larger ones included,
		// gets the other layout.
		final boolean wide = width == T9KeyboardView.getControlWidth(this)
				&& height == T9KeyboardView.getControlHeight(this);
		final SmsSender control = new SmsSender(this, hostPackage, wide);
		control.onStart();
		control.onResume();
		return control;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	/** Hands the service to a host in the same process. */
	public final class LocalBinder extends Binder {
		public SmsService getService() {
			return SmsService.this;
		}
	}
}
