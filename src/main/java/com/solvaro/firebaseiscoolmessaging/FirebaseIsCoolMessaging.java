/*
 * Firebase listener service that turns each incoming message carrying an "iscoolData" JSON payload
 * into one system notification per notification type. The payload is parsed into a
 * NotificationInfo. If the shared FirebaseNotificationsInformation registry already holds one of
 * the same type, the new info is merged with it. The result is stored back in the registry, its
 * count is written into the payload, and sendNotification posts it. Opening or dismissing the
 * notification broadcasts to FirebaseBroadcastReceiver, with either the payload or the
 * notification id.
 */
package com.solvaro.firebaseiscoolmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.solvaro.firebaseiscoolmessaging.tools.FirebaseBroadcastReceiver;
import com.solvaro.firebaseiscoolmessaging.tools.NotificationInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseIsCoolMessaging extends ListenerService {

    public static final String TAG = "FirebaseIsCoolMessaging";

    /**
     * The process-wide registry; pending infos survive across messages for as long as the enum
     * instance lives.
     */
    private final FirebaseNotificationsInformation notificationsInfo = FirebaseNotificationsInformation.INSTANCE;

    /**
     * Called when a message is received.
     *
     * @param remoteMessage The Message object sent by the server.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // The superclass handles the message first; the notification logic below runs after it.
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        // Messages without "iscoolData" are logged and produce no notification.
        if (data.size() != 0 && data.containsKey("iscoolData")) {
            // Mapping to local NotificationInfo
            String iscoolData;
            NotificationInfo newInfo;
            try {
                iscoolData = data.get("iscoolData");
                JSONObject jsonIsCoolData = new JSONObject(iscoolData);
                newInfo = NotificationInfo.fromJSONObject(jsonIsCoolData, iscoolData);

                NotificationInfo notificationInfoToDisplay = newInfo;
                if (notificationsInfo.containInfo(newInfo)) {
                    NotificationInfo existingNotificationInfo = notificationsInfo.getNotificationInfo(newInfo);

                    // Stacking uses the merged result, so the count and texts shown cover earlier
                    // pending messages of this type.
                    notificationInfoToDisplay = newInfo.MergeWith(existingNotificationInfo);
                }

                // The payload is reserialized with "nbNotif" set to the displayed count, for
                // example 3 after two earlier messages have merged, so the open intent carries the
                // stacked count.
                iscoolData = jsonIsCoolData.put("nbNotif", notificationInfoToDisplay.getNotificationCount()).toString();

                newInfo = notificationInfoToDisplay;
                // Replaces any earlier registry entry of the same type, leaving one entry per
                // type.
                notificationsInfo.addNotificationInfo(notificationInfoToDisplay);

            } catch (JSONException e) {
                Log.e(TAG, "Unexpected JSONException when receiving push data: ", e);
                // On malformed JSON nothing is stored or posted.
                return;
            }
            sendNotification(newInfo, iscoolData);
        } else {
            Log.e(TAG, "Error, notification illformated! no iscoolData");
        }
    }

    private void sendNotification(NotificationInfo newInfo, String iscoolData) {
        String smartAlert = newInfo.getSmartAlert();
        String smartTitle = newInfo.getSmartTitle();
        String smartBigTitle = newInfo.getSmartBigTitle();
        List<String> smartBigAlerts = newInfo.getSmartBigAlert();

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Each big alert becomes one line of the expanded inbox view.
        for (String smartBigAlert : smartBigAlerts) {
            inboxStyle.addLine(smartBigAlert);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(smartTitle);
        notificationBuilder.setContentText(smartAlert);
        inboxStyle.setBigContentTitle(smartBigTitle);
        inboxStyle.setSummaryText(newInfo.getBigSummaryText());
        notificationBuilder.setStyle(inboxStyle);
        // All notifications of one type share a group, and the group-summary flag is set once the
        // count exceeds 1.
        notificationBuilder.setGroup(newInfo.getTypeText());
        notificationBuilder.setNumber(newInfo.getNotificationCount());
        notificationBuilder.setGroupSummary(newInfo.getNotificationCount() > 1);

        notificationBuilder.setSmallIcon(getSmallIconId());
        notificationBuilder.setTicker(smartAlert);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        // On Android O and later a channel is required; "fcm_default_channel" is created with high
        // importance the first time it is missing and reused afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i(TAG, "sendNotification: TRY TO GET CHANNEL !");
            String channelId = "fcm_default_channel";
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel defaultChanel = notificationManager.getNotificationChannel(channelId);
            if (null == defaultChanel) {
                Log.i(TAG, "sendNotification: CREATE CHANNEL !");
                String channelName = "Default";
                defaultChanel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                defaultChanel.setDescription("Default Notifications");
                notificationManager.createNotificationChannel(defaultChanel);
            }
            notificationBuilder.setChannelId(channelId);
        }

        // The info id serves as both the notification id and the PendingIntent request code, so a
        // later message with the same id replaces the posted notification and updates its intents'
        // extras.
        int requestID = newInfo.getId();

        Intent mainIntent = new Intent(FirebaseBroadcastReceiver.NOTIFICATION_OPEN, Uri.EMPTY, this, FirebaseBroadcastReceiver.class);
        mainIntent.putExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY, iscoolData);
        notificationBuilder.setContentIntent(PendingIntent.getBroadcast(this, requestID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT));

        // It targets the same receiver with the same request code, but a different action keeps
        // this PendingIntent distinct from the open intent.
        Intent deleteIntent = new Intent(FirebaseBroadcastReceiver.NOTIFICATION_DISMISS, Uri.EMPTY, this, FirebaseBroadcastReceiver.class);
        deleteIntent.putExtra(FirebaseNotificationsInformation.NOTIFICATION_ID_KEY, requestID);
        notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(this, requestID, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // At a count of 2 the group-summary flag turns on (a count of 1 leaves it off), and the
        // notification under this id is cancelled before being posted again.
        if (newInfo.getNotificationCount() == 2)
            notificationManager.cancel(newInfo.getId());
        notificationManager.notify(requestID, notificationBuilder.build());
    }

    private int getSmallIconId() {
        // The system default app icon is used unless the manifest meta-data names another; a
        // missing package or a null metaData bundle also keeps the default.
        int smallIcon = android.R.drawable.sym_def_app_icon;
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            smallIcon = app.metaData.getInt("com.google.firebase.messaging.default_notification_icon", smallIcon);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return smallIcon;
    }


}
