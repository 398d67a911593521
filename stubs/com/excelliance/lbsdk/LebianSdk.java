/* Stand-in for the update SDK (not served): every update check answers "no update". */
package com.excelliance.lbsdk;

import android.content.Context;
import android.util.Log;

public class LebianSdk
{
	public static final int NO_UPDATE = 0;

	public static void queryUpdate(Context context, IQueryUpdateCallback callback, String extra)
	{
		Log.d("LebianSdk", "queryUpdate: no update");
		callback.onUpdateResult(NO_UPDATE);
	}
}
