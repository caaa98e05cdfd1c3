/*
 * Unity player activity that reads deep-link URIs from the launch intent and from later intents,
 * keeps the newest one for a single read through getAppLaunchUrl, and pushes it at once to the
 * Unity object DeeplinkManager. The constructor finds UnityPlayer's currentActivity field and
 * UnitySendMessage method by reflection. If that fails, messages are only toasted and logged.
 */
package com.solvaro.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeeplinkingActivity extends UnityPlayerActivity {

	/**
	 * Static, so shared by all instances; it holds the latest link until getAppLaunchUrl reads and
	 * clears it.
	 */
	private static String _appLaunchUrl;
	private Method _unitySendMessageMethod;
	private Field _unityPlayerActivityField;
	private Class<?> _unityPlayerClass;
	/**
	 * Returned by getActivity only when the reflected currentActivity field is missing or reading
	 * it throws.
	 */
	public Activity _activity;

	/**
	 * A failed lookup is logged and leaves that field and every later one null, which sends
	 * UnitySendMessage to its toast path and getActivity to _activity.
	 */
	public DeeplinkingActivity() {
		try {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		} catch (ClassNotFoundException e) {
			Log.i("DeeplinkActivity", "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.i("DeeplinkActivity", "could not find currentActivity field: " + e.getMessage());
		} catch (Exception e) {
			Log.i("DeeplinkActivity", "unkown exception occurred locating getActivity(): " + e.getMessage());
		}
	}

	protected Activity getActivity() {
		if (_unityPlayerActivityField != null) {
			try {
				// The field is static, so the object argument is ignored; a null result is logged
				// and returned as is, with no fallback to _activity.
				Activity currentActivity = (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
				if (currentActivity == null) {
					Log.e("DeeplinkActivity", "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
				}
				return currentActivity;
			} catch (Exception e) {
				Log.i("DeeplinkActivity", "error getting currentActivity: " + e.getMessage());
			}
		}
		return _activity;
	}

	protected void UnitySendMessage(final String method, final String param) {
		// A null param is sent as an empty string.
		final String safeParam = param != null ? param : "";

		if (_unitySendMessageMethod != null) {
			Log.i("DeeplinkActivity", "Before Invoke UnitySendMessage: " + safeParam);
			try {
				_unitySendMessageMethod.invoke(null, "DeeplinkManager", method, safeParam);
				Log.i("DeeplinkActivity", "After Invoke UnitySendMessage: " + safeParam);
			} catch (IllegalArgumentException e) {
				Log.i("DeeplinkActivity", "could not find UnitySendMessage method: " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.i("DeeplinkActivity", "could not find UnitySendMessage method: " + e.getMessage());
			} catch (InvocationTargetException e) {
				Log.i("DeeplinkActivity", "could not find UnitySendMessage method: " + e.getMessage());
			}
		} else {
			Log.i("DeeplinkActivity", "Before runsafe UnitySendMessage: " + safeParam);
			// Without the reflected method, the message is only shown and logged, on the UI thread
			// because it creates a toast.
			runSafelyOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(), "UnitySendMessage:\n" + method + "\n" + safeParam, Toast.LENGTH_LONG).show();
					Log.i("DeeplinkActivity", "UnitySendMessage: DeeplinkManager, " + method + ", " + safeParam);
				}
			});
		}
	}

	protected void runSafelyOnUiThread(Runnable runnable) {
		runSafelyOnUiThread(runnable, /* methodName = */ null);
	}

	/**
	 * Exceptions from the runnable are caught on the UI thread; when methodName is non-null, the
	 * exception message is sent to Unity under that method name.
	 */
	protected void runSafelyOnUiThread(final Runnable runnable, final String methodName) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					if (methodName != null) {
						UnitySendMessage(methodName, e.getMessage());
					}
					Log.e("DeeplinkActivity", "Exception running command on UI thread: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * The first call after a link arrives returns it, and later calls return null until another
	 * link is analysed.
	 */
	public static String getAppLaunchUrl() {
		String tempAppLaunch = _appLaunchUrl;
		_appLaunchUrl = null;
		return tempAppLaunch;
	}

	/**
	 * A null intent or an intent without data changes nothing.
	 */
	private void analyseTargetUri(Intent i) {
		if (i != null) {
			Uri targetUri = i.getData();

			if (targetUri != null) {
				String uriString = targetUri.toString();
				_appLaunchUrl = uriString;
				Log.i("DeeplinkActivity", "incoming deep link being processed by DeeplinkingActivity: " + uriString);
				UnitySendMessage("deeplinkReceived", uriString);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any player already held is quit and cleared before super.onCreate runs.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}

		super.onCreate(savedInstanceState);

		// The launch intent comes from Unity's current activity, so the link is read only if that
		// is already set.
		if (UnityPlayer.currentActivity != null) {
			Intent i = UnityPlayer.currentActivity.getIntent();

			analyseTargetUri(i);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The new intent's extras are copied into a service intent with the messaging RECEIVE
		// action, so the Firebase forwarding service also receives the payload.
		Intent forwardIntent = new Intent(this, MessageForwardingService.class);
		forwardIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		forwardIntent.putExtras(intent);
		startService(forwardIntent);

		super.onNewIntent(intent);
		analyseTargetUri(intent);
	}
}
