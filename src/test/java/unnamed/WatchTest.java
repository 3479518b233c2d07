/*
 * Plays whole uses of the watch. Controls are opened through SmsService for the large 220x176 and
 * small 128x128 displays, then fed touches, swipe levels, timed events and list events as the host
 * would send them. Each test checks the host messages in SmsSender.sent, the current page, the SMS
 * parameters recorded by Robolectric's SmsManager shadow, and the stored rows and preferences. All
 * input goes through WatchTestBase helpers that call settle after each step, so effects can be
 * asserted at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.telephony.SmsManager;

import eir.writer.sms.R;
import eir.writer.sms.SmsPreferenceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** One test a use of the watch, through the start service and the host's events. */
public class WatchTest extends WatchTestBase {
	/** The app's own public key, as LicenseCheckTask gives it. */
	static final String APP_KEY = "MIIBIjANBgkqhkiG9w0CHRAYXRCSWN6IIMOJJvRYHFWCjUAUVT+PTFBzUKskMnA86NGhovvse8Os+PyeZvvUAA5m7LZc8bQEm4oK0NrGt4AIhqSxHgAyPCSkheY2W/mToi2IP767OBPTyXeroT+7XxkuZwRGVckNvpH2vmygQtJcKuwQWn2KF5zASkje3HvV2Ey1oIDPi693pxE2jiWCeYW6wau7eHAz60LI7lieB4jCJweNk1mIGgDuG1MNYcpNjT5Z6lLfDfs1uS94lv6oW3RjIWmdHQnsX0/r+HTT0Pxz7vP3x2MHAbJqXVr8GRrfqFStN1ZxrbCLhmazQe+R0B+siRCRg6lGMQG6bV9ebATCQPL8mRuh7/uxLjhnMdeZkyZRBSED";

	@Test
	public void registersWithTheHostForExactlyTheTwoWatchSizes() {
		// The registration becomes ContentValues carrying the configuration activity, the name,
		// the icons as android.resource URIs and the package. matchesExtension accepts only the
		// two sizes in their given orientation, rejecting swapped or mixed dimensions.
		final SmsExtension extension = service.getRegistration();
		final ContentValues values = extension.toContentValues();
		assertEquals(SmsPreferenceActivity.class.getName(), values.getAsString("configurationActivity"));
		assertEquals("SMS Writer", values.getAsString("name"));
		assertEquals("android.resource://eir.writer.sms/" + R.drawable.icon, values.getAsString("iconLargeUri"));
		assertEquals("android.resource://eir.writer.sms/" + R.drawable.icon48, values.getAsString("extension48PxIconUri"));
		assertEquals(extension.getApiVersion(), (int) values.getAsInteger("notificationApiVersion"));
		assertEquals("eir.writer.sms", values.getAsString("packageName"));
		assertTrue(extension.matchesExtension(220, 176));
		assertTrue(extension.matchesExtension(128, 128));
		assertFalse(extension.matchesExtension(176, 220));
		assertFalse(extension.matchesExtension(220, 128));
	}

	@Test
	public void opensThePagesForEachDisplayDrawsAtOnceAndTakesThePresetRecipient() throws Exception {
		// The "n" prefix presets a typed number. Opening the large control consumes it and leaves
		// the preference empty, so the small control opened later has no recipient.
		prefs().edit().putString("NUMBER", "n+39 333 1").commit();
		final SmsSender large = service.openControl("com.example.host", 220, 176);
		// The first full-screen bitmap is sent within openControl itself, before settle runs any
		// queued work.
		assertEquals("bitmap 220x176 at y 0", large.sent.get(0)); // before any background work
		settle();
		final CanvasWidget[] largePages = pages(large);
		// Pages 1 to 3 depend on size: the large display gets the T9 keyboard, the menu keypad and
		// TemplateList, the small one KeypadBitmap, CompactKeypad and TemplateListView.
		assertTrue(largePages[1] instanceof T9KeyboardView && largePages[2] instanceof MenuKeypad
				&& largePages[3] instanceof TemplateList);
		assertTrue(large.hasRecipient());
		assertEquals("", prefs().getString("NUMBER", null));

		final SmsSender small = service.openControl("com.example.host", 128, 128);
		assertEquals("bitmap 128x128 at y 0", small.sent.get(0));
		final CanvasWidget[] smallPages = pages(small);
		assertTrue(smallPages[1] instanceof KeypadBitmap && smallPages[2] instanceof CompactKeypad
				&& smallPages[3] instanceof TemplateListView);
		assertFalse(small.hasRecipient());
	}

	@Test
	public void writesPredictiveTextOnTheLargeKeypadAndCommitsIt() throws Exception {
		final SmsSender watch = open(220, 176);
		final T9KeyboardView keypad = (T9KeyboardView) page(watch);
		// Keys 4, 6, 6, 3 show each key's first letter, capitalized at the start, until a
		// suggestion is taken. The suggestions include dictionary words for that key sequence.
		typeLarge(watch, "4663");
		assertEquals("Gmmd", keypad.text.toString());
		final List<String> words = Arrays.asList(keypad.suggestions);
		assertTrue(words.containsAll(Arrays.asList("good", "gone", "home")));
		watch.onLevel(1); // swipe: the next suggestion
		final String word = keypad.suggestions[1];
		touch(watch, 2, 110, 10); // take it
		// The chosen word is capitalized as the start of the message and followed by a space, and
		// the delete zone then removes that space.
		assertEquals(Character.toUpperCase(word.charAt(0)) + word.substring(1) + " ", keypad.text.toString());
		touch(watch, 0, 200, 40); // delete zone
		assertEquals(Character.toUpperCase(word.charAt(0)) + word.substring(1), keypad.text.toString());

		watch.onTimedEvent(1, 8, 0); // options key
		assertEquals("menu [1 Choose recipient] [0 Templates]", last(watch));
		// The long press commits the text and moves on to the recipient page.
		touch(watch, 1, 110, 40); // long press: commit
		assertTrue(page(watch) instanceof MenuKeypad);
	}

	@Test
	public void writesOnTheSmallKeypadWithTouchesAndSwipes() throws Exception {
		final SmsSender watch = open(128, 128);
		final KeypadBitmap keypad = (KeypadBitmap) page(watch);
		typeSmall(watch, "4663");
		// Level 1 steps forward and level 0 back, so two forward and one back land on index 1.
		watch.onLevel(1);
		watch.onLevel(1);
		watch.onLevel(0); // swipes: next, next, previous
		assertEquals(1, keypad.suggestionIndex);
		final String word = keypad.suggestions[1];
		touch(watch, 0, 64, 5); // take it
		watch.onLevel(2); // delete the space
		watch.onLevel(3); // and type it again
		assertEquals(Character.toUpperCase(word.charAt(0)) + word.substring(1) + " ", keypad.text.toString());
		touch(watch, 1, 64, 30); // long press: commit
		assertTrue(page(watch) instanceof CompactKeypad);
	}

	@Test
	public void findsTheRecipientByT9SearchAndStepsThroughMatches() throws Exception {
		// Three contacts are seeded; with keyboard 0, the digits 42 are typed as the message
		// itself.
		phone.phone(1, "Anna", "Rossi", "+39 1", ACCOUNT).phone(2, "Bob", "Smith", "+1 2", ACCOUNT)
				.phone(3, "Carla", "Bianchi", "+39 3", ACCOUNT);
		prefs().edit().putString("keyboard", "0").commit();
		final SmsSender watch = open(220, 176);
		typeLarge(watch, "42");
		touch(watch, 1, 110, 40);
		tap(watch, 110, 50); // key 2: every name here starts on it
		watch.onLevel(0); // swipe: the next match
		touch(watch, 1, 110, 10); // long press: send
		assertEquals("+1 2", lastSms().getDestinationAddress());
		assertEquals("42", lastSms().getText());
		// The second-to-last host message is the sent notice, drawn across the page width at y 58.
		assertEquals("bitmap 220x44 at y 58", watch.sent.get(watch.sent.size() - 2)); // "message sent", page-wide
	}

	@Test
	public void aNumberTypedInNumberModeIsTheRecipient() throws Exception {
		// With sent_confirmation on, after 42 is committed, three taps of key 5 on the search
		// keypad form the number 555.
		prefs().edit().putString("keyboard", "0").putString("init_screen", "2").putBoolean("sent_confirmation", true).commit();
		final SmsSender watch = open(128, 128);
		typeSmall(watch, "42");
		touch(watch, 1, 64, 30);
		for (int i = 0; i < 3; i++) {
			tap(watch, 64, 65); // key 5 of the search keypad
		}
		touch(watch, 1, 64, 10);
		assertEquals("555", lastSms().getDestinationAddress());

		// While the confirmation is awaited, a later hold of the top strip commits again.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		touch(watch, 2, 64, 10);
		// lastTick is private to CanvasWidget, so reflection sets it and the test need not wait in
		// real time.
		final Field lastTick = CanvasWidget.class.getDeclaredField("lastTick");
		lastTick.setAccessible(true);
		lastTick.set(page(watch), -1L); // the two seconds have passed
		touch(watch, 0, 64, 10);
		touch(watch, 1, 64, 10);
		assertEquals("555", lastSms().getDestinationAddress());
	}

	@Test
	public void aTemplateFromTheListBecomesTheMessage() {
		// Only templates 2 and 5 are set, so the list has two items and position 1 holds "Running
		// late".
		prefs().edit().putString("NUMBER", "n555").putString("template2", "See you at 8")
				.putString("template5", "Running late").commit();
		final SmsSender watch = open(220, 176);
		touch(watch, 1, 110, 40); // long press with no text: the templates
		assertEquals(Arrays.asList("layout list_layout", "list listView count 2", "list listView position 0"),
				watch.sent.subList(watch.sent.size() - 3, watch.sent.size()));
		watch.onProgress(R.id.listView, 1);
		assertEquals("item 1 Running late", last(watch));
		final InputEvent chosen = new InputEvent();
		chosen.position = 1;
		// An event with position 1 and argument 1 chooses that item, which is sent at once to the
		// preset number.
		watch.onEventWithArgs(chosen, 1, 0);
		assertEquals("Running late", lastSms().getText());
	}

	@Test
	public void sendsALongMessageInPartsWithDeliveryReportsAndStoresACopy() throws Exception {
		// Robolectric has no SMS service: a subscription of its own lets the default manager divide.
		final Field subscription = SmsManager.class.getDeclaredField("mSubId");
		subscription.setAccessible(true);
		// The old subscription is kept so it can be restored after both sends.
		final Object defaultSubscription = subscription.get(SmsManager.getDefault());
		subscription.set(SmsManager.getDefault(), 1);
		// A 150-character plain text and 71 Cyrillic characters are stored as templates 1 and 2.
		final String text = new String(new char[150]).replace('\0', 'a');
		final String cyrillic = new String(new char[71]).replace('\0', 'ж');
		prefs().edit().putString("NUMBER", "n+39 06 1").putString("template1", text).putString("template2", cyrillic).commit();
		final SmsSender watch = open(220, 176);
		touch(watch, 1, 110, 40);
		watch.onEventWithArgs(new InputEvent(), 1, 0);
		// The first send's parameters are read now, because the second send replaces them.
		final ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();

		// 71 characters that need the 70-character encoding go in two parts.
		prefs().edit().putString("NUMBER", "n+39 06 1").commit();
		// NUMBER is set again because opening a control consumes it.
		final SmsSender second = open(220, 176);
		touch(second, 1, 110, 40);
		final InputEvent chosen = new InputEvent();
		chosen.position = 1;
		second.onEventWithArgs(chosen, 1, 0);
		final ShadowSmsManager.TextMultipartParams parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// Restored before any assertion, so a failing assertion cannot leave the subscription
		// changed.
		subscription.set(SmsManager.getDefault(), defaultSubscription);
		assertEquals(cyrillic, String.join("", parts.getParts()));
		assertEquals(2, parts.getParts().size());

		assertEquals("+39 06 1", sms.getDestinationAddress());
		assertEquals(text, String.join("", sms.getParts()));
		// No sent intents but one delivery intent per part, so only delivery reports are
		// requested.
		assertNull(sms.getSentIntents());
		assertEquals(sms.getParts().size(), sms.getDeliveryIntents().size());
		// A copy goes into the sent rows with the address, the body and thread 1.
		final ContentValues copy = phone.rows("sent").get(0);
		assertEquals("+39 06 1", copy.getAsString("address"));
		assertEquals(text, copy.getAsString("body"));
		assertEquals(1L, (long) copy.getAsLong("thread_id"));
		// After sending, the notice is drawn and the control closes.
		assertEquals(Arrays.asList("bitmap 220x44 at y 58", "close"), watch.sent.subList(watch.sent.size() - 2, watch.sent.size()));
	}

	@Test
	public void playsAToneAndVibratesPerKeyAsSet() {
		// tone_length is in milliseconds, so key 5 plays tone type 5 for 150 ms. With
		// haptic_feedback unset, the key also vibrates for 100 ms.
		prefs().edit().putString("tone_length", "150").commit();
		SmsSender watch = open(220, 176);
		typeLarge(watch, "5");
		assertEquals(5, ShadowToneGenerator.getPlayedTones().get(0).type());
		assertEquals(Duration.ofMillis(150), ShadowToneGenerator.getPlayedTones().get(0).duration());
		assertTrue(watch.sent.contains("vibrate 100"));

		// Length 0 plays no tone and haptic_feedback false sends no vibration, so the played-tone
		// list still holds only the first tone.
		prefs().edit().putString("tone_length", "0").putBoolean("haptic_feedback", false).commit();
		watch = open(220, 176);
		typeLarge(watch, "5");
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertFalse(watch.sent.contains("vibrate 100"));
	}

	@Test
	public void theRefusingLicenseServiceLeavesTheAppAndADenialShowsTheWarning() throws Exception {
		final SmsSender watch = open(220, 176); // the check at start: the stand-in refuses, unverifiably
		assertTrue(watch.licenseValid);
		assertTrue(page(watch) instanceof T9KeyboardView);
		// It was answered and ended: unbound, with no answer recorded.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().get(0) instanceof LicenseChecker);
		// Nothing is stored under "lr" in that preference file.
		assertFalse(context.getSharedPreferences("eir.dialer.micro.epf", 0).contains("lr"));

		final LicenseStore store = new LicenseStore(context, new LicenseRequest(SmsSender.salt, "eir.writer.sms", "device"));
		final LicenseChecker checker = new LicenseChecker(context, store, APP_KEY);
		final LicenseRequest2 request = new LicenseRequest2(store, new DeviceLimiter(), new LicenseCallbackHandler(watch),
				7, "eir.writer.sms", "1");
		checker.pendingRequests.add(request);
		// Code 4, delivered for a request whose callback is the watch's handler, marks the watch
		// unlicensed and stores a denial. onResume then shows the warning page.
		new RequestCallback(checker, request).verifyLicense(4, "", "");
		settle();
		assertFalse(watch.licenseValid);
		assertFalse(store.isAccessAllowed());
		watch.onResume();
		assertTrue(page(watch) instanceof WarningBitmap);
	}
}
