/*
 * Robolectric tests of MainActivity's own features: the first-run notice and SDK start, the Unity
 * view's size on configuration change, media playback, assets and files, Wi-Fi signal, device ids,
 * permission checks and APK install. Each test launches a fresh activity through Device. Most
 * tests then check a single public method against state that Robolectric shadows expose.
 */
package com.jallevel.XProject;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.fantasyh.gp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static String startedService(MainActivity activity)
	{
		// Takes the next started service off the queue, so a second call sees the one after it;
		// returns null when none is left.
		Intent intent = shadowOf(activity).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsNoticeAndConfirmStartsSdk()
	{
		MainActivity activity = Device.launch(true);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.Permission_Dialog_Title), shadowOf(notice).getTitle().toString());
		// The notice body is two strings joined by a blank line.
		assertEquals(activity.getString(R.string.Permission_Dialog_dia1) + "\n\n" + activity.getString(R.string.Permission_Dialog_dia2),
				shadowOf(notice).getMessage().toString());
		Button confirm = notice.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.Permission_Dialog_Confirm), confirm.getText().toString());
		// Nothing starts before the user confirms.
		assertNull(startedService(activity));

		confirm.performClick();
		// Runs the work that the click posted to the main thread; without it the service would not
		// have started yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UnityNotificationService.class.getName(), startedService(activity));
	}

	@Test
	public void laterLaunchStartsSdkWithoutNotice()
	{
		MainActivity activity = Device.launch(false);
		// A later launch shows no notice and starts the service during setup itself.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(UnityNotificationService.class.getName(), startedService(activity));
	}

	@Test
	public void configurationChangeGivesUnityViewTheSizeSeenAtFocus()
	{
		MainActivity activity = Device.launch(false);
		View view = activity.mUnityPlayer.getView();
		// Focus is when the view's size is taken; it must already be laid out with a non-zero
		// size.
		activity.onWindowFocusChanged(true);
		int width = view.getWidth(), height = view.getHeight();
		assertTrue(width > 0 && height > 0);

		// After a configuration change the view's layout params are pinned to the width and height
		// seen at focus.
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(width, view.getLayoutParams().width);
		assertEquals(height, view.getLayoutParams().height);
	}

	@Test
	public void mediaPlaysPausesAndStops()
	{
		MainActivity activity = Device.launch(false);
		// The test inspects the activity's own player field, so play, pause and stop must all act
		// on that one player.
		ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
		activity.playMedia("media/click.ogg");
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		activity.pauseMedia();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		activity.stopMedia();
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
	}

	@Test
	public void assetsAndFiles() throws Exception
	{
		MainActivity activity = Device.launch(false);
		assertTrue(activity.containsInAssets("media", "click.ogg"));
		assertFalse(activity.containsInAssets("media", "missing.ogg"));
		// Assets return their raw bytes.
		assertEquals("OggS test clip for the media job\n", new String(activity.getFromAssets("media/click.ogg"), "UTF-8"));
		// A missing asset yields null.
		assertNull(activity.getFromAssets("media/missing.ogg"));

		// 3000 bytes of 7s must come back byte for byte.
		byte[] data = new byte[3000];
		Arrays.fill(data, (byte) 7);
		File file = File.createTempFile("game", ".dat");
		Files.write(file.toPath(), data);
		assertArrayEquals(data, MainActivity.getBytes(file.getPath()));
		// A missing file throws FileNotFoundException rather than returning null, unlike
		// getFromAssets.
		assertThrows(FileNotFoundException.class, () -> MainActivity.getBytes(file.getPath() + ".missing"));
	}

	@Test
	public void networkRssiOnlyWithWifiOn()
	{
		MainActivity activity = Device.launch(false);
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Shadow RSSI of -55 that Wi-Fi reports while on.
		shadowOf(info).setRssi(-55);
		shadowOf(wifi).setConnectionInfo(info);
		wifi.setWifiEnabled(true);
		assertTrue(activity.isWifiOn());
		assertEquals(-55, activity.getNetworkRssi());
		wifi.setWifiEnabled(false);
		assertFalse(activity.isWifiOn());
		// With Wi-Fi off the result is 0, not the last reading.
		assertEquals(0, activity.getNetworkRssi());
	}

	@Test
	public void deviceIds()
	{
		// READ_PHONE_STATE is granted here so the telephony device id can be read.
		MainActivity activity = Device.launch(false, READ_PHONE_STATE);
		// getDeviceID gives ANDROID_ID, while getDeviceId_2 gives the telephony device id.
		assertEquals(Device.ANDROID_ID, activity.getDeviceID());
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.getDeviceId_2());
	}

	@Test
	public void permissionChecksAskUntilGrantedAndMainProcess()
	{
		MainActivity activity = Device.launch(false);
		// An ungranted check returns false and also requests that single permission.
		assertFalse(activity.checkPermissionRecordAudio());
		assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertFalse(activity.check_permission_SYSTEM_ALERT_WINDOW());
		assertArrayEquals(new String[]{SYSTEM_ALERT_WINDOW}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// Once granted, both checks return true.
		shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO, SYSTEM_ALERT_WINDOW);
		assertTrue(activity.checkPermissionRecordAudio());
		assertTrue(activity.check_permission_SYSTEM_ALERT_WINDOW());
		// The test runs in the app's main process.
		assertTrue(activity.isMainProcess());
	}

	@Test
	public void installApkStartsInstallerOnlyForAnExistingFile() throws Exception
	{
		MainActivity activity = Device.launch(false);
		File apk = new File(activity.getFilesDir(), "update.apk");
		Files.write(apk.toPath(), "apk".getBytes("UTF-8"));
		// Drops the activities started during launch, so the next check sees only installApk's.
		shadowOf(activity).clearNextStartedActivities();
		// A path with no file starts nothing.
		activity.installApk(apk.getPath() + ".missing");
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.installApk(apk.getPath());
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The standard MIME type for an APK, which the installer expects.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// from Android 7 the installer gets a content: Uri that it may read, not a file: one
		assertEquals("content", installer.getData().getScheme());
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading the Uri gives the file's bytes, so it refers to the same APK.
		assertEquals("apk", new String(activity.getContentResolver().openInputStream(installer.getData()).readAllBytes(), "UTF-8"));
	}
}
