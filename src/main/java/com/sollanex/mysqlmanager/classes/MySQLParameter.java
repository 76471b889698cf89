/*
 * Describes one parameter of a stored routine, loaded from a row of parameter metadata or from
 * JSON. It writes itself back to JSON under the same snake_case keys the row columns use. Text
 * fields start empty, and mode, data type and routine type start as IN, INT and FUNCTION. A field
 * whose key or column is absent keeps that default. The nested Mode enum turns parameter_mode text
 * into a constant.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLParameter implements Jsonable {

    public String specificCatalog = "";
    public String specificSchema = "";
    public String specificName = "";
    /**
     * Set from ordinal_position and stays 0 until read.
     */
    public int ordinalPosition = 0;
    public Mode mode = Mode.IN;
    public String name = "";
    public MySQLDataType dataType = MySQLDataType.INT;
    public String characterSetName = "";
    public String collationName = "";
    public String dtdIdentifier = "";
    public MySQLRoutine.Type routineType = MySQLRoutine.Type.FUNCTION;

    public MySQLParameter() {}

    public MySQLParameter(String name, MySQLDataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    /**
     * Reads only the current row, so the caller moves the cursor. A failure to get the metadata is
     * thrown out of the constructor, while a failure on a single column is caught and skips only
     * that column.
     */
    public MySQLParameter(ResultSet set) throws SQLException {
        int count = set.getMetaData().getColumnCount();
        for (int i = 1; i <= count; i++) {
            try {
                String n = set.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
                String value = MySQL.removeSingleQuotesFromValue(set.getString(i));

                // Column names are compared in lowercase, so header case does not matter, and
                // columns with other names are ignored. For parameter_mode the current mode is
                // passed as the fallback, so unrecognized text keeps IN.
                if (n.trim().toLowerCase().equals("specific_catalog"))
                    specificCatalog = value;
                else if (n.trim().toLowerCase().equals("specific_schema"))
                    specificSchema = value;
                else if (n.trim().toLowerCase().equals("specific_name"))
                    specificName = value;
                else if (n.trim().toLowerCase().equals("ordinal_position"))
                    ordinalPosition = set.getInt(i);
                else if (n.trim().toLowerCase().equals("parameter_mode"))
                    mode = Mode.get(value, mode);
                else if (n.trim().toLowerCase().equals("parameter_name"))
                    name = value;
                else if (n.trim().toLowerCase().equals("data_type"))
                    dataType = MySQLDataType.get(value, dataType);
                else if (n.trim().toLowerCase().equals("character_set_name"))
                    characterSetName = value;
                else if (n.trim().toLowerCase().equals("collation_name"))
                    collationName = value;
                else if (n.trim().toLowerCase().equals("dtd_identifier"))
                    dtdIdentifier = value;
                else if (n.trim().toLowerCase().equals("routine_type"))
                    routineType = MySQLRoutine.Type.get(value);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the same snake_case keys that toJSON writes. Each key has its own try, so a missing
     * key leaves that field at its default and the others still load.
     */
    public MySQLParameter(JSONObject json) {
        try {
            specificCatalog = json.getString("specific_catalog");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            specificSchema = json.getString("specific_schema");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            specificName = json.getString("specific_name");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            ordinalPosition = json.getInt("ordinal_position");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            // Unrecognized mode text falls back to the current mode, which is IN for a new object.
            mode = Mode.get(json.getString("parameter_mode"), mode);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            name = json.getString("parameter_name");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            dataType = MySQLDataType.get(json.getString("data_type"), dataType);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            characterSetName = json.getString("character_set_name");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            collationName = json.getString("collation_name");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            dtdIdentifier = json.getString("dtd_identifier");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            routineType = MySQLRoutine.Type.get(json.getString("routine_type"), routineType);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new MySQLColumnType from dtdIdentifier on each call, so the result follows the
     * field's current text.
     */
    public MySQLColumnType getColumnType() {
        return new MySQLColumnType(dtdIdentifier);
    }

    /**
     * Writes the enums by constant name and the strings as they are, under the keys the JSON
     * constructor reads.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("specific_catalog", specificCatalog);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("specific_schema", specificSchema);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("specific_name", specificName);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("ordinal_position", ordinalPosition);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            // mode.name() gives IN, OUT or INOUT, which Mode.get accepts in any case when the
            // object is read back.
            json.put("parameter_mode", mode.name());
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("parameter_name", name);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("data_type", dataType.name());
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("character_set_name", characterSetName);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("collation_name", collationName);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("dtd_identifier", dtdIdentifier);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("routine_type", routineType.name());
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    @Override
    public String toString() {
        return "MySQLParameter{" +
                "specificCatalog='" + specificCatalog + '\'' +
                ", specificSchema='" + specificSchema + '\'' +
                ", specificName='" + specificName + '\'' +
                ", ordinalPosition=" + ordinalPosition +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", dataType=" + dataType +
                ", characterSetName='" + characterSetName + '\'' +
                ", collationName='" + collationName + '\'' +
                ", dtdIdentifier='" + dtdIdentifier + '\'' +
                ", routineType=" + routineType +
                '}';
    }

    /**
     * Direction of a routine parameter, matched from text by get.
     */
    public enum Mode {
        IN, OUT, INOUT;
        /**
         * Falls back to defaultValue when the name is null or unknown; get("both", IN) gives IN.
         */
        public static Mode get(String name, Mode defaultValue) {
            Mode value = get(name);
            if (value != null)
                return value;
            return defaultValue;
        }
        /**
         * Trims and uppercases the input, then compares it with the exact constant names, so "
         * inout " gives INOUT, and null or no match gives null.
         */
        public static Mode get(String name) {
            if (name != null) {
                name = name.trim().toUpperCase();
                for (Mode value : values()) {
                    if (value.name().equals(name))
                        return value;
                }
            }
            return null;
        }
    }
}
