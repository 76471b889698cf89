package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.JsonableArray;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result row, column definition to value, in result-set order. The JSON form is an array with
 * one object per cell: the definition's fields plus "value", as ResultSetColumnDefinition puts it.
 */
public class TableRow extends LinkedHashMap<ResultSetColumnDefinition, Object> implements JsonableArray {

    /**
     * Reads the current row; the cursor is not moved.
     */
    public TableRow(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        for (int i = 1; i <= metaData.getColumnCount(); i++){
            Object value = resultSet.getObject(i);
            // A DATETIME shows as the server writes it, without the ".0" of Timestamp.toString().
            put(new ResultSetColumnDefinition(metaData, i), value instanceof Timestamp ? String.valueOf(value).replaceFirst("\\.0$", "") : value);
        }
    }

    public TableRow(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++){
            JSONObject cell = jsonArray.getJSONObject(i);
            ResultSetColumnDefinition columnDefinition = new ResultSetColumnDefinition(cell);
            put(columnDefinition, ResultSetColumnDefinition.getValueFromJSONObject(cell, "value", columnDefinition.type));
        }
    }

    public ArrayList<MySQLColumn> getColumns(){
        ArrayList<MySQLColumn> columns = new ArrayList<>();
        for (ResultSetColumnDefinition columnDefinition : keySet()){
            columns.add(columnDefinition.getColumn());
        }
        return columns;
    }

    @Override
    public JSONArray toJSON(){
        JSONArray jsonArray = new JSONArray();

        for (Map.Entry<ResultSetColumnDefinition, Object> entry : entrySet()){
            JSONObject cell = entry.getKey().toJSON();
            try {
                ResultSetColumnDefinition.putValueInJSONObject(cell, "value", entry.getKey().type, entry.getValue());
            } catch (JSONException e){
                throw new RuntimeException(e);
            }
            jsonArray.put(cell);
        }

        return jsonArray;
    }
}
