/*
 * Stand-in for the channel's sign-in and billing service (not rebuilt here). Sign-in succeeds as the
 * device's guest account; payment answers unpaid unless a test's own call sets the answer; submitted game data is kept.
 */
package com.channel.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class ChannelSdk
{
	public interface Callback
	{
		// data: the account on sign-in, the order id on payment, or the reason of a failure
		void onResult(boolean success, String data);
	}

	public static final List<String> submittedData = new ArrayList<String>();
	private static boolean paidAnswer = false;

	public static void login(Context context, Callback callback)
	{
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId == null || deviceId.isEmpty())
			callback.onResult(false, "no device id");
		else
			callback.onResult(true, "guest_" + deviceId);
	}

	public static void logout() {}

	public static void pay(String orderId, String productId, String price, String exInfo, Callback callback)
	{
		callback.onResult(paidAnswer, orderId);
	}

	/** For tests only: the answer that payments get. */
	public static void setPaidAnswer(boolean paid)
	{
		paidAnswer = paid;
	}

	public static void submitData(String dataType, String json)
	{
		submittedData.add(dataType + ":" + json);
	}
}
