/*
 * Drives the license checker's answer handling directly and reads the stored answer back. The
 * tests check which result codes become callbacks, that a stored answer is tied to the device
 * string it was saved under, and when a check binds the license service. Answers records every
 * callback in order, so one list comparison checks both the kind and the sequence. Each store(...)
 * call builds a fresh LicenseStore over the shared context, so a read through a new instance shows
 * what was persisted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The license answer paths and the stored answer. */
public class LicenseRulesTest extends WatchTestBase {
	/** Records what a check reports. */
	static final class Answers implements LicenseCallback {
		/**
		 * Holds "ok" and "retry" as strings and each LicenseError as itself, so one equality check
		 * covers the kind and the order of the answers.
		 */
		final List<Object> got = new ArrayList<Object>();

		@Override
		public void onLicenseOk() {
			got.add("ok");
		}

		@Override
		public void onLicenseError(LicenseError error) {
			got.add(error);
		}

		@Override
		public void onLicenseRetry() {
			got.add("retry");
		}
	}

	private LicenseStore store(String device) {
		return new LicenseStore(context, new LicenseRequest(SmsSender.salt, "eir.writer.sms", device));
	}

	@Test
	public void applicationErrorsAreReportedAndUnknownCodesGetNoAnswer() {
		final LicenseChecker checker = new LicenseChecker(context, store("a"), WatchTest.APP_KEY);
		final Answers answers = new Answers();
		// Four codes in a row: three become errors and 99 adds nothing, so got ends with exactly
		// three entries. Every request must still leave pendingRequests.
		for (int code : new int[] { 3, 258, 259, 99 }) {
			final LicenseRequest2 request = new LicenseRequest2(store("a"), new DeviceLimiter(), answers, code, "eir.writer.sms", "1");
			checker.pendingRequests.add(request);
			new RequestCallback(checker, request).verifyLicense(code, "", "");
			settle();
			assertFalse(checker.pendingRequests.contains(request));
		}
		assertEquals(Arrays.<Object>asList(LicenseError.NOT_MARKET_MANAGED, LicenseError.INVALID_PACKAGE_NAME,
				LicenseError.NON_MATCHING_UID), answers.got);
		final SmsSender watch = open(128, 128);
		// Unlike the denial in WatchTest, this error reaching the watch's handler leaves
		// licenseValid true.
		new LicenseCallbackHandler(watch).onLicenseError(LicenseError.NON_MATCHING_UID);
		assertTrue(watch.licenseValid);
	}

	@Test
	public void aStoredAnswerHoldsOnlyOnTheDeviceThatStoredIt() {
		store("a").setLicenseResponse(ErrorType.NOT_LICENSED);
		assertFalse(store("a").isAccessAllowed());
		// A denied answer still stamps a response time, yet under device "b" neither the denial
		// nor the time is seen.
		assertTrue(store("a").lastResponseTime > 0);
		final LicenseStore elsewhere = store("b");
		assertTrue(elsewhere.isAccessAllowed());
		assertEquals(0, elsewhere.lastResponseTime);
	}

	@Test
	public void aRecentAllowedAnswerNeedsNoNewCheckAndADeniedOneDoes() {
		final LicenseStore store = store("a");
		store.setLicenseResponse(ErrorType.LICENSED);
		Answers answers = new Answers();
		new LicenseChecker(context, store, WatchTest.APP_KEY).checkLicense(answers);
		assertEquals(Arrays.<Object>asList("ok"), answers.got);
		// An allowed answer already stored lets checkLicense answer ok at once, with no service
		// bound.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

		store.setLicenseResponse(ErrorType.ERROR);
		answers = new Answers();
		final LicenseChecker checker = new LicenseChecker(context, store, WatchTest.APP_KEY);
		checker.checkLicense(answers);
		// Once ERROR is stored, no answer comes back synchronously; the checker binds itself as
		// the service connection instead.
		assertTrue(answers.got.isEmpty());
		assertEquals(checker, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0));
	}
}
