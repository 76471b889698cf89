package com.sollanex.mysqlmanager.classes;

import android.util.Base64;

import com.sollanex.classes.JsonableArray;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result row, column definition to value, in result-set order. The JSON form is an array with
 * one object per cell: the definition's fields plus "value" (null, a boolean or the value's text),
 * or "bytes" (Base64) for binary values.
 */
public class TableRow extends LinkedHashMap<ResultSetColumnDefinition, Object> implements JsonableArray {

    /**
     * Reads the current row; the cursor is not moved.
     */
    public TableRow(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        for (int i = 1; i <= metaData.getColumnCount(); i++){
            put(new ResultSetColumnDefinition(metaData, i), resultSet.getObject(i));
        }
    }

    public TableRow(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++){
            JSONObject cell = jsonArray.getJSONObject(i);
            Object value;
            if (cell.has("bytes")){
                value = Base64.decode(cell.getString("bytes"), Base64.NO_WRAP);
            }else if (cell.isNull("value")){
                value = null;
            }else{
                value = cell.get("value");
            }
            put(new ResultSetColumnDefinition(cell), value);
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
            Object value = entry.getValue();
            try {
                if (value instanceof byte[]){
                    cell.put("bytes", Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
                }else if (value == null){
                    cell.put("value", JSONObject.NULL);
                }else if (value instanceof Boolean){
                    cell.put("value", value);
                }else{
                    cell.put("value", String.valueOf(value));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
            jsonArray.put(cell);
        }

        return jsonArray;
    }
}
