/*
 * A Robolectric test used as a scripted run of the whole extension. It fills PhoneData with three
 * contacts, starts SmsService, prints its registration and which display sizes it accepts, then
 * drives an SmsSender on a 220x176 and a 128x128 display with touch, swipe, key and menu events.
 * After each event settle() runs the AsyncTask work held back in a paused executor, so every step
 * sees the results of the one before. report() prints the lines sent to the watch and the last SMS
 * recorded by ShadowSmsManager. Last, the settings activity is built.
 */
package eir.writer.sms;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.SmsSender;
import unnamed.TouchEvent;

/**
 * Plays the watch host, under Robolectric: it starts the service, registers the extension, opens
 * the writer on a large and a small watch, delivers touches, swipes, keys and menu choices, and
 * prints what the watch was sent and the SMS sent. It then opens the settings as the launcher would.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHost {
	/**
	 * AsyncTask work queues here instead of running at once; only settle() drains it.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	@Test
	public void run() {
		// Has to come before anything starts a task, or that task would not use the paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		PhoneData.register()
				.phone(1, "Anna", "Rossi", "+39 333 1234567", "anna@example.com")
				.phone(2, "Bob", "Smith", "+1 555 0100", "anna@example.com")
				.phone(3, "Carla", "Bianchi", "+39 06 555 0199", "anna@example.com");

		final SmsService service = Robolectric.setupService(SmsService.class);
		System.out.println("== registration");
		final ContentValues registration = service.getRegistration().toContentValues();
		for (String key : registration.keySet()) {
			System.out.println(key + " = " + registration.get(key));
		}
		for (int[] size : new int[][] { { 220, 176 }, { 128, 128 }, { 100, 100 } }) {
			System.out.println("display " + size[0] + "x" + size[1] + " accepted: "
					+ service.getRegistration().matchesExtension(size[0], size[1]));
		}

		System.out.println("== large watch: predictive text, then the recipient found by T9 search");
		SmsSender watch = service.openControl("com.example.host", 220, 176);
		// Lets the work the writer starts while opening finish before the first touch arrives.
		settle();
		tap(watch, 30, 110); // key 4 (GHI)
		tap(watch, 180, 110); // key 6 (MNO)
		tap(watch, 180, 110); // key 6 (MNO)
		tap(watch, 180, 70); // key 3 (DEF)
		watch.onLevel(1); // swipe: the next suggestion
		touch(watch, 2, 110, 10); // take the suggestion shown
		watch.onTimedEvent(1, 8, 0); // options key: the menu
		watch.onCount(1); // menu: choose the recipient
		tap(watch, 110, 50); // key 2 (ABC)
		tap(watch, 180, 90); // key 6 (MNO)
		tap(watch, 180, 90); // key 6 (MNO)
		touch(watch, 1, 110, 10); // long press: send to the contact found
		report(watch);

		System.out.println("== small watch: a template, then the recipient");
		// Stored before the small watch opens, so that writer reads it.
		PreferenceManager.getDefaultSharedPreferences(service).edit()
				.putString("template1", "On my way, %given!").commit();
		// Clears the SMS from the large-watch run, so report() shows only what this run sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		watch = service.openControl("com.example.host", 128, 128);
		settle();
		touch(watch, 1, 64, 20); // long press with no text: the templates
		touch(watch, 2, 20, 10); // release
		touch(watch, 1, 20, 10); // the first template, from its left strip
		tap(watch, 64, 40); // key 2 (ABC)
		tap(watch, 100, 65); // key 6 (MNO)
		tap(watch, 64, 40); // key 2 (ABC)
		touch(watch, 1, 64, 10); // long press: send to the contact found
		report(watch);

		System.out.println("== phone: settings as the launcher opens them");
		final SmsPreferenceActivity settings = Robolectric.buildActivity(SmsPreferenceActivity.class).setup().get();
		System.out.println(settings.getTitle() + ": " + settings.getPreferenceScreen().getPreferenceCount() + " groups, template1 = "
				+ settings.findPreference("template1").getSummary());
	}

	/**
	 * Repeats because a task or a main-looper message can queue more background work; it stops
	 * after a pass that ran no tasks, having idled the looper at least once.
	 */
	private void settle() {
		int ran;
		do {
			ran = background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (ran > 0);
	}

	/**
	 * The action codes as the script uses them: 0 press, 2 release, 1 long press.
	 */
	private void touch(SmsSender watch, int action, int x, int y) {
		watch.onResult(new TouchEvent(action, x, y));
		settle();
	}

	private void tap(SmsSender watch, int x, int y) {
		touch(watch, 0, x, y);
		touch(watch, 2, x, y);
	}

	/**
	 * Folds consecutive equal lines into one. For ["a","a","b"], nothing prints at i=0, "a (2
	 * times)" prints at i=1 and resets repeats to 0, and the increment brings it back to 1 before
	 * "b" prints at i=2.
	 */
	private static void report(SmsSender watch) {
		for (int i = 0, repeats = 1; i < watch.sent.size(); i++, repeats++) {
			final String line = watch.sent.get(i);
			if (i + 1 == watch.sent.size() || !line.equals(watch.sent.get(i + 1))) {
				System.out.println("  watch <- " + line + (repeats > 1 ? " (" + repeats + " times)" : ""));
				repeats = 0;
			}
		}
		// Only the last SMS sent is recorded, so an earlier send in the same run does not show.
		final ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		System.out.println(sms == null ? "no SMS sent" : "SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
	}
}
