/*
 * Holds the metadata of one table or view, filled either from the current row of a JDBC result set
 * whose column names follow the information_schema TABLES naming, or from a JSONObject in the
 * shape that toJSON writes. toJSON and the JSON constructor use the same keys, some of which
 * differ from the result set's column names (collation and comment). String fields keep date-time
 * text, and the getDate methods parse it on demand with MainActivity.sdfISOFull into Calendar
 * objects, returning null when there is no usable value. Type turns the table-type text into an
 * enum constant.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;
import com.sollanex.mysqlmanager.MainActivity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLTable implements Jsonable {

    public String catalog = "";
    public String schema = "";
    public String name = "";
    /**
     * BASE_TABLE is only the starting value and stays whenever no recognised table_type is read.
     */
    public Type type = Type.BASE_TABLE;
    public String engine = "";
    /**
     * The counters and sizes below start at 0 and stay 0 when their column or key is absent.
     */
    public int version = 0;
    public String rowFormat = "";
    public int rows = 0;
    public int avgRowLength = 0;
    public long dataLength = 0;
    public long maxDataLength = 0;
    public long indexLength = 0;
    public long dataFree = 0;
    public long autoIncrement = 0;
    public String createTime = "";
    public String updateTime = "";
    public String checkTime = "";
    public String collation = "";
    public String checksum = "";
    public String createOptions = "";
    public String comment = "";

    public MySQLTable() {

    }

    /**
     * Reads only the cursor's current row, skipping columns it does not know. Each column has its
     * own try block, so an exception on one column is printed and the others are still read.
     * String fields are taken raw, with no quote stripping.
     */
    public MySQLTable(ResultSet rs) throws SQLException {

        int columns = rs.getMetaData().getColumnCount();
        for( int i = 1; i <= columns; i++) {
            try {
                String key = rs.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
                // JDBC's getString returns null for SQL NULL, so any string field set from this
                // value can become null; the getDate methods check for that.
                String value = rs.getString(i);

                if(key.trim().toLowerCase().equals("table_catalog")) {
                    catalog = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("table_schema")) {
                    schema = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("table_name")) {
                    name = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("table_type")) {
                    // Matching is exact after trim, upper-casing and turning spaces into
                    // underscores. Anything else keeps the
                    // current type, which defaults to BASE_TABLE.
                    type = Type.get(value, type);
                    continue;
                }
                if(key.trim().toLowerCase().equals("engine")) {
                    engine = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("version")) {
                    // Numeric columns are read with the typed getter rather than parsed from
                    // value; by JDBC rules an SQL NULL comes back as 0.
                    version = rs.getInt(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("row_format")) {
                    rowFormat = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("table_rows")) {
                    rows = rs.getInt(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("avg_row_length")) {
                    avgRowLength = rs.getInt(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("data_length")) {
                    // The byte counts use long, while version, rows and avgRowLength use int.
                    dataLength = rs.getLong(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("max_data_length")) {
                    maxDataLength = rs.getLong(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("index_length")) {
                    indexLength = rs.getLong(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("data_free")) {
                    dataFree = rs.getLong(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("auto_increment")) {
                    autoIncrement = rs.getLong(i);
                    continue;
                }
                if(key.trim().toLowerCase().equals("create_time")) {
                    createTime = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("update_time")) {
                    updateTime = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("check_time")) {
                    checkTime = value;
                    continue;
                }
                // Stored in collation, but written to JSON under "collation" rather than this
                // column name.
                if(key.trim().toLowerCase().equals("table_collation")) {
                    collation = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("checksum")) {
                    checksum = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("create_options")) {
                    createOptions = value;
                    continue;
                }
                // Stored in comment, but written to JSON under "comment".
                if(key.trim().toLowerCase().equals("table_comment")) {
                    comment = value;
                    continue;
                }
            }catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Each key is read in its own try block: when a key is missing, org.json's getXxx throws
     * JSONException, the trace is printed, and that field keeps its default while the remaining
     * keys are still read. The keys match toJSON, not the result set's column names.
     */
    public MySQLTable(JSONObject obj) {

        try {
            catalog = obj.getString("table_catalog");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            schema = obj.getString("table_schema");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            name = obj.getString("table_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // toJSON writes names such as "BASE_TABLE", and Type.get accepts them unchanged, since
            // underscores survive its normalising.
            type = Type.get(obj.getString("table_type"), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            engine = obj.getString("engine");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            version = obj.getInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            rowFormat = obj.getString("row_format");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            rows = obj.getInt("table_rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            avgRowLength = obj.getInt("avg_row_length");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataLength = obj.getLong("data_length");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            maxDataLength = obj.getLong("max_data_length");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            indexLength = obj.getLong("index_length");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataFree = obj.getLong("data_free");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            autoIncrement = obj.getLong("auto_increment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = obj.getString("create_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            updateTime = obj.getString("update_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            checkTime = obj.getString("check_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Key "collation" (not "table_collation") and, below, "comment" (not "table_comment"),
            // matching what toJSON writes.
            collation = obj.getString("collation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            checksum = obj.getString("checksum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createOptions = obj.getString("create_options");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            comment = obj.getString("comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses createTime with MainActivity.sdfISOFull into a Calendar in the default time zone. A
     * null createTime, a value that fails to parse (the exception is printed) or a parse giving no
     * date all return null.
     */
    public Calendar getDateCreate() {
        if(createTime != null) {
            try{
                Date date = MainActivity.sdfISOFull.parse(createTime);
                if(date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                }
            } catch(Exception ex) { ex.printStackTrace(); }
        }
        return null;
    }

    /**
     * Same steps as getDateCreate, applied to updateTime.
     */
    public Calendar getDateUpdate() {
        if(updateTime != null) {
            try{
                Date date = MainActivity.sdfISOFull.parse(updateTime);
                if(date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                }
            } catch(Exception ex) { ex.printStackTrace(); }
        }
        return null;
    }

    /**
     * Never returns null: when updateTime gives no date, it returns a Calendar for 1 February of
     * year 1000, far earlier than any real update time.
     */
    public Calendar getDateUpdateSafe() {
        Calendar calendar = this.getDateUpdate();
        if(calendar == null) {
            calendar = Calendar.getInstance();
            // set(year, month, day) changes only those three fields, so the fallback keeps the
            // current time of day from getInstance.
            calendar.set(1000, Calendar.FEBRUARY, 1);
        }
        return calendar;
    }

    /**
     * Same steps as getDateCreate, applied to checkTime.
     */
    public Calendar getDateCheck() {
        if(checkTime != null) {
            try{
                Date date = MainActivity.sdfISOFull.parse(checkTime);
                if(date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                }
            } catch(Exception ex) { ex.printStackTrace(); }
        }
        return null;
    }

    /**
     * Writes every field under the keys the JSON constructor reads; the type is written by name(),
     * such as "BASE_TABLE".
     */
    @Override
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("table_catalog", catalog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("table_schema", schema);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("table_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("table_type", type.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("engine", engine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("row_format", rowFormat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("table_rows", rows);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("avg_row_length", avgRowLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("data_length", dataLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("max_data_length", maxDataLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("index_length", indexLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("data_free", dataFree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("auto_increment", autoIncrement);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("create_time", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("update_time", updateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("check_time", checkTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("collation", collation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("checksum", checksum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("create_options", createOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return "MySQLTable{" +
                "catalog='" + catalog + '\'' +
                ", schema='" + schema + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", engine='" + engine + '\'' +
                ", version=" + version +
                ", rowFormat='" + rowFormat + '\'' +
                ", rows=" + rows +
                ", avgRowLength=" + avgRowLength +
                ", dataLength=" + dataLength +
                ", maxDataLength=" + maxDataLength +
                ", indexLength=" + indexLength +
                ", dataFree=" + dataFree +
                ", autoIncrement=" + autoIncrement +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", checkTime='" + checkTime + '\'' +
                ", collation='" + collation + '\'' +
                ", checksum='" + checksum + '\'' +
                ", createOptions='" + createOptions + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }

    /**
     * Table kinds. Parsed values must equal a constant name after trim, upper-casing and
     * turning spaces into underscores.
     */
    public enum Type {
        /**
         * Each name is the information_schema table-type text with spaces turned into underscores,
         * for example "SYSTEM VIEW" becomes SYSTEM_VIEW.
         */
        SYSTEM_VIEW,
        BASE_TABLE,
        VIEW;

        /**
         * Falls back to defaultTo when the lookup gives null, so a caller can pass the current
         * field to keep it.
         */
        static public Type get(String rawString, Type defaultTo) {
            Type rtn = Type.get(rawString);
            if(rtn != null) return rtn;
            return defaultTo;
        }

        static public Type get(String rawString) {
            if(rawString != null) {
                // " base table " becomes "BASE_TABLE" and matches; null input or unmatched text
                // returns null.
                rawString = rawString.trim().toUpperCase().replace(' ', '_');
                for(Type c : Type.values()) {
                    if(c.name().equals(rawString)) return c;
                }
            }
            return null;
        }
    }
}
