// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), the host engine that loads this
// plug-in and that no registry serves. It holds only the members the plug-in calls; what Unity
// would receive is written to the log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static final String TAG = "Unity";

	/** The activity that runs the player; set when a player is created for it. */
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		currentActivity = activity;
	}

	/** Sends a message to a method of a named object of the game. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}

	/** Stops the player. */
	public void quit() {
		Log.i(TAG, "player quit");
	}
}
