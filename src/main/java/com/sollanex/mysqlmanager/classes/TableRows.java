/*
 * A list of TableRow that is filled either by reading a ResultSet to its end or from a JSON array
 * whose elements are arrays, one per row. toJSON produces that same array-of-arrays form, and
 * getColumns takes its column list from the first row.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.JsonableArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TableRows extends ArrayList<TableRow> implements JsonableArray {

    public TableRows(){

    }

    /**
     * Reads the cursor forward to its end, so the caller gets back an exhausted ResultSet. An
     * SQLException is rethrown unchecked, and construction then fails.
     */
    public TableRows(ResultSet resultSet){
        try {
            while (resultSet.next()){
                add(new TableRow(resultSet));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public TableRows(JSONArray jsonArray){
        // An element that is not itself a JSON array is skipped, and later rows still load.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONArray jsonArrayEntry = jsonArray.getJSONArray(i);
                add(new TableRow(jsonArrayEntry));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<MySQLColumn> getColumns(){
        // Only the first row's columns are used. An empty list returns a new empty column list
        // instead of null.
        if (size() > 0){
            return get(0).getColumns();
        }else{
            return new ArrayList<>();
        }
    }

    @Override
    public JSONArray toJSON() {
        JSONArray jsonArray = new JSONArray();

        for (TableRow tableRow:this){
            jsonArray.put(tableRow.toJSON());
        }

        return jsonArray;
    }
}
