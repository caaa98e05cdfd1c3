/*
 * Handles the two notification actions. A dismiss drops the stored info for the id carried in the
 * intent. An open stores the message JSON in a static slot and starts the deep-link activity with
 * the same extras. That JSON is later taken once through GetLaunchNotification, or cleared through
 * ResetLaunchNotificationId.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvaro.deeplink.DeeplinkingActivity;
import com.solvaro.firebaseiscoolmessaging.FirebaseNotificationsInformation;

import java.util.concurrent.atomic.AtomicReference;

public class FirebaseBroadcastReceiver extends BroadcastReceiver {
	
	public static final String NOTIFICATION_DISMISS = "com.solvaro.firebaseiscoolmessaging.DISMISS";
	public static final String NOTIFICATION_OPEN = "com.solvaro.firebaseiscoolmessaging.OPEN";
	/**
	 * Shared by every receiver instance; holds the JSON of the last opened notification until it
	 * is taken or reset.
	 */
	private static final AtomicReference<String> lastOpenedNotificationJson = new AtomicReference<String>();


	public static void ResetLaunchNotificationId()
	{
		lastOpenedNotificationJson.set(null);
	}

	public static String GetLaunchNotification()
	{
		// Read and cleared at once, so a second call returns null until another notification is opened.
		return lastOpenedNotificationJson.getAndSet(null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(NOTIFICATION_DISMISS))
		{
			// If the intent has no id extra, this falls back to id 0.
			FirebaseNotificationsInformation.INSTANCE.removeNotificationInfo(intent.getIntExtra(FirebaseNotificationsInformation.NOTIFICATION_ID_KEY, 0));
		}
		else if(intent.getAction().equals(NOTIFICATION_OPEN))
		{
			lastOpenedNotificationJson.set(intent.getStringExtra(FirebaseNotificationsInformation.FIREBASE_MESSAGE_JSON_KEY));

			Intent newIntent = new Intent(context, DeeplinkingActivity.class);
			newIntent.putExtras(intent.getExtras());
			// The start comes from a receiver context, so NEW_TASK is needed. CLEAR_TOP with
			// SINGLE_TOP reuses an existing instance instead of stacking a new one.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			context.startActivity(newIntent);
		}
	}

}
