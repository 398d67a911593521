/*
 * Receives the push service's client id for this device, logs it under GT_PUSH and passes it to
 * Unity as OnPushClientId.
 */
package com.jallevel.XProject;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;

// 个推消息回调服务
public class UnityGTIntentService extends GTIntentService
{
	@Override
	public void onReceiveClientId(Context context, String clientId)
	{
		Log.d("GT_PUSH", "onReceiveClientId -> clientid = " + clientId);
		Unity3DCallback.onPushClientId(clientId);
	}
}
