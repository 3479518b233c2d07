/*
 * Unit tests built on WatchTestBase's helpers for opening a writer, reaching its pages, touching
 * and settling. They cover contact search through filterContacts(), multi-tap timing and
 * punctuation, number-mode long presses, how a suggestion is taken, wrapping text drawn to a
 * ShadowCanvas, and TrieDictionary lookups. States are often set up by writing keypad fields such
 * as text, lastKeyTime and suggestions directly instead of typing them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import eir.writer.sms.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the keypads rest on: the T9 name pattern, multi-tap, number mode and word search. */
public class KeypadRulesTest extends WatchTestBase {
	/**
	 * Only fallbackName is set; the assertions expect getDisplayName() to return it.
	 */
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
		// "52" begins at index 5 of "Flat 52b", and the asserted 7 is 5 plus the two keys.
		ContactRecord found = search(page, "52", "Flat 52b");
		assertEquals(5, found.firstNumberIndex);
		assertEquals(7, found.defaultIndex);
		// Key 6 misses "Bob", whose o is not at a word start, and matches the M of "Moor" at index
		// 4, after the space.
		found = search(page, "6", "Bob", "Ann Moor");
		assertEquals("Ann Moor", found.getDisplayName());
		assertEquals(4, found.firstNumberIndex);
		assertNull(search(page, "6", "Bob", "Ben9"));
		// Key 7 matches the S of "Sue" at index 5, just after the hyphen.
		assertEquals(5, search(page, "7", "Mary-Sue").firstNumberIndex);
	}

	@Test
	public void theSecondAlphabetMatchesToo() throws Exception {
		prefs().edit().putString("second_language", "RU").commit();
		final MenuKeypad page = (MenuKeypad) pages(open(220, 176))[2];
		// With second_language "RU", key 2 is expected to match the first letter of "Анна" but not
		// that of "Юля".
		assertEquals("Анна", search(page, "2", "Tom", "Анна").getDisplayName());
		assertNull(search(page, "2", "Юля"));
	}

	@Test
	public void multiTapCyclesWithinTwoSecondsAndPunctuationCapitalises() throws Exception {
		prefs().edit().putString("keyboard", "1").commit();
		final SmsSender watch = open(128, 128);
		final KeypadBitmap keypad = (KeypadBitmap) page(watch);
		// Three quick taps of 2 go from a to b to c, and the first letter is capitalised, giving
		// "C".
		typeSmall(watch, "222");
		assertEquals("C", keypad.text.toString());
		// Moving the last key time back 2001 ms puts it outside the window, so the next 2 starts a
		// new letter instead of cycling.
		keypad.lastKeyTime -= 2001;
		typeSmall(watch, "2");
		assertEquals("Ca", keypad.text.toString());

		// Key 1 replaces the trailing space with "." and asks for a capital; a quick second 1
		// cycles to ",", which clears that. After the timeout, "1" adds "." and "3" gives a
		// capital D.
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
		// A quick second 9 turns the 9 into 0 instead of appending.
		typeSmall(watch, "99");
		assertEquals("0", keypad.text.toString());
		touch(watch, 1, 106, 110); // long press on 9/0
		assertEquals("+", keypad.text.toString());
		// After the long-press "+", the test expects a 9 to replace it rather than append.
		typeSmall(watch, "9");
		assertEquals("9", keypad.text.toString());
		touch(watch, 0, 20, 50);
		touch(watch, 1, 20, 50); // long press on 1
		touch(watch, 0, 63, 50);
		touch(watch, 1, 63, 50); // long press on 2
		// Long presses on 1 and 2 append ";" and ","; each is a press followed by a long press,
		// with no release between.
		assertEquals("9;,", keypad.text.toString());

		touch(watch, 1, 64, 30); // commit: the search page, in number mode
		final CompactKeypad search = (CompactKeypad) page(watch);
		touch(watch, 0, 64, 115);
		touch(watch, 1, 64, 115); // long press on 0
		touch(watch, 0, 20, 40);
		touch(watch, 1, 20, 40); // long press on 1
		// The search page's input takes the same long-press "+" and ";" in number mode.
		assertEquals("+;", search.input.toString());

		final SmsSender large = open(220, 176);
		touch(large, 0, 180, 150);
		touch(large, 1, 180, 150); // long press on 9/0
		assertEquals("+", ((T9KeyboardView) page(large)).text.toString());
	}

	@Test
	public void takingASuggestionKeepsOnlyATypedCapital() throws Exception {
		final SmsSender watch = open(128, 128);
		final KeypadBitmap keypad = (KeypadBitmap) page(watch);
		// The suggestion replaces the last word and adds a space, and it keeps a capital only when
		// the typed word began with one: "Hm" becomes "In ", "hm" becomes "in ".
		for (String[] typed : new String[][] { { "ok Hm", "ok In " }, { "ok hm", "ok in " }, { "Hm", "In " } }) {
			keypad.text = new StringBuilder(typed[0]);
			keypad.suggestions = new String[] { "in" };
			keypad.suggestionIndex = 0;
			touch(watch, 0, 64, 5);
			assertEquals(typed[1], keypad.text.toString());
		}
		keypad.text = new StringBuilder();
		typeSmall(watch, "9999");
		// "9999" matches no word, so the suggestion area has nothing to take and the typed text is
		// left as it is.
		assertEquals(0, keypad.suggestions.length); // no word matches
		touch(watch, 0, 64, 5); // the suggestion area takes nothing
		assertEquals("Wwww", keypad.text.toString());
	}

	@Test
	public void longTextWrapsOverFourLinesWithoutLosingACharacter() throws Exception {
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < 800; i++) {
			text.append((char) ('a' + i % 26));
		}
		// Here a character measures 1 px, so this is over three lines on either keypad.
		for (SmsSender watch : new SmsSender[] { open(128, 128), open(220, 176) }) {
			final PredictiveTextInput keypad = (PredictiveTextInput) page(watch);
			// At one pixel a character, width times three plus 10 characters needs a fourth line;
			// a width of 128 gives 394 characters.
			keypad.text = new StringBuilder(text.substring(0, keypad.getWidth() * 3 + 10));
			keypad.draw();
			final ShadowCanvas canvas = shadowOf(keypad.canvas);
			final StringBuilder shown = new StringBuilder();
			for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
				// Only text drawn at the four line positions is gathered; joined, it must equal
				// the whole text, so wrapping neither drops nor repeats a character.
				if (Arrays.asList(9f, 19f, 29f, 39f).contains(canvas.getDrawnTextEvent(i).y)) {
					shown.append(canvas.getDrawnTextEvent(i).text);
				}
			}
			assertEquals(keypad.text.toString(), shown.toString());
		}
	}

	@Test
	public void theTrieFindsWholeWordsAtLeastAsLongAsTheKeys() {
		final List<String> found = new ArrayList<String>();
		// The letter table is indexed by digit, with keys 0 and 1 carrying no letters.
		final TrieDictionary trie = new TrieDictionary(new ResultCallback() {
			@Override
			public void onResults(String[] results) {
				found.addAll(Arrays.asList(results));
			}

			@Override
			public void onDone() {
			}
		}, context, R.raw.en, new String[] { "", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" });
		// Lets the dictionary finish loading before isWord() is asked.
		settle();
		assertTrue(trie.isWord("good"));
		// "goo" is only a prefix of stored words, so it is not a word.
		assertFalse(trie.isWord("goo"));
		// Results reach onResults only after the settle() that follows.
		trie.fetchSuggestions("4663", new ArrayList());
		settle();
		assertTrue(found.containsAll(Arrays.asList("good", "gone", "home")));
		for (String word : found) {
			// Every result must have at least four letters, whose first four map to 4663: for
			// "home", h gives 4, o and m give 6, and e gives 3. A letter outside these groups
			// stays unmapped and fails the comparison.
			assertTrue(word, word.length() >= 4 && word.substring(0, 4).replaceAll("[ghi]", "4").replaceAll("[mno]", "6")
					.replaceAll("[def]", "3").equals("4663"));
		}
	}
}
