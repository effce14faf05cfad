/*
 * An activity built on UnityPlayerNativeActivity that connects the game to the Beldelin SDK and
 * reports each SDK result back through PluginUtility.CallUnity, tagged with a PluginMethod value.
 * Lifecycle callbacks and activity results are forwarded to the BeldelinProxy singleton. Init,
 * login, account switch, server list, role info, purchase and exit each wrap one SDK call whose
 * callback posts a code, and sometimes a message and JSON, to Unity. Two fields are shared:
 * thisActivity, used for toasts and dialogs inside callbacks, and loginListener, which Login
 * creates and Logout reuses. Device queries report auto-rotate and app install or run status, and
 * local notifications are scheduled with AlarmManager and posted by the nested receiver.
 */
package com.jallevia.xiyou;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinServerListEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.widget.BeldelinDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerNativeActivity {
    /**
     * Set in onCreate before super runs. The SDK callbacks below use it for toasts and the exit
     * dialog, since inside an anonymous class "this" refers to the listener, not the activity.
     */
    Activity thisActivity;
    /**
     * Built by Login and reused by Logout's reLogin, so Login must have run once for Logout to
     * pass a non-null listener.
     */
    Beldelin.LoginListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        thisActivity = this;
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Lifecycle hooks forward to the SDK proxy. On pause, stop and destroy the proxy is called
     * before super; on resume, restart and onActivityResult it is called after super.
     */
    @Override
    public void onStop() {
        BeldelinProxy.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        BeldelinProxy.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        BeldelinProxy.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        BeldelinProxy.getInstance().onRestart(this);
    }

    @Override
    public void onDestroy() {
        BeldelinProxy.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BeldelinProxy.getInstance().onActivityResult(this, requestCode,
                resultCode, data);
    }

    /**
     * 初始化鲲仑SDK
     */
    public void InitSDK() {
        // The init result code goes to Unity unchanged under the InitSDK tag; no field of this
        // activity changes here.
        BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {

            @Override
            public void onComplete(int retcode, Object callbackWrapper) {
                // 向Unity回调初始化结果
                PluginUtility.CallUnity(PluginMethod.InitSDK, retcode);
            }

        });
    }

    /**
     * 鲲仑SDK登录
     */
    public void Login() {
        // 监听注销
        BeldelinProxy.getInstance().setLogoutListener(
                new Beldelin.LogoutListener() {

                    // 回调函数，注销后会回调到此函数
                    @Override
                    public void onLogout(Object callbackWrapper) {
                        // 提示信息
                        BeldelinToastUtil.showMessage(thisActivity, "用户已退出登录");
                        // 向Unity发送注销消息
                        PluginUtility.CallUnity(PluginMethod.Logout, 0);
                    }
                });

        // 进行登录
        loginListener = new Beldelin.LoginListener() {

            // For every result, Unity receives the return code, the SDK message and the user-info
            // JSON; the JSON stays "{}" unless retcode is 0.
            @Override
            public void onComplete(int retcode, String message,
                                   BeldelinEntity info) {
                // 登录后回调到此函数

                JSONObject jsonUserInfo = new JSONObject();
                // Only retcode 0 counts as success; any other value shows the SDK message as a
                // toast instead of the welcome text.
                if (retcode == 0) {
                    // 登录成功，将用户信息整理为JSON

                    try {
                        // A JSONException from any put is swallowed, so Unity gets whichever keys
                        // were added before the failure.
                        jsonUserInfo.put("userId", info.getUserId());
                        jsonUserInfo.put("userName", info.getUname());
                        jsonUserInfo.put("klsso", info.getKLSSO());
                        jsonUserInfo.put("indulgeStatus", info.getIndulge());
                        jsonUserInfo.put("isNewUser", info.getIsNewUser());
                        jsonUserInfo.put("ipv4", info.getIpv4());
                    } catch (JSONException e) {
                    }

                    BeldelinToastUtil
                            .showMessage(thisActivity, "欢迎回来");

                } else {
                    // 登录失败，如果有message参数，会将失败信息返回
                    BeldelinToastUtil.showMessage(thisActivity, message);
                }

                // PlatformCode() returns 32 only for channel "meitu". For that channel a retcode
                // of -104 sends nothing to Unity, so the game gets no Login callback in that case;
                // every other pairing reports through the else branch.
                if (PlatformCode() == 32 && retcode == -104) {

                } else {
                    // 向Unity回调登录结果
                    PluginUtility.CallUnity(PluginMethod.Login, retcode,
                            message, jsonUserInfo.toString());
                }
            }
        };

        // The listener is stored in the field before the login call, so a later Logout can hand
        // the same instance to reLogin.
        BeldelinProxy.getInstance().doLogin(this, loginListener);
    }

    /**
     * 切换帐号
     */
    public void Logout() {
        // Reuses the listener from the last Login call, so an account switch reports through the
        // same Login callback to Unity; calling this before Login passes null.
        BeldelinProxy.getInstance().reLogin(this, loginListener);
    }

    /**
     * 从鲲仑后台获取服务器列表
     */
    public void GetServerList() {
        // Uses the application context rather than the activity. Unity receives the raw
        // jsonString, and the parsed list argument is not forwarded; the trailing true is passed
        // through to the SDK as given.
        Beldelin.getServerList(this.getApplicationContext(),
                new Beldelin.GetServerListListener() {
                    @Override
                    public void onComplete(int retcode, String message,
                                           ArrayList<BeldelinServerListEntity> list, String jsonString) {
                        PluginUtility.CallUnity(PluginMethod.GetServerList,
                                retcode, message, jsonString);
                    }
                }, true);
    }

    /**
     * 设置服务器Id
     */
    public void SetServerId(String serverId) {
        // The id goes to the SDK and Unity is told 0 at once, without waiting for any SDK result.
        BeldelinProxy.getInstance().setBeldelinServerId(serverId);
        PluginUtility.CallUnity(PluginMethod.SetServerId, 0);
    }

    /**
     * 上传用户信息
     */
    public void UpdateUserInfo(String roleId, String roleName, String roleLv,
                               String rolePower, String guildName, String srvId, String srvName,
                               String vipLv, String balance, boolean isNewCreated) {
        // Only roleId, roleName, roleLevel, rolePower and vipLevel go into the bundle. The keys
        // roleLevel and vipLevel differ from the parameter names roleLv and vipLv. Unity gets 0
        // right after submission.
        Bundle gameRoleInfo = new Bundle();
        gameRoleInfo.putString("roleId", roleId);
        gameRoleInfo.putString("roleName", roleName);
        gameRoleInfo.putString("roleLevel", roleLv);
        gameRoleInfo.putString("rolePower", rolePower);
        gameRoleInfo.putString("vipLevel", vipLv);
        BeldelinProxy.getInstance().submitRoleInfo(this, gameRoleInfo);
        PluginUtility.CallUnity(PluginMethod.UpdateUserInfo, 0);
    }

    /**
     * 支付
     *
     * @param productname       :商品名字(例如:元宝,礼包等)
     * @param amount            :真实支付金额
     * @param appRate           :虚拟币比例
     * @param partnersOrderId   :订单号
     * @param productId         :产品Id
     */
    public void Purchase(final String productname, final int amount,
                         final int appRate, final String partnersOrderId, final String productId) {
        // amount and appRate are forwarded as ints unchanged. Unity receives only retcodeCallback
        // under the Purchase tag.
        BeldelinProxy.getInstance().purchase(this, productname, amount, appRate,
                partnersOrderId, new Beldelin.PurchaseDialogListener() {

            @Override
            public void onComplete(int retcodeCallback, String message) {
                PluginUtility.CallUnity(PluginMethod.Purchase,
                        retcodeCallback);

            }
        });
    }

    /**
     * 退出SDK
     */
    public void ExitSDK() {
        // 退出SDK
        BeldelinProxy.getInstance().exit(this, new Beldelin.ExitCallback() {

            // When the SDK handles the exit flow itself, Unity is told 0 and the activity finishes
            // at once.
            @Override
            public void onComplete() {
                // 退出频道SDK，直接finish游戏
                PluginUtility.CallUnity(PluginMethod.ExitSDK, 0);
                finish();
            }

            // 如果没有退出界面，会回调此函数
            @Override
            public void onNodialog() {
                // 游戏这里可以自定义退出界面，例如：

                BeldelinDialog dialog = new BeldelinDialog(thisActivity);
                // Reached when the SDK has no exit screen, so the game shows its own confirm
                // dialog. The negative button has no listener, so cancel only closes the dialog
                // and the game keeps running.
                dialog.setTitle("您确定要退出游戏吗？");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            // Confirm reports ExitSDK 0 to Unity before finish(), the same as the
                            // onComplete path, so both exit routes look alike to Unity.
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                PluginUtility.CallUnity(PluginMethod.ExitSDK,
                                        0);
                                finish();
                            }

                        });
                dialog.show();
            }

        });
    }

    public void SetPluginMsgHandler(String objName, String methodName) {
        // The names are kept in static fields of PluginUtility, so they apply to the whole
        // process, not only to this activity instance.
        PluginUtility.unityMsgHandlerObjectName = objName;
        PluginUtility.unityMsgHandlerMethodName = methodName;
    }

    /**
     * 获得平台类型
     *
     * @return :平台编号，未知渠道为0
     */
    public int PlatformCode() {
        // 0 is returned when the meta-data has no "Beldelin.channel" or the channel is not in the
        // table below.
        int platformCode = 0;
        String channel = BeldelinProxy.getInstance().getMetaData()
                .getString("Beldelin.channel");
        if (channel != null) {
            // 这个类型你们需要翻译成C#的平台类型
            switch (channel) {
                // For example, channel "xiaomi" gives 8, "beldelin" gives 6, and an unlisted
                // channel keeps 0. Matching is case-sensitive, so "Huawei" also gives 0.
                case "huawei":
                    platformCode = 4;
                    break;
                case "xiaomi":
                    platformCode = 8;
                    break;
                case "uc":
                    platformCode = 13;
                    break;
                case "youku":
                    platformCode = 15;
                    break;
                case "baidu":
                    platformCode = 1;
                    break;
                case "qihoo":
                    platformCode = 11;
                    break;
                case "wdj":
                    platformCode = 14;
                    break;
                case "mzw":
                    platformCode = 9;
                    break;
                case "jinli":
                    platformCode = 5;
                    break;
                case "coolpad":
                    platformCode = 2;
                    break;
                case "lenovo":
                    platformCode = 7;
                    break;
                case "downjoy":
                    platformCode = 3;
                    break;
                case "sy37":
                    platformCode = 12;
                    break;
                case "oppo":
                    platformCode = 10;
                    break;
                case "vivo":
                    platformCode = 20;
                    break;
                case "kugou":
                    platformCode = 31;
                    break;
                case "meitu":
                    // 32 is the value Login's callback tests for before it suppresses the -104
                    // result.
                    platformCode = 32;
                    break;
                case "meizu":
                    platformCode = 22;
                    break;
                case "qq":
                    platformCode = 23;
                    break;
                case "anzhi":
                    platformCode = 24;
                    break;
                case "pps":
                    platformCode = 25;
                    break;
                case "ewan":
                    platformCode = 26;
                    break;
                case "pptv":
                    platformCode = 27;
                    break;
                case "letv":
                    platformCode = 35;
                    break;
                case "htc":
                    platformCode = 36;
                    break;
                case "zygame":
                    platformCode = 37;
                    break;
                case "toutiao":
                    platformCode = 30;
                    break;
                case "m4399":
                    platformCode = 39;
                    break;
                case "sogou":
                    platformCode = 40;
                    break;
                case "guopan":
                    platformCode = 41;
                    break;
                case "kaopu":
                    platformCode = 42;
                    break;
                case "beldelin":
                    platformCode = 6;
                    break;
            }
        }
        return platformCode;
    }

    /*
     * 获取重力感应开启状态
     */
    public int GetAutorotateSetting() {
        // Returns 1 when auto-rotate is on and 0 when it is off. If the setting cannot be read,
        // the exception is logged and 0 is returned, the same as off.
        int autorotate = 0;
        try {
            autorotate = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            Log.i("AutorotateSetting",
                    "Couldn't retrieve auto rotation setting: "
                            + e.getMessage());
        }
        return autorotate;
    }

    /**
     * Returns one digit per input package, in input order: bit value 1 when installed, 2 when
     * running. For example, ["a","b"] with a installed and running and b only installed gives "31"
     * with both checks on; with checkInstall false the same case gives "20".
     */
    public String CheckAppsStatus(String[] packageNames, boolean checkInstall,
                                  boolean checkRun) {
        int[] status = new int[packageNames.length];
        for (int i = 0; i < status.length; ++i) {
            status[i] = 0;
        }
        // Each check fetches its full package set once, so each name is looked up with a hash-set
        // contains. With both flags false every digit stays '0'.
        if (checkInstall) {
            HashSet<String> installLst = GetInstalledApps();
            // The set size and every entry are printed to standard output before matching.
            System.out
                    .println("---------------------GetInstalledApps--------------l: "
                            + installLst.size());
            PrintHashSet(installLst);
            for (int i = 0; i < packageNames.length; ++i) {
                if (installLst.contains(packageNames[i])) {
                    status[i] |= 1;// 2^0 = 1
                }
            }
        }

        if (checkRun) {
            HashSet<String> runlst = GetRunningApps();
            System.out
                    .println("---------------------GetRunningApps-------------- l: "
                            + runlst.size());
            PrintHashSet(runlst);
            for (int i = 0; i < packageNames.length; ++i) {
                if (runlst.contains(packageNames[i])) {
                    status[i] |= 2;// 2^1 = 2
                }
            }
        }

        char[] result = new char[status.length];
        for (int i = 0; i < status.length; ++i) {
            // status is at most 3, so '0' + status stays within '0'..'3' and always forms a single
            // digit.
            result[i] = (char) ('0' + status[i]);
        }
        return new String(result);
    }

    private void PrintHashSet(HashSet<String> list) {
        Iterator<String> i = list.iterator();
        while (i.hasNext()) {
            String info = i.next();
            System.out.println(info);
        }
    }

    private HashSet<String> GetInstalledApps() {
        HashSet<String> result = new HashSet<String>();
        // Flag 0 asks for all installed applications with no extra data; only package names are
        // kept.
        List<ApplicationInfo> applicationInfos = getPackageManager().getInstalledApplications(0);
        for (Iterator<ApplicationInfo> iterator = applicationInfos.iterator(); iterator
                .hasNext();) {
            ApplicationInfo applicationinfo = iterator.next();
            String packageName = applicationinfo.packageName;
            result.add(packageName);
        }
        return result;
    }

    private HashSet<String> GetRunningApps() {
        HashSet<String> result = new HashSet<String>();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
                .getRunningAppProcesses();
        // A process can host several packages, so every name in pkgList is added; duplicates
        // across processes collapse in the set.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            String[] pkgs = appProcess.pkgList;
            for (String pkg : pkgs) {
                result.add(pkg);
            }
        }
        return result;
    }

    /**
     * Schedules a broadcast to MyLocalNotificationReceiver at time, which is absolute wall-clock
     * milliseconds since the epoch because the alarm uses RTC_WAKEUP, which also wakes the device.
     * The id becomes the PendingIntent request code, so it keys the alarm for later replacement or
     * CleanNotification.
     */
    public void NotificationMessage(int id, String message, long time,
                                    boolean repeat) {
        // 创建要响应BroadcastReceiver的Intent对象
        Intent intent = new Intent(MainActivity.this,
                MyLocalNotificationReceiver.class);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        int isGG = 0;
        String strLocation = BeldelinProxy.getInstance().getMetaData()
                .getString("Beldelin.location");
        String strGameCode = BeldelinProxy.getInstance().getMetaData()
                .getString("Beldelin.gameCode");
        // isGG is 1 only when Beldelin.location is exactly "tw" and Beldelin.gameCode is missing
        // or empty; the receiver uses it to pick the notification id.
        if (strLocation != null && strLocation.equals("tw")) {
            if (strGameCode == null || strGameCode.equals("")) {
                isGG = 1;
            }
        }
        intent.putExtra("isGG", isGG);
        // 创建PendingIntent对象
        PendingIntent pi = PendingIntent.getBroadcast(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 设置重复提醒
        if (repeat) {
            // With repeat, the alarm fires at time and then once a day. The same id and
            // FLAG_UPDATE_CURRENT mean that scheduling again with that id replaces the earlier
            // alarm and its extras rather than adding a second one.
            am.setRepeating(AlarmManager.RTC_WAKEUP, time,
                    AlarmManager.INTERVAL_DAY, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * Rebuilds the PendingIntent with the same receiver and request code. PendingIntent matching
     * ignores extras, so this finds the one NotificationMessage made for that id; any exception
     * from cancel is ignored.
     */
    public void CleanNotification(int id) {
        // 创建要响应BroadcastReceiver的Intent对象
        Intent intent = new Intent(MainActivity.this,
                MyLocalNotificationReceiver.class);
        // 创建PendingIntent对象
        PendingIntent pi = PendingIntent.getBroadcast(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        try {
            am.cancel(pi);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the alarm broadcast and posts a notification that opens the app's launcher
     * activity; nothing is posted when the intent carries no extras.
     */
    public static class MyLocalNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Intent itt = new Intent();
                // The target activity is looked up from the launcher intent at delivery time
                // rather than naming MainActivity directly.
                itt.setClassName(context, getMainActivityName(context));
                itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
                // PendingIntent that opens the app.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, itt, PendingIntent.FLAG_UPDATE_CURRENT);

                int smallIconId = getSmallIcon(context);
                String title = getDisplayName(context);

                String msg = bundle.getString("message");

                int id = bundle.getInt("id");
                Notification notification = buildNotification(context,
                        smallIconId, title, msg, pendingIntent);
                // When isGG is 0, the id is the current time in milliseconds cast to int, so each
                // delivery adds a separate notification. When it is 1, the scheduled id is reused,
                // so a new message replaces the one already shown with that id.
                int isGG = bundle.getInt("isGG");
                if (isGG == 0) {
                    notificationManager.notify((int) System.currentTimeMillis(),
                            notification);
                } else {
                    notificationManager.notify(id, notification);
                }

            }
        }

        public static String getMainActivityName(Context context) {

            String packageName = context.getPackageName();
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // Returns "" when the package has no launcher activity.
            if (intent == null) {
                return "";
            }
            return intent.getComponent().getClassName();
        }

        public static String getDisplayName(Context context) {
            PackageManager pm = context.getPackageManager();
            // The user-visible app label becomes the notification title.
            return pm.getApplicationLabel(context
                    .getApplicationInfo()).toString();
        }

        public static int getSmallIcon(Context context) {
            int resId;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // The Beldelin.Notification.icon meta-data resource is used when present and
                // non-zero; otherwise, or if the lookup throws, the application icon is used.
                if ((app != null) && (app.metaData != null)
                        && (app.metaData.getInt("Beldelin.Notification.icon") != 0)) {
                    resId = app.metaData.getInt("Beldelin.Notification.icon");
                } else {
                    resId = context.getApplicationInfo().icon;
                }
            } catch (Exception e) {
                resId = context.getApplicationInfo().icon;
            }

            return resId;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static Notification buildNotification(Context context,
                                                     int resId, String title, String msg, PendingIntent pendingIntent) {
            Notification notification;
            // From API 11 the Builder path is used, with the same resource as the small icon and,
            // decoded, as the large icon; older versions use the legacy constructor. Both paths
            // play the default sound and cancel on tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentIntent(pendingIntent).setSmallIcon(resId)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId))
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentTitle(title).setContentText(msg);

                notification = builder.getNotification();
            } else {
                notification = new Notification(resId, "",
                        System.currentTimeMillis());
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(context, title, msg,
                        pendingIntent);

            }
            return notification;
        }

    }
}
