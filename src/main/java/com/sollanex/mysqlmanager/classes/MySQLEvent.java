/*
 * Holds one scheduled database event's metadata, filled either from a JDBC result row or from a
 * JSON object, and written back to JSON with the same keys so the two forms round-trip. The three
 * nested enums turn schedule, interval and status text into constants; each lookup trims and
 * upper-cases its input and falls back to a caller-given default when nothing matches. Loading is
 * forgiving: each column or key is read in its own try, so a failing one only prints a stack trace
 * and leaves that field at its initial value. The Calendar getters parse the stored timestamp
 * strings with the shared MainActivity.sdfISOFull formatter.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;
import com.sollanex.mysqlmanager.MainActivity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLEvent implements Jsonable{
    /**
     * The name field keeps the spaced text, e.g. ONE TIME. That text is what get matches and what
     * toJSON writes, rather than the constant name ONE_TIME.
     */
    public enum Type{
        ONE_TIME("ONE TIME"),
        RECURRING("RECURRING"),
        ;

        public String name = "";

        Type(String name){
            this.name = name;
        }

        /**
         * Returns the constant whose name field equals the trimmed, upper-cased input, or null for
         * null or unmatched text; " one time " gives ONE_TIME, but "ONE_TIME" gives null because
         * of the underscore.
         */
        public static Type get(String name) {
            if (name != null) {
                name = name.trim().toUpperCase();

                for (Type type : Type.values()) {
                    if (type.name.equals(name)) {
                        return type;
                    }
                }
            }

            return null;
        }

        /**
         * Same lookup, with def returned in place of null.
         */
        public static Type get(String name, Type def){
            Type res = get(name);

            if(res != null){
                return res;
            }

            return def;
        }
    };

    /**
     * Unlike Type, lookups compare against each constant's own name(), so multi-part units need
     * underscores: "day_hour" gives DAY_HOUR, while "DAY HOUR" gives null.
     */
    public enum Interval{
        YEAR,
        QUARTER,
        MONTH,
        DAY,
        HOUR,
        MINUTE,
        WEEK,
        SECOND,
        YEAR_MONTH,
        DAY_HOUR,
        DAY_MINUTE,
        DAY_SECOND,
        HOUR_MINUTE,
        HOUR_SECOND,
        MINUTE_SECOND,
        ;

        public static Interval get(String name) {
            if (name != null) {
                name = name.trim().toUpperCase();

                for (Interval interval : Interval.values()) {
                    if (interval.name().equals(name)) {
                        return interval;
                    }
                }
            }

            return null;
        }

        public static Interval get(String name, Interval def){
            Interval res = get(name);

            if(res != null){
                return res;
            }

            return def;
        }
    };

    /**
     * The get methods match the constant name, such as DISABLED. The command field holds different
     * text, such as DISABLE ON SLAVE for SLAVESIDE_DISABLED.
     */
    public enum Status{
        ENABLED("ENABLE"),
        DISABLED("DISABLE"),
        SLAVESIDE_DISABLED("DISABLE ON SLAVE"),
        ;

        public String command = "";

        Status(String command){
            this.command = command;
        }

        /**
         * Matches name(), not command, so "disable" returns null while "disabled" returns
         * DISABLED.
         */
        public static Status get(String name) {
            if (name != null) {
                name = name.trim().toUpperCase();

                for (Status status : Status.values()) {
                    if (status.name().equals(name)) {
                        return status;
                    }
                }
            }

            return null;
        }

        public static Status get(String name, Status def){
            Status res = get(name);

            if(res != null){
                return res;
            }

            return def;
        }
    }

    /**
     * Every field starts non-null, either empty or at a chosen constant, so a row or JSON object
     * lacking a column or key leaves that starting value in place.
     */
    public String catalog = "";
    public String schema = "";
    public String name = "";
    public String definer = "";
    public String timeZone = "";
    public String body = "";
    public String definition = "";
    public Type type = Type.ONE_TIME;
    public String executeAt = ""; //if type == Type.ONE_TIME
    public int intervalValue = 0; //if type == Type.RECURRING
    /**
     * An unmatched interval_field value becomes DAY when read from a result row but stays YEAR
     * when read from JSON, so YEAR survives only on the JSON path or when the column is absent.
     */
    public Interval interval = Interval.YEAR; //if type == Type.RECURRING
    public String starts = ""; //if type == Type.RECURRING
    public String ends = ""; //if type == Type.RECURRING
    public Status status = Status.ENABLED;
    public String onCompletion = "";
    public String created = "";
    public String lastAltered = "";
    public String lastExecuted = "";
    public String comment = "";
    public String originator = "";

    /**
     * Reads the row at the cursor's current position and dispatches on each column's name.
     * Unrecognised columns are skipped, so a query returning extra or fewer columns still builds
     * an event.
     */
    public MySQLEvent(ResultSet resultSet) throws SQLException{

        // Only these metadata calls outside the loop can propagate SQLException; failures inside
        // the loop are caught per column.
        int columnCount = resultSet.getMetaData().getColumnCount();


        for(int i = 1; i <= columnCount; i++){
            try {
                // JDBC columns are 1-based. The name is lower-cased here and trimmed again before
                // every comparison below.
                String columnName = resultSet.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
                // Every column is first read as text, even the enum and integer ones, and passed
                // through MySQL.removeSingleQuotesFromValue before use.
                String value = MySQL.removeSingleQuotesFromValue(resultSet.getString(i));

                if(columnName.trim().toLowerCase().equals("event_catalog")){
                    this.catalog = value;
                }
                else if(columnName.trim().toLowerCase().equals("event_schema")){
                    this.schema = value;
                }
                else if(columnName.trim().toLowerCase().equals("event_name")){
                    this.name = value;
                }
                else if(columnName.trim().toLowerCase().equals("definer")){
                    this.definer = value;
                }
                else if(columnName.trim().toLowerCase().equals("time_zone")){
                    this.timeZone = value;
                }
                else if(columnName.trim().toLowerCase().equals("event_body")){
                    this.body = value;
                }
                else if(columnName.trim().toLowerCase().equals("event_definition")){
                    this.definition = value;
                }
                else if(columnName.trim().toLowerCase().equals("event_type")){
                    // Unmatched or null text falls back to ONE_TIME; "recurring " matches
                    // RECURRING after trimming and upper-casing.
                    this.type = Type.get(value, Type.ONE_TIME);
                }
                else if(columnName.trim().toLowerCase().equals("execute_at")){
                    this.executeAt = value;
                }
                else if(columnName.trim().toLowerCase().equals("interval_value")){
                    // Read with getInt rather than from the text, so an SQL NULL gives 0 under the
                    // JDBC contract.
                    this.intervalValue = resultSet.getInt(i);
                }
                else if(columnName.trim().toLowerCase().equals("interval_field")){
                    // Falls back to DAY, not the field's initial YEAR, when the text matches no
                    // constant.
                    this.interval = Interval.get(value, Interval.DAY);
                }
                else if(columnName.trim().toLowerCase().equals("starts")){
                    this.starts = value;
                }
                else if(columnName.trim().toLowerCase().equals("ends")){
                    this.ends = value;
                }
                else if(columnName.trim().toLowerCase().equals("status")){
                    // Compared against constant names, so ENABLED, DISABLED or SLAVESIDE_DISABLED
                    // match, and any other text becomes ENABLED.
                    this.status = Status.get(value, Status.ENABLED);
                }
                else if(columnName.trim().toLowerCase().equals("on_completion")){
                    // Only this value is trimmed before it is stored.
                    this.onCompletion = value.trim();
                }
                else if(columnName.trim().toLowerCase().equals("created")){
                    this.created = value;
                }
                else if(columnName.trim().toLowerCase().equals("last_altered")){
                    this.lastAltered = value;
                }
                else if(columnName.trim().toLowerCase().equals("last_executed")){
                    this.lastExecuted = value;
                }
                else if(columnName.trim().toLowerCase().equals("event_comment")){
                    this.comment = value;
                }
                else if(columnName.trim().toLowerCase().equals("originator")){
                    this.originator = value;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the keys that toJSON writes. Each key has its own try, so a missing or mistyped key
     * prints a trace, keeps that field's initial value, and does not stop the rest.
     */
    public MySQLEvent(JSONObject jsonObject){
        try {
            catalog = jsonObject.getString("event_catalog");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            schema = jsonObject.getString("event_schema");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            name = jsonObject.getString("event_name");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            definer = jsonObject.getString("definer");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            timeZone = jsonObject.getString("time_zone");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            body = jsonObject.getString("event_body");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            definition = jsonObject.getString("event_definition");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // The current field is passed as the default, so unmatched text keeps ONE_TIME. The
            // lookup expects the spaced form, e.g. ONE TIME, which toJSON writes.
            type = Type.get(jsonObject.getString("event_type"), type);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            executeAt = jsonObject.getString("execute_at");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            intervalValue = jsonObject.getInt("interval_value");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // Unmatched text keeps YEAR here, whereas the ResultSet constructor would choose DAY.
            interval = Interval.get(jsonObject.getString("interval_field"), interval);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            starts = jsonObject.getString("starts");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            ends = jsonObject.getString("ends");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // Expects a constant name such as SLAVESIDE_DISABLED, as toJSON writes, not the
            // command text.
            status = Status.get(jsonObject.getString("status"), status);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // Stored as given, with no trim, unlike the ResultSet path.
            onCompletion = jsonObject.getString("on_completion");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            created = jsonObject.getString("created");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            lastAltered = jsonObject.getString("last_altered");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            lastExecuted = jsonObject.getString("last_executed");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            comment = jsonObject.getString("event_comment");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            originator = jsonObject.getString("originator");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * True only when the trimmed, upper-cased text is exactly PRESERVE: " preserve " gives true,
     * while NOT PRESERVE, an empty string or null give false.
     */
    public boolean onCompletionPreserve(){
        return onCompletion != null && onCompletion.trim().toUpperCase().equals("PRESERVE");
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("event_catalog", catalog);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("event_schema", schema);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("event_name", name);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("definer", definer);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("time_zone", timeZone);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("event_body", body);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("event_definition", definition);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // Writes the spaced name field, e.g. ONE TIME, because Type.get matches that text and
            // not ONE_TIME.
            jsonObject.put("event_type", type.name);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("execute_at", executeAt);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("interval_value", intervalValue);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // Interval and status are written as name(), which their get methods match.
            jsonObject.put("interval_field", interval.name());
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("starts", starts);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("ends", ends);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("status", status.name());
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("on_completion", onCompletion);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("created", created);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("last_altered", lastAltered);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("last_executed", lastExecuted);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("event_comment", comment);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            jsonObject.put("originator", originator);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Parses executeAt with the shared MainActivity.sdfISOFull format into a Calendar in the
     * default time zone. A null field, a null parse result, or text the format rejects (its trace
     * is printed) all give null.
     */
    public Calendar getExecuteAt(){
        if(executeAt != null){
            try {
                Date selectedISODate = MainActivity.sdfISOFull.parse(executeAt);
                Calendar executeAtCal = null;
                if (selectedISODate != null) {
                    executeAtCal = Calendar.getInstance();
                    executeAtCal.setTime(selectedISODate);
                }
                return executeAtCal;
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same parsing as getExecuteAt, applied to starts.
     */
    public Calendar getStarts(){
        if(starts != null){
            try {
                Date selectedISODate = MainActivity.sdfISOFull.parse(starts);
                Calendar executeAtCal = null;
                if (selectedISODate != null) {
                    executeAtCal = Calendar.getInstance();
                    executeAtCal.setTime(selectedISODate);
                }
                return executeAtCal;
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same parsing as getExecuteAt, applied to ends.
     */
    public Calendar getEnds(){
        if(ends != null){
            try {
                Date selectedISODate = MainActivity.sdfISOFull.parse(ends);
                Calendar executeAtCal = null;
                if (selectedISODate != null) {
                    executeAtCal = Calendar.getInstance();
                    executeAtCal.setTime(selectedISODate);
                }
                return executeAtCal;
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same parsing as getExecuteAt, applied to created.
     */
    public Calendar getCreated(){
        if(created != null){
            try {
                Date selectedISODate = MainActivity.sdfISOFull.parse(created);
                Calendar executeAtCal = null;
                if (selectedISODate != null) {
                    executeAtCal = Calendar.getInstance();
                    executeAtCal.setTime(selectedISODate);
                }
                return executeAtCal;
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "MySQLEvent{" +
                "catalog='" + catalog + '\'' +
                ", schema='" + schema + '\'' +
                ", name='" + name + '\'' +
                ", definer='" + definer + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", body='" + body + '\'' +
                ", definition='" + definition + '\'' +
                ", type=" + type +
                ", executeAt='" + executeAt + '\'' +
                ", intervalValue=" + intervalValue +
                ", interval=" + interval +
                ", starts='" + starts + '\'' +
                ", ends='" + ends + '\'' +
                ", status=" + status +
                ", onCompletion=" + onCompletion +
                ", created='" + created + '\'' +
                ", lastAltered='" + lastAltered + '\'' +
                ", lastExecuted='" + lastExecuted + '\'' +
                ", comment='" + comment + '\'' +
                ", originator='" + originator + '\'' +
                '}';
    }
}
