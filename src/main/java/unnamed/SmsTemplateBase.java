/*
 * Reads twelve stored message templates when constructed, and gives subclasses two actions that
 * each call maybeVibrate(200) on the sender and then either reset the recipient or set the message
 * text.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import eir.writer.sms.R;

public abstract class SmsTemplateBase extends CanvasWidget {
	
	protected int templateIndex = 0;
	protected boolean templateLoaded = false;
	protected String[] templates = new String[12];

	public SmsTemplateBase(Context context, SmsSender sender) {
		super(context, sender);
		// load templates
		SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(context);
		for (int i = 1; i <= 12; i++) {
			// Keys are the template resource text followed by 1 to 12, filling slots 0 to 11; a
			// missing key leaves that slot null.
			String key = ""+context.getText(R.string.preference_template)+i;
			templates[i-1] = prefs.getString(key, null);
		}
	}

	protected final void clearInput() {
		sender.maybeVibrate(200);
		sender.showNoRecipient();
	}
	
	protected final void appendText(String text) {
		sender.maybeVibrate(200);
		sender.setMessageText(text);
	}
}
