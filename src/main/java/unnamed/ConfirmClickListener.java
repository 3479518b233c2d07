/*
 * Handles the confirm button of a dialog: it applies the account selection made in the activity,
 * then dismisses the dialog. CancelListener applies the same selection on cancel.
 */
package unnamed;

import android.content.DialogInterface;

import eir.writer.sms.SmsPreferenceActivity;

/**
 * Listener for confirmation dialog.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final SmsPreferenceActivity activity;
	
	public ConfirmClickListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		SmsPreferenceActivity.applyAccountSelection(activity);
		dialog.dismiss();
	}
}
