/*
 * Holds a server reply: a status code, a message, a result string still to be converted, and
 * server log lines. It is built from parsed JSON or given values and serialized back with the same
 * four keys. Each key is read in its own try, so a missing or ill-typed key keeps its default and
 * does not stop the rest.
 */
package com.sollanex.database;

import com.sollanex.classes.Jsonable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response implements Jsonable {
    /**
     * Stays -9999 if the reply has no usable code; Request treats any code not above zero as
     * failure.
     */
    public int code =-9999;
    public String message="";
    /**
     * Kept as a raw string and converted only when a getter asks.
     */
    public String result="";

    /**
     * Never null by default; Request loops over it when logging a failure.
     */
    public JSONArray logs=new JSONArray();



    //#############
    //## Methods ##
    //#############

    public Response() {
        //default values
    }
    public Response(int code, String message, String result) {
        this.code=code;
        this.message=message;
        this.result=result;
    }
    public Response(org.json.JSONObject jResponse) {
        try {
            code=jResponse.getInt("code");
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            message=jResponse.getString("message");
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            result=jResponse.getString("result");
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            logs=jResponse.getJSONArray("logs");
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray getResultAsJSONArray() throws JSONException {
        return new JSONArray(result);
    }
    public JSONObject getResultAsJSONObject() throws JSONException {
        return new JSONObject(result);
    }
    /**
     * Delegates to Request's converter, so a null or unconvertible value throws rather than
     * returning null.
     */
    public <T> T getResultObject(Class<T> type) throws Exception {
        return Request.getResultObjectFromResultString(type, result);
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result='" + result + '\'' +
                ", logs=" + logs +
                '}';
    }

    @Override
    public org.json.JSONObject toJSON() {
        // Each put has its own try, so a key that fails is left out while the others are still
        // added.
        org.json.JSONObject item=new org.json.JSONObject();
        try {
            item.put("code", code);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            item.put("message", message);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            item.put("result", result);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            item.put("logs", logs);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
