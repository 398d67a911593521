/*
 * Stand-in for the push SDK's PushManager (the push service is not rebuilt here). It keeps its state in its
 * own SharedPreferences, makes the client id once and delivers it, once a start, by starting the registered intent service.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager
{
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance()
	{
		return instance;
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
	}

	public void initialize(Context context, Class userService)
	{
		context.startService(new Intent(context, userService));
		if (getClientid(context) == null) {
			prefs(context).edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
			deliverClientId(context);
		}
	}

	public void registerPushIntentService(Context context, Class intentService)
	{
		prefs(context).edit().putString("intentservice", intentService.getName()).commit();
		deliverClientId(context);
	}

	private void deliverClientId(Context context)
	{
		String clientId = getClientid(context), intentService = prefs(context).getString("intentservice", null);
		if (clientId != null && intentService != null)
			context.startService(new Intent().setClassName(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
	}

	public String getClientid(Context context)
	{
		return prefs(context).getString("clientid", null);
	}

	/**
	 * Only stored locally, unlike the real SDK, which binds the alias on the push server.
	 */
	public boolean bindAlias(Context context, String alias)
	{
		return prefs(context).edit().putString("alias", alias).commit();
	}

	public int setTag(Context context, Tag[] tags, String sn)
	{
		Set<String> names = new HashSet<String>();
		for (Tag tag : tags)
			names.add(tag.getName());
		prefs(context).edit().putStringSet("tags", names).commit();
		// Always returns 0 without contacting a server, where the real SDK reports the server's
		// result.
		return 0;
	}
}
