/*
 * Tests how MainActivity starts the push SDK and hands its client id to Unity. Push must start
 * only after both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted: at launch, through the
 * permission result, or on first launch after the notice and the permission dialogs. A non-null
 * client id from PushManager is taken as proof that push started.
 */
package com.jallevel.XProject;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Test
	public void grantedStartupDeliversTheClientIdToUnity()
	{
		// Both permissions are granted before launch, so push starts during setup.
		MainActivity activity = Device.launch(false, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
		String clientId = PushManager.getInstance().getClientid(activity);
		assertNotNull(clientId);

		Intent intent;
		while (!UnityGTIntentService.class.getName().equals((intent = shadowOf(activity).getNextStartedService()).getComponent().getClassName()));
		// Creates and starts the service the way Android would, which leads to the client id being
		// sent to Unity.
		Robolectric.buildService(UnityGTIntentService.class, intent).create().startCommand(0, 1);
		assertTrue(Device.unityMessages().contains("SDKCallback.OnPushClientId(" + clientId + ")"));
	}

	@Test
	public void firstLaunchAsksForEachPermissionInTurnThenStartsPush()
	{
		MainActivity activity = Device.launch(true);
		// Confirming the notice leads to the permission dialogs, which Device then grants one by
		// one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Device.grantPermissionDialogs(activity);
		assertNotNull(PushManager.getInstance().getClientid(activity));
	}

	@Test
	public void pushWaitsForPhoneAndStorageGrant()
	{
		MainActivity activity = Device.launch(false);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Without grants, launch requests both permissions in this order and push does not start.
		assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		assertNull(PushManager.getInstance().getClientid(activity));

		// One denial keeps push stopped.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
		assertNull(PushManager.getInstance().getClientid(activity));
		// The same request code with both granted starts push.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertNotNull(PushManager.getInstance().getClientid(activity));
	}

	@Test
	public void aliasAndTagsReachThePushService()
	{
		MainActivity activity = Device.launch(false);
		activity.registerPush("player-1");
		// The tags are given as one string split at ";" into the set {a, b}.
		activity.setPushTag("a;b");
		SharedPreferences push = activity.getSharedPreferences("push_sdk", 0);
		// The test reads the alias and tags back from the push_sdk preferences.
		assertEquals("player-1", push.getString("alias", null));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), push.getStringSet("tags", null));
	}
}
