/*
 * Shared setup and input helpers for the watch tests. startApp routes AsyncTask work to a paused
 * executor, clears static state that would carry over between tests, registers PhoneData and
 * starts SmsService. open, touch and tap then drive a SmsSender and call settle after each step,
 * so assertions see every background and looper effect. page and pages read private SmsSender
 * state through reflection.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import eir.writer.sms.PhoneData;
import eir.writer.sms.SmsService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts the app as the watch host does and plays the host's events; the phone's data comes from
 * PhoneData.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WatchTestBase {
	static final String ACCOUNT = "anna@example.com";

	/**
	 * AsyncTask work queues here until settle runs it, so each test decides when background work
	 * happens.
	 */
	final PausedExecutorService background = new PausedExecutorService();
	Context context;
	PhoneData phone;
	SmsService service;

	@Before
	public void startApp() throws Exception {
		// Set first, so that any task the service starts already lands in the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Each test has a new application: drop the loader and flags the app keeps in static fields.
		final Field instance = MessageStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The TrieDictionary flags are static as well, and are reset for the same reason.
		TrieDictionary.loading = false;
		TrieDictionary.searching = false;
		context = RuntimeEnvironment.getApplication();
		phone = PhoneData.register();
		service = Robolectric.setupService(SmsService.class);
		// The shadow's last-sent records are cleared, so lastSms() returns null until this test
		// sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	SmsSender open(int width, int height) {
		final SmsSender watch = service.openControl("com.example.host", width, height);
		settle();
		return watch;
	}

	/** Runs the background tasks and the main looper, and the other loopers, until all are idle. */
	void settle() {
		int ran;
		// Loops because idling a looper can queue new background tasks and a task can post to a
		// looper. It stops after a pass in which the executor ran nothing.
		do {
			ran = background.runAll();
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		} while (ran > 0);
	}

	void touch(SmsSender watch, int action, int x, int y) {
		// Tests pass action 0 then 2 for a tap and 1 for a long press.
		watch.onResult(new TouchEvent(action, x, y));
		settle();
	}

	void tap(SmsSender watch, int x, int y) {
		touch(watch, 0, x, y);
		touch(watch, 2, x, y);
	}

	/** Types digits on the large watch's T9 keypad. */
	void typeLarge(SmsSender watch, String digits) {
		for (char key : digits.toCharArray()) {
			// Digits 1 to 9 are expected: key 1 is k 0, columns are 75 px apart from x 30 and rows
			// 40 px apart from y 70, so key 5 (k 4) is tapped at (105, 110).
			final int k = key - '1';
			tap(watch, 30 + 75 * (k % 3), 70 + 40 * (k / 3));
		}
	}

	/** Types digits on the small watch's keypad. */
	void typeSmall(SmsSender watch, String digits) {
		for (char key : digits.toCharArray()) {
			// The same grid, smaller: columns 43 px apart from x 20 and rows 30 px apart from y
			// 50, so key 5 lands at (63, 80).
			final int k = key - '1';
			tap(watch, 20 + 43 * (k % 3), 50 + 30 * (k / 3));
		}
	}

	static CanvasWidget page(SmsSender watch) throws Exception {
		// currentPage is private, so it is called through reflection.
		final Method currentPage = SmsSender.class.getDeclaredMethod("currentPage");
		currentPage.setAccessible(true);
		return (CanvasWidget) currentPage.invoke(watch);
	}

	static CanvasWidget[] pages(SmsSender watch) throws Exception {
		final Field pages = SmsSender.class.getDeclaredField("pages");
		pages.setAccessible(true);
		return (CanvasWidget[]) pages.get(watch);
	}

	static String last(SmsSender watch) {
		// The latest host message; an empty sent list makes get(-1) throw.
		return watch.sent.get(watch.sent.size() - 1);
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}
}
