package com.jallevia.xiyou;

/**
 * The calls whose results are sent to Unity; PluginUtility puts the name in the message's
 * pluginMethod field.
 */
enum PluginMethod {
    InitSDK,
    Login,
    Logout,
    GetServerList,
    SetServerId,
    UpdateUserInfo,
    Purchase,
    ExitSDK,
    ConnectGG,
    UnlockAchievement
}
