/*
 * Converts between int arrays or Integer lists and org.json arrays in both directions. When
 * reading, elements that getInt cannot convert are skipped. The int array keeps 0 at that index,
 * while the list simply omits the element, so the list can be shorter than the JSON array.
 */
package com.sollanex.helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Integers {
    public static JSONArray getJSONArrayFromArray(int[] array) {
        JSONArray jsonArray = new JSONArray();
        for (int item : array) jsonArray.put(item);
        return jsonArray;
    }
    public static JSONArray getJSONArrayFromArrayList(ArrayList<Integer> arrayList) {
        JSONArray jsonArray = new JSONArray();
        for (Integer item : arrayList) jsonArray.put(item.intValue());
        return jsonArray;
    }
    public static int[] getArrayFromJSON(JSONArray jsonArray) {
        // Sized to the JSON length up front, so positions that fail to convert stay 0.
        int[] array = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                array[i] = jsonArray.getInt(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
    public static ArrayList<Integer> getArrayListFromJSON(JSONArray jsonArray) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                arrayList.add(jsonArray.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }
}
