/*
 * Plain JVM checks of the singleton store of pending notifications. They show that a lookup by
 * type returns the latest entry of that type, and that removal goes by id.
 */
package com.solvaro.firebaseiscoolmessaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvaro.firebaseiscoolmessaging.tools.NotificationInfo;

import org.json.JSONObject;
import org.junit.Test;

public class FirebaseNotificationsInformationTest {

	private final FirebaseNotificationsInformation store = FirebaseNotificationsInformation.INSTANCE;

	private static NotificationInfo ofType(String type) throws Exception {
		// The smallest JSON that has a type; the origin string is empty.
		return NotificationInfo.fromJSONObject(new JSONObject().put("androidSpecific", new JSONObject().put("type", type)), "");
	}

	@Test
	public void keepsOneEntryPerTypeAndRemovesByIdOnly() throws Exception {
		NotificationInfo first = ofType("store");
		NotificationInfo second = ofType("store");
		NotificationInfo other = ofType("store-other");
		store.addNotificationInfo(first);
		store.addNotificationInfo(second);
		store.addNotificationInfo(other);
		// The lookup goes by the info's type, so asking with first returns second, the later entry
		// of the same type.
		assertSame(second, store.getNotificationInfo(first));

		// The id of first no longer matches the entry stored for "store", so this removes nothing.
		store.removeNotificationInfo(first.getId());
		assertTrue(store.containInfo("store"));

		store.removeNotificationInfo(second.getId());
		assertFalse(store.containInfo("store"));
		assertTrue(store.containInfo(other));
	}
}
