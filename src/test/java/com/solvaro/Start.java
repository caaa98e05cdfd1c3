// The start: Robolectric stands in for Android, and this class plays the hosts' part once, then
// prints what came out. Android launches the activity with a deep link, Firebase delivers a push,
// the user taps the notification, and Unity asks for the launch URL and the launch notification.
// Its name is outside surefire's default includes, so only the README's start command runs it:
//   mvn -q test -Dtest=Start -Dlink=taptrap://... -Dpush='{...}'
package com.solvaro;

import static com.solvaro.deeplink.DeeplinkingActivityTest.receivedByUnity;
import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.lines;
import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.posted;
import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.push;
import static com.solvaro.firebaseiscoolmessaging.tools.FirebaseBroadcastReceiverTest.userSends;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvaro.deeplink.DeeplinkingActivity;
import com.solvaro.firebaseiscoolmessaging.tools.FirebaseBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		String link = System.getProperty("link", "taptrap://level/7");
		String push = System.getProperty("push", "{\"title\":\"TapTrap\",\"alert\":\"Your energy is full\","
				+ "\"androidSpecific\":{\"type\":\"energy\",\"shouldStack\":true,"
				+ "\"bigAlert\":\"Your energy is full%BR%Come back and play\",\"bigSummary\":\"TapTrap\"}}");

		Robolectric.buildActivity(DeeplinkingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		for (String message : receivedByUnity()) {
			System.out.println("Unity received: " + message);
		}

		push("iscoolData", push);

		if (posted().length == 0) {
			System.out.println("No notification was posted.");
		} else {
			Notification notification = posted()[0].getNotification();
			Bundle extras = notification.extras;
			System.out.println("Notification title: " + extras.getCharSequence(Notification.EXTRA_TITLE));
			System.out.println("Notification text: " + extras.getCharSequence(Notification.EXTRA_TEXT));
			System.out.println("Notification lines: " + String.join(" | ", lines(notification)));
			System.out.println("Notification number: " + notification.number);
			System.out.println("Notification channel: " + notification.getChannelId());

			userSends(notification.contentIntent);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("Tapping it started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
		}

		System.out.println("Unity's getAppLaunchUrl(): " + DeeplinkingActivity.getAppLaunchUrl());
		System.out.println("Unity's GetLaunchNotification(): " + FirebaseBroadcastReceiver.GetLaunchNotification());
	}
}
