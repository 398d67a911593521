/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view that fills the
 * activity, and UnitySendMessage, which writes each message the game would get as one log line under the tag "Unity".
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public UnityPlayer(Context context)
	{
		super(context);
	}

	public View getView()
	{
		return this;
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		// Only logs, unlike Unity, which calls the named method on the game object.
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}

	public void pause() {}

	public void resume() {}

	public void quit() {}

	public void windowFocusChanged(boolean hasFocus) {}

	public void configurationChanged(Configuration configuration) {}
}
