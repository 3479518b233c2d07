/*
 * Reads the phone's data through the content resolver. getContacts() groups phone rows by contact
 * id, and getNameParts(), getLastCallNumber() and getLastReceivedSms() each take one row through
 * firstRow(). Account choice flows from refresh(), which reads the excluded names, to
 * getSelectableItems(), which marks the device's accounts, to buildAccountFilter(), which turns
 * that into a selection clause and keeps its arguments for chosenAccounts(). prepareTones()
 * creates the tone generator, playTone() does nothing until then, and releaseTones() frees it so
 * that a later prepareTones() can create a new one.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.database.Cursor;
import android.media.ToneGenerator;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact loader used on API levels up to 7, and the base of ContactStore. Besides contacts it
 * plays the key tones, reads a contact's name parts, the latest call and the latest received SMS,
 * and keeps the accounts chosen in setup.
 */
public class ContactStoreBase extends MessageStore {
	/** Preference that holds the names of the accounts left out in setup, one a line. */
	public static final String EXCLUDED_ACCOUNTS = "excluded_accounts";

	/**
	 * Empty until initialize() runs, so every account counts as chosen before that.
	 */
	private List<String> excludedAccounts = new ArrayList<String>();

	/** Plays key tones on stream toneStream at volume toneVolume. */
	private ToneGenerator toneGenerator;

	@Override
	void initialize() {
		refresh();
	}

	@Override
	public void refresh() {
		final String excluded = PreferenceManager.getDefaultSharedPreferences(context).getString(EXCLUDED_ACCOUNTS, "");
		// An empty string splits into no names, so nothing is excluded.
		excludedAccounts = Arrays.asList(TextUtils.split(excluded, "\n"));
	}

	@Override
	public AccountInfo[] getSelectableItems() {
		final Account[] accounts = AccountManager.get(context).getAccounts();
		final AccountInfo[] items = new AccountInfo[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			items[i] = new AccountInfo(accounts[i]);
			// Names stored in the preference but no longer on the device are ignored.
			items[i].selected = !excludedAccounts.contains(accounts[i].name);
		}
		return items;
	}

	/** The arguments of the account filter built last: the chosen names, or null for every account. */
	private String[] filterArguments;

	/**
	 * @return the names of the chosen accounts that the last buildAccountFilter() asks for, or null
	 *         when every account is chosen
	 */
	final String[] chosenAccounts() {
		// Valid only after buildAccountFilter(); before the first call it is null.
		return filterArguments;
	}

	/**
	 * A clause to append to a selection that keeps only the rows of the chosen accounts, with
	 * chosenAccounts() as its arguments; empty when every account is chosen. The accounts are read
	 * once here, so the placeholders and the arguments always agree.
	 */
	final String buildAccountFilter() {
		// With accounts a, b and c and b excluded, chosen is [a, c], giving " AND account_name IN
		// (?,?)" with arguments {a, c}. With all three chosen it gives "" and null. With none
		// chosen it gives " AND 0" and an empty array, which matches no rows. A device with no
		// accounts counts as all chosen.
		final List<String> chosen = new ArrayList<String>();
		final AccountInfo[] items = getSelectableItems();
		for (AccountInfo item : items) {
			if (item.selected) {
				chosen.add(item.accountName);
			}
		}
		if (chosen.size() == items.length) {
			filterArguments = null;
			return "";
		}
		filterArguments = chosen.toArray(new String[chosen.size()]);
		return chosen.isEmpty() ? " AND 0"
				: " AND account_name IN (" + TextUtils.join(",", Collections.nCopies(chosen.size(), "?")) + ")";
	}

	/**
	 * Contacts with their phone numbers, in display name order.
	 */
	@Override
	List getContacts(Boolean... params) {
		final List contacts = new ArrayList();
		// The params are not read. Sorting by display name makes the list, which keeps each
		// contact's first appearance, come out in name order; the map gathers a contact's numbers
		// even when its rows are not adjacent.
		final Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { "contact_id", "display_name", "data1", "data2", "data3", "is_primary" },
				null, null, "display_name");
		// A null cursor gives an empty list instead of an exception.
		if (cursor == null) {
			return contacts;
		}
		final Map<Long, ContactRecord> contactMap = new HashMap<Long, ContactRecord>();
		try {
			while (cursor.moveToNext()) {
				ContactRecord contact = contactMap.get(cursor.getLong(0));
				if (contact == null) {
					contact = new ContactRecord();
					contact.contactId = cursor.getLong(0);
					contact.displayName = contact.fallbackName = cursor.getString(1);
					contactMap.put(contact.contactId, contact);
					contacts.add(contact);
				}
				// Phone columns: data1 the number, data2 its type, data3 its label; is_primary
				// above 0 marks the primary number.
				contact.addNumber(cursor.getString(2), cursor.getInt(3), cursor.getString(4), cursor.getInt(5) > 0);
			}
		} finally {
			// Closed even when reading a row throws.
			cursor.close();
		}
		return contacts;
	}

	/**
	 * The structured name of a contact, or null when it has none.
	 */
	@Override
	NameParts getNameParts(long id) {
		// The projection follows StructuredName's columns (data1 display name, data2 given, data5
		// middle, data3 family, data4 prefix, data6 suffix), in the order they are assigned below.
		// With several name rows the provider's first is used.
		final String[] row = firstRow(ContactsContract.Data.CONTENT_URI,
				new String[] { "data1", "data2", "data5", "data3", "data4", "data6" },
				"contact_id=? AND mimetype=?",
				new String[] { String.valueOf(id), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
				null);
		if (row == null) {
			return null;
		}
		final NameParts name = new NameParts();
		name.name = row[0];
		name.givenName = row[1];
		name.middleName = row[2];
		name.familyName = row[3];
		name.prefix = row[4];
		name.suffix = row[5];
		return name;
	}

	/**
	 * The number of the latest call in the call log, or null when there is none.
	 */
	@Override
	String getLastCallNumber() {
		// Sorting by date descending puts the newest call first, and firstRow() takes only that
		// one.
		final String[] row = firstRow(CallLog.Calls.CONTENT_URI, new String[] { "number" }, null, null, "date DESC");
		return row == null ? null : row[0];
	}

	/**
	 * Number and text of the latest received SMS, or null when there is none.
	 */
	@Override
	String[] getLastReceivedSms() {
		// Only the inbox is read, so sent messages never count.
		return firstRow(Uri.parse("content://sms/inbox"), new String[] { "address", "body" }, null, null, "date DESC");
	}

	/**
	 * Reads every projected column as a string. It returns null for a null cursor or an empty
	 * result, and closes the cursor on every path.
	 */
	private String[] firstRow(Uri uri, String[] projection, String selection, String[] args, String order) {
		final Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, order);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			final String[] row = new String[projection.length];
			for (int i = 0; i < row.length; i++) {
				row[i] = cursor.getString(i);
			}
			return row;
		} finally {
			cursor.close();
		}
	}

	@Override
	void prepareTones() {
		// Creates at most one generator; toneStream and toneVolume are fields of MessageStore.
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(toneStream, toneVolume);
		}
	}

	/** Plays a key tone for a number of milliseconds. */
	@Override
	void playTone(int tone, int length) {
		// Before prepareTones() or after releaseTones() a tone is silently skipped.
		if (toneGenerator != null) {
			toneGenerator.startTone(tone, length);
		}
	}

	@Override
	void releaseTones() {
		if (toneGenerator != null) {
			toneGenerator.release();
			// Set back to null so playTone() stops and prepareTones() can build a new generator.
			toneGenerator = null;
		}
	}
}
