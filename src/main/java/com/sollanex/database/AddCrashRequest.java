/*
 * Builds the request that reports one crash: the file name, the crash time in the shared ISO
 * format and the stack trace become POST parameters sent under ADD_CRASH.
 */
package com.sollanex.database;

import android.content.Context;

import com.sollanex.mysqlmanager.MainActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddCrashRequest extends Request<String> {
    public AddCrashRequest(Context context, String file_name, Calendar date, String stack_trace, OnResponseListener<String> onResponseListener) {
        super(context, Action.ADD_CRASH, null, onResponseListener);
        Map<String,String> params=new HashMap<>();
        params.put("file_name", file_name);
        params.put("date", MainActivity.sdfISOFull.format(date.getTime()));
        params.put("stack_trace", stack_trace);
        setParams(context, params);
    }
}
