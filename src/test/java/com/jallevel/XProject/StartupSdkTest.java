/*
 * Tests two SDKs that MainActivity starts. AppsFlyer must wait until READ_PHONE_STATE is granted
 * in the permission result with request code 11; the update check must reach LebianSdk.
 * AppsFlyer's start shows in its own appsflyer-data preferences, which stay empty until then.
 */
package com.jallevel.XProject;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartupSdkTest
{
	@Test
	public void appsFlyerStartsOnlyOncePhoneStateIsGranted()
	{
		MainActivity activity = Device.launch(false);
		assertTrue(activity.getSharedPreferences("appsflyer-data", 0).getAll().isEmpty());

		// A denial leaves AppsFlyer unstarted.
		activity.onRequestPermissionsResult(11, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(activity.getSharedPreferences("appsflyer-data", 0).getAll().isEmpty());

		activity.onRequestPermissionsResult(11, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
		// AppsFlyer's own record of being started from the activity
		assertTrue(activity.getSharedPreferences("appsflyer-data", 0).getString("first_launch", "").contains("activity"));
	}

	@Test
	public void queryUpdateReachesTheUpdateSdk()
	{
		MainActivity activity = Device.launch(false);
		activity.queryUpdate();
		// Runs what queryUpdate posted to the main thread before the log is counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one LebianSdk line means exactly one update check.
		assertEquals(1, ShadowLog.getLogsForTag("LebianSdk").size());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity"))
			assertFalse(item.msg.contains("no lebian sdk"));
	}
}
