package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eir.writer.sms.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the keypads rest on: the T9 name pattern, multi-tap, number mode and word search. */
public class KeypadRulesTest extends WatchTestBase {
	private static ContactRecord named(String name) {
		final ContactRecord contact = new ContactRecord();
		contact.fallbackName = name;
		return contact;
	}

	/** Filters names with the typed keys on the large search page; returns the first match. */
	private static ContactRecord search(T9SearchBase page, String keys, String... names) {
		page.contacts = new ArrayList();
		for (String name : names) {
			page.contacts.add(named(name));
		}
		page.input = new StringBuilder(keys);
		page.filterContacts();
		return page.getSelectedContact();
	}

	@Test
	public void theNamePatternMatchesAtWordStartsAfterSeparatorsAndDigits() throws Exception {
		final MenuKeypad page = (MenuKeypad) pages(open(220, 176))[2];
		ContactRecord found = search(page, "52", "Flat 52b");
		assertEquals(5, found.firstNumberIndex);
		assertEquals(7, found.defaultIndex);
		found = search(page, "6", "Bob", "Ann Moor");
		assertEquals("Ann Moor", found.getDisplayName());
		assertEquals(4, found.firstNumberIndex);
		assertNull(search(page, "6", "Bob", "Ben9"));
		assertEquals(5, search(page, "7", "Mary-Sue").firstNumberIndex);
	}

	@Test
	public void theSecondAlphabetMatchesToo() throws Exception {
		prefs().edit().putString("second_language", "RU").commit();
		final MenuKeypad page = (MenuKeypad) pages(open(220, 176))[2];
		assertEquals("Анна", search(page, "2", "Tom", "Анна").getDisplayName());
		assertNull(search(page, "2", "Юля"));
	}

	@Test
	public void multiTapCyclesWithinTwoSecondsAndPunctuationCapitalises() throws Exception {
		prefs().edit().putString("keyboard", "1").commit();
		final SmsSender watch = open(128, 128);
		final KeypadBitmap keypad = (KeypadBitmap) page(watch);
		typeSmall(watch, "222");
		assertEquals("C", keypad.text.toString());
		keypad.lastKeyTime -= 2001;
		typeSmall(watch, "2");
		assertEquals("Ca", keypad.text.toString());

		keypad.text = new StringBuilder("Hi ");
		typeSmall(watch, "1");
		assertEquals("Hi.", keypad.text.toString());
		assertTrue(keypad.capitalizeNext);
		typeSmall(watch, "1");
		assertEquals("Hi,", keypad.text.toString());
		assertFalse(keypad.capitalizeNext);
		keypad.lastKeyTime -= 2001;
		typeSmall(watch, "13");
		assertEquals("Hi,.D", keypad.text.toString());
	}

	@Test
	public void numberModeTogglesNineAndZeroAndSubstitutesPlusAndPauses() throws Exception {
		prefs().edit().putString("keyboard", "0").putString("init_screen", "2").commit();
		final SmsSender watch = open(128, 128);
		final KeypadBitmap keypad = (KeypadBitmap) page(watch);
		typeSmall(watch, "99");
		assertEquals("0", keypad.text.toString());
		typeSmall(watch, "9");
		assertEquals("9", keypad.text.toString());
		touch(watch, 0, 20, 50);
		touch(watch, 1, 20, 50); // long press on 1
		touch(watch, 0, 63, 50);
		touch(watch, 1, 63, 50); // long press on 2
		assertEquals("9;,", keypad.text.toString());

		touch(watch, 1, 64, 30); // commit: the search page, in number mode
		final CompactKeypad search = (CompactKeypad) page(watch);
		touch(watch, 0, 64, 115);
		touch(watch, 1, 64, 115); // long press on 0
		touch(watch, 0, 20, 40);
		touch(watch, 1, 20, 40); // long press on 1
		assertEquals("+;", search.input.toString());
	}

	@Test
	public void takingASuggestionKeepsOnlyATypedCapital() throws Exception {
		final SmsSender watch = open(128, 128);
		final KeypadBitmap keypad = (KeypadBitmap) page(watch);
		for (String[] typed : new String[][] { { "ok Hm", "ok In " }, { "ok hm", "ok in " }, { "Hm", "In " } }) {
			keypad.text = new StringBuilder(typed[0]);
			keypad.suggestions = new String[] { "in" };
			keypad.suggestionIndex = 0;
			touch(watch, 0, 64, 5);
			assertEquals(typed[1], keypad.text.toString());
		}
	}

	@Test
	public void theTrieFindsWholeWordsAtLeastAsLongAsTheKeys() {
		final List<String> found = new ArrayList<String>();
		final TrieDictionary trie = new TrieDictionary(new ResultCallback() {
			@Override
			public void onResults(String[] results) {
				found.addAll(Arrays.asList(results));
			}

			@Override
			public void onDone() {
			}
		}, context, R.raw.en, new String[] { "", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" });
		settle();
		assertTrue(trie.isWord("good"));
		assertFalse(trie.isWord("goo"));
		trie.fetchSuggestions("4663", new ArrayList());
		settle();
		assertTrue(found.containsAll(Arrays.asList("good", "gone", "home")));
		for (String word : found) {
			assertTrue(word, word.length() >= 4 && word.substring(0, 4).replaceAll("[ghi]", "4").replaceAll("[mno]", "6")
					.replaceAll("[def]", "3").equals("4663"));
		}
	}
}
