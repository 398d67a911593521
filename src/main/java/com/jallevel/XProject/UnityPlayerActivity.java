/*
 * Base activity that fills its window with a UnityPlayer, passes every Android lifecycle event on
 * to it, and offers Unity-callable methods for channel sign-in, payment, game-data upload and
 * device facts. Channel results come back through ChannelSdk callbacks and go to Unity through
 * Unity3DCallback. Sign-in state lives only in mAccount, which a successful login sets and exitSDK
 * clears. Concrete subclasses supply restart().
 */
package com.jallevel.XProject;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;

import com.channel.sdk.ChannelSdk;
import com.fantasyh.gp.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

// 渠道基类: hosts the Unity player and joins the game to the channel's sign-in and billing
public abstract class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;
	/**
	 * Null means signed out; isLogin() reads nothing else.
	 */
	private String mAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The player must exist before the first lifecycle callback below, since each of them
		// dereferences it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onDestroy()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		mUnityPlayer.configurationChanged(configuration);
	}

	protected int getAppIcon()
	{
		// The resource id of the icon declared for the application, not a drawable.
		return getApplicationInfo().icon;
	}

	public void login(int type)
	{
		ChannelSdk.login(this, new ChannelSdk.Callback() {
			@Override
			public void onResult(boolean success, String data) {
				if (success) {
					// Only a success sets the account; a failed login leaves any earlier account
					// in place.
					mAccount = data;
					Unity3DCallback.onLoginSuccess(data);
				} else {
					Unity3DCallback.onLoginFailed(data);
				}
			}
		});
	}

	public boolean isLogin()
	{
		return mAccount != null;
	}

	public void exitSDK()
	{
		ChannelSdk.logout();
		mAccount = null;
		Unity3DCallback.onLogout();
	}

	public int getSDKType()
	{
		// ChannelTest expects 55 here; the same value prefixes every order id built in buy().
		return getResources().getInteger(R.integer.sdk_type);
	}

	public boolean getIsShowServerList()
	{
		return getResources().getBoolean(R.bool.show_server_list);
	}

	public boolean applicationQuit()
	{
		finish();
		return true;
	}

	public void buy(String json)
	{
		int sdkType = getSDKType();
		// The id is made before parsing, so even an unparsable order can be reported as "failed"
		// with an id.
		final String orderId = MainActivity.makePayOrderId(sdkType);
		try {
			JSONObject order = new JSONObject(json);
			// getString throws JSONException when productId is absent, which ends in "failed"; the
			// optString fields become "" when absent.
			String productId = order.getString(MainActivity.key_order_productId);
			String exInfo = MainActivity.createPayExInfo(order.optString(MainActivity.key_order_roleId),
					order.optString(MainActivity.key_order_serverId), productId, String.valueOf(sdkType));
			ChannelSdk.pay(orderId, productId, order.optString(MainActivity.key_order_price), exInfo, new ChannelSdk.Callback() {
				@Override
				public void onResult(boolean success, String data) {
					// The id reported is the one the channel passes back, not the local orderId.
					Unity3DCallback.onPayResult(data, success ? "paid" : "unpaid");
				}
			});
		} catch (JSONException e) {
			Unity3DCallback.onPayResult(orderId, "failed");
		}
	}

	public void submitExtendData(String dataType, String json)
	{
		ChannelSdk.submitData(dataType, json);
	}

	public String getReyunDeviceID()
	{
		// Settings.Secure.getString returns null when no ANDROID_ID is set.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public abstract void restart();
}
