/*
 * Extends the shared game activity for one platform build. It connects the Beldelin SDK's init,
 * login, logout, purchase and exit flows to the Unity side through PluginUtility.CallUnity. It
 * also reports install, purchase, level and character-creation events to AppsFlyer. Each SDK
 * callback turns its result into a pluginMethod and retCode message, so the game learns outcomes
 * asynchronously. Login stores its listener in the inherited loginListener field before calling
 * doLogin, and Purchase registers its success listener before handing off to the parent's
 * Purchase. Google connect and achievement calls follow the same callback-to-Unity pattern.
 */
package com.jallevia.xiyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.google.GoogleSdk;
import com.beldelin.platform.widget.BeldelinDialog;

import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_sea extends MainActivity {

	/**
	 * Fixed platform identifier for this build, also read by the login callback.
	 */
	public int PlatformCode() {
		return 3099;
	}

	boolean hasUpdateFbRoleInfo = false;
	boolean isFbLogin = false;
	final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Developer key passed to AppsFlyer when tracking starts in onCreate.
	 */
	final String APPS_FLYER_KEY="YOUR_APPSFLYER_DEV_KEY";
	

	/**
	 * Both stay en until onCreate reads the system language. curLangType changes only through
	 * SetLang.
	 */
	int systemLangType = LangType.en;
	int curLangType = LangType.en;

	/**
	 * Maps the language string reported by the Beldelin SDK to a LangType code.
	 */
	protected int GetSystemLang() {
		return LangType.GetLangType(Beldelin.getSystemLang(this));
	}

	public int GetSysLangType() {
		return systemLangType;
	}

	/**
	 * Keeps the local code and the SDK's language in step; the SDK receives the string form from
	 * LangType.GetLangStr.
	 */
	public void SetLang(int langType) {
		curLangType = langType;
		Beldelin.setLang(LangType.GetLangStr(langType));
	}

	/**
	 * Logs a Base64 SHA digest of each signing certificate of this package at error level; any
	 * failure, such as an unknown package or digest algorithm, is only printed.
	 */
	private void getKeyHash(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash", "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Tracking starts and one conversion is reported each time the activity is created,
		// including recreation after a configuration change.
		AppsFlyerLib.getInstance().startTracking(this, APPS_FLYER_KEY);
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00", false);
		// This is read after super.onCreate, so code running inside the parent's onCreate still
		// sees the default en.
		systemLangType = GetSystemLang();
	}

	public void onRestart() {
		super.onRestart();
		// Restores the visibility hidden in onStop; onRestart runs only when returning from a
		// stopped state.
		SetFbCenterVisible(true);
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
		// Hidden while the activity is not visible; onRestart shows it again.
		SetFbCenterVisible(false);
	}

	public void onDestroy() {
		super.onDestroy();
	}
 
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void InitSDK() {
		// Unity learns that init finished only through this callback, which forwards the SDK's
		// retCode unchanged.
		BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {
			@Override
			public void onComplete(int retCode, Object obj) {
				PluginUtility.CallUnity(PluginMethod.InitSDK, retCode);
				// The company is cleared after every completed init, whatever retCode is.
				Beldelin.setCompany("");
			}
		});
	}

	@Override
	public void Login() {
		//logoutListener,用来接收服务器下发的需要注销消息的监听器。
		BeldelinProxy.getInstance().setLogoutListener(new Beldelin.LogoutListener() {
			// Server-pushed logout notices reach Unity as Logout with retCode 0.
			public void onLogout(Object m) {
				PluginUtility.CallUnity(PluginMethod.Logout, 0);
			}
		});

		// Assigned to the inherited loginListener field before doLogin, replacing any listener
		// from a previous Login call.
		loginListener = new Beldelin.LoginListener() {
			public void onComplete(int errorCode, String retStr, BeldelinEntity data) {
				// Stays empty on failure, so Unity then receives the data string {}.
				JSONObject retJo = new JSONObject();

				if (errorCode==0)
				{
					String uname = "";
					// A JSONException here leaves retJo partly filled and isFbLogin unchanged,
					// while the SDK's errorCode is still forwarded below.
					try {
						uname = data.getUname();
						retJo.put("userId", data.getUserId());
						retJo.put("userName", uname);
						retJo.put("klsso", data.getKLSSO());
						retJo.put("indulgeStatus", data.getIndulge());
						retJo.put("isNewUser", data.getIsNewUser());
						retJo.put("ipv4", data.getIpv4());

						// Any other suffix clears the flag, so it reflects only the most recent
						// successful login.
						isFbLogin = uname.endsWith("@facebook");
					} catch (JSONException e) {
					}
					if (data.getIsNewUser()) {
					}
				}
				else {
					BeldelinToastUtil.showMessage(thisActivity, "Login failed with code: " + errorCode);
				}

				//插件是32 facebook授权取消
				if (PlatformCode()==32 && errorCode==-104) return;

				// Unity receives the SDK's errorCode and retStr unchanged, plus the user JSON
				// built above.
				PluginUtility.CallUnity(PluginMethod.Login, errorCode, retStr, retJo.toString());
			}
		};

		BeldelinProxy.getInstance().doLogin(this, loginListener);
	}

	@Override
	public void Logout() {
		// The parent logout runs first, then the center is hidden and the flag is cleared.
		super.Logout();
		SetFbCenterVisible(false);
		isFbLogin = false;
	}

	@Override
	public void Purchase(String itemName, int price, int appRate, final String partnersOrderId, final String productId) {

		BeldelinProxy.getInstance().getMetaData().getString("Beldelin.payChannel");

		// Registered before super.Purchase starts the payment, and each Purchase call replaces the
		// previous listener.
		BeldelinProxy.getInstance().setPurchaseSuccessListener(new Beldelin.PurchaseListener() {
			@Override
			public void onComplete(int i, String s) {
				// Only a zero result code records revenue; nothing is sent to Unity from this
				// listener.
				if (i==0) {
					try {
						JSONObject dataJson = BeldelinUtil.parseJson(s).getJSONObject("data");
						String coinStr = dataJson.getString("pay_coins");
						// Revenue is pay_coins divided by 3, so "30" is reported as 10.0 USD.
						final float coinFloat = Float.valueOf(coinStr) / 3.0f;

						// An anonymous HashMap subclass filled in its instance initializer, which
						// is why coinFloat must be final.
						HashMap<String, Object> eventValue = new HashMap<String, Object>() {
							{
								put("af_revenue", coinFloat);
								put("af_currency", "USD");
							}
						};
						AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);


					} catch (JSONException e) {
					}
				}
			}
		});


		super.Purchase(itemName, price, appRate, partnersOrderId, productId);
	}

	@Override
	public void ExitSDK() {
		// Both paths tell Unity ExitSDK with 0 before finishing the activity; when the SDK shows
		// no dialog of its own, one is built here.
		BeldelinProxy.getInstance().exit(this, new Beldelin.ExitCallback() {
			// 没有退出框时执行
			@Override
			public void onNodialog() {
				//创建一个退出提示框，用户点击继续坚持执行原逻辑退出游戏。
				//弹出退出提示框，由开发者自定义界面样式、内容、按钮、点击事件并控制弹出时机。
				BeldelinDialog dialog = new BeldelinDialog(thisActivity);

				dialog.setTitle("로그아웃하시겠습니까?");
				// The cancel button has no listener, so the dialog just closes and Unity is not
				// told.
				dialog.setNegativeButton("취소", null );
				dialog.setPositiveButton("결정", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which) {
						PluginUtility.CallUnity(PluginMethod.ExitSDK, 0);
						// Unity hears about the exit before the activity finishes.
						finish();
					}
				});

				dialog.show();


			}
			@Override
			public void onComplete() {
				PluginUtility.CallUnity(PluginMethod.ExitSDK, 0);
				finish();
			}
		});
	}

	public void	FirstGetGeneral(){
		// Sent as the level1 event, alongside the higher level events sent by Levelup.
		AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "level1", null);
	}

	public void Levelup(int level){
		// Only these levels become events, so level 8 sends level8 while level 9 sends nothing.
		if (level == 5 || level == 8 || level == 10) {
			AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "level" + level,null);
		}
	}

	@Override
	public void UpdateUserInfo(final String roleId, final String roleName, final String roleLv, final String rolePower,
							   final String guildName, final String srvId,	final String srvName, final String vipLv, final String balance, final boolean isNewCreated)
	{
		super.UpdateUserInfo(roleId, roleName, roleLv, rolePower, guildName, srvId, srvName, vipLv, balance, isNewCreated);
		// A single Character event for a newly created role; updates for existing roles only reach
		// the parent.
		if (isNewCreated) {
			AppsFlyerLib.getInstance().trackEvent(
					getApplicationContext(),
					"Character",
					null);
		}
	}

	protected void SetFbCenterVisible(boolean state) {

	}

	public void RateMsgbox(final String title, final String inputContent, final String agreeContent,
                           final String refuseContent, final String url) {
		// Builds and shows the dialog on the UI thread, so callers need not be on it.
		runOnUiThread(new Runnable(){
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisActivity);
				// Setting Dialog Title
				alertDialog.setTitle(title);
				// Setting Dialog Message
				alertDialog.setMessage(inputContent);
				// 确定按钮
				alertDialog.setPositiveButton(agreeContent, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent(Intent.ACTION_VIEW);
						String url2= url;
						// An empty url falls back to this app's store page through the market
						// scheme.
						if (url2.isEmpty())
							url2 = "market://details?id=" + getPackageName();

						i.setData(Uri.parse(url2));
						// If no app handles the intent, startActivity throws and a short toast is
						// shown instead.
						try {
							startActivity(i);
						}
						catch (Exception ex)
						{
							Toast.makeText(thisActivity, "Market Not Work", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// 取消按钮
				alertDialog.setNegativeButton(refuseContent, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Showing Alert Message
				alertDialog.create().show();
			}
		});
	}
	
	// Google接口
	
	//连接Google
	public void ConnectGoogle(boolean put_unlink) {
		// put_unlink goes straight to the SDK; Unity gets ConnectGG with the raw retCode and
		// "success" or "failed".
		GoogleSdk.connectGoogle(thisActivity, put_unlink, new GoogleSdk.Callback() {
			@Override
			public void onComplete(int retCode, String retMsg) {
				if (retCode == 0) {
					PluginUtility.CallUnity(PluginMethod.ConnectGG, retCode, "success", "");			
				} else {
					PluginUtility.CallUnity(PluginMethod.ConnectGG, retCode, "failed", "");			
				}
			}
		});
	}

	//解锁Achievements
	public void UnlockAchievements(final String put_AchievementsID) {
		GoogleSdk.unlockAchievements(thisActivity, put_AchievementsID, new GoogleSdk.Callback() {
			@Override
			public void onComplete(int ErrorNumber, String OutMessage) {
				BeldelinUtil.logd("beldelin.googlesdk.unlockAchievements", "retCode:" + ErrorNumber + " | retMsg:" + OutMessage);
				if ((ErrorNumber == 0)) {
					// Strips the marker prefix to recover the ID, so "Achievements.unlock
					// success:ach_1" gives "ach_1"; without the marker, the whole message is
					// passed on.
					String searchStr = "Achievements.unlock success:";
					int searchStrStartIndexof = OutMessage.indexOf(searchStr);
					if (searchStrStartIndexof < 0)
						searchStrStartIndexof = 0;
					else
						searchStrStartIndexof += searchStr.length();
					String AchievementsID = OutMessage.substring(searchStrStartIndexof);
					PluginUtility.CallUnity(PluginMethod.UnlockAchievement, 0, AchievementsID, "");
				} else {
					// Any failure is reported as -1 with no ID, dropping the SDK's own error
					// number.
					PluginUtility.CallUnity(PluginMethod.UnlockAchievement, -1, "", "");
				}

			}
		});
	}

	//显示Achievements
	public void ShowAchievements() {
		// Takes no callback, so nothing is sent to Unity.
		GoogleSdk.showAchievements(thisActivity);
	}
}
