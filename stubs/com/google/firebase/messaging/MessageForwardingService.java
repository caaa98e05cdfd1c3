// Stand-in for the Firebase C++ SDK's com.google.firebase.messaging.MessageForwardingService, which
// no registry serves. The real one hands the intents it is started with on to the game's C++
// listener; this one logs each and stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MessageForwardingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("FirebaseListener", "forwarded: " + intent);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
