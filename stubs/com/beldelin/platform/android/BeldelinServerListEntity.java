// Stand-in for the platform SDK's server entry: the server's JSON object as the list gave it.
package com.beldelin.platform.android;

import org.json.JSONObject;

public class BeldelinServerListEntity {
    public final JSONObject json;

    public BeldelinServerListEntity(JSONObject json) {
        this.json = json;
    }
}
