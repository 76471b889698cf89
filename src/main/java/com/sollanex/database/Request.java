/*
 * Sends a POST with its parameter map, parses the JSON reply into a Response and converts the
 * result to the action's return type, then posts the outcome to the main looper for the listener.
 * The parameter map is built by setParams, which copies the caller's map, adds device and app
 * fields and finally the action name, so the action must be set first. run blocks on the HTTP call
 * in whatever thread invokes it; only the listener callbacks move to the main thread.
 */
package com.sollanex.database;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.sollanex.classes.ConversionException;
import com.sollanex.classes.TypeConverters;
import com.sollanex.helper.Calendars;
import com.sollanex.helper.HTTPRequest;
import com.sollanex.mysqlmanager.R;

import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request<T> implements Runnable{
    // The system property mysqlmanager.request.url points the app at another server, e.g. the stand-in in stubs/.
    public  static final String URL      =System.getProperty("mysqlmanager.request.url", "https://requests.example/request/");
    public  static final String TAG="Request";



    /**
     * Both methods run on the main thread; error returns the Context used for a toast, and
     * returning null shows none.
     */
    public interface OnResponseListener<T> {
        Context error(Response response);
        void success(T result, Response response);
    }



    private Action<T> action;
    private Map<String,String> params       =new HashMap<>();
    private OnResponseListener<T> onResponseListener;
    /**
     * Holds the raw reply only until it parses, so a JSON failure can log the text that failed.
     */
    private String responseString           =null;
    /**
     * Starts with code -9999; failures in run overwrite just code and message on this object.
     */
    private Response response               =new Response();
    /**
     * Stays null until conversion succeeds; null with a non-Void return type is what sends the
     * listener to error.
     */
    private T resultObject                  =null;
    private final Handler handler;
    /**
     * English fallbacks, replaced from string resources when the constructor gets a context.
     */
    private String textErrorProcessingReceivedData="Error processing received data",
                   textDatabaseError              ="Database error",
                   textConnectionError            ="Connection error",
                   textErrorParsingData           ="Error parsing data";



    //#############
    //## Methods ##
    //#############

    public Request() {
        // Bound to the main looper so callbacks land on the UI thread whichever thread runs run.
        this.handler=new Handler(Looper.getMainLooper());
    }

    public Request(Context context, Action<T> action, Map<String,String> params, OnResponseListener<T> onResponseListener) {
        this();
        this.action=action;
        // The action is assigned first because setParams reads its name. Subclasses pass null here
        // and call setParams after filling their own map.
        if(params!=null)
            setParams(context, params);
        this.onResponseListener=onResponseListener;

        if(context!=null) {
            textErrorProcessingReceivedData=context.getString(R.string.Error_processing_received_data);
            textDatabaseError              =context.getString(R.string.Database_error);
            textConnectionError            =context.getString(R.string.Connection_error);
            textErrorParsingData           =context.getString(R.string.Error_parsing_data);
        }
    }

    //region Run
    // -------------------------------------------------
    //  Run
    // -------------------------------------------------

    @Override
    public void run() {
        // Captures the current params map; later setParam calls change that same map, but
        // setParams swaps in a new one that this request will not send.
        HTTPRequest request=new HTTPRequest(URL, "POST", params);
        responseString=null;

        try {
            responseString=request.execute();
            JSONObject jResponse=new JSONObject(responseString);
            response=new Response(jResponse);
            responseString=null;
        } catch(IOException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage()!=null?e.getMessage():"");
            // On a network failure the existing Response is kept, with code -1 and the connection
            // message.
            response.code=-1;
            response.message=textConnectionError;
        } catch(JSONException e) {
            e.printStackTrace();
            // The reply arrived but was not valid JSON; responseString still holds it here.
            android.util.Log.e(TAG, responseString);
            response.code=-1;
            response.message=textErrorProcessingReceivedData;
        }

        // Only positive codes are converted; a conversion failure turns the code into -1, so any
        // non-Void action ends in error.
        if(response.code>0) {
            try {
                resultObject=response.getResultObject(action.getReturnTypeClass());
            } catch(Exception e) {
                e.printStackTrace();
                android.util.Log.e(TAG, e.getMessage()!=null?e.getMessage():"");
                response.code=-1;
                response.message=textErrorProcessingReceivedData;
            }
        }

        handler.post(
            new Runnable(){
                @Override
                public void run() {
                    if(onResponseListener!=null) {
                        // Reaches error when the code was not positive or conversion threw.
                        // Example: code 1 with result "[\"a\",null]" for ADD_CRASHES throws at
                        // index 1, becomes -1, and the listener's error runs.
                        if(resultObject==null&&action.getReturnTypeClass()!=Void.class) {
                            Context context=onResponseListener.error(response);
                            android.util.Log.e(TAG, "Request "+action.getName()+" failed: "+response.code+": "+response.message);
                            // Prints each server log line after the failure summary.
                            for(int i=0; i<response.logs.length(); i++)
                                try {
                                    android.util.Log.e(TAG, response.logs.getString(i));
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }

                            //couldn't always toast (maybe toasting anywhere is possible)
                            try {
                                // Code 0 gives a short database toast and -1 a long toast with the
                                // stored message; others, such as -9999 when the reply had no
                                // code, get a long database toast.
                                if(context!=null)
                                    switch(response.code) {
                                        case 0: //error on database
                                            Toast.makeText(context, textDatabaseError, Toast.LENGTH_SHORT).show();
                                            break;
                                        case -1: //connection error or json error
                                            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            Toast.makeText(context, textDatabaseError, Toast.LENGTH_LONG).show();
                                            break;
                                    }
                            }catch (Exception e){}
                        }
                        else
                            onResponseListener.success(resultObject, response);
                    }
                }
            }
        );
    }
    //endregion

    public Action<T> getEndpoint() {
        return action;
    }

    /**
     * Replaces the map with a copy, so later changes to the caller's map are not seen.
     * request_action is written last, so a caller key of that name is always overwritten.
     */
    public void setParams(Context context, Map<String, String> params) {
        this.params=new HashMap<>();
        this.params.putAll(params);
        addRequestParams(context, this.params);
        this.params.put("request_action", action.getName());
    }
    /**
     * Refreshes the device fields in the existing map before the key check, so the dates update
     * even when the key is refused. The package name is saved and restored because a null context
     * resets it to the fixed default. The local map holds only request_action, so that key returns
     * false and is never replaced. Booleans become "1" or "0"; null or unsupported types return
     * false and store nothing.
     */
    public boolean setParam(String key, Object value) {
        Map<String, String> params;
        params=new HashMap<>();
        String packageName=this.params.get("app_package_name");
        addRequestParams(null, this.params); //update date
        if(packageName!=null)
            this.params.put("app_package_name", packageName);
        params.put("request_action", "");
        if(params.keySet().contains(key))
            return false;
        if(value instanceof Boolean)
            this.params.put(key, String.valueOf(((boolean)value)?1:0));
        else if(value instanceof Byte)
            this.params.put(key, String.valueOf(value));
        else if(value instanceof Short)
            this.params.put(key, String.valueOf(value));
        else if(value instanceof Integer)
            this.params.put(key, String.valueOf(value));
        else if(value instanceof Long)
            this.params.put(key, String.valueOf(value));
        else if(value instanceof Float)
            this.params.put(key, String.valueOf(value));
        else if(value instanceof Double)
            this.params.put(key, String.valueOf(value));
        else if(value instanceof String)
            this.params.put(key, (String)value);
        else if(value instanceof JSONObject)
            this.params.put(key, value.toString());
        else if(value instanceof JSONArray)
            this.params.put(key, value.toString());
        else
            return false;
        return true;
    }
    public void setOnResponseListener(OnResponseListener<T> onResponseListener) {
        this.onResponseListener=onResponseListener;
    }

    /**
     * Writes into the given map, overwriting keys already there. Without a context, the country
     * code is not added and the package name stays at the fixed default.
     */
    public static void addRequestParams(Context context, Map<String, String> params) {
        // A local instance, since SimpleDateFormat is not thread-safe and requests may build
        // params on several threads.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());

        //add device identifier
        params.put("device_id", Build.FINGERPRINT);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);

        //add the date of the device when the request is built
        params.put("device_date", sdf.format(Calendar.getInstance().getTime()));
        //add utc+0 zero date of the device when the request is built (no matter what timezone is set)
        params.put("device_date_zero_utc", sdf.format(Calendars.getZeroUTC().getTime()));

        if(context!=null) {
            TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager!=null)
                params.put("device_country_iso_id", telephonyManager.getNetworkCountryIso());
        }

        params.put("app_package_name", "com.sollanex.mysqlmanager");

        if(context != null)
        {
            params.put("app_package_name", context.getPackageName());
        }
        //version and app lang
        params.put("app_lang", Locale.getDefault().getLanguage());
        params.put("app_version", "2.2.3");
        params.put("app_version_code", String.valueOf(107));
    }

    /**
     * Scalar types go straight to TypeConverters. Array, List and ArrayList types are parsed as a
     * JSON array and converted item by item from each item's string; lists are then copied into an
     * ArrayList. Any failed conversion ends as a JSONException, not a null return.
     */
    public static <T> T getResultObjectFromResultString(Class<T> type, String valueAsString) throws JSONException {
        boolean isArray=false, isList=false;
        isArray=type.isArray();
        isList=type==List.class||type==ArrayList.class;

        Class<?> arrayComponentType=null;
        if(isArray)
            arrayComponentType=type.getComponentType();
        else if(isList)
            arrayComponentType=(Class<?>)type.getTypeParameters()[0].getGenericDeclaration();

        Object result=null;
        if(!isArray&&!isList)
            try {
                result=TypeConverters.convert(valueAsString, type);
            } catch(ConversionException e) {
                e.printStackTrace();
            }
        else {
            // Throws for an array or list type when no component class was found.
            if(arrayComponentType==null)
                throw new JSONException("Array component type is null");

            JSONArray jResult=new JSONArray(valueAsString);
            // Sized to the JSON length: "[\"a\",\"b\"]" gives two slots, filled in order.
            Object array=Array.newInstance(arrayComponentType, jResult.length());
            for(int i=0; i<jResult.length(); i++) {
                String itemString="";
                Object item=null;
                // JSON nulls are never converted, so item stays null and the next check throws
                // with that index.
                if(!jResult.isNull(i)) {
                    itemString=jResult.getString(i);
                    try {
                        item=TypeConverters.convert(itemString, arrayComponentType);
                    } catch(ConversionException e) {
                        e.printStackTrace();
                    }
                }
                if(item==null)
                    throw new JSONException("Value null in JSONArray at index "+i+" for type "+arrayComponentType.getName()+" from string "+itemString);
                Array.set(array, i, item);
            }
            if(isList) { //is a list
                ArrayList<Object> list=new ArrayList<>();
                for(int i=0; i<jResult.length(); i++)
                    list.add(Array.get(array, i));
                result=list;
            } else
                result=array;
        }
        if(result==null)
            throw new JSONException("Value null for type "+type.getName()+" from string "+valueAsString);
        // A result that is not an instance of type throws ClassCastException, which run catches as
        // a generic Exception.
        return type.cast(result);
    }
}
