/*
 * Reuses Robolectric's test runner to run MainActivity as Unity would drive it. It takes a first
 * launch to the ready state, then calls public methods by reflection in the given order.
 * hostTurn() runs after the launch and after each call, so posted work and started services finish
 * and new Unity messages are printed. unityLinesPrinted counts the messages already printed, so
 * each one is printed once.
 */
package com.jallevel.XProject;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The start (not a test; surefire's patterns leave it out): plays the host's part. Android launches MainActivity,
 * a user confirms the first-run notice and grants what is asked, Android runs the started services; then Unity
 * calls each method named in -Dunity.calls ("name" or "name:arg", ";" between; a method with several
 * parameters takes them from arg split at ","). Prints each return value and each message Unity gets.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	private MainActivity activity;
	private int unityLinesPrinted = 0;

	@Test
	public void run() throws Exception
	{
		// First launch, so the notice is confirmed if shown and the permission dialogs are
		// granted.
		activity = Device.launch(true);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		if (notice != null) {
			notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Device.grantPermissionDialogs(activity);
		hostTurn();
		// An unset property gives [""], which isEmpty skips, so no call is made.
		for (String call : System.getProperty("unity.calls", "").split(";")) {
			if (!call.isEmpty()) {
				// Splits only at the first colon, so an argument such as JSON may hold colons.
				String[] nameAndArg = call.split(":", 2);
				System.out.println(nameAndArg[0] + " -> " + invoke(nameAndArg[0], nameAndArg.length > 1 ? nameAndArg[1] : null));
				hostTurn();
			}
		}
	}

	private Object invoke(String name, String arg) throws Exception
	{
		for (Method method : MainActivity.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			// Matches by name and by whether an argument was given. The first such method in
			// getMethods() order wins, and that order is unspecified.
			if (method.getName().equals(name) && (types.length == 0) == (arg == null)) {
				// The limit keeps commas in the last value. Example:
				// "submitExtendData:levelup_ret,{\"a\":1,\"b\":2}" gives dataType "levelup_ret"
				// and the whole JSON as json.
				String[] values = types.length == 0 ? new String[0] : arg.split(",", types.length);
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++)
					args[i] = types[i] == int.class ? (Object) Integer.parseInt(values[i]) : values[i];
				Object result = method.invoke(activity, args);
				// Byte arrays print as their length, e.g. "byte[3000]".
				return result instanceof byte[] ? "byte[" + ((byte[]) result).length + "]" : result;
			}
		}
		throw new NoSuchMethodException(name);
	}

	// Android runs what was posted and the services that were started; then what Unity got is printed
	@SuppressWarnings("unchecked")
	private void hostTurn() throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Each service is created and started as Android would. Services started meanwhile are
		// queued too, and the loop ends when none is left.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null)
			Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
					.create().startCommand(0, 1);
		List<String> messages = Device.unityMessages();
		for (; unityLinesPrinted < messages.size(); unityLinesPrinted++)
			System.out.println("Unity <- " + messages.get(unityLinesPrinted));
	}
}
