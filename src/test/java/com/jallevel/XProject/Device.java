/*
 * Sets up the simulated device before each launch and reads back what Unity received. launch()
 * writes ANDROID_ID, the granted permissions and the first-run flag into the fresh Robolectric
 * application, and only then builds MainActivity. The activity's startup therefore already sees
 * them. grantPermissionDialogs() then answers the permission requests the activity starts, and
 * unityMessages() collects the log lines tagged "Unity", the form in which tests observe Unity's
 * messages.
 */
package com.jallevel.XProject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The device that the tests and UnityHost run on, and Android launching MainActivity on it. */
final class Device
{
	/**
	 * Fixed so tests can predict values built from it, such as the channel account "guest_a1b2…".
	 */
	static final String ANDROID_ID = "a1b2c3d4e5f60718";

	static MainActivity launch(boolean firstLaunch, String... grantedPermissions)
	{
		Application application = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		shadowOf(application).grantPermissions(grantedPermissions);
		// true makes MainActivity show the first-run notice; false skips it, as MainActivityTest
		// checks.
		application.getSharedPreferences("myActivityName", 0).edit().putBoolean("firstintoapp", firstLaunch).commit();
		// a device's media player handles calls in a wrong state as the platform documents, and plays every clip
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Any data source gets a default MediaInfo, so Robolectric accepts every asset path given
		// to the player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// setup() takes the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The user grants each permission dialog that Android shows, in turn; Android hands each answer back. */
	static void grantPermissionDialogs(MainActivity activity)
	{
		ShadowActivity.IntentForResult dialog;
		// Loops until no request is left, so requests that the activity starts while handling an
		// answer are granted too.
		while ((dialog = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			String[] names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			shadowOf(activity.getApplication()).grantPermissions(names);
			shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
		}
	}

	/** What Unity got, one "object.method(message)" each. */
	static List<String> unityMessages()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}
}
