/*
 * A start-only Android service with no state and no work of its own in these methods.
 */
package com.jallevel.XProject;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// 本地后台服务: the push SDK runs in it; it keeps running, nothing binds to it
public class UnityNotificationService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks Android to recreate the service after its process is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
