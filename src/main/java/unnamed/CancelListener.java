/*
 * When a dialog is cancelled, the activity still applies the account selection, so cancelling has
 * the same effect on accounts as confirming.
 */
package unnamed;

import android.content.DialogInterface;

import eir.writer.sms.SmsPreferenceActivity;

/**
 * Listener for when dialogs are closed.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
	final SmsPreferenceActivity activity;
	
	public CancelListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		SmsPreferenceActivity.applyAccountSelection(activity);
	}
}
