/*
 * A content provider that stands in for the phone's contacts, call log and SMS store under
 * Robolectric. register() binds one instance to four authorities, so writes through any of them
 * land in the same per-table lists of ContentValues. add() and phone() fill those lists before the
 * code under test runs. query() filters rows with matches() and copies the projected columns.
 * insert() appends a row, update() and delete() change nothing, and a threadID query hands out a
 * stable number per recipient.
 */
package eir.writer.sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's own data for the example and the tests: contacts, call log and SMS inbox, given
 * through one small provider registered with Robolectric. It also keeps the SMS sent box and the
 * thread ids. Of a selection it understands what the app asks: column=?, column IN (?,...),
 * column='literal' (several on one column mean any of them) and AND 0.
 */
public final class PhoneData extends ContentProvider {
	public static final String PHONE = "vnd.android.cursor.item/phone_v2";
	public static final String ORGANIZATION = "vnd.android.cursor.item/organization";
	public static final String NAME = "vnd.android.cursor.item/name";

	/**
	 * Group 1 is the column, group 3 the "?" list of an IN, group 4 a quoted literal; the " AND 0"
	 * branch matches with group 1 null. For example, "contact_id=? AND mimetype=?" yields two
	 * matches, each taking one argument.
	 */
	private static final Pattern CONDITION = Pattern.compile("(\\w+)(=\\?| IN \\(([?,]+)\\)|='([^']*)')| AND 0\\b");

	/** Rows by table: data (contacts), calls, inbox and sent. */
	private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();
	/**
	 * Recipients in the order they were first asked for; a recipient's thread id is its index plus
	 * one, so ids start at 1 and never change.
	 */
	private final List<String> threads = new ArrayList<String>();

	/**
	 * One shared instance serves every authority, so a row inserted through the sms authority can
	 * be read back by any query on the same object; the instance is returned for chained add() and
	 * phone() calls.
	 */
	public static PhoneData register() {
		final PhoneData data = new PhoneData();
		for (String authority : new String[] { "com.android.contacts", "call_log", "sms", "mms-sms" }) {
			ShadowContentResolver.registerProviderInternal(authority, data);
		}
		return data;
	}

	/** Adds a row of column, value pairs to a table. */
	public PhoneData add(String table, Object... pairs) {
		final ContentValues row = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			// Pairs are read two at a time, so an odd count reads past the end and throws. Values
			// are stored as strings, so contact_id 1 becomes "1", the form that selection
			// arguments are compared against in matches(); null stays null.
			row.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
		}
		rows(table).add(row);
		return this;
	}

	/** Adds a contact's phone number row, with its structured name. */
	public PhoneData phone(long contactId, String given, String family, String number, String account) {
		// Adds two rows per call: a NAME row with given name in data2 and family name in data3,
		// and a PHONE row that /data/phones queries return. Calling it again with the same
		// contactId adds another number to that contact.
		final String name = given + " " + family;
		add("data", "contact_id", contactId, "mimetype", NAME, "data1", name, "data2", given, "data3", family);
		return add("data", "contact_id", contactId, "mimetype", PHONE, "display_name", name,
				"display_name_alt", family + ", " + given, "data1", number, "data2", 2, "is_primary", 0,
				"lookup", "lookup" + contactId, "account_name", account, "account_type", "com.example");
	}

	/**
	 * Creates the table empty on first use, so a query on an unknown table returns an empty
	 * cursor. The list returned is the live table.
	 */
	public List<ContentValues> rows(String table) {
		if (!tables.containsKey(table)) {
			tables.put(table, new ArrayList<ContentValues>());
		}
		return tables.get(table);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The first recipient asked for gets 1 and a second one gets 2; asking again for the first
		// still gives 1.
		if ("threadID".equals(uri.getLastPathSegment())) {
			final String recipient = uri.getQueryParameter("recipient");
			if (!threads.contains(recipient)) {
				threads.add(recipient);
			}
			final MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { threads.indexOf(recipient) + 1 });
			return cursor;
		}
		final String path = uri.getPath();
		final String table = path.startsWith("/data") ? "data" : uri.getLastPathSegment();
		final MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows(table)) {
			// /data/phones returns only PHONE rows, which hides the NAME rows that phone() also
			// adds; any other /data path returns both kinds.
			if ((!path.equals("/data/phones") || PHONE.equals(row.getAsString("mimetype"))) && matches(row, selection, args)) {
				final Object[] values = new Object[projection.length];
				for (int i = 0; i < values.length; i++) {
					// Columns the row does not hold come out as null.
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	/**
	 * Collects the allowed values for each named column, then requires that the row hold one of
	 * them in every such column: OR within a column, AND across columns. Arguments are used up in
	 * placeholder order. Example: "account_name IN (?,?)" with args {"a","b"} matches only rows
	 * whose account_name is "a" or "b". Text between conditions is skipped.
	 */
	private static boolean matches(ContentValues row, String selection, String[] args) {
		if (selection == null) {
			return true;
		}
		final Map<String, List<String>> allowed = new HashMap<String, List<String>>();
		final Matcher condition = CONDITION.matcher(selection);
		int arg = 0;
		while (condition.find()) {
			// Only the " AND 0" branch leaves group 1 empty, and it rejects every row.
			if (condition.group(1) == null) {
				return false;
			}
			final List<String> values;
			if (condition.group(4) != null) {
				values = Arrays.asList(condition.group(4));
			} else {
				// One argument for "=?"; for an IN list it counts the "?" marks, so "?,?,?" takes
				// 3.
				final int count = condition.group(3) == null ? 1 : condition.group(3).replace(",", "").length();
				values = Arrays.asList(args).subList(arg, arg += count);
			}
			if (!allowed.containsKey(condition.group(1))) {
				allowed.put(condition.group(1), new ArrayList<String>());
			}
			allowed.get(condition.group(1)).addAll(values);
		}
		for (Map.Entry<String, List<String>> column : allowed.entrySet()) {
			// Compared as strings; a column the row lacks reads null and fails unless null is
			// among the allowed values.
			if (!column.getValue().contains(row.getAsString(column.getKey()))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final List<ContentValues> table = rows(uri.getLastPathSegment());
		table.add(values);
		return Uri.withAppendedPath(uri, String.valueOf(table.size()));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
