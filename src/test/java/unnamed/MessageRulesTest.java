/*
 * Checks the rules that messages rest on, using rows seeded through PhoneData and values put in
 * the default preferences. Placeholders expand from the recipient's structured name and from the
 * latest call and inbox rows. Contact data rows are grouped into ContactRecord entries under
 * different display flags, and numbers are normalized and collected into a growing array.
 * Templates are paged on both watch sizes. Each test opens a small or large SmsSender, drives it
 * with touch, level and event calls, then reads the current page or the host messages it sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eir.writer.sms.PhoneData;
import eir.writer.sms.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the messages rest on: placeholders, contacts, numbers and the template pages. */
public class MessageRulesTest extends WatchTestBase {
	@Test
	public void placeholdersTakeTheRecipientsNameTheLastCallAndTheLastSms() {
		// Contact 5's name row holds the full name in data1 and its parts in data2 to data6. The
		// "c5|" preference makes contact 5 the recipient before the watch opens.
		phone.add("data", "contact_id", 5, "mimetype", PhoneData.NAME, "data1", "Dr Anna Maria Rossi Jr", "data2", "Anna",
				"data5", "Maria", "data3", "Rossi", "data4", "Dr", "data6", "Jr")
				.add("calls", "number", "+39 1", "date", 2).add("inbox", "address", "+39 2", "body", "Where?");
		prefs().edit().putString("NUMBER", "c5|Anna").commit();
		final SmsSender watch = open(220, 176);
		// The English and Cyrillic placeholders reach the same fields: %имя is the full name, and
		// %и, %п, %фам, %т and %суф are given, middle, family, prefix and suffix. A placeholder
		// used twice is replaced at each occurrence.
		assertEquals("Dr Anna Maria Rossi Jr/Dr Anna Maria Rossi Jr/Anna/Maria/Rossi/Dr/Jr",
				watch.expandPlaceholders("%name/%имя/%given/%mid/%family/%pre/%suf"));
		assertEquals("Anna/Maria/Rossi/Dr/Jr", watch.expandPlaceholders("%и/%п/%фам/%т/%суф"));
		assertEquals("Dr Anna Maria Rossi Jr, Anna Anna Anna", watch.expandPlaceholders("%имя, %и %given %given"));
		assertEquals("Hi Anna, you called +39 1; +39 2 wrote Where? Where?",
				watch.expandPlaceholders("Hi %given, you called %last_call; %last_sms_num wrote %last_sms_text %last_sms_text"));

		phone.rows("calls").clear();
		phone.rows("inbox").clear();
		// With no call or inbox rows, the call and SMS placeholders are left as typed rather than
		// emptied.
		assertEquals("%last_call %last_sms_num", watch.expandPlaceholders("%last_call %last_sms_num"));
		// Once the recipient is a typed number, the name placeholders also stay unexpanded.
		watch.sendToName("555"); // a typed number has no name
		assertEquals("Hi %given", watch.expandPlaceholders("Hi %given"));
	}

	private List<String> names(List contacts) {
		final List<String> names = new ArrayList<String>();
		for (Object contact : contacts) {
			names.add(((ContactRecord) contact).getDisplayName());
		}
		return names;
	}

	@Test
	public void contactStoreGroupsRowsIntoContacts() {
		// Contact 2's organization row comes before its phone row. Contact 3's organization has an
		// empty company and only a title, and contact 4 has an organization but no phone. Contact
		// 1 gets a second number flagged primary.
		phone.add("data", "contact_id", 2, "mimetype", PhoneData.ORGANIZATION, "data1", "Acme", "data4", "CEO")
				.phone(1, "Anna", "Rossi", "+39 1", ACCOUNT)
				.add("data", "contact_id", 1, "mimetype", PhoneData.PHONE, "display_name", "Anna Rossi",
						"display_name_alt", "Rossi, Anna", "data1", "+39 9",
						"is_primary", 1, "account_name", ACCOUNT)
				.phone(2, "Bea", "Neri", "+39 2", ACCOUNT)
				.phone(3, "Carlo", "Verdi", "+39 3", ACCOUNT)
				.add("data", "contact_id", 3, "mimetype", PhoneData.ORGANIZATION, "data1", "", "data4", "Chef")
				.add("data", "contact_id", 4, "mimetype", PhoneData.ORGANIZATION, "data1", "Lonely Inc");
		final MessageStore store = MessageStore.getInstance(context);

		// The flags are positional and only their results are checked. Here company and title are
		// added in parentheses, an empty company is skipped, and contact 4, with no number, is
		// left out.
		final List withCompanies = store.getContacts(false, true, false, true, false, false);
		assertEquals(Arrays.asList("Anna Rossi", "Bea Neri (Acme, CEO)", "Carlo Verdi (Chef)"), names(withCompanies));
		assertEquals("+39 9", ((ContactRecord) withCompanies.get(0)).getSelectedNumber().number);

		// This combination gives the family-first alternative name, and the primary number is
		// still the selected one.
		final List alternative = store.getContacts(false, false, true, false, false, true);
		assertEquals(Arrays.asList("Rossi, Anna", "Neri, Bea", "Verdi, Carlo"), names(alternative));
		assertEquals("+39 9", ((ContactRecord) alternative.get(0)).getSelectedNumber().number);

		// Numbers keep the order they were added, so the first stored number is index 0, while the
		// selection still follows the primary flag.
		final List everyNumber = store.getContacts(true, false, false, true, true, false);
		final ContactRecord anna = (ContactRecord) everyNumber.get(0);
		assertEquals("+39 1", anna.numbers[0].number);
		assertEquals("+39 9", anna.getSelectedNumber().number);
	}

	@Test
	public void contactRecordsGrowTheirNumbersAndNormalizeThem() {
		// Spaces, brackets, hyphens and letters are dropped; the plus sign, digits, comma,
		// semicolon, hash and star are kept.
		assertEquals("+15550102,3;#*", ContactRecord.normalizeNumber("+1 (555) 010-2,3;#*x"));
		final ContactRecord contact = new ContactRecord();
		assertFalse(contact.hasNumbers());
		contact.addNumber("1", 0, "", false);
		contact.addNumber("2", 0, "", true);
		contact.addNumber("3", 0, "", false);
		// Three numbers fit the first array and the one added with true is selected. The fourth
		// grows the array to five, so numbers.length is capacity, not count.
		assertEquals(3, contact.numbers.length);
		assertEquals("2", contact.getSelectedNumber().number);
		contact.addNumber("4", 0, "", false);
		assertEquals(5, contact.numbers.length);
		// pinnedIndex overrides the primary flag; index 3 holds the fourth number added.
		contact.pinnedIndex = 3;
		assertEquals("4", contact.getSelectedNumber().number);
	}

	@Test
	public void theSmallTemplatePageStaysWithinItsTemplates() throws Exception {
		// Only templates 1 and 12 are set, so the list spans indexes 0 to 11 with blank slots
		// between.
		prefs().edit().putString("template1", "First").putString("template12", "Last").commit();
		final SmsSender watch = open(128, 128);
		touch(watch, 1, 64, 20); // no text: the templates
		final TemplateListView list = (TemplateListView) page(watch);
		// Three forward pages end at index 8 and three back pages return to 0, so paging stays
		// within the 12 slots.
		for (int swipe = 0; swipe < 3; swipe++) {
			watch.onLevel(0); // a page on
		}
		assertEquals(8, list.templateIndex);
		for (int swipe = 0; swipe < 3; swipe++) {
			watch.onLevel(1); // a page back
		}
		assertEquals(0, list.templateIndex);
		watch.onLevel(2); // one template at a time
		// Thirteen single steps from 0 stop at 11, the last slot, instead of wrapping.
		for (int swipe = 0; swipe < 13; swipe++) {
			watch.onLevel(0);
		}
		assertEquals(11, list.templateIndex);
		watch.onLevel(3); // the list, from the last template
		// A touch on an empty slot in list mode neither chooses a template nor leaves the page.
		touch(watch, 1, 20, 40); // a blank slot below it: nothing
		assertTrue(page(watch) instanceof TemplateListView);
		watch.onLevel(2);
		// An action-2 touch comes first, then the action-1 touch that takes the template at index
		// 11.
		touch(watch, 2, 64, 120);
		touch(watch, 1, 64, 120); // the button: take it
		assertTrue(page(watch) instanceof CompactKeypad);
		watch.sendToName("555");
		assertEquals("Last", lastSms().getText());
	}

	@Test
	public void theLargeTemplatePageOpensTheGalleryAndGoesBack() throws Exception {
		// A watch with no template preferences comes first, to check that the empty list ignores
		// every way of choosing.
		final SmsSender empty = open(220, 176);
		touch(empty, 1, 110, 40); // no templates: the placeholder row
		empty.onEventWithArgs(new InputEvent(), 1, 0);
		touch(empty, 1, 110, 170);
		empty.onEventWithArgs(new InputEvent(), 0, 0);
		empty.onCount(1); // none of these chooses anything
		assertTrue(page(empty) instanceof TemplateList);

		prefs().edit().putString("template4", "Four").putString("template9", "Nine").commit();
		final SmsSender watch = open(220, 176);
		touch(watch, 1, 110, 40);
		final InputEvent second = new InputEvent();
		second.position = 1;
		watch.onEventWithArgs(second, 0, 0); // open it in the gallery
		// The gallery arrives as three host messages: its layout, the count of the two set
		// templates, and the start position taken from the event.
		assertEquals(Arrays.asList("layout gallery_layout", "list gallery count 2", "list gallery position 1"),
				watch.sent.subList(watch.sent.size() - 3, watch.sent.size()));
		final int shown = watch.sent.size();
		// Positions 2 and -1 lie outside the two items, so nothing is sent. Position 0 gives the
		// first set template, template4.
		watch.onProgress(R.id.gallery, 2);
		watch.onProgress(R.id.gallery, -1);
		assertEquals(shown, watch.sent.size());
		watch.onProgress(R.id.gallery, 0);
		assertEquals("item 0 Four", last(watch));

		// Event 8 shows the menu. Each event 7 goes back one level, from gallery to list at the
		// same position, then from list to the text page, with nothing sent.
		watch.onTimedEvent(1, 8, 0);
		assertEquals("menu [1 Choose] [0 Cancel]", last(watch));
		watch.onTimedEvent(1, 7, 0); // back: the list
		assertEquals("list listView position 1", last(watch));
		watch.onTimedEvent(1, 7, 0); // back: the text
		assertTrue(page(watch) instanceof T9KeyboardView);
		assertNull(lastSms());
	}
}
