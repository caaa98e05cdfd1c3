// The start: Robolectric stands in for Android, and this class plays the hosts' part once, then
// prints what came out. Android launches the activity with a deep link, Firebase delivers a push,
// the user taps the notification, and Unity asks for the launch URL and the launch notification.
// Its name is outside surefire's default includes, so only the README's start command runs it:
//   mvn -q test -Dtest=Start -Dlink=taptrap://... -Dpush='{...}'
package com.solvaro;

import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.posted;
import static com.solvaro.firebaseiscoolmessaging.FirebaseIsCoolMessagingTest.push;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.solvaro.deeplink.DeeplinkingActivity;
import com.solvaro.firebaseiscoolmessaging.tools.FirebaseBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		String link = System.getProperty("link", "taptrap://level/7");
		String push = System.getProperty("push", "{\"title\":\"TapTrap\",\"alert\":\"Your energy is full\","
				+ "\"androidSpecific\":{\"type\":\"energy\",\"shouldStack\":true,"
				+ "\"bigAlert\":\"Your energy is full%BR%Come back and play\",\"bigSummary\":\"TapTrap\"}}");

		Robolectric.buildActivity(DeeplinkingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity received: " + item.msg);
		}

		push("iscoolData", push);

		if (posted().length == 0) {
			System.out.println("No notification was posted.");
		} else {
			Notification notification = posted()[0].getNotification();
			Bundle extras = notification.extras;
			System.out.println("Notification title: " + extras.getCharSequence(Notification.EXTRA_TITLE));
			System.out.println("Notification text: " + extras.getCharSequence(Notification.EXTRA_TEXT));
			System.out.println("Notification lines: " + String.join(" | ", extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
			System.out.println("Notification number: " + notification.number);
			System.out.println("Notification channel: " + notification.getChannelId());

			notification.contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("Tapping it started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
		}

		System.out.println("Unity's getAppLaunchUrl(): " + DeeplinkingActivity.getAppLaunchUrl());
		System.out.println("Unity's GetLaunchNotification(): " + FirebaseBroadcastReceiver.GetLaunchNotification());
	}
}
