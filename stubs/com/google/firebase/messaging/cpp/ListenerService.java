// Stand-in for the Firebase C++ SDK's com.google.firebase.messaging.cpp.ListenerService, which no
// registry serves. The real one hands each message on to the game's C++ listener; this one logs it.
package com.google.firebase.messaging.cpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class ListenerService extends Service {

	public void onMessageReceived(RemoteMessage message) {
		Log.i("FirebaseListener", "message received: " + message.getData());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
