/*
 * Checks what happens when the user acts on a posted notification. userSends fires its
 * PendingIntent and then runs the main looper, so FirebaseBroadcastReceiver has run before the
 * asserts. Dismissing removes the type's entry from the store. Opening starts DeeplinkingActivity
 * with the message JSON, which GetLaunchNotification hands to Unity once and which
 * ResetLaunchNotificationId clears.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.posted;
import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.push;
import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.stackingPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.solvaro.deeplink.DeeplinkingActivity;
import com.solvaro.firebaseiscoolmessaging.FirebaseNotificationsInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseBroadcastReceiverTest {

	public static void userSends(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
		pendingIntent.send();
		// idle() runs the work that send() queued on the main looper. Without it the receiver
		// would not yet have acted when the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dismissRemovesThePendingEntrySoTheNextPushStartsAtOne() throws Exception {
		push("iscoolData", stackingPush("dismiss", "Bob sent a gift"));
		push("iscoolData", stackingPush("dismiss", "Ann sent a gift"));

		// The two pushes were merged into one notification with a count of 2. Once the dismissal
		// removes the entry, the next push starts again at 1 instead of 3.
		userSends(posted()[0].getNotification().deleteIntent);

		assertFalse(FirebaseNotificationsInformation.INSTANCE.containInfo("dismiss"));
		push("iscoolData", stackingPush("dismiss", "Eve sent a gift"));
		assertEquals(1, FirebaseNotificationsInformation.INSTANCE.getNotificationInfo("dismiss").getNotificationCount());
	}

	@Test
	public void openStartsTheActivityAndKeepsTheMessageForUnityOnce() throws Exception {
		push("iscoolData", stackingPush("open", "Bob sent a gift"));
		Notification notification = posted()[0].getNotification();

		userSends(notification.contentIntent);

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DeeplinkingActivity.class.getName(), started.getComponent().getClassName());
		// assertEquals compares the whole flag set, so any extra flag on the started intent fails
		// this check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
		String message = started.getStringExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY);
		assertEquals("Bob sent a gift", new JSONObject(message).getString("alert"));
		assertEquals(1, new JSONObject(message).getInt("nbNotif"));
		// The launch message is handed out once: the first call returns the intent's JSON and the
		// next returns null.
		assertEquals(message, FirebaseBroadcastReceiver.GetLaunchNotification());
		assertNull(FirebaseBroadcastReceiver.GetLaunchNotification());
	}

	@Test
	public void resetClearsTheLaunchNotification() {
		// Calls onReceive directly with the open action and the message "{}", so a launch
		// notification is stored without posting anything.
		new FirebaseBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(FirebaseBroadcastReceiver.NOTIFICATION_OPEN).putExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY, "{}"));

		FirebaseBroadcastReceiver.ResetLaunchNotificationId();

		assertNull(FirebaseBroadcastReceiver.GetLaunchNotification());
	}
}
