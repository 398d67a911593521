/*
 * Robolectric tests of the channel bridge as MainActivity exposes it: sign-in and sign-out,
 * payment reporting, game-data forwarding, and values read from resources. Each test launches the
 * activity as a returning user and reads what Unity received through Device.unityMessages().
 * ChannelSdk keeps static state (the paid answer and the submitted data) across tests, so a test
 * that changes it sets it back or clears it first.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.channel.sdk.ChannelSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest
{
	@Test
	public void loginTellsUnityTheAccountAndExitSignsOut()
	{
		MainActivity activity = Device.launch(false);
		activity.login(0);
		assertTrue(activity.isLogin());
		// The account is "guest_" followed by the fixed ANDROID_ID that Device.launch writes.
		assertTrue(Device.unityMessages().contains("SDKCallback.OnLoginSuccess(guest_" + Device.ANDROID_ID + ")"));

		activity.exitSDK();
		assertFalse(activity.isLogin());
		assertTrue(Device.unityMessages().contains("SDKCallback.OnLogout()"));

		// With no ANDROID_ID the channel's login fails. isLogin stays false only because exitSDK
		// has already cleared the account.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		activity.login(0);
		assertFalse(activity.isLogin());
		assertTrue(Device.unityMessages().contains("SDKCallback.OnLoginFailed(no device id)"));
	}

	@Test
	public void eachBuyReportsItsOrderAndOutcome() throws Exception
	{
		MainActivity activity = Device.launch(false);
		String order = "{\"productId\":\"gem60\",\"price\":\"6\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";
		activity.buy(order);
		activity.buy(order);
		// Trace: the first two buys get the default answer (unpaid), and this third one is paid.
		ChannelSdk.setPaidAnswer(true);
		activity.buy(order);
		// The answer is put back to the default before the last call, which fails at JSON parsing
		// without reaching the channel.
		ChannelSdk.setPaidAnswer(false);
		activity.buy("not json");

		List<String> results = new ArrayList<String>();
		for (String message : Device.unityMessages())
			if (message.startsWith("SDKCallback.OnPayResult("))
				results.add(message);
		// Four results in call order. Every id starts with "55_" because getSDKType() is 55,
		// including the id of the unparsable order.
		assertEquals(4, results.size());
		assertTrue(results.get(0).startsWith("SDKCallback.OnPayResult(unpaid:55_"));
		assertTrue(results.get(1).startsWith("SDKCallback.OnPayResult(unpaid:55_"));
		assertTrue(results.get(2).startsWith("SDKCallback.OnPayResult(paid:55_"));
		assertTrue(results.get(3).startsWith("SDKCallback.OnPayResult(failed:55_"));

		// exInfo is a JSON object keyed role, server, item and sdk.
		JSONObject exInfo = new JSONObject(MainActivity.createPayExInfo("r1", "s1", "gem60", "55"));
		assertEquals("r1", exInfo.getString("role"));
		assertEquals("s1", exInfo.getString("server"));
		assertEquals("gem60", exInfo.getString("item"));
		assertEquals("55", exInfo.getString("sdk"));
	}

	@Test
	public void gameDataGoesToTheChannelExceptCustomerService()
	{
		MainActivity activity = Device.launch(false);
		// The list is static and would still hold data from earlier tests.
		ChannelSdk.submittedData.clear();
		String login = "{\"accountId\":\"42\",\"account\":\"hero\"}";
		activity.submitExtendData("login_ret", login);
		activity.submitExtendData("openkf_ret", "{\"roleName\":\"hero\"}");
		activity.submitExtendData("closekf_ret", "");
		activity.submitExtendData("levelup_ret", "{\"level\":\"3\"}");

		// login_ret data is kept on the activity as AccountID and Account.
		assertEquals("42", activity.AccountID);
		assertEquals("hero", activity.Account);
		// Only login_ret and levelup_ret reach the channel, unchanged and in order; the openkf_ret
		// and closekf_ret calls are held back.
		assertEquals(Arrays.asList("login_ret:" + login, "levelup_ret:{\"level\":\"3\"}"), ChannelSdk.submittedData);
	}

	@Test
	public void channelFactsComeFromSettingsAndQuitFinishes()
	{
		MainActivity activity = Device.launch(false);
		// These come from R.integer.sdk_type and R.bool.show_server_list.
		assertEquals(55, activity.getSDKType());
		assertTrue(activity.getIsShowServerList());
		assertTrue(activity.applicationQuit());
		assertTrue(activity.isFinishing());
	}
}
