/*
 * Turns a List or any Java array, primitive or object, into an org.json JSONArray. Lists are first
 * copied into an Object[], so both kinds go through reflective Array access. Non-null elements
 * already supported by JSON are kept as is, and Booleans become 1 or 0 when that option is on.
 * Jsonable and JsonableArray elements go through toJSON, and any other type goes through a
 * converter found by JSONObjectBuilder.getConverter. Null elements are put unchanged.
 */
package com.sollanex.helper;

import com.sollanex.classes.Jsonable;
import com.sollanex.classes.JsonableArray;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrays {

    public static JSONArray getFromArrayOrList(Object arrayOrList) throws JSONException {
        // Booleans become numbers by default.
        return getFromArrayOrList(arrayOrList, true);
    }

    public static JSONArray getFromArrayOrList(Object arrayOrList, boolean convertBooleansToNumber) throws JSONException {
        // Null input gives null, not an empty array.
        if (arrayOrList == null) return null;

        if (arrayOrList instanceof List) {
            List items = (List) arrayOrList;
            // Returns early for an empty list.
            if (items.size() == 0) return new JSONArray();
            //Transform the result list to a container array
            Object arr = Array.newInstance(Object.class, items.size());
            for (int i = 0; i < items.size(); i++)
                Array.set(arr, i, items.get(i));
            arrayOrList = arr;
        }

        int length = 0;
        try {
            // Array.getLength throws IllegalArgumentException for anything that is not an array,
            // such as a Set, and the method then returns null.
            length = Array.getLength(arrayOrList);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            Object value = Array.get(arrayOrList, i);
            if (value != null) {
                //Process value specific data types
                if (value instanceof Boolean) {
                    //Booleans are not parsed well, so we transform them to either 0 or 1
                    if (convertBooleansToNumber) {
                        boolean b = ((Boolean) value).booleanValue();
                        value = b ? 1 : 0;
                    }
                } else if (value instanceof Byte ||
                        value instanceof Short ||
                        value instanceof Integer ||
                        value instanceof Long ||
                        value instanceof Float ||
                        value instanceof Double ||
                        value instanceof String ||
                        value instanceof JSONArray ||
                        value instanceof JSONObject) {
                    //No extra processing required
                } else if (value instanceof Jsonable) {
                    value = ((Jsonable) value).toJSON();
                } else if (value instanceof JsonableArray) {
                    value = ((JsonableArray) value).toJSON();
                } else {
                    //Try to convert the value into a converter type
                    Method converter = JSONObjectBuilder.getConverter(value);
                    if (converter == null) throw new JSONException("Missing converter for  " + value);
                    try {
                        // The converter is invoked with a null receiver, so it must be a static
                        // method taking the value.
                        value = converter.invoke(null, value);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        throw new JSONException("Failed to convert value  " + value);
                    }
                }
            }
            jsonArray.put(value);
        }
        return jsonArray;
    }
}
