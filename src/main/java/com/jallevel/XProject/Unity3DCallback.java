/*
 * Tells Unity about SDK events by sending a named method call with one string argument to a single
 * Unity game object. Every public method is a fixed wrapper over send(), so the method names here
 * must match the handlers on that object.
 */
package com.jallevel.XProject;

import com.unity3d.player.UnityPlayer;

// 回调Unity: every message goes to the one game object that listens for the SDK
public class Unity3DCallback
{
	/**
	 * UnitySendMessage finds the target by game object name, so this must match the object's name
	 * in the Unity scene exactly; tests see each message as "SDKCallback.Method(argument)".
	 */
	public static final String GAME_OBJECT = "SDKCallback";

	private static void send(String method, String message)
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
	}

	public static void logToUnity(String message)
	{
		send("OnLog", message);
	}

	public static void onLoginSuccess(String account)
	{
		send("OnLoginSuccess", account);
	}

	public static void onLoginFailed(String reason)
	{
		send("OnLoginFailed", reason);
	}

	public static void onLogout()
	{
		// UnitySendMessage always takes a string argument, so logout sends an empty one.
		send("OnLogout", "");
	}

	// result is "paid", "unpaid" or "failed"
	public static void onPayResult(String orderId, String result)
	{
		// The result goes first, then the order id, e.g. "paid:55_..."; Unity must split on the
		// first colon.
		send("OnPayResult", result + ":" + orderId);
	}

	public static void onPushClientId(String clientId)
	{
		send("OnPushClientId", clientId);
	}
}
