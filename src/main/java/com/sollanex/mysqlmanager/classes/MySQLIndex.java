/*
 * Models one index from rows of index metadata or from JSON, and reports what kind of index it is.
 * Each row fills the scalar fields and adds one position-to-column entry to columnIndexNameMap. A
 * multi-column index arrives as several rows, which MySQLIndices.add merges into one object.
 * getWhich, getColumnNames and the matching helpers read that map together with the name and type
 * fields. toJSON writes the same keys that the JSON constructor reads back.
 */
package com.sollanex.mysqlmanager.classes;

import android.content.Context;

import com.sollanex.classes.Jsonable;
import com.sollanex.mysqlmanager.R;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLIndex implements Jsonable {

    /**
     * Defaults to true, so an index read without a non_unique column counts as non-unique and
     * isUnique returns false.
     */
    public boolean nonUnique = true;

    public String tableName = "";
    public String collation = "";
    /**
     * Maps a position within the index to the column name at that position, with one entry per
     * metadata row; more than one entry makes the index composite.
     */
    public Map<Integer, String> columnIndexNameMap = new HashMap<>();
    public String name = "";
    public String nullable = "";
    public String comment = "";
    public String type = "";
    public int cardinality = 0;

    public MySQLIndex() {}

    /**
     * Reads only the current row of the set, so the caller moves the cursor. Columns are matched
     * by lowercased name, and columns with other names are ignored.
     */
    public MySQLIndex(ResultSet set) {
        // Kept local rather than in fields: a row without seq_in_index still records its column at
        // position 1, and a row without column_name records an empty name.
        int sequenceInIndex = 1;
        String columnName = "";

        try {
            int count = set.getMetaData().getColumnCount();
            for (int i = 1; i <= count; i++) {
                // Each column has its own try, so a failed read or conversion skips only that
                // column and the remaining fields are still set.
                try {
                    String n = set.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
                    String value = MySQL.removeSingleQuotesFromValue(set.getString(i));

                    // non_unique is read as an int, and any value above zero means duplicates are
                    // allowed.
                    if (n.trim().toLowerCase().equals("non_unique"))
                        nonUnique = set.getInt(i) > 0;
                    else if (n.trim().toLowerCase().equals("table_name"))
                        tableName = value;
                    else if (n.trim().toLowerCase().equals("collation"))
                        collation = value;
                    else if (n.trim().toLowerCase().equals("column_name"))
                        columnName = value;
                    else if (n.trim().toLowerCase().equals("index_name"))
                        name = value;
                    else if (n.trim().toLowerCase().equals("nullable"))
                        nullable = value;
                    else if (n.trim().toLowerCase().equals("comment"))
                        comment = value;
                    else if (n.trim().toLowerCase().equals("index_type"))
                        type = value;
                    else if (n.trim().toLowerCase().equals("seq_in_index"))
                        sequenceInIndex = set.getInt(i);
                    else if (n.trim().toLowerCase().equals("cardinality"))
                        cardinality = set.getInt(i);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Added once, after every column of the row has been read, because the position and
            // the name can come in either order.
            columnIndexNameMap.put(sequenceInIndex, columnName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each key is read in its own try, so a missing or mistyped key leaves that field at its
     * default and the other fields still load.
     */
    public MySQLIndex(JSONObject json) {
        try {
            nonUnique = json.getBoolean("nonUnique");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            tableName = json.getString("tableName");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            collation = json.getString("collation");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            // The map is stored as a JSON object whose keys are the positions written as strings.
            JSONObject array = json.getJSONObject("columnIndexNameMap");

            Iterator<String> iterator = array.keys();

            while (iterator.hasNext()) {
                String nextKey = iterator.next();
                try {
                    // A key that does not parse as an integer is skipped and the other entries are
                    // still read; for example {"1":"id","x":"y"} yields only 1 to id.
                    int index = Integer.parseInt(nextKey);
                    String columnName = array.getString(nextKey);
                    columnIndexNameMap.put(index, columnName);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            name = json.getString("name");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            nullable = json.getString("nullable");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            comment = json.getString("comment");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            type = json.getString("type");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            cardinality = json.getInt("cardinality");
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The name decides PRIMARY, and a type of SPATIAL or FULLTEXT replaces UNIQUE or INDEX. For
     * example, a non-unique index with type fulltext gives FULLTEXT, while one named primary gives
     * PRIMARY whatever its type.
     */
    public Which getWhich() {
        Which modifier = null;

        if (type.trim().toUpperCase().equals("SPATIAL"))
            modifier = Which.SPATIAL;

        else if (type.trim().toUpperCase().equals("FULLTEXT"))
            modifier = Which.FULLTEXT;

        // PRIMARY is checked before uniqueness, so a primary key never reports as UNIQUE, SPATIAL
        // or FULLTEXT.
        if (isPrimary())
            return Which.PRIMARY;

        else if (isUnique())
            return modifier == null ? Which.UNIQUE : modifier;

        else
            return (modifier == null ? Which.INDEX : modifier);
    }

    public boolean isPrimary() {
        // The index name marks the primary key, not the uniqueness flag. The match ignores case
        // and surrounding spaces, and a null name is never primary.
        return name != null && name.trim().toLowerCase().equals("primary");
    }

    public boolean isUnique() {
        return !nonUnique;
    }

    public boolean isComposite() {
        return columnIndexNameMap.size() > 1;
    }

    public Type getType() {
        // Returns null when the type text is neither BTREE nor HASH in any case, for example
        // FULLTEXT.
        return Type.get(type);
    }

    /**
     * Two null names are equal. Otherwise the names are compared after trimming and lowercasing,
     * so "Idx_A " equals "idx_a".
     */
    public boolean nameEquals(String name) {
        if (name == null)
            return this.name == null;
        else if (this.name == null)
            return false;
        else
            return name.trim().toLowerCase().equals(this.name.trim().toLowerCase());
    }

    /**
     * Applies the same null and case rules as nameEquals, to the table name.
     */
    public boolean tableNameEquals(String tableName) {
        if (tableName == null)
            return this.tableName == null;
        else if (this.tableName == null)
            return false;
        else
            return tableName.trim().toLowerCase().equals(this.tableName.trim().toLowerCase());
    }

    /**
     * Joins the names in position order with a comma and a space; positions 1 to id and 2 to date
     * give "id, date", and an index with no columns gives an empty string.
     */
    public String getColumnNamesString() {
        StringBuilder sb = new StringBuilder();
        for (String name : getColumnNames()) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(name);
        }
        return sb.toString();
    }

    public boolean listContainsAllColumnNames(List<String> names) {
        return listContainsAllColumnNames(names, false);
    }

    /**
     * Checks that every column of this index appears in names, ignoring case and surrounding
     * spaces. Extra names are allowed unless strict, which also requires the list size to equal
     * the column count. For an index on a and b, [a, b, c] passes non-strict and fails strict. A
     * null list fails, and an index with no columns passes non-strict.
     */
    public boolean listContainsAllColumnNames(List<String> names, boolean strict) {
        if (names == null)
            return false;

        for (Map.Entry<Integer, String> entry : columnIndexNameMap.entrySet()) {
            boolean match = false;
            for (String name : names) {
                if (name.trim().toLowerCase().equals(entry.getValue().trim().toLowerCase())) {
                    match = true;
                    break;
                }
            }
            if (!match)
                return false;
        }

        // Strict mode compares counts, not sets, so a list with a duplicate such as [a, a] fails
        // strict against a one-column index on a.
        return !strict || names.size() == columnIndexNameMap.size();
    }

    public ArrayList<String> getColumnNames() {
        int largestIndex = 0;
        for (int index : columnIndexNameMap.keySet()) {
            if (index > largestIndex)
                largestIndex = index;
        }

        // Insert each column at its sequence position, then drop the empty slots
        ArrayList<String> returnList = new ArrayList<>();
        // Pads the list with largestIndex + 1 nulls so that every add at a map position is in
        // bounds. An empty map gives one null, which is later removed, leaving an empty result.
        for (int i = 0; i <= largestIndex; i++)
            returnList.add(null);

        // add at an index inserts the value and shifts later elements right. With 1 to a and 2 to
        // b taken in ascending order, [null, null, null] becomes [null, a, null, null] and then
        // [null, a, b, null, null], which the pruning turns into [a, b].
        for (Map.Entry<Integer, String> entry : columnIndexNameMap.entrySet())
            returnList.add(entry.getKey(), entry.getValue());

        for (int i = 0; i < returnList.size(); i++) {
            if (returnList.get(i) == null) {
                returnList.remove(i);
                // Steps back after a removal because the next element has shifted into position i.
                i--;
            }
        }

        return returnList;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("nonUnique", nonUnique);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("tableName", tableName);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("collation", collation);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        JSONObject columnIndexNameMapJson = new JSONObject();
        for (Map.Entry<Integer, String> entry : columnIndexNameMap.entrySet()) {
            try {
                // JSON object keys are strings, so each position is written as text and parsed
                // back to an int by the JSON constructor.
                columnIndexNameMapJson.put(entry.getKey() + "", entry.getValue());
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        try {
            json.put("columnIndexNameMap", columnIndexNameMapJson);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("name", name);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("nullable", nullable);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("comment", comment);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            // A null type is left out, so reading the object back leaves the type at its empty
            // default.
            if (type != null)
                json.put("type", type);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            json.put("cardinality", cardinality);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MySQLIndex that = (MySQLIndex) o;
        return tableNameEquals(that.tableName) && nameEquals(that.name);
    }

    @Override
    public int hashCode() {
        // Normalizes both names the same way equals does, so equal indices produce the same hash.
        return Objects.hash(tableName == null ? null : tableName.trim().toLowerCase(),
                name == null ? null : name.trim().toLowerCase());
    }

    @Override
    public String toString() {
        return "MySQLIndex{" +
                "nonUnique=" + nonUnique +
                ", tableName='" + tableName + '\'' +
                ", collation='" + collation + '\'' +
                ", columnIndexNameMap=" + columnIndexNameMap +
                ", name='" + name + '\'' +
                ", nullable='" + nullable + '\'' +
                ", comment='" + comment + '\'' +
                ", type='" + type + '\'' +
                ", cardinality=" + cardinality +
                '}';
    }

    /**
     * The kind of an index as getWhich works it out, with a one-letter label and colors for
     * display.
     */
    public enum Which {
        PRIMARY, UNIQUE, INDEX, FULLTEXT, SPATIAL;

        public String getLetter() {
            if (this == PRIMARY)
                return "P";
            else if (this == UNIQUE)
                return "U";
            else if (this == INDEX)
                return "I";
            else if (this == SPATIAL)
                return "S";
            else if (this == FULLTEXT)
                return "F";
            else
                return "";
        }

        /**
         * Only PRIMARY and UNIQUE get a color resource, and the other kinds return 0, whereas
         * getTextColor falls back to the text color.
         */
        public int getColor(Context context) {
            if (this == PRIMARY)
                return context.getResources().getColor(R.color.gold);
            else if (this == UNIQUE)
                return context.getResources().getColor(R.color.gray);
            return 0;
        }

        public int getTextColor(Context context) {
            if (this == PRIMARY)
                return context.getResources().getColor(R.color.gold);
            else if (this == UNIQUE)
                return context.getResources().getColor(R.color.gray);
            else
                return context.getResources().getColor(R.color.text);
        }

        /**
         * Matches a constant name ignoring case and surrounding spaces, and returns null for a
         * null or unknown name.
         */
        public static Which get(String name) {
            if (name != null) {
                for (Which v : Which.values()) {
                    if (v.name().trim().toLowerCase().equals(name.trim().toLowerCase()))
                        return v;
                }
            }
            return null;
        }
    }

    public enum Type {
        BTREE, HASH;

        /**
         * Falls back to defaultValue when the name is null or matches neither constant.
         */
        public static Type get(String name, Type defaultValue) {
            Type type = get(name);
            if (type != null)
                return type;
            else
                return defaultValue;
        }

        public static Type get(String name) {
            if (name != null) {
                for (Type type : values()) {
                    if (type.name().trim().toLowerCase().equals(name.trim().toLowerCase()))
                        return type;
                }
            }
            return null;
        }
    }
}
