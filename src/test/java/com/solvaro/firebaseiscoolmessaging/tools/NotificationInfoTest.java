/*
 * Plain JVM checks of NotificationInfo as parsed from push JSON. They cover the defaults with and
 * without androidSpecific, merging of two infos of one type, and the cap on big-alert lines.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class NotificationInfoTest {

	private static NotificationInfo info(String json) throws Exception {
		// The raw JSON text is passed as the origin, so getOrigin returns it unchanged.
		return NotificationInfo.fromJSONObject(new JSONObject(json), json);
	}

	private static NotificationInfo stacking(String alert) throws Exception {
		return info("{\"alert\":\"" + alert + "\",\"androidSpecific\":{\"type\":\"gift\",\"shouldStack\":true,\"multipleBigTitle\":\"%COUNT% to read\"}}");
	}

	@Test
	public void withoutAndroidSpecificTheTypeIsEmptyAndNothingStacks() throws Exception {
		NotificationInfo older = info("{}");
		NotificationInfo newer = info("{\"alert\":\"Hello\"}");

		assertEquals("", newer.getTypeText());
		assertEquals("{\"alert\":\"Hello\"}", newer.getOrigin());
		assertFalse(newer.getIsAndroidFormat());
		assertEquals("You've got a notification", newer.getSmartTitle());
		// MergeWith returns its receiver. Without stacking, the count stays 1 and the alert is
		// kept, yet the id is still taken from the older info.
		assertSame(newer, newer.MergeWith(older));
		assertEquals(1, newer.getNotificationCount());
		assertEquals("Hello", newer.getSmartAlert());
		assertEquals(older.getId(), newer.getId());
	}

	@Test
	public void androidSpecificGivesTypeAndDefaults() throws Exception {
		NotificationInfo info = info("{\"androidSpecific\":{}}");

		assertEquals("noType", info.getTypeText());
		assertTrue(info.getIsAndroidFormat());
		assertFalse(info.getShouldStack());
		assertEquals("You've got a notification to read", info.getSmartBigTitle());
		assertEquals(List.of("Something or someone sent you a notification,", " click here to read it"), info.getSmartBigAlert());
		assertEquals("The game name", info.getBigSummaryText());
	}

	@Test
	public void stackingMergeAddsTextsAndCountsAndTakesTheOlderId() throws Exception {
		NotificationInfo older = stacking("Bob");
		NotificationInfo newer = stacking("Ann");

		// After the merge, the count is 2, the receiver's alert is listed before the argument's,
		// and the %COUNT% in multipleBigTitle becomes 2.
		newer.MergeWith(older);

		assertEquals(2, newer.getNotificationCount());
		assertEquals(older.getId(), newer.getId());
		assertEquals(List.of("Ann", "Bob"), newer.getSmartBigAlert());
		assertEquals("2 notifications remaining", newer.getSmartAlert());
		assertEquals("You've got multiple notifications", newer.getSmartTitle());
		assertEquals("2 to read", newer.getSmartBigTitle());
	}

	@Test
	public void mergeOfAnotherTypeThrows() throws Exception {
		NotificationInfo gift = stacking("Bob");
		NotificationInfo other = info("{\"androidSpecific\":{\"type\":\"other\"}}");
		try {
			gift.MergeWith(other);
			fail();
		} catch (NotificationInfoMergeException expected) {
		}
		assertEquals(1, gift.getNotificationCount());
	}

	@Test
	public void bigAlertKeepsFiveLinesAndCutsToFourAndDotsPastFive() throws Exception {
		NotificationInfo five = stacking("%COUNT%");
		for (int i = 2; i <= 5; i++) {
			// Each merge adds the argument's alert after the receiver's lines and raises the count
			// by one. After four merges there are five lines, and the first alert's %COUNT% reads
			// 5.
			five.MergeWith(stacking("a" + i));
		}
		assertEquals(List.of("5", "a2", "a3", "a4", "a5"), five.getSmartBigAlert());

		// A sixth line goes over the limit. The list keeps the first four and ends with "...", and
		// the count placeholder now reads 6.
		five.MergeWith(stacking("a6"));
		assertEquals(List.of("6", "a2", "a3", "a4", "..."), five.getSmartBigAlert());
	}
}
