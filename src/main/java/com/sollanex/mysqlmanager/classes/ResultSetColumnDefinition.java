/*
 * Describes one result-set column: its label, java.sql.Types code, type name, class name and
 * display size. It is built from ResultSetMetaData or from JSON, and getColumn turns it into a
 * MySQLColumn. Two static helpers move one cell value into and out of a JSONObject according to
 * the same Types code. putValueInJSONObject stores JSON-native values directly and other values as
 * text, with bytes mapped through ISO-8859-1. getValueFromJSONObject parses them back according to
 * that type code. equals and hashCode compare only the name, trimmed and case-insensitive.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultSetColumnDefinition implements Jsonable {

    public String name          = "";       // Full name.
    /**
     * This code selects the branch taken by getColumn and by both static JSON helpers.
     */
    public int    type          = 0;        // Java SQL Type (eg, Types.BOOLEAN, Types.SMALLINT, ...).
    public String typeName      = "";       // Type Name
    public String className     = "";       // Class name
    public String label         = "";       // Label name
    public int    displaySize   = 0;        // Display Size (length)

    public ResultSetColumnDefinition(){

    }

    public ResultSetColumnDefinition(String name){
        this.name = name;
    }

    public ResultSetColumnDefinition(ResultSetMetaData metaData, int i) throws SQLException {
        // name and label both come from getColumnLabel, so a column selected as "price AS p" gets
        // the name "p".
        this.name           = metaData.getColumnLabel(i);
        this.type           = metaData.getColumnType(i);
        this.typeName       = metaData.getColumnTypeName(i);
        this.className      = metaData.getColumnClassName(i);
        this.label          = metaData.getColumnLabel(i);
        this.displaySize    = metaData.getColumnDisplaySize(i);
    }

    /**
     * Reads the keys written by toJSON, one try per key. A missing key leaves that field at its
     * default and the other keys still load.
     */
    public ResultSetColumnDefinition(JSONObject jsonObject){

        try {
            this.name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.type = jsonObject.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.typeName = jsonObject.getString("typeName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.className = jsonObject.getString("className");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.label = jsonObject.getString("label");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.displaySize = jsonObject.getInt("displaySize");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument equals only a null name. Otherwise both sides are trimmed and lowercased, so
     * " ID" equals "id".
     */
    public boolean nameEquals(String name){
        if (name == null){
            return this.name == null;
        }else if (this.name == null){
            return false;
        }else {
            return this.name.trim().toLowerCase().equals(name.trim().toLowerCase());
        }
    }

    public MySQLColumn getColumn(){
        MySQLColumn mySQLColumn = new MySQLColumn();

        mySQLColumn.name = this.name;

        String type = this.typeName;

        // A length is added only for character and binary string types with a positive display
        // size. VARCHAR with size 255 becomes "VARCHAR(255)"; INT stays "INT".
        if (this.displaySize > 0 && (this.type == Types.CHAR || this.type == Types.NCHAR || this.type == Types.VARCHAR || this.type == Types.NVARCHAR || this.type == Types.BINARY || this.type == Types.VARBINARY)){
            type += "(" + this.displaySize  + ")";
        }

        mySQLColumn.type        = new MySQLColumnType(type);
        mySQLColumn.dataType    = MySQLDataType.get(this.typeName, MySQLDataType.INT);

        return mySQLColumn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        ResultSetColumnDefinition that = (ResultSetColumnDefinition) o;
        return nameEquals(that.name);
    }

    @Override
    public int hashCode() {
        // Uses the same trimmed, lowercased name as nameEquals, so objects that are equal also get
        // equal hash codes.
        return Objects.hash(name == null ? null : name.trim().toLowerCase());
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", this.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("type", this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("typeName", this.typeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("className", this.className);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("label", this.label);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("displaySize", this.displaySize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return "ResultSetColumnDefinition{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", className='" + className + '\'' +
                ", label='" + label + '\'' +
                ", displaySize=" + displaySize +
                '}';
    }

    /**
     * Return the value from the JSONObject, cast using the sqlDataType.
     * Returns null if the JSONObject or the value is null, or the type is NULL.
     * @param jsonObject
     * @param columnName
     * @param sqlDataType
     * @return
     */
    public static Object getValueFromJSONObject(JSONObject jsonObject, String columnName, int sqlDataType) throws JSONException {
        // Return null if parameter object is null.
        if (jsonObject == null || jsonObject.isNull(columnName)){
            // isNull is true both for an absent key and for JSONObject.NULL, so both give null.
            return null;
        }

        Object output = null;

        // Parse proper type.

        if (sqlDataType == Types.NULL){
            // Do nothing for null types.

        }else if (sqlDataType == Types.BOOLEAN){
            // org.json getBoolean accepts a JSON boolean or the strings "true" and "false".
            output = jsonObject.getBoolean(columnName);

        }else if (jsonObject.get(columnName) instanceof String && (sqlDataType == Types.INTEGER || sqlDataType == Types.BIGINT || sqlDataType == Types.DECIMAL)){
            // This check comes before the numeric branches, so text that putValueInJSONObject
            // stored for a Long or BigDecimal comes back as the same String.
            output = jsonObject.getString(columnName);  // Put as text: INT UNSIGNED, BIGINT UNSIGNED and DECIMAL values, which getInt, getLong and getDouble would change.

        }else if (sqlDataType == Types.TINYINT || sqlDataType == Types.SMALLINT || sqlDataType == Types.INTEGER){
            // TINYINT and SMALLINT come back as Integer, even when a Byte or Short was stored.
            output = jsonObject.getInt(columnName);

        }else if (sqlDataType == Types.BIGINT){
            output = jsonObject.getLong(columnName);

        }else if (sqlDataType == Types.FLOAT){
            // The JSON number is read as a double and narrowed to float for FLOAT columns.
            output = (float) jsonObject.getDouble(columnName);

        }else if (sqlDataType == Types.DOUBLE || sqlDataType == Types.REAL || sqlDataType == Types.DECIMAL){
            // A DECIMAL that was stored as a JSON number, rather than as text, comes back as a
            // Double.
            output = jsonObject.getDouble(columnName);

        }else if (sqlDataType == Types.CHAR || sqlDataType == Types.NCHAR || sqlDataType == Types.VARCHAR || sqlDataType == Types.NVARCHAR || sqlDataType == Types.LONGVARCHAR || sqlDataType == Types.LONGNVARCHAR || sqlDataType == Types.BIT){
            // BIT is always read as a String. A Boolean BIT(1) that put stored as "true" comes
            // back as the String "true", not as a Boolean.
            output = jsonObject.getString(columnName);

        }else if (sqlDataType == Types.BLOB || sqlDataType == Types.BINARY || sqlDataType == Types.VARBINARY || sqlDataType == Types.LONGVARBINARY || sqlDataType == Types.CLOB || sqlDataType == Types.NCLOB){
            // Reverses the ISO-8859-1 mapping used by putValueInJSONObject, so each char becomes
            // one byte with the same value.
            output = jsonObject.getString(columnName).getBytes(StandardCharsets.ISO_8859_1);   // One char per byte, as putValueInJSONObject wrote them.

        }else{
            // Types with no branch, such as dates and times, return the text written by
            // String.valueOf in put.
            output = jsonObject.getString(columnName);

        }

        // null for Types.NULL, otherwise the value parsed in the branch taken above.
        return output;
    }

    /**
     * Places the value into the JSONObject, using the SQL data type.
     * @param jsonObject
     * @param columnName
     * @param sqlDataType
     * @param value
     */
    public static void putValueInJSONObject(JSONObject jsonObject, String columnName, int sqlDataType, Object value) throws JSONException {
        // Types not natively supported by JSON are stored as their String representation.
        // When reading from the JSON back, the SQL data type is used to parse accordingly.
        boolean matched = true;     // To be set to false if the value type does not match the SQL type.

        if (value == null){
            // JSONObject.NULL keeps the key present, and isNull reports it as null when the value
            // is read back.
            jsonObject.put(columnName, JSONObject.NULL);

        }else if (sqlDataType == Types.NULL){
            // org.json removes the key when put receives null, so a Types.NULL column leaves no
            // entry. getValueFromJSONObject still returns null, because isNull is true for a
            // missing key.
            jsonObject.put(columnName, null);

        }else if (sqlDataType == Types.BOOLEAN){
            if (value instanceof Boolean){
                jsonObject.put(columnName, (Boolean) value);
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.TINYINT){
            if (value instanceof Byte){
                jsonObject.put(columnName, ((Byte) value).byteValue());
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.SMALLINT){
            // Each wider integer type also accepts the narrower boxed types. A Byte is accepted
            // for SMALLINT, INTEGER and BIGINT.
            if (value instanceof Byte){
                jsonObject.put(columnName, ((Byte) value).byteValue());
            }else if (value instanceof Short){
                jsonObject.put(columnName, ((Short) value).shortValue());
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.INTEGER){
            if (value instanceof Byte){
                jsonObject.put(columnName, ((Byte) value).byteValue());
            }else if (value instanceof Short){
                jsonObject.put(columnName, ((Short) value).shortValue());
            }else if (value instanceof Integer){
                jsonObject.put(columnName, ((Integer) value).intValue());
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.BIGINT){
            if (value instanceof Byte){
                jsonObject.put(columnName, ((Byte) value).byteValue());
            }else if (value instanceof Short){
                jsonObject.put(columnName, ((Short) value).shortValue());
            }else if (value instanceof Integer){
                jsonObject.put(columnName, ((Integer) value).intValue());
            }else if (value instanceof Long){
                // Long values fit only in the BIGINT branch. A Long given for INTEGER (e.g. INT
                // UNSIGNED) is handled by the text fallback below.
                jsonObject.put(columnName, (Long) value);
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.FLOAT){
            // FLOAT accepts both Float and Double and stores them as JSON numbers.
            if (value instanceof Float){
                jsonObject.put(columnName, ((Float) value).floatValue());
            }else if (value instanceof Double){
                jsonObject.put(columnName, ((Double) value).doubleValue());
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.DOUBLE || sqlDataType == Types.REAL || sqlDataType == Types.DECIMAL){
            if (value instanceof Float){
                jsonObject.put(columnName, String.valueOf(value));    // 1.1, not the double 1.100000023841858.
            }else if (value instanceof Double){
                jsonObject.put(columnName, ((Double) value).doubleValue());
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.CHAR || sqlDataType == Types.NCHAR || sqlDataType == Types.VARCHAR || sqlDataType == Types.NVARCHAR || sqlDataType == Types.LONGVARCHAR || sqlDataType == Types.LONGNVARCHAR){
            if (value instanceof String){
                jsonObject.put(columnName, value);
            }else if (value instanceof byte[]){
                // new String(byte[]) decodes with the platform default charset, unlike the
                // ISO-8859-1 mapping used for binary types below.
                jsonObject.put(columnName, new String((byte[]) value));
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.BIT){
            // BIT accepts only a String here. A Boolean or Number given for BIT is stored as text
            // by the fallback below.
            if (value instanceof String){
                jsonObject.put(columnName, value);
            }else{
                matched = false;
            }

        }else if (sqlDataType == Types.BLOB || sqlDataType == Types.BINARY || sqlDataType == Types.VARBINARY || sqlDataType == Types.LONGVARBINARY || sqlDataType == Types.CLOB || sqlDataType == Types.NCLOB){
            if (value instanceof String){
                jsonObject.put(columnName, value);
            }else if (value instanceof byte[]){
                jsonObject.put(columnName, new String((byte[]) value, StandardCharsets.ISO_8859_1));    // Any bytes, such as an image, map one to one to chars and back.
            }else{
                matched = false;
            }

        }else{
            // Values of types without a branch are stored as String.valueOf, e.g. the toString
            // text of a java.sql.Timestamp.
            jsonObject.put(columnName, String.valueOf(value));

        }

        // Unmatched numbers and booleans are stored as text, so nothing is lost. BigDecimal uses
        // toPlainString to avoid an exponent: 1E+3 is stored as "1000". A Long 4294967295 for
        // INTEGER is stored as "4294967295".
        if (!matched && (value instanceof Number || value instanceof Boolean)){
            // Such as Integer for TINYINT, Long for INT UNSIGNED, BigDecimal for DECIMAL or Boolean for BIT(1).
            jsonObject.put(columnName, value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value));
        }else if (!matched){
            // Any other mismatch throws, e.g. a String for INTEGER or a byte[] for BOOLEAN.
            throw new JSONException("Value type " + value.getClass().getSimpleName() + " does not match SQL data type " + sqlDataType);
        }
    }
}
