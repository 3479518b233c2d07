/*
 * Builds the phone-side preference screen from XML. It shows the stored text of each of twelve
 * templates as its summary and routes every template click to one shared TemplateClickListener.
 * The about and setup entries open their dialogs through listeners. Account choice runs through
 * static methods that those listeners call, in a fixed order: setContactLoader() before
 * selectAccounts(), which fills accounts before applyAccountSelection() reads it.
 */
package eir.writer.sms;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AboutClickListener;
import unnamed.AccountInfo;
import unnamed.CancelListener;
import unnamed.ConfirmClickListener;
import unnamed.ContactStoreBase;
import unnamed.ItemCheckListener;
import unnamed.MessageStore;
import unnamed.SetupClickListener;
import unnamed.TemplateClickListener;

/**
 * Settings on the phone: the options the watch reads, the twelve templates, the contact accounts
 * and the About dialog.
 */
public final class SmsPreferenceActivity extends PreferenceActivity {
	/**
	 * Null until setContactLoader() runs; selectAccounts() and applyAccountSelection() dereference
	 * it.
	 */
	private MessageStore contactLoader;

	/** The accounts shown in the setup dialog, in its order. */
	private AccountInfo[] accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final TemplateClickListener templateListener = new TemplateClickListener(this, preferences);
		for (int i = 1; i <= 12; i++) {
			// Keys are the preference_template string followed by 1 to 12. Each must exist in the
			// XML, or findPreference returns null and the next line throws.
			final Preference template = findPreference(getString(R.string.preference_template) + i);
			// With no stored template the summary is null.
			template.setSummary(preferences.getString(template.getKey(), null));
			template.setOnPreferenceClickListener(templateListener);
		}
		findPreference("about").setOnPreferenceClickListener(new AboutClickListener(this));
		findPreference("setup").setOnPreferenceClickListener(new SetupClickListener(this));
	}

	public static void setContactLoader(SmsPreferenceActivity activity, MessageStore loader) {
		activity.contactLoader = loader;
	}

	/**
	 * Shows the phone's accounts with check boxes; OK and cancel both keep the choice.
	 */
	public static void selectAccounts(SmsPreferenceActivity activity) {
		// The same AccountInfo objects go to the ItemCheckListener, so a checked or unchecked box
		// changes selected here, where applyAccountSelection() later reads it.
		activity.accounts = activity.contactLoader.getSelectableItems();
		final CharSequence[] names = new CharSequence[activity.accounts.length];
		final boolean[] checked = new boolean[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = activity.accounts[i].accountName;
			checked[i] = activity.accounts[i].selected;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.setup_title)
				.setMultiChoiceItems(names, checked, new ItemCheckListener(activity, activity.accounts))
				.setPositiveButton(android.R.string.ok, new ConfirmClickListener(activity))
				.setOnCancelListener(new CancelListener(activity))
				.show();
	}

	/**
	 * Stores the accounts left out and has the loader read the choice again.
	 */
	public static void applyAccountSelection(SmsPreferenceActivity activity) {
		// Unchecked names are joined one per line: leaving out "a" and "b" stores "a\nb", and
		// keeping every account stores "".
		final List<String> excluded = new ArrayList<String>();
		for (AccountInfo account : activity.accounts) {
			if (!account.selected) {
				excluded.add(account.accountName);
			}
		}
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(ContactStoreBase.EXCLUDED_ACCOUNTS, TextUtils.join("\n", excluded)).commit();
		// Runs after the commit, so the loader reads the new value.
		activity.contactLoader.refresh();
	}
}
