package com.sollanex.helper;

import com.sollanex.classes.Jsonable;
import com.sollanex.classes.JsonableArray;
import com.sollanex.classes.TypeConverters;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSONObject and maps Java values, arrays, lists and converter types to values JSONObject
 * accepts.
 */
public class JSONObjectBuilder {

    private JSONObject jsonObject = new JSONObject();

    /**
     * Creates a new JSONObject builder, with an empty content
     */
    public JSONObjectBuilder() { }

    /**
     * Creates a new JSONObject builder, with an existing content
     * @param jsonObject An existing JSONObject content, if null is parsed, a new blank object is created
     */
    public JSONObjectBuilder(JSONObject jsonObject) {
        // The given object is used directly, not copied, so puts also change the caller's object.
        if (jsonObject != null) this.jsonObject = jsonObject;
    }

    /**
     * Puts a value into the JSONObject content
     * @param key The key to store the data at
     * @param value The value to store for the specific key
     * @throws JSONException Raised if the value cannot be converted or stored
     */
    public void put(String key, Object value) throws JSONException {
        // A null key is ignored without error.
        if (key == null) return;
        // JSONObject.put with a null value removes the key instead of storing JSON null.
        if (value == null) { jsonObject.put(key, value); return; }

        // Booleans always become 1 or 0 here. Unlike JSONArrays, there is no option to keep them.
        if (value instanceof Boolean) jsonObject.put(key, (boolean) value ? 1 : 0);

        //Numbers
        else if (value instanceof Byte) jsonObject.put(key, value);
        else if (value instanceof Short) jsonObject.put(key, value);
        else if (value instanceof Integer) jsonObject.put(key, value);
        else if (value instanceof Long) jsonObject.put(key, value);
        else if (value instanceof Float) jsonObject.put(key, value);
        else if (value instanceof Double) jsonObject.put(key, value);

        //Known JSON stuff
        else if (value instanceof String) jsonObject.put(key, value);
        else if (value instanceof JSONObject) jsonObject.put(key, value);
        else if (value instanceof JSONArray) jsonObject.put(key, value);

        //Primitive arrays
        else if (value instanceof boolean[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof byte[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof short[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof int[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof long[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof float[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof double[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));

        //Object arrays
        else if (value instanceof Boolean[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof Byte[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof Short[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof Integer[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof Long[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof Float[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof Double[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));
        else if (value instanceof String[]) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));

        //Special models to JSON
        else if (value instanceof Jsonable) {
            Jsonable result = (Jsonable) value;
            jsonObject.put(key, result.toJSON());
        } else if (value instanceof JsonableArray) {
            JsonableArray result = (JsonableArray) value;
            jsonObject.put(key, result.toJSON());
        }

        //All other arrays
        else if (value.getClass().isArray()) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));

        //List to JSON binding
        else if (value instanceof List) jsonObject.put(key, JSONArrays.getFromArrayOrList(value));

        //Converted stuff
        else {
            // The converter is invoked as a static method with the value as its only argument.
            Method converter = JSONObjectBuilder.getConverter(value);
            if (converter == null) throw new JSONException("Missing converter to JSONObject, JSONArray, String, Long, Integer, Double or Float for value " + value);
            Object converted;
            try { converted = converter.invoke(null, value); } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                // Only the message is rethrown. The original cause is printed, not chained.
                throw new JSONException("Failed to convert value " + value + " to " + converter.getReturnType().getSimpleName());
            }
            jsonObject.put(key, converted);
        }
    }

    /**
     * Takes all values from another JSONObject and adds them to its own one
     * @param source The JSONObject to get the values from
     * @throws JSONException Raised if any value fails, the message summarizes all failed keys
     */
    public void putContent(JSONObject source) throws JSONException {
        // Keeps going past failures, so every valid key is copied before the combined exception is
        // thrown.
        Iterator<String> keys = source.keys();
        Map<String, JSONException> errors = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            try { put(key, source.get(key)); }
            catch (JSONException ex) {
                ex.printStackTrace();
                errors.put(key, ex);
            }
        }
        // Errors are listed in HashMap order, not in source key order.
        StringBuilder sb = new StringBuilder("");
        if (errors.size() > 0) {
            sb.append(errors.size() + " errors\n");
            for (Map.Entry<String, JSONException> err : errors.entrySet())
                sb.append(err.getKey() + ": " + err.getValue().getMessage() + "\n");
            throw new JSONException(sb.toString());
        }
    }

    /**
     * @return Gets the underlying JSONObject for manual manipulation
     */
    public JSONObject getJsonObject() { return jsonObject; }

    /**
     * The target types are tried in the order JSONObject, JSONArray, String, Long, Integer,
     * Double, Float, and the first registered converter wins. A null value returns null.
     */
    public static Method getConverter(Object value) {
        if (value == null) return null;
        Method method = TypeConverters.get(value.getClass(), JSONObject.class);
        if (method == null) method = TypeConverters.get(value.getClass(), JSONArray.class);
        if (method == null) method = TypeConverters.get(value.getClass(), String.class);
        if (method == null) method = TypeConverters.get(value.getClass(), Long.class);
        if (method == null) method = TypeConverters.get(value.getClass(), Integer.class);
        if (method == null) method = TypeConverters.get(value.getClass(), Double.class);
        if (method == null) method = TypeConverters.get(value.getClass(), Float.class);
        return method;
    }
}
