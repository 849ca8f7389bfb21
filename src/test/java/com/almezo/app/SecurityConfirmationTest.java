package com.almezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Job: with the server's security check (every 2 minutes, 1 minute to answer) and its rule on
 * the depot fence, a clocked-in worker is asked whether he is OK: he answers (Success=true, the
 * notice goes); asked again, he doesn't, and the server gets Success=false and the rule's pop-up shows.
 */
public class SecurityConfirmationTest extends FreshInstall {
	private ScheduledThreadPoolExecutor securityTimer() throws Exception {
		// This reads the service's private field by name, so renaming the field breaks the test.
		Field field = host.service.getClass().getDeclaredField("securityTimer");
		field.setAccessible(true);
		return (ScheduledThreadPoolExecutor) field.get(host.service);
	}

	/** The security timer's minutes pass: the task it would run next runs now. */
	private void elapse() throws Exception {
		ScheduledThreadPoolExecutor timer = securityTimer();
		// The task with the smallest delay is the one due next. The queue is copied to an array
		// first, so removing the task does not disturb the scan.
		RunnableScheduledFuture<?> next = (RunnableScheduledFuture<?>) Arrays.stream(timer.getQueue().toArray())
			.map(task -> (RunnableScheduledFuture<?>) task).min(Comparator.comparingLong(task -> task.getDelay(TimeUnit.MILLISECONDS))).get();
		// The task is removed first so that it runs here once, not again when its real delay ends.
		timer.remove(next);
		next.run();
		// Idling lets the main thread post the notice and dialogs that the task queued.
		host.idle(200);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private String success() {
		return host.awaitEvent("SecurityConfirmation").get("Success");
	}

	@Test
	public void workerIsAskedAndAnswersThenMissesTheNextCheck() throws Exception {
		// A check comes every 2 minutes, with 1 minute to answer.
		host.server.set("config.SecurityConfFreq", "2");
		host.server.set("config.SecurityConfResponseTime", "1");
		host.server.set("rule.3.Trigger", "securityconfirmation");
		host.server.set("rule.3.Outcome.1.Type", "popup");
		host.server.set("rule.3.Outcome.1.AdditionalData", "Security check missed");
		// Rule 3 acts only because it is listed on fence 1.
		host.server.set("geofence.1.Rules", "1,3");
		host.logOnAndAgree();
		host.pickFromList(R.id.status_clocked_state, R.id.taskListView, "Site work");
		// The timer exists only once the worker is clocked in. The lambda cannot throw a checked
		// exception, so reflection errors are rethrown as an AssertionError.
		until(() -> {
			try {
				return securityTimer() != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// asked: the notice, which opens the app on the question
		elapse();
		assertNotNull(notifications().getNotification(101));
		// Pausing and resuming the main screen, as the notice does when it opens the app, brings
		// up the question.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.main);
		assertEquals(Arrays.asList(host.app.getString(R.string.security_title), host.app.getString(R.string.security_message), "OK"), dialog(host.app.getString(R.string.security_title)));
		((AlertDialog) AppHost.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("true", success());
		// Answering removes the notice.
		assertNull(notifications().getNotification(101));
		elapse();
		// One more step of the timer sends no second SecurityConfirmation.
		assertEquals(1, recorded("SecurityConfirmation"));

		// asked again, no answer within the response time
		elapse();
		assertNotNull(notifications().getNotification(101));
		// The response minute passes with no answer.
		elapse();
		until(() -> success().equals("false"));
		assertEquals("false", success());
		assertTrue(dialog(host.app.getString(R.string.INFORMATION)).toString(), dialog().contains("Security check missed"));
	}
}
