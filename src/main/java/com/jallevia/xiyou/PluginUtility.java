/*
 * Packs a plugin result into a JSON message with pluginMethod, retCode, retMsg and data fields,
 * then sends it to a fixed Unity object and method; this is how SDK results reach the game.
 */
package com.jallevia.xiyou;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

class PluginUtility
{
	/**
	 * These two names select the Unity receiver; changing either one redirects all plugin
	 * callbacks.
	 */
	public static String unityMsgHandlerObjectName = "Main Camera";
	public static String unityMsgHandlerMethodName = "OnPluginCallback";
	/**
	 * Short form: retcode 0 gives retMsg "success", any other value gives "error", with empty
	 * data.
	 */
	public static void CallUnity(PluginMethod pluginMethod, int retcode)
	{
		CallUnity(pluginMethod, retcode, (retcode!=0)?"error":"success", "");
	}

	//发给unity的消息由消息接受者对象名、方法名和一个JSON组成，JSON包含以下字段：
	//pluginMethod		对应游戏对SDK的调用内容
	//retCode			对应SDK返回的errorcode
	//retMsg			游戏调用后的文本信息，也可以为空
	//data				JSON格式的返回数据
	public static void CallUnity(PluginMethod pluginMethod, int retCode, String retMsg, String jsonData)
	{
		JSONObject outSdkMsgJO = new JSONObject();
		try {
			outSdkMsgJO.put("pluginMethod", pluginMethod.toString());
			outSdkMsgJO.put("retCode", retCode);
			outSdkMsgJO.put("retMsg", retMsg);
			// data carries a JSON string, so Unity must parse it a second time.
			outSdkMsgJO.put("data", jsonData);

			UnityPlayer.UnitySendMessage(unityMsgHandlerObjectName, unityMsgHandlerMethodName, outSdkMsgJO.toString());

		} catch (JSONException e) {
		}
	}
}
