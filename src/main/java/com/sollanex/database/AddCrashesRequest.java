/*
 * Sends many crash logs in one request: the whole JSON array is serialized into one crashes
 * parameter, and the reply result is converted to a String array.
 */
package com.sollanex.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AddCrashesRequest extends Request<String[]> {
    public AddCrashesRequest(Context context, JSONArray logs, OnResponseListener<String[]> onResponseListener) {
        super(context, Action.ADD_CRASHES, null, onResponseListener);
        Map<String,String> params=new HashMap<>();
        params.put("crashes", logs.toString());
        setParams(context, params);
    }
}
