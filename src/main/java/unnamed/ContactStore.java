/*
 * Loads phone contacts from the contacts provider into a list of ContactRecord objects. It first
 * picks an ORDER BY from the name and sort flags, then walks the cursor once, merging rows into
 * one record per contact id kept in a map. Without organizations it queries phone rows only; with
 * them it queries phone and organization data rows and folds the organization into the name. Row
 * order decides which number each contact keeps, so the sort string and both loops depend on each
 * other. initialize() runs the base setup and then probes whether the alternate name column can be
 * queried.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact loader used on API levels above 7.
 */
final class ContactStore extends ContactStoreBase {
	/**
	 * Contact query projection.
	 */
	private static final String[] PHONE_PROJECTION = new String[]{
		"contact_id",
		"display_name",
		"data2",
		"data1",
		"data3",
		"is_primary",
		"lookup",
		"last_time_contacted",
		"times_contacted",
		"starred",
		"display_name_alt",
		"account_name",
		"photo_id"
	};
	
	/**
	 * Contact query projection used when including organizations.
	 */
	private static final String[] DATA_PROJECTION = new String[] {
			"contact_id",
			"display_name",
			"data2",
			"data1",
			"data3",
			"mimetype",
			"is_primary",
			"lookup",
			"last_time_contacted",
			"times_contacted",
			"starred",
			"display_name_alt",
			"account_type",
			"data4",
			"photo_id"
	};
	
	/**
	 * Cleared by initialize() when the probe query on the alternate name column throws.
	 */
	private boolean displayNameAltSupported = true;

	/**
	 * Get a list of contacts with their phone numbers.
	 * @param params selectable, withOrganizations, sortByName, sortByPopularity, allNumbers and
	 *               preferAlt flags.
	 *               When selectable is set, loading stops after five contacts.
	 *               When withOrganizations is set, organization rows are loaded as well.
	 * @return List of contacts.
	 */
	@Override
	final List getContacts(Boolean ... params)
	{
		// The six flags are read by position, so callers must pass at least six values; fewer
		// throws ArrayIndexOutOfBoundsException, and a null element fails on unboxing.
		boolean selectable        = params[0];
		boolean withOrganizations = params[1];
		boolean sortByName        = params[2];
		boolean sortByPopularity  = params[3];
		boolean allNumbers        = params[4];
		boolean preferAlt         = params[5];
		
		final ContentResolver cr = context.getContentResolver();
		final String sortOrder;
		// Phone types in preferred order.
		final String phoneTypeRank = "(CASE data2 WHEN 1 THEN 6 WHEN 2 THEN 1 WHEN 3 THEN 7 WHEN 4 THEN 13 WHEN 5 THEN 12" +
				" WHEN 6 THEN 8 WHEN 7 THEN 3 WHEN 8 THEN 14 WHEN 9 THEN 5 WHEN 10 THEN 2 WHEN 11 THEN 15 WHEN 12 THEN 0 WHEN 13 THEN 11" +
				" WHEN 14 THEN 10 WHEN 15 THEN 16 WHEN 16 THEN 17 WHEN 17 THEN 4 WHEN 18 THEN 9 WHEN 19 THEN 18 WHEN 20 THEN 19 END) ASC";
		
		// Decide which ORDER BY string to use.
		if (preferAlt) {
			// sortByName wins over sortByPopularity, and with neither flag the most recently
			// contacted come first; preferAlt only swaps the name column. Each order ends with
			// super-primary, primary and the phone type rank, sorted ascending. For example, data2
			// 12 maps to 0 and data2 2 maps to 1, so a contact's data2 12 row comes before its
			// data2 2 row.
			if (sortByName) {
				sortOrder = "display_name_alt COLLATE UNICODE, is_super_primary DESC, is_primary DESC, " + phoneTypeRank;
			} else if (sortByPopularity) {
				sortOrder = "starred DESC, times_contacted DESC, display_name_alt COLLATE UNICODE, is_super_primary DESC, is_primary DESC, " + phoneTypeRank;
			} else {
				sortOrder = "last_time_contacted DESC, display_name_alt COLLATE UNICODE, is_super_primary DESC, is_primary DESC, " + phoneTypeRank;
			}
		}
		else {
			if (sortByName) {
				sortOrder = "display_name COLLATE UNICODE, is_super_primary DESC, is_primary DESC, " + phoneTypeRank;
			} else if (sortByPopularity) {
				sortOrder = "starred DESC, times_contacted DESC, display_name COLLATE UNICODE, is_super_primary DESC, is_primary DESC, " + phoneTypeRank;
			} else {
				sortOrder = "last_time_contacted DESC, display_name COLLATE UNICODE, is_super_primary DESC, is_primary DESC, " + phoneTypeRank;
			}
		}
		
		final List contacts;
		if (withOrganizations) {
			final String selection;
			
			// The account filter text is appended to the mimetype test, and chosenAccounts()
			// supplies the arguments for its placeholders.
			selection = "(mimetype='vnd.android.cursor.item/phone_v2' OR mimetype='vnd.android.cursor.item/organization')" + buildAccountFilter();
			final Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
					DATA_PROJECTION,
					selection,
					chosenAccounts(),
					sortOrder);
			
			if (cursor != null) {
				final int contactCount = cursor.getCount();
				// Sized to the row count, which can exceed the contact count because one contact
				// may have several rows.
				contacts = new ArrayList(contactCount);
				
				// Map of contact ID to contact.
				final Map<Long, ContactRecord> contactMap = new HashMap<Long, ContactRecord>();
				
				// Load data from query.
				try {
					int itemsAdded = 0;
					// With selectable set, the walk stops once five contacts have been added;
					// otherwise itemsAdded stays 0 and every row is read.
					while (cursor.moveToNext() && (itemsAdded < 5)) {
						final long cursorId = cursor.getLong(0);
						final int isPrimary = cursor.getInt(6);
						
						// Check if organization.
						if ("vnd.android.cursor.item/organization".equals(cursor.getString(5))) {
							// The organization text is data1 joined with the title from data4. For
							// example, "Acme" and "CEO" give "Acme, CEO"; if only one of them is
							// present it is used alone, and with neither the value stays as read.
							String organization = cursor.getString(3);
							final String title = cursor.getString(13);
							if (TextUtils.isEmpty(organization)) {
								if (!TextUtils.isEmpty(title)) {
									organization = title;
								}
							} else if (!TextUtils.isEmpty(title)) {
								organization = organization + ", " + title;
							}
							
							final ContactRecord contact = contactMap.get(cursorId);
							if (contact == null) {
								final ContactRecord newContact = new ContactRecord();
								newContact.contactId = cursorId;
								
								newContact.displayName = cursor.getString(7);
								newContact.rawId = cursor.getLong(8);
								newContact.starred = cursor.getInt(10);
								
								// Not added yet; added once a phone row gives it a name.
								newContact.primaryName = organization;
								
								newContact.lastModified = cursor.getLong(14);
								
								contactMap.put(cursorId, newContact);
							} else if (contact.primaryName == null || isPrimary > 0) {
								// Reached when a phone row came first, so fallbackName already
								// holds the name, for example "Ann" with "Acme" gives "Ann
								// (Acme)". The organization is only applied if no primaryName
								// exists yet or this row is primary.
								contact.primaryName = contact.fallbackName + " (" + organization + ")";
							}
						} else {
							// Check if have name.
							ContactRecord contact = contactMap.get(cursorId);
							final boolean contactAdded;
							
							final String prefix;
							// prefix is the contact's name, taken from the alternate name column
							// when preferAlt is set.
							if (preferAlt) {
								prefix = cursor.getString(11);
							} else {
								prefix = cursor.getString(1);
							}
							
							if (contact == null) {
								contact = new ContactRecord();
								contact.contactId = cursorId;
								contactAdded = true;
								
								contact.displayName = cursor.getString(7);
								contact.rawId = cursor.getLong(8);
								contact.starred = cursor.getInt(10);
								contact.lastModified = cursor.getLong(14);
								
								contactMap.put(cursorId, contact);
							} else {
								// Add only if no name.
								if (contact.fallbackName == null) {
									// The record was created by an organization row, so the name
									// goes in front, for example "Ann" with stored "Acme, CEO"
									// gives "Ann (Acme, CEO)", and the contact is added now.
									contact.primaryName     = prefix + " (" + contact.primaryName + ")";
									contactAdded = true;
								} else {
									contactAdded = false;
								}
							}
							
							// Set only after the checks above, so a null fallbackName means no
							// phone row for this contact has been seen yet.
							contact.fallbackName = prefix;
							
							// Without allNumbers, only the first phone row and primary rows set the
							// number, so a primary number replaces the first one. With allNumbers,
							// every row adds a number.
							if (contactAdded || allNumbers || (isPrimary > 0)) {
								final int phoneType = cursor.getInt(2);
								final String customLabel = cursor.getString(4);
								final boolean primary = (isPrimary > 0);
								
								if (allNumbers) {
									contact.addNumber(cursor.getString(3), phoneType, customLabel, primary);
								} else {
									contact.setPrimaryNumber(cursor.getString(3), phoneType, customLabel);
								}
							}
							
							// Add if:
							// Have name.
							if (contactAdded) {
								// Each contact is added once, on its first phone row; contacts
								// with only organization rows never reach the list.
								contacts.add(contact);
								
								// Count added item.
								if (selectable) {
									itemsAdded++;
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure during the walk is printed and the contacts gathered so far are
					// returned; finally closes the cursor either way.
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			} else {
				// A null cursor yields an empty list rather than null.
				contacts = new ArrayList(0);
			}
		} else {
			// Phone-only path: a contact is added on its first row, and each later row for it only
			// updates that record.
			final Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										   PHONE_PROJECTION,
										   "mimetype='vnd.android.cursor.item/phone_v2'" + buildAccountFilter(),
										   chosenAccounts(),
										   sortOrder);
			
			if (cursor != null) {
				final int contactCount = cursor.getCount();
				contacts = new ArrayList(contactCount);
				
				// Map of contact ID to contact.
				final Map<Long, ContactRecord> contactMap = new HashMap<Long, ContactRecord>();
				
				// Load data from query.
				try {
					int itemsAdded = 0;
					long cursorId;
					
					while (cursor.moveToNext() && (itemsAdded < 5)) {
						cursorId = cursor.getLong(0);
						
						// Check if contact has already been seen & added.
						ContactRecord contact = contactMap.get(cursorId);
						
						if (contact == null) {
							contact = new ContactRecord();
							contact.contactId = cursorId;
							
							contactMap.put(cursorId, contact);
							
							contacts.add(contact);

							// Count added item.
							if (selectable) {
								itemsAdded++;
							}
						}
						
						// These fields are overwritten on every row, so the values from the
						// contact's last row remain.
						contact.fallbackName = preferAlt? cursor.getString(10) : cursor.getString(1);
						contact.displayName     = cursor.getString(6);
						final int isPrimary = cursor.getInt(5);
						contact.rawId = cursor.getLong(7);
						contact.starred = cursor.getInt(9);
						contact.lastModified = cursor.getLong(12);
						
						// Without allNumbers, the first row gives the number and any primary row
						// replaces it.
						if (allNumbers || !contact.hasNumbers() || (isPrimary > 0)) {
							final int phoneType = cursor.getInt(2);
							final String customLabel = cursor.getString(4);
							
							if (allNumbers) {
								contact.addNumber(cursor.getString(3), phoneType, customLabel, isPrimary > 0);
							} else {
								contact.setPrimaryNumber(cursor.getString(3), phoneType, customLabel);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

			} else {
				contacts = new ArrayList(0);
			}
		}
		
		return contacts;
	}
	
	@Override
	final void initialize()
	{
		// The base setup runs first, then a one-column query checks that display_name_alt can be
		// read.
		super.initialize();
		
		// Check for extended name data.
		try {
			final ContentResolver cr = context.getContentResolver();
			final Cursor probe = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                     new String[]{"display_name_alt"},
                     null,
                     null,
                     null);
			// Only whether the query succeeds matters, so the cursor is closed unread.
			if (probe != null) {
				probe.close();
			}
		} catch (Exception e) {
			// Any exception from the probe marks the alternate name column as unsupported.
			displayNameAltSupported = false;
		}
	}
}
