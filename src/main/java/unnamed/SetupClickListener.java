package unnamed;

import android.preference.Preference;

import eir.writer.sms.SmsPreferenceActivity;

/**
 * Listener for setup options.
 */
public final class SetupClickListener implements Preference.OnPreferenceClickListener {
	final SmsPreferenceActivity activity;
	
	public SetupClickListener(SmsPreferenceActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Hands the contact loader to the activity and lets it select accounts.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// The shared loader is bound to the first context ever passed, which may not be this
		// activity.
		SmsPreferenceActivity.setContactLoader(activity, MessageStore.getInstance(activity));
		SmsPreferenceActivity.selectAccounts(activity);
		
		// Returning false leaves the click unhandled, so default preference handling still runs.
		return false;
	}
}
