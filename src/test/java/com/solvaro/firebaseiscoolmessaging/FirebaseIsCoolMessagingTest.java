/*
 * Simulates Firebase pushes to the FirebaseIsCoolMessaging service and inspects the notifications
 * it posts. The test classes that use push, stackingPush and posted import them from here. The
 * JSON under the "iscoolData" data key sets the title, text, inbox lines, summary, group, count,
 * channel and small icon. Pushes of one stacking type merge into one notification with the same
 * id. Each test uses its own type, so an entry left by another test in the shared
 * FirebaseNotificationsInformation.INSTANCE cannot merge into it.
 */
package com.solvaro.firebaseiscoolmessaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIsCoolMessagingTest {

	/** Firebase delivers a push whose data has these key and value pairs. */
	public static void push(String... keysAndValues) {
		Bundle data = new Bundle();
		// The arguments are read as key, value pairs. An odd count fails on the last key: for
		// ("a", "1", "b"), i reaches 2 and reading index 3 throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		// A fresh service instance is created for each push, so anything that lasts between pushes
		// must live in static state such as the store.
		Robolectric.setupService(FirebaseIsCoolMessaging.class).onMessageReceived(new RemoteMessage(data));
	}

	public static String stackingPush(String type, String alert) {
		return "{\"title\":\"Hi\",\"alert\":\"" + alert + "\",\"androidSpecific\":{\"type\":\"" + type + "\",\"shouldStack\":true,"
				+ "\"multipleTitle\":\"%COUNT% gifts\",\"multipleAlert\":\"Open your %COUNT% gifts\",\"bigAlert\":\"Line 1%BR%Line 2\",\"bigSummary\":\"TapTrap\"}}";
	}

	public static StatusBarNotification[] posted() {
		return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications();
	}

	/**
	 * Returns the InboxStyle lines as strings. If a notification has no EXTRA_TEXT_LINES,
	 * getCharSequenceArray gives null and reading its length throws NullPointerException.
	 */
	public static String[] lines(Notification notification) {
		CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		String[] texts = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			texts[i] = lines[i].toString();
		}
		return texts;
	}

	@Test
	public void pushPostsNotificationFromIscoolData() {
		push("iscoolData", stackingPush("gift", "Bob sent a gift"));

		assertEquals(1, posted().length);
		Notification notification = posted()[0].getNotification();
		assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Bob sent a gift", notification.extras.getString(Notification.EXTRA_TEXT));
		assertArrayEquals(new String[] {"Line 1", "Line 2"}, lines(notification));
		assertEquals("TapTrap", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		assertEquals("gift", notification.getGroup());
		assertEquals(1, notification.number);
		assertEquals("fcm_default_channel", notification.getChannelId());
		// With no icon set in the app's metadata, the small icon falls back to the system's
		// default app icon.
		assertEquals(android.R.drawable.sym_def_app_icon, notification.getSmallIcon().getResId());
	}

	@Test
	public void secondStackedPushMergesIntoTheFirst() {
		push("iscoolData", stackingPush("stack", "Bob sent a gift"));
		// The first id is saved, so that the second push can be shown to replace this notification
		// rather than post a new one.
		int id = posted()[0].getId();

		push("iscoolData", stackingPush("stack", "Ann sent a gift"));

		assertEquals(1, posted().length);
		assertEquals(id, posted()[0].getId());
		Notification notification = posted()[0].getNotification();
		assertEquals(2, notification.number);
		assertEquals("2 gifts", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Open your 2 gifts", notification.extras.getString(Notification.EXTRA_TEXT));
		// The newest alert comes first in the merged lines.
		assertArrayEquals(new String[] {"Ann sent a gift", "Bob sent a gift"}, lines(notification));
		assertEquals(2, FirebaseNotificationsInformation.INSTANCE.getNotificationInfo("stack").getNotificationCount());
	}

	@Test
	public void pushWithoutIscoolDataOrWithBadJsonPostsNothingAndKeepsTheStore() {
		push("other", "{}");
		// This JSON is cut off before its closing braces, so parsing fails. The asserts show that
		// nothing is posted and that no entry for its type reaches the store.
		push("iscoolData", "{\"androidSpecific\":{\"type\":\"broken\"");

		assertEquals(0, posted().length);
		assertFalse(FirebaseNotificationsInformation.INSTANCE.containInfo("broken"));
	}

	@Test
	public void smallIconComesFromTheAppsMetaData() {
		Context app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putInt("com.google.firebase.messaging.default_notification_icon", android.R.drawable.star_on);
		// Robolectric's package info can be changed in place, so the metadata must be set before
		// the push reads the icon key.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

		push("iscoolData", stackingPush("icon", "Bob sent a gift"));

		assertEquals(android.R.drawable.star_on, posted()[0].getNotification().getSmallIcon().getResId());
	}
}
