/*
 * Handles a click on the About preference by building a cancelable dialog from the about layout
 * and showing it. The dialog's text view gets clickable web links and opens a fixed page when
 * tapped, and its button hides the dialog. Both helper listeners hold this listener so they can
 * reach the activity.
 */
package unnamed;

import android.app.Dialog;
import android.preference.Preference;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import eir.writer.sms.R;
import eir.writer.sms.SmsPreferenceActivity;

/**
 * Listener event for About dialog.
 */
public final class AboutClickListener implements Preference.OnPreferenceClickListener {
	final SmsPreferenceActivity activity;
	
	public AboutClickListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	/** 
	 * Shows about dialog.
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.about_dialog);
		dialog.setTitle(R.string.title_about);
		dialog.setCancelable(true);
		final TextView tv = (TextView)dialog.findViewById(R.id.TextView01);
		Linkify.addLinks(tv, Linkify.WEB_URLS);
		tv.setTextSize(16.0F);
		
		// The text view as a whole gets this listener, so a tap on it starts the fixed page
		// through the activity that this listener holds.
		tv.setOnClickListener(new AboutLinkClickListener(this));
		
		// Make dialog dismissable.
		((Button)dialog.findViewById(R.id.Button01)).setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.show();
		
		// Returning true reports the preference click as handled.
		return true;
	}
}
