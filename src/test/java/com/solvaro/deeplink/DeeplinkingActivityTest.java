/*
 * Checks what DeeplinkingActivity passes on to Unity and to Firebase, with Robolectric driving the
 * activity's lifecycle. What Unity receives is read back from the log under the tag "Unity".
 * getAppLaunchUrl keeps the link in static state: it hands the link out once and returns null
 * after that, so each test first empties it.
 */
package com.solvaro.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.MessageForwardingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkingActivityTest {

	@Before
	public void forgetEarlierLink() {
		// The result is thrown away. The call only empties the stored link, because the asserts
		// below show that a second call returns null.
		DeeplinkingActivity.getAppLaunchUrl();
	}

	/**
	 * Each msg is the line that UnityPlayer.UnitySendMessage logged, in the form
	 * object.method(message), kept in log order.
	 */
	public static List<String> receivedByUnity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchWithDeepLinkSendsItToUnityAndKeepsItOnce() {
		// setup() takes the activity from creation to resumed, so the link in the launching
		// intent's data has been handled before the asserts run.
		Robolectric.buildActivity(DeeplinkingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("taptrap://level/7"))).setup();

		assertEquals(List.of("DeeplinkManager.deeplinkReceived(taptrap://level/7)"), receivedByUnity());
		assertEquals("taptrap://level/7", DeeplinkingActivity.getAppLaunchUrl());
		assertNull(DeeplinkingActivity.getAppLaunchUrl());
	}

	@Test
	public void launchWithoutDataUriSendsNothing() {
		Robolectric.buildActivity(DeeplinkingActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

		assertTrue(receivedByUnity().isEmpty());
		assertNull(DeeplinkingActivity.getAppLaunchUrl());
	}

	@Test
	public void newIntentIsForwardedToFirebaseAndItsLinkSentAndKept() {
		ActivityController<DeeplinkingActivity> controller = Robolectric.buildActivity(DeeplinkingActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taptrap://shop")).putExtra("from", "browser");

		// newIntent delivers a second intent to the running activity. The asserts show that the
		// activity both restarts it as a RECEIVE intent for MessageForwardingService, keeping its
		// extras, and sends its link to Unity and stores it, just as it does at launch.
		controller.newIntent(intent);

		Intent forwarded = shadowOf(controller.get()).getNextStartedService();
		assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
		assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
		assertEquals("browser", forwarded.getStringExtra("from"));
		assertEquals(List.of("DeeplinkManager.deeplinkReceived(taptrap://shop)"), receivedByUnity());
		assertEquals("taptrap://shop", DeeplinkingActivity.getAppLaunchUrl());
	}
}
