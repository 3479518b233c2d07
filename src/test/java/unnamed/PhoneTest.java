/*
 * Exercises the settings activity the launcher opens, clicking preferences and their dialogs as a
 * user would, then opening a watch to see the stored values take effect there. Each test starts
 * with template3 already stored, so the template editor has a value to show. The tests cover every
 * key the watch reads, template editing, the about dialog's link, and the account picker that
 * limits which contacts the watch can search.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import eir.writer.sms.R;
import eir.writer.sms.SmsPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** One test a use of the settings, through the activity as the launcher starts it. */
public class PhoneTest extends WatchTestBase {
	private SmsPreferenceActivity settings;

	@Before
	public void openSettings() {
		prefs().edit().putString("template3", "Old text").commit();
		// setup() takes the activity through create, start and resume, so the preference screen
		// exists before any click.
		settings = Robolectric.buildActivity(SmsPreferenceActivity.class).setup().get();
	}

	private void click(String key) {
		// A click performed with the screen as parent runs the same handler a tap would, including
		// opening that preference's dialog.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	@Test
	public void everyOptionTheWatchReadsIsThereAndAChangeIsUsedNext() throws Exception {
		for (String key : new String[] { "keyboard", "first_language", "second_language", "extend_latin", "init_screen",
				"contacts_sort", "display_company_name", "alt_name", "haptic_feedback", "tone_output", "tone_volume",
				"tone_length", "delivery_reports", "sent_confirmation" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		((ListPreference) settings.findPreference("keyboard")).setValue("0");
		final SmsSender watch = open(128, 128);
		typeSmall(watch, "59");
		assertEquals("59", ((KeypadBitmap) page(watch)).text.toString());
	}

	@Test
	public void aTemplateIsEditedStoredShownAndListedOnTheWatch() {
		final Preference template = settings.findPreference("template3");
		assertEquals("Old text", template.getSummary());
		click("template3");
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final EditText text = (EditText) dialog.findViewById(R.id.sms_text);
		assertEquals("Old text", text.getText().toString());
		text.setText("Call me back");
		// The send button saves the text, refreshes the summary and dismisses the dialog.
		dialog.findViewById(R.id.sms_send_button).performClick();
		assertEquals("Call me back", prefs().getString("template3", null));
		assertEquals("Call me back", template.getSummary().toString());
		assertFalse(dialog.isShowing());

		final SmsSender watch = open(220, 176);
		// A long press with no text opens the template list, where the edited template is the only
		// item.
		touch(watch, 1, 110, 40);
		watch.onProgress(R.id.listView, 0);
		assertEquals("item 0 Call me back", last(watch));
	}

	@Test
	public void aboutShowsItsLinkOpensTheDeveloperPageAndCloses() {
		click("about");
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		final URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals("http://developer.example", links[0].getURL());
		// Clicking the text starts a view intent for the same link, and Button01 then closes the
		// dialog.
		text.performClick();
		final Intent page = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://developer.example", page.getDataString());
		dialog.findViewById(R.id.Button01).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theChosenAccountsAloneGiveContacts() throws Exception {
		shadowOf(AccountManager.get(context)).addAccount(new Account(ACCOUNT, "com.example"));
		shadowOf(AccountManager.get(context)).addAccount(new Account("work@example.com", "com.example"));
		phone.phone(1, "Anna", "Rossi", "+39 1", ACCOUNT).phone(2, "Bruno", "Verdi", "+39 2", "work@example.com");
		click("setup");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Both accounts are offered, in the order they were added.
		assertEquals(Arrays.asList(ACCOUNT, "work@example.com"), Arrays.asList(shadowOf(dialog).getItems()));
		final ListView list = dialog.getListView();
		// The row's view checks the item as the dialog shows it; the click then unchecks it.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Confirming stores the unchecked account under EXCLUDED_ACCOUNTS; settle runs any queued
		// work before the preference is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("work@example.com", prefs().getString(ContactStoreBase.EXCLUDED_ACCOUNTS, null));

		// With keyboard 0 the typed 4 is the message, and the contact search then lists only the
		// contact from the kept account.
		prefs().edit().putString("keyboard", "0").commit();
		final SmsSender watch = open(220, 176);
		typeLarge(watch, "4");
		touch(watch, 1, 110, 40);
		final MenuKeypad search = (MenuKeypad) page(watch);
		assertEquals(1, search.contacts.size());
		assertEquals("Anna Rossi", ((ContactRecord) search.contacts.get(0)).getDisplayName());
	}
}
