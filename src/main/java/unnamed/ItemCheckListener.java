/*
 * Copies each checkbox toggle of a multi-choice dialog into the selected flag of the matching
 * AccountInfo. which is the row index, so the array order must match the dialog's list and which
 * must be in range.
 */
package unnamed;

import android.content.DialogInterface;

import eir.writer.sms.SmsPreferenceActivity;

/**
 * Listener for item select/deselect.
 */
public final class ItemCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final SmsPreferenceActivity activity;

	private final AccountInfo[] items;
	
	public ItemCheckListener(SmsPreferenceActivity activity, AccountInfo[] items) {
		this.activity = activity;
		this.items = items;
	}
	
	/**
	 * Toggle item selection.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		items[which].selected = isChecked;
	}
}
