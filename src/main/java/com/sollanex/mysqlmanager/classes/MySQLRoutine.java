/*
 * Holds the metadata of one stored function or procedure, filled either from the current row of a
 * JDBC result set whose column names follow the information_schema ROUTINES naming, or from a
 * JSONObject in the shape that toJSON writes. The two constructors and toJSON share the same key
 * names, so a routine written with toJSON can be rebuilt with the JSON constructor. Parameters are
 * not part of a routines row: they are attached afterwards through addParameters, or read from the
 * JSON "parameter" array. Each field starts with a default that is kept whenever its column or key
 * is missing, unreadable or unrecognised.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;
import com.sollanex.mysqlmanager.MainActivity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySQLRoutine implements Jsonable {

    public String specificName = "";
    public String catalog = "";
    public String schema = "";
    public String name = "";
    /**
     * FUNCTION and INT are only starting values: the constructors replace them solely when a
     * routine_type or data_type value names a known constant, otherwise these defaults stay.
     */
    public Type type = Type.FUNCTION;
    public MySQLDataType dataType = MySQLDataType.INT;
    public String dtdIdentifier = "";
    public String definition = "";
    /**
     * Stays true unless an is_deterministic value is read; then only a value of "YES" (after trim
     * and upper-casing) keeps it true, and anything else, such as "NO", makes it false.
     */
    public boolean deterministic = true;
    public MySQLSecurity securityType = MySQLSecurity.DEFINER;
    public String created = "";
    public String lastAltered = "";
    public String sqlMode = "";
    public String comment = "";
    public String definer = "";

    /**
     * Filled by addParameters or the JSON constructor; after addParameters it is in ascending
     * ordinalPosition order, which getReturnParameter and toJSON then see.
     */
    public ArrayList<MySQLParameter> parameters = new ArrayList<>();

    public MySQLRoutine() {

    }

    /**
     * Reads only the cursor's current row. Each column name is lower-cased and compared with a
     * fixed list of names; unknown columns are skipped. Every column sits in its own try block, so
     * an exception on one column is printed and the loop still reads the rest. Every value first
     * passes through MySQL.removeSingleQuotesFromValue before it is stored or parsed.
     */
    public MySQLRoutine(ResultSet rs) throws SQLException {

        int columns = rs.getMetaData().getColumnCount();
        for( int i = 1; i <= columns; i++) {
            try {
                String key = rs.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
                String value = MySQL.removeSingleQuotesFromValue(rs.getString(i));

                if(key.trim().toLowerCase().equals("specific_name")) {
                    specificName = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("routine_catalog")) {
                    catalog = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("routine_schema")) {
                    schema = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("routine_name")) {
                    name = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("routine_type")) {
                    // Type.get with the current value as fallback: "procedure" becomes PROCEDURE,
                    // while an unknown word leaves type as it was (FUNCTION unless changed
                    // earlier).
                    type = Type.get(value, type);
                    continue;
                }
                if(key.trim().toLowerCase().equals("data_type")) {
                    dataType = MySQLDataType.get(value, dataType);
                    continue;
                }
                if(key.trim().toLowerCase().equals("dtd_identifier")) {
                    dtdIdentifier = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("routine_definition")) {
                    definition = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("is_deterministic")) {
                    deterministic = value.trim().toUpperCase().equals("YES");
                    continue;
                }
                if(key.trim().toLowerCase().equals("security_type")) {
                    securityType = MySQLSecurity.get(value, securityType);
                    continue;
                }
                if(key.trim().toLowerCase().equals("created")) {
                    created = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("last_altered")) {
                    lastAltered = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("sql_mode")) {
                    sqlMode = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("routine_comment")) {
                    comment = value;
                    continue;
                }
                if(key.trim().toLowerCase().equals("definer")) {
                    definer = value;
                    continue;
                }
            }catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    /**
     * Each key is read in its own try block: when a key is missing, org.json's getString throws
     * JSONException, the trace is printed, and that field keeps its default while the remaining
     * keys are still read.
     */
    public MySQLRoutine(JSONObject obj) {

        try {
            specificName = obj.getString("specific_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            catalog = obj.getString("routine_catalog");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            schema = obj.getString("routine_schema");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            name = obj.getString("routine_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = Type.get(obj.getString("routine_type"), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataType = MySQLDataType.get(obj.getString("data_type"), dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dtdIdentifier = obj.getString("dtd_identifier");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            definition = obj.getString("routine_definition");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            deterministic = obj.getString("is_deterministic").trim().toUpperCase().equals("YES");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            securityType = MySQLSecurity.get(obj.getString("security_type"), securityType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            created = obj.getString("created");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            lastAltered = obj.getString("last_altered");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            sqlMode = obj.getString("sql_mode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            comment = obj.getString("routine_comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            definer = obj.getString("definer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing "parameter" key leaves the list empty. If an entry fails partway, the
            // parameters built before it stay in the list and the rest are skipped.
            JSONArray jsonParameters = obj.getJSONArray("parameter");
            for (int i = 0; i < jsonParameters.length(); i++) {
                parameters.add(new MySQLParameter(jsonParameters.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new MySQLColumnType from dtdIdentifier on every call; nothing is cached, so changes
     * to dtdIdentifier show up in the next result.
     */
    public MySQLColumnType getColumnType() {
        return new MySQLColumnType(dtdIdentifier);
    }

    /**
     * Adds to this routine every parameter in params whose specificName equals this routine's name
     * field (not its specificName) and whose routineType equals type, then sorts the whole list.
     * params itself is left unchanged, and nothing checks for duplicates, so calling this twice
     * with the same list adds each match twice.
     */
    public void addParameters(MySQLParameters params) {
        for(int i = 0; i < params.size(); i++) {
            MySQLParameter param = params.get(i);
            if(param.specificName.equals(name) && param.routineType == type) {
                parameters.add(param);
            }
        }

        // Ascending by ordinalPosition: positions 2, 0, 1 end up as 0, 1, 2. The sort covers
        // parameters already in the list as well as the ones just added.
        Collections.sort(parameters, new Comparator<MySQLParameter>() {
            @Override
            public int compare(MySQLParameter o1, MySQLParameter o2) {
                return o1.ordinalPosition - o2.ordinalPosition;
            }
        });
    }

    /**
     * Parses created with MainActivity.sdfISOFull and returns it as a Calendar from
     * Calendar.getInstance, so it uses the default time zone and locale. A ParseException is
     * printed and gives null, as does a parse that yields no date.
     */
    public Calendar getDateCreated() {
        try {
            Calendar cal = Calendar.getInstance();
            Date date = MainActivity.sdfISOFull.parse(created);
            if(date != null) {
                cal.setTime(date);
                return cal;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first parameter with ordinalPosition 0, which in MySQL's PARAMETERS metadata is
     * a function's return value; null when none is present, for example for a procedure or before
     * parameters are added.
     */
    public MySQLParameter getReturnParameter() {
        for(MySQLParameter p : parameters) {
            if(p.ordinalPosition == 0) return p;
        }
        return null;
    }

    /**
     * Routine kinds, matched by constant name after trim and upper-casing.
     */
    public enum Type {
        FUNCTION,
        PROCEDURE;

        /**
         * Same lookup as get(String), but returns defaultTo instead of null, so callers can pass
         * the current field to keep it on no match.
         */
        static public Type get(String rawString, Type defaultTo) {
            Type rtn = Type.get(rawString);
            if(rtn != null) return rtn;
            return defaultTo;
        }

        /**
         * Null input or a text that equals no constant name gives null; " procedure " is trimmed
         * and upper-cased to "PROCEDURE" and matches.
         */
        static public Type get(String rawString) {
            if(rawString != null) {
                rawString = rawString.trim().toUpperCase();
                for(Type c : Type.values()) {
                    if(c.name().equals(rawString)) return c;
                }
            }
            return null;
        }
    }

    /**
     * Writes each field under the same key the JSON constructor reads; enums are written by
     * name(), which Type.get, MySQLDataType.get and MySQLSecurity.get take as input when the
     * object is read back.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("specific_name", specificName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("routine_catalog", catalog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("routine_schema", schema);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("routine_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("routine_type", type.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("data_type", dataType.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("dtd_identifier", dtdIdentifier);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("routine_definition", definition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Written as "YES"/"NO" so that the JSON constructor's test for "YES" restores the
            // same boolean.
            obj.put("is_deterministic", deterministic?"YES":"NO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("security_type", securityType.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("created", created);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("last_altered", lastAltered);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("sql_mode", sqlMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("routine_comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("definer", definer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each parameter is written with its own toJSON, in list order, under the single key
        // "parameter".
        JSONArray jsonParameters = new JSONArray();
        for(MySQLParameter param : parameters) {
            jsonParameters.put(param.toJSON());
        }
        try {
            obj.put("parameter", jsonParameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return "MySQLRoutine{" +
                "specificName='" + specificName + '\'' +
                ", catalog='" + catalog + '\'' +
                ", schema='" + schema + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", dataType=" + dataType +
                ", dtdIdentifier='" + dtdIdentifier + '\'' +
                ", definition='" + definition + '\'' +
                ", deterministic=" + deterministic +
                ", securityType=" + securityType +
                ", created='" + created + '\'' +
                ", lastAltered='" + lastAltered + '\'' +
                ", sqlMode='" + sqlMode + '\'' +
                ", comment='" + comment + '\'' +
                ", definer='" + definer + '\'' +
                ", parameters=" + parameters +
                '}';
    }
}
