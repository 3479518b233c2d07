/*
 * Opens an editing dialog for a template preference. The text field starts with the preference's
 * summary, and the send button passes the field, preferences, preference and dialog to
 * TemplateSendListener, which saves the edit. The shared preferences come from the constructor.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Button;
import android.widget.EditText;

import eir.writer.sms.R;
import eir.writer.sms.SmsPreferenceActivity;

/**
 * Listener for template list edit screen.
 */
public final class TemplateClickListener implements Preference.OnPreferenceClickListener {
	final SmsPreferenceActivity activity;

	private final SharedPreferences preferences;
	
	public TemplateClickListener(SmsPreferenceActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}
	
	/**
	 * Shows edit template dialog.
	 */
	@Override
	public final boolean onPreferenceClick(final Preference pref)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.sms_dialog);
		dialog.setTitle(R.string.templates_title);
		dialog.setCancelable(true);
		final EditText editText = (EditText)dialog.findViewById(R.id.sms_text);
		// The summary serves as the current template text, matching what TemplateSendListener
		// writes back when it saves.
		editText.setText(pref.getSummary());
		
		final Button sendButton = (Button)dialog.findViewById(R.id.sms_send_button);
		sendButton.setOnClickListener(new TemplateSendListener(this, editText, preferences, pref, dialog));
		
		dialog.show();
		
		return true;
	}
}
