/*
 * Saves the edited template text under the preference's key, shows it as the preference summary,
 * then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * Listener that saves an edited template.
 */
final class TemplateSendListener implements View.OnClickListener {
	final TemplateClickListener owner;
	
	private final EditText editText;
	private final SharedPreferences preferences;
	private final Preference pref;
	private final Dialog dialog;
	
	TemplateSendListener(TemplateClickListener owner, EditText editText, SharedPreferences preferences, Preference pref, Dialog dialog) {
		this.owner = owner;
		this.editText = editText;
		this.preferences = preferences;
		this.pref = pref;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		final Editable text = editText.getText();
		// Concatenating with "" turns the Editable into a String; commit() writes synchronously
		// before the dialog is dismissed.
		preferences.edit().putString(pref.getKey(), "" + text).commit();
		pref.setSummary(text);
		dialog.dismiss();
	}
}
