/* Stand-in for the push SDK's intent service: the app's subclass gets the client id that PushManager starts it with. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service
{
	public static final String EXTRA_CLIENT_ID = "clientid";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Only the client id reaches the subclass; the real SDK also delivers push messages.
		String clientId = intent == null ? null : intent.getStringExtra(EXTRA_CLIENT_ID);
		if (clientId != null)
			onReceiveClientId(this, clientId);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public abstract void onReceiveClientId(Context context, String clientId);
}
