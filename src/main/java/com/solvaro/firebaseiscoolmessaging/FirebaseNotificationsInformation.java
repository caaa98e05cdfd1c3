/*
 * Process-wide enum singleton that holds one pending NotificationInfo per notification type, keyed
 * by type text, together with the intent extra keys used by notification open and dismiss
 * broadcasts.
 */
package com.solvaro.firebaseiscoolmessaging;

import com.solvaro.firebaseiscoolmessaging.tools.NotificationInfo;

import java.util.HashMap;
import java.util.Map;

public enum FirebaseNotificationsInformation {
    INSTANCE;

    // Key for Push Notification Json in Intent received from notif click
    public static final String FIREBASE_MESSAGE_JSON_KEY = "com.solvaro.firebase.messagejson";
    // Key for notification ID in Intent received from notif dismiss
    public static final String NOTIFICATION_ID_KEY = "com.solvaro.firebase.notificationId";

    /**
     * Keys come from getKey, so a second info of the same type overwrites the first.
     */
    private final Map<String, NotificationInfo> pendingNotifications = new HashMap<>();

    public void addNotificationInfo(NotificationInfo notificationInfo) {
        pendingNotifications.put(getKey(notificationInfo), notificationInfo);
    }

    /**
     * Linear scan over all pending infos that removes the first one whose id matches; an unknown
     * id leaves the map unchanged.
     */
    public void removeNotificationInfo(int id) {
        String keyToRemove = null;
        for (Map.Entry<String, NotificationInfo> e : pendingNotifications.entrySet()) {
            if (e.getValue().getId() == id) {
                keyToRemove = e.getKey();
                break;
            }
        }
        if (keyToRemove != null)
            pendingNotifications.remove(keyToRemove);
    }

    /**
     * The String overloads take the type text itself as the key.
     */
    public boolean containInfo(String typeText) {
        return pendingNotifications.containsKey(typeText);
    }
    public boolean containInfo(NotificationInfo info) {
        return containInfo(getKey(info));
    }

    public NotificationInfo getNotificationInfo(String typeText) {
        return pendingNotifications.get(typeText);
    }
    public NotificationInfo getNotificationInfo(NotificationInfo info) {
        return getNotificationInfo(getKey(info));
    }

    private static String getKey(NotificationInfo notificationInfo) {
        return notificationInfo.getTypeText();
    }
}
