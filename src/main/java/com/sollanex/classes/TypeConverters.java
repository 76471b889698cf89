/*
 * Converts a value to a requested class by branching on the value's runtime kind. Strings are
 * parsed into primitives, wrappers, bitmaps or JSON. JSON arrays become typed Java arrays element
 * by element, or a single object. JSON objects go through a constructor or converter method. Other
 * values can become JSON through Jsonable, JsonableArray or a converter. Converter methods are
 * found by get, which scans this class's public static single-argument methods by parameter and
 * return type, and any failure inside convert surfaces as a ConversionException.
 */
package com.sollanex.classes;

import android.graphics.Bitmap;

import com.sollanex.helper.Bitmaps;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state; any public static single-argument method added here becomes a candidate
 * converter that get can return, so new helpers can silently change which conversion is chosen.
 */
public class TypeConverters {

    // Simplified type conversions methods:
    public static <T> T convert(Object object, Class<T> type) throws ConversionException {
        // A null input or null target yields null instead of an exception, which the
        // three-argument overload turns into its default value.
        if (object == null || type == null)
            return null;
        // A Void target discards any input and yields null.
        if (type == Void.class)
            return null;
        Object result;
        try {
            // Only the boolean rule trims its input; the numeric parsers get the raw string, so "
            // 5" throws NumberFormatException and is reported as a ConversionException.
            if (object instanceof String) {
                String str = (String) object;
                // Blank gives false, and "true" gives true. Trimmed, case-insensitive "0" or
                // "false" gives false, and any other text gives true, e.g. "1", "yes" or "2".
                if (type == boolean.class || type == Boolean.class)
                    result = str.trim().length() > 0 && (str.trim().toLowerCase().equals("true") || (!str.trim().toLowerCase().equals("0") && !str.trim().toLowerCase().equals("false")));
                else if (type == byte.class || type == Byte.class)
                    result = Byte.parseByte(str);
                else if (type == short.class || type == Short.class)
                    result = Short.parseShort(str);
                else if (type == int.class || type == Integer.class)
                    result = Integer.parseInt(str);
                else if (type == long.class || type == Long.class)
                    result = Long.parseLong(str);
                else if (type == String.class)
                    result = str;
                else if (type == Bitmap.class)
                    result = Bitmaps.fromDataUrl(str);
                else if (type == JSONArray.class)
                    result = new JSONArray(str);
                else if (type == JSONObject.class)
                    result = new JSONObject(str);
                else {
                    // Looks for a converter method taking String and returning the target, e.g.
                    // bitmapFromString when the target is Bitmap, though Bitmap is handled above
                    // already.
                    Method valueOfMethod = get(object.getClass(), type);
                    Constructor<T> stringConstructor;
                    try {
                        // A public constructor taking String is preferred over a converter method
                        // when both exist.
                        stringConstructor = type.getConstructor(String.class);
                    } catch (NoSuchMethodException nsme) {
                        // A missing constructor is not an error here; the trace is printed and the
                        // code falls back to the converter method.
                        nsme.printStackTrace();
                        stringConstructor = null;
                    }
                    if (stringConstructor != null) {
                        result = stringConstructor.newInstance(str);
                    } else if (valueOfMethod != null) {
                        result = valueOfMethod.invoke(null, str);
                    } else {
                        // Like every throw inside the try, this is caught below and rethrown as a
                        // ConversionException carrying this message.
                        throw new RuntimeException("Can not convert object " + object + " to object of type " + type.getSimpleName());
                    }
                }
            } else if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;
                // An array target gets a new array of the component type with the same length as
                // the JSON array, filled index by index.
                if (type.isArray()) {
                    Class elementClass = type.getComponentType();
                    result = Array.newInstance(elementClass, jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        Object elementObject;
                        // JSON null becomes a null element in object arrays but is rejected for
                        // primitive arrays, which cannot hold null.
                        if (jsonArray.isNull(i)) {
                            elementObject = null;
                            if (elementClass.isPrimitive())
                                throw new RuntimeException("Can't assign null to a primitive type " + elementClass.getSimpleName());
                        } else {
                            if (elementClass == boolean.class || elementClass == Boolean.class) {
                                // Same false values as the String rule, "0" or "false" after trim
                                // and lowercase, and anything else is true, e.g. a JSON number 1
                                // gives true.
                                String str = jsonArray.getString(i).trim().toLowerCase();
                                elementObject = Objects.equals(str, "true") || (!Objects.equals(str, "0") && !Objects.equals(str, "false"));
                            } else if (elementClass == byte.class || elementClass == Byte.class) {
                                // The int is narrowed by cast, so 300 stores as 44 (300 - 256)
                                // rather than failing; the short case below wraps the same way.
                                elementObject = ((byte) jsonArray.getInt(i));
                            } else if (elementClass == short.class || elementClass == Short.class) {
                                elementObject = ((short) jsonArray.getInt(i));
                            } else if (elementClass == int.class || elementClass == Integer.class) {
                                elementObject = jsonArray.getInt(i);
                            } else if (elementClass == long.class || elementClass == Long.class) {
                                elementObject = jsonArray.getLong(i);
                            } else if (elementClass == String.class) {
                                elementObject = jsonArray.getString(i);
                            } else {
                                // Looks up converters for each source kind the element might be
                                // read as; get also accepts a converter whose parameter is a
                                // supertype, so one taking Object would match every lookup.
                                Method valueOfStringMethod = get(String.class, elementClass);
                                Method valueOfLongObjectMethod = get(Long.class, elementClass);
                                Method valueOfLongValueMethod = get(long.class, elementClass);
                                Method valueOfIntegerObjectMethod = get(Integer.class, elementClass);
                                Method valueOfIntValueMethod = get(int.class, elementClass);
                                Method valueOfDoubleObjectMethod = get(Double.class, elementClass);
                                Method valueOfDoubleValueMethod = get(double.class, elementClass);
                                Constructor stringConstructor;
                                try {
                                    stringConstructor = elementClass.getConstructor(String.class);
                                } catch (NoSuchMethodException nsme) {
                                    nsme.printStackTrace();
                                    stringConstructor = null;
                                }
                                Constructor jsonArrayConstructor;
                                try {
                                    jsonArrayConstructor = elementClass.getConstructor(JSONArray.class);
                                } catch (NoSuchMethodException nsme) {
                                    nsme.printStackTrace();
                                    jsonArrayConstructor = null;
                                }
                                Constructor jsonObjectConstructor;
                                try {
                                    jsonObjectConstructor = elementClass.getConstructor(JSONObject.class);
                                } catch (NoSuchMethodException nsme) {
                                    nsme.printStackTrace();
                                    jsonObjectConstructor = null;
                                }
                                // Preference order is a String constructor, then a JSONArray
                                // constructor, then a JSONObject constructor, then converters from
                                // String, Long, long, Integer, int, Double and double. The first
                                // one found decides how the element is read, even if another kind
                                // would have fit it.
                                if (stringConstructor != null) {
                                    elementObject = stringConstructor.newInstance(jsonArray.getString(i));
                                } else if (jsonArrayConstructor != null) {
                                    elementObject = jsonArrayConstructor.newInstance(jsonArray.getJSONArray(i));
                                } else if (jsonObjectConstructor != null) {
                                    elementObject = jsonObjectConstructor.newInstance(jsonArray.getJSONObject(i));
                                } else if (valueOfStringMethod != null) {
                                    elementObject = valueOfStringMethod.invoke(null, jsonArray.getString(i));
                                } else if (valueOfLongObjectMethod != null) {
                                    elementObject = valueOfLongObjectMethod.invoke(null, jsonArray.getLong(i));
                                } else if (valueOfLongValueMethod != null) {
                                    elementObject = valueOfLongValueMethod.invoke(null, jsonArray.getLong(i));
                                } else if (valueOfIntegerObjectMethod != null) {
                                    elementObject = valueOfIntegerObjectMethod.invoke(null, jsonArray.getInt(i));
                                } else if (valueOfIntValueMethod != null) {
                                    elementObject = valueOfIntValueMethod.invoke(null, jsonArray.getInt(i));
                                } else if (valueOfDoubleObjectMethod != null) {
                                    elementObject = valueOfDoubleObjectMethod.invoke(null, jsonArray.getDouble(i));
                                } else if (valueOfDoubleValueMethod != null) {
                                    elementObject = valueOfDoubleValueMethod.invoke(null, jsonArray.getDouble(i));
                                } else {
                                    throw new RuntimeException("Can not convert object " + object + " to object of type " + type.getSimpleName());
                                }
                            }
                        }
                        // Array.set unwraps boxed values into primitive arrays, e.g. an Integer
                        // stored into an int[] slot.
                        Array.set(result, i, elementObject);
                    }
                } else {
                    // A non-array target built from a JSON array uses a public JSONArray
                    // constructor first, then a converter method taking JSONArray.
                    Method valueOfJSONArrayMethod = get(object.getClass(), type);
                    Constructor<T> jsonArrayConstructor;
                    try {
                        jsonArrayConstructor = type.getConstructor(JSONArray.class);
                    } catch (NoSuchMethodException nsme) {
                        nsme.printStackTrace();
                        jsonArrayConstructor = null;
                    }
                    if (jsonArrayConstructor != null) {
                        result = jsonArrayConstructor.newInstance(jsonArray);
                    } else if (valueOfJSONArrayMethod != null) {
                        result = valueOfJSONArrayMethod.invoke(null, jsonArray);
                    } else {
                        throw new RuntimeException("Can not convert object " + object + " to object of type " + type.getSimpleName());
                    }
                }
            } else if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                // Mirrors the JSONArray case: a public JSONObject constructor is tried before a
                // converter method.
                Method valueOfJSONObjectMethod = get(object.getClass(), type);
                Constructor<T> jsonObjectConstructor;
                try {
                    jsonObjectConstructor = type.getConstructor(JSONObject.class);
                } catch (NoSuchMethodException nsme) {
                    nsme.printStackTrace();
                    jsonObjectConstructor = null;
                }
                if (jsonObjectConstructor != null) {
                    result = jsonObjectConstructor.newInstance(jsonObject);
                } else if (valueOfJSONObjectMethod != null) {
                    result = valueOfJSONObjectMethod.invoke(null, jsonObject);
                } else {
                    throw new RuntimeException("Can not convert object " + object + " to object of type " + type.getSimpleName());
                }
            } else if (type == JSONObject.class) {
                // A Jsonable value supplies its own JSON; otherwise a converter from the value's
                // class to JSONObject is required.
                if (object instanceof Jsonable) {
                    result = (((Jsonable) object).toJSON());
                } else {
                    Method valueOfJSONObjectMethod = get(object.getClass(), JSONObject.class);
                    if (valueOfJSONObjectMethod != null) {
                        result = valueOfJSONObjectMethod.invoke(null, object);
                    } else {
                        throw new RuntimeException("Can not convert object " + object + " to object of type " + type.getSimpleName());
                    }
                }
            } else if (type == JSONArray.class) {
                // Same pattern for arrays: JsonableArray first, then a converter returning
                // JSONArray.
                if (object instanceof JsonableArray) {
                    result = (((JsonableArray) object).toJSON());
                } else {
                    Method valueOfJSONArrayMethod = get(object.getClass(), JSONArray.class);
                    if (valueOfJSONArrayMethod != null) {
                        result = valueOfJSONArrayMethod.invoke(null, object);
                    } else {
                        throw new RuntimeException("Can not convert object " + object + " to object of type " + type.getSimpleName());
                    }
                }
            } else {
                // Every other pairing fails, e.g. an Integer requested as String.
                throw new RuntimeException("Can not convert object " + object + " to object of type " + type.getSimpleName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ConversionException("Error converting object of type " + object.getClass() + " to object of type " + type.getSimpleName() + ": " + ex.getMessage());
        }
        // Class.cast always rejects values for primitive classes, so the boxed result is returned
        // through an unchecked cast and unboxed by the caller.
        if (type.isPrimitive())
            return (T) result;
        // Checks the result against the target; a mismatch throws ClassCastException here, outside
        // the try, so it is not wrapped.
        return type.cast(result);
    }

    /**
     * The default is used only when convert returns null: null input, null type, a Void target, or
     * a converter returning null. Failures still throw instead of falling back.
     */
    public static <T> T convert(Object object, Class<T> type, T defaultValue) throws ConversionException {
        T result = convert(object, type);
        if (result != null)
            return result;
        return defaultValue;
    }

    /**
     * Finds a converter method on this class by signature; an exact parameter and return type
     * match wins at once, otherwise the first compatible match is used.
     */
    public static Method get(Class<?> fromMightContainType, Class<?> toMightBeTypeOf) {
        ArrayList<Method> assignable = new ArrayList<>();
        // getMethods returns public methods only, so the private check never excludes anything;
        // the static check drops instance methods.
        for (Method method : TypeConverters.class.getMethods()) {
            int modifiers = method.getModifiers();
            if (!Modifier.isPrivate(modifiers) && Modifier.isStatic(modifiers)) {
                Class returnType = method.getReturnType();
                Class[] parameterTypes = method.getParameterTypes();
                // Only single-parameter methods qualify, so both convert overloads and get itself
                // never match.
                if (parameterTypes.length == 1 && parameterTypes[0] == fromMightContainType && returnType == toMightBeTypeOf)
                    return method;
                else if (parameterTypes.length == 1 && parameterTypes[0].isAssignableFrom(fromMightContainType) && toMightBeTypeOf.isAssignableFrom(returnType))
                    assignable.add(method);
            }
        }
        // Compatible matches keep getMethods order, which Java leaves unspecified, so with several
        // candidates the one returned is not fixed.
        if (assignable.size() > 0)
            return assignable.get(0);
        return null;
    }

    /**
     * Null passes through as null; as a public static Bitmap-to-String method, get can return it
     * for that lookup.
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            return Bitmaps.toDataUrl(bitmap);
        }
    }

    /**
     * Null passes through as null. get can return this for String-to-Bitmap lookups, such as the
     * elements of a Bitmap array built from a JSON array of strings.
     */
    public static Bitmap bitmapFromString(String data) {
        if (data == null) {
            return null;
        } else {
            return Bitmaps.fromDataUrl(data);
        }
    }
}
