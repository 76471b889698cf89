/*
 * Models one table column using the column names of information_schema.COLUMNS, and turns it back
 * into MySQL DDL. A column can be filled from a ResultSet row, from a JSON object in the form
 * toJSON writes, or from a bare type string. In each case the type text is parsed by
 * MySQLColumnType. getSQLStatement builds the column definition from type, attribute, virtuality,
 * nullability, default, extra and comment, and getAddSQLStatement and getModifySQLStatement wrap
 * it in ALTER TABLE and append a key clause derived from key. Identity for equals and hashCode is
 * catalog, schema, table and column name, compared trimmed and case-insensitively.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;
import com.sollanex.helper.JSONObjectBuilder;

import java.sql.ResultSet;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLColumn implements Jsonable {

    /**
     * Location of the column; together with name these form the identity used by equals and
     * hashCode.
     */
    public String            tableCatalog           = "";
    public String            tableSchema            = "";
    public String            tableName              = "";

    public String            name                   = "";

    /**
     * 1-based position read from ordinal_position; it stays 0 when the value is absent or is not
     * an integer.
     */
    public int               ordinalPosition        = 0;

    /**
     * Raw default text. getDefaultValueType classifies it: blank means no default, NULL means
     * DEFAULT NULL, and any text containing CURRENT_TIMESTAMP means that function.
     */
    public String            defaultValue           = "";
    public boolean           isNullable             = false;

    /**
     * Filled from data_type, but getSQLStatement writes type.dataType instead, so the two can
     * differ, for example after MySQLColumns.addConstraints sets type.dataType to JSON.
     */
    public MySQLDataType     dataType               = MySQLDataType.INT;

    /**
     * Size and precision metadata are kept as the text that was read and are only carried through
     * JSON and toString.
     */
    public String            characterMaximumLength = "";
    public String            characterOctetLength   = "";
    public String            numericPrecision       = "";
    public String            numericScale           = "";
    public String            dateTimePrecision      = "";

    public String            characterSetName       = "";
    public String            collationName          = "";

    /**
     * Parsed column_type, which supplies the data type, the length or value list, and the unsigned
     * and zerofill flags used to build the DDL.
     */
    public MySQLColumnType   type                   = new MySQLColumnType();

    /**
     * Key code from column_key; getWhichIndex recognises only PRI and UNI, so any other code such
     * as MUL counts as no key.
     */
    public String            key                    = "";

    /**
     * Extra text; isAutoIncrement is true only when it equals auto_increment after trimming and
     * lowercasing.
     */
    public String            extra                  = "";

    public String            privileges             = "";

    public String            comment                = "";
    public String            isGenerated            = "";
    public String            generationExpression   = "";

    /**
     * attribute is written after the length for types other than ENUM and SET; a virtuality other
     * than NONE makes the column generated from virtualityDefinition.
     */
    public MySQLAttribute    attribute              = MySQLAttribute.NONE;
    public MySQLVirtuality   virtuality             = MySQLVirtuality.NONE;
    
    public String virtualityDefinition     = "";

    /**
     * Check clause attached by MySQLColumns.addConstraints, in which isJSONValidated looks for
     * json_valid.
     */
    public String constraintCheckClause     = "";

    public boolean isJSONValidated(){
        // Case-insensitive substring test, so a clause such as JSON_VALID(`data`) gives true.
        return constraintCheckClause.trim().toLowerCase().contains("json_valid");
    }

    //CONSTRUCTORS
    public MySQLColumn(){
    }

    /**
     * Only type is set; every other field keeps its default, and a null string keeps the default
     * type object.
     */
    public MySQLColumn(String typeString){
        if(typeString == null)
            return;

        typeString = typeString.trim();

        type = new MySQLColumnType(typeString);
    }



    /**
     * Reads the current row without moving the cursor and maps each result column to a field by
     * its lowercased name; unmatched columns are ignored, so the query may select extra or fewer
     * columns.
     */
    public MySQLColumn(ResultSet columnResultSet) {
        try {

            int indexes = columnResultSet.getMetaData().getColumnCount();

            for (int i = 1; i <= indexes; i++) {

                String key = columnResultSet.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);

                // Every value, numeric and flag columns included, passes through
                // MySQL.removeSingleQuotesFromValue before it is assigned.
                String s = MySQL.removeSingleQuotesFromValue(columnResultSet.getString(i));

                if(key.trim().toLowerCase().equals("table_catalog")){
                    tableCatalog = s;
                }else if(key.trim().toLowerCase().equals("table_schema")){
                    tableSchema = s;
                }else if(key.trim().toLowerCase().equals("table_name")){
                    tableName = s;
                }else if(key.trim().toLowerCase().equals("column_name")){
                    name = s;
                }else if(key.trim().toLowerCase().equals("ordinal_position")){
                    // A non-integer position is printed and ordinalPosition stays 0, while the
                    // loop goes on with the next column.
                    try{
                        ordinalPosition = Integer.parseInt(s);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(key.trim().toLowerCase().equals("column_default")){
                    defaultValue = s;
                }else if(key.trim().toLowerCase().equals("is_nullable")){
                    // Only YES, in any case and with surrounding spaces, makes the column
                    // nullable; NO or anything else gives false.
                    isNullable = s.trim().toUpperCase().equals("YES");
                }else if(key.trim().toLowerCase().equals("data_type")){
                    dataType = MySQLDataType.get(s, dataType);
                }else if(key.trim().toLowerCase().equals("character_maximum_length")){
                    characterMaximumLength = s;
                }else if(key.trim().toLowerCase().equals("character_octet_length")){
                    characterOctetLength = s;
                }else if(key.trim().toLowerCase().equals("numeric_precision")){
                    numericPrecision = s;
                }else if(key.trim().toLowerCase().equals("numeric_scale")){
                    numericScale = s;
                }else if(key.trim().toLowerCase().equals("datetime_precision")){
                    dateTimePrecision = s;
                }else if(key.trim().toLowerCase().equals("character_set_name")){
                    characterSetName = s;
                }else if(key.trim().toLowerCase().equals("collation_name")){
                    collationName = s;
                }else if(key.trim().toLowerCase().equals("column_type")){
                    // Replaces the default type object with a parsed one, e.g. 'int(10) unsigned'
                    // gives INT, definition 10 and unsigned true.
                    type = new MySQLColumnType(s);
                }else if(key.trim().toLowerCase().equals("column_key")){
                    this.key = s;
                }else if(key.trim().toLowerCase().equals("extra")){
                    this.extra = s;
                }else if(key.trim().toLowerCase().equals("privileges")){
                    this.privileges = s;
                }else if(key.trim().toLowerCase().equals("column_comment")){
                    this.comment = s;
                }else if(key.trim().toLowerCase().equals("is_generated")){
                    this.isGenerated = s;
                }else if(key.trim().toLowerCase().equals("generation_expression")){
                    this.generationExpression = s;
                }


            }

        }catch(Exception e){
            // Any exception ends the loop, so the remaining columns of the row keep their
            // defaults, but the unsigned step below still runs.
            e.printStackTrace();
        }

        // Runs after the loop so that column_type has been parsed wherever it sits in the row. An
        // unsigned zerofill type also gets UNSIGNED here, and a signed type leaves attribute at
        // NONE.
        if(type.unsigned)
            attribute = MySQLAttribute.UNSIGNED;

    }

    /**
     * Reverses toJSON. Each key is read in its own try, so a missing or mistyped key is printed
     * and only that field keeps its default. isNullable is accepted as a boolean or as the string
     * true or false that toJSON writes.
     */
    public MySQLColumn(JSONObject jo){
        try { tableCatalog = jo.getString("tableCatalog");} catch (JSONException e) {e.printStackTrace();}
        try {tableSchema = jo.getString("tableSchema");} catch (JSONException e) {e.printStackTrace();}
        try {tableName = jo.getString("tableName");} catch (JSONException e) {e.printStackTrace();}
        try {this.name = jo.getString("name");} catch (JSONException e) {e.printStackTrace();}
        try {ordinalPosition = jo.getInt("ordinalPosition");} catch (JSONException e) {e.printStackTrace();}
        try {defaultValue = jo.getString("defaultValue");} catch (JSONException e) {e.printStackTrace();}
        try {isNullable = jo.getBoolean("isNullable");} catch (JSONException e) {e.printStackTrace();}
        try {dataType = MySQLDataType.get(jo.getString("dataType"), this.dataType);} catch (JSONException e) {e.printStackTrace();}
        try {characterMaximumLength = jo.getString("characterMaximumLength");} catch (JSONException e) {e.printStackTrace();}
        try {characterOctetLength = jo.getString("characterOctetLength");} catch (JSONException e) {e.printStackTrace();}
        try {numericPrecision = jo.getString("numericPrecision");} catch (JSONException e) {e.printStackTrace();}
        try {numericScale = jo.getString("numericScale");} catch (JSONException e) {e.printStackTrace();}
        try {dateTimePrecision = jo.getString("dateTimePrecision");} catch (JSONException e) {e.printStackTrace();}
        try {characterSetName = jo.getString("characterSetName");} catch (JSONException e) {e.printStackTrace();}
        try {collationName = jo.getString("collationName");} catch (JSONException e) {e.printStackTrace();}
        // type round-trips through its getName text, e.g. an ENUM with values a,b is stored as
        // enum(a,b), and the values are split back at the commas.
        try {type = new MySQLColumnType(jo.getString("type"));} catch (JSONException e) {e.printStackTrace();}
        try {key = jo.getString("key");} catch (JSONException e) {e.printStackTrace();}
        try {extra = jo.getString("extra");} catch (JSONException e) {e.printStackTrace();}
        try {privileges = jo.getString("privileges");} catch (JSONException e) {e.printStackTrace();}
        try {comment = jo.getString("comment");} catch (JSONException e) {e.printStackTrace();}
        try {isGenerated = jo.getString("isGenerated");} catch (JSONException e) {e.printStackTrace();}
        try {generationExpression = jo.getString("generationExpression");} catch (JSONException e) {e.printStackTrace();}
        try {attribute = MySQLAttribute.get(jo.getString("attribute"));} catch (JSONException e) {e.printStackTrace();}
        try {virtuality = MySQLVirtuality.get(jo.getString("virtuality"));} catch (JSONException e) {e.printStackTrace();}
        try {virtualityDefinition = jo.getString("virtualityDefinition");} catch (JSONException e) {e.printStackTrace();}
        try {constraintCheckClause = jo.getString("constraintCheckClause");} catch (JSONException e) {e.printStackTrace();}
    }



    //WHICH INDEX
    public MySQLIndex.Which getWhichIndex(){
        // key is trimmed and upper-cased before comparing; blank or unrecognised codes give null,
        // which isPrimary, isUnique and the SQL builders treat as no key.
        if(key.trim().toUpperCase().equals("PRI")){
            return MySQLIndex.Which.PRIMARY;
        }else if(key.trim().toUpperCase().equals("UNI")){
            return MySQLIndex.Which.UNIQUE;
        }

        return null;
    }

    /**
     * null or any value other than PRIMARY and UNIQUE clears key, so INDEX, FULLTEXT and SPATIAL
     * are not kept in this field.
     */
    public void setWhichIndex(MySQLIndex.Which which){
        if(which == MySQLIndex.Which.PRIMARY){
            this.key = "PRI";
        }else if(which == MySQLIndex.Which.UNIQUE){
            this.key = "UNI";
        }else{
            this.key = "";
        }
    }



    public boolean isPrimary(){
        return getWhichIndex() == MySQLIndex.Which.PRIMARY;
    }

    public boolean isUnique(){
        return getWhichIndex() == MySQLIndex.Which.UNIQUE;
    }



    //IS AUTO INCREMENT
    public boolean isAutoIncrement(){
        // A null extra counts as not auto-increment; otherwise the whole text must be
        // auto_increment, so extra holding additional words gives false.
        if(extra == null)return false;

        return extra.trim().toLowerCase().equals("auto_increment");
    }

    /**
     * Overwrites extra entirely, so clearing the flag also drops any other text extra held.
     */
    public void setAutoIncrement(boolean is){
        if(is){
            this.extra = "auto_increment";
        }else{
            this.extra = "";
        }
    }



    public boolean isPrimaryOrUnique(){
        return isPrimary() || isUnique();
    }


    //DEFAULT VALUE
    public MySQLDefaultValueType getDefaultValueType(){
        // The checks run in order. null or blank gives NONE, NULL in any case gives NULL, and any
        // text containing CURRENT_TIMESTAMP, e.g. current_timestamp(), gives CURRENT_TIMESTAMP.
        // Everything else, e.g. 0 or abc, is a literal BY_DEFINITION default.
        if(defaultValue == null)
            return MySQLDefaultValueType.NONE;

        if(defaultValue.trim().toUpperCase().equals(""))
            return MySQLDefaultValueType.NONE;

        if(defaultValue.trim().toUpperCase().equals("NULL"))
            return MySQLDefaultValueType.NULL;

        if(defaultValue.trim().toUpperCase().contains("CURRENT_TIMESTAMP"))
            return MySQLDefaultValueType.CURRENT_TIMESTAMP;

        return MySQLDefaultValueType.BY_DEFINITION;
    }

    public boolean hasDefaultValue(){
        return getDefaultValueType() != MySQLDefaultValueType.NONE;
    }




    //GET SQL
    public String getModifySQLStatement(String table){
        // The definition from getSQLStatement brings its own leading space. For a PRI column id on
        // table users the result reads ALTER TABLE `users`  MODIFY  `id` ... , ADD PRIMARY KEY
        // (`id`).
        String s = "ALTER TABLE `" + escapeIdentifier(table) + "`  MODIFY " + getSQLStatement();

        MySQLIndex.Which wu = getWhichIndex();
        String n = escapeIdentifier(name);

        if(wu == MySQLIndex.Which.PRIMARY){
            s += ", ADD PRIMARY KEY (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.UNIQUE){
            s += ", ADD UNIQUE (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.INDEX){
            s += ", ADD INDEX (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.FULLTEXT){
            s += ", ADD FULLTEXT (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.SPATIAL){
            s += ", ADD SPATIAL (`" + n + "`) ";
        }

        return s;
    }

    /**
     * Doubles backticks so a name like a`b becomes a``b inside the surrounding backticks; a null
     * name becomes the text null through String.valueOf.
     */
    private static String escapeIdentifier(String s){
        return String.valueOf(s).replace("`", "``");
    }

    /**
     * Doubles backslashes and single quotes for use inside a single-quoted literal, e.g. it's 5\
     * becomes it''s 5\\; null becomes the text null.
     */
    private static String escapeStringLiteral(String s){
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "''");
    }


    /**
     * addColumnAfter is appended verbatim between the column definition and the key clause. The
     * caller supplies its leading space, keyword and quoting, e.g. " AFTER `name`", or an empty
     * string for no position. Passing null would add the text null.
     */
    public String getAddSQLStatement(String table, String addColumnAfter){
        String s = "ALTER TABLE `" + escapeIdentifier(table) + "` ADD " + getSQLStatement();

        s += addColumnAfter;

        MySQLIndex.Which wu = getWhichIndex();
        String n = escapeIdentifier(name);

        if(wu == MySQLIndex.Which.PRIMARY){
            s += ", ADD PRIMARY KEY (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.UNIQUE){
            s += ", ADD UNIQUE (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.INDEX){
            s += ", ADD INDEX (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.FULLTEXT){
            s += ", ADD FULLTEXT (`" + n + "`) ";
        }else if(wu == MySQLIndex.Which.SPATIAL){
            s += ", ADD SPATIAL (`" + n + "`) ";
        }

        return s;
    }



    public String getSQLStatement(){

        // Starts with a space and uses type.dataType in upper case, not the dataType field, e.g. "
        // `price` DECIMAL".
        String s = " `" + escapeIdentifier(name) + "` " + type.dataType.name().trim().toUpperCase();


        // For ENUM and SET the quoted value list stands in for the length, and no attribute is
        // written.
        if(type.dataType == MySQLDataType.ENUM || type.dataType == MySQLDataType.SET){
            s += " ( " + type.getEnumSetValuesStatement() + " ) ";
        }else {
            // The length is added only when the data type reports hasLength and definition is not
            // blank, and it is written unescaped, e.g. definition 10,2 gives (10,2).
            if (type.dataType.hasLength() && type.definition.trim().length() > 0) {
                s += "(" + type.definition + ")";
            }

            // ON_UPDATE_CURRENT_TIMESTAMP is written in the attribute slot, which comes before
            // COLLATE, NULL and DEFAULT.
            if (attribute == MySQLAttribute.BINARY) {
                s += " BINARY ";
            } else if (attribute == MySQLAttribute.UNSIGNED) {
                s += " UNSIGNED ";
            } else if (attribute == MySQLAttribute.UNSIGNED_ZEROFILL) {
                s += " UNSIGNED ZEROFILL ";
            } else if (attribute == MySQLAttribute.ON_UPDATE_CURRENT_TIMESTAMP) {
                s += " on update CURRENT_TIMESTAMP ";
            }
        }

            // Generated columns skip collation, nullability, default and auto-increment, and get
            // only AS, the storage keyword and the comment.
            if (virtuality == MySQLVirtuality.NONE) {

                if (type.dataType.hasCollation()) {
                    // collationName is written as is, without quoting or escaping.
                    if (collationName.trim().length() > 0) {
                        s += " COLLATE " + this.collationName + " ";
                    }
                }

                // Nullability is always spelled out, so a nullable column gets an explicit NULL.
                if (!this.isNullable) {
                    s += " NOT NULL ";
                } else {
                    s += " NULL ";
                }

                MySQLDefaultValueType dt = this.getDefaultValueType();
                if (dt != MySQLDefaultValueType.NONE) {
                    if (dt == MySQLDefaultValueType.NULL) {
                        s += " DEFAULT NULL ";
                    } else if (dt == MySQLDefaultValueType.CURRENT_TIMESTAMP) {
                        s += " DEFAULT CURRENT_TIMESTAMP ";
                    } else if (dt == MySQLDefaultValueType.BY_DEFINITION) {
                        // Literal defaults are always quoted, so numeric defaults come out as
                        // strings, e.g. 0 gives DEFAULT '0'.
                        s += " DEFAULT '" + escapeStringLiteral(this.defaultValue) + "' ";
                    }
                }


                if (this.isAutoIncrement()) {
                    s += " AUTO_INCREMENT ";
                }

            } else {
                // virtualityDefinition is inserted verbatim inside the parentheses; only VIRTUAL
                // and STORED add a storage keyword.
                s += " AS (" + this.virtualityDefinition + ") ";

                if(virtuality == MySQLVirtuality.VIRTUAL)s += " VIRTUAL ";
                else if(virtuality == MySQLVirtuality.STORED)s += " STORED ";
            }

            // A null or empty comment writes nothing; otherwise the comment is escaped as a
            // literal, for plain and generated columns alike.
            if(comment != null){
                if(comment.length() > 0){
                    s += " COMMENT '" + escapeStringLiteral(comment) + "' ";
                }
            }

        return s;
    }




    //To JSON
    @Override
    public JSONObject toJSON() {
        // Each field is stored under its own name. isNullable, dataType, type, attribute and
        // virtuality are stored as text, type in its getName form such as int(10) unsigned, which
        // the JSON constructor parses back.
        JSONObjectBuilder jo = new JSONObjectBuilder();
        try{jo.put("tableCatalog", this.tableCatalog);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("tableSchema", this.tableSchema);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("tableName", this.tableName);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("name", this.name);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("ordinalPosition", this.ordinalPosition);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("defaultValue", this.defaultValue);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("isNullable", String.valueOf(this.isNullable));}catch(JSONException e){e.printStackTrace();}
        try{jo.put("dataType", String.valueOf(this.dataType));}catch(JSONException e){e.printStackTrace();}
        try{jo.put("characterMaximumLength", this.characterMaximumLength);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("characterOctetLength", this.characterOctetLength);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("numericPrecision", this.numericPrecision);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("numericScale", this.numericScale);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("dateTimePrecision", this.dateTimePrecision);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("characterSetName", this.characterSetName);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("collationName", this.collationName);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("type", String.valueOf(this.type));}catch(JSONException e){e.printStackTrace();}
        try{jo.put("key", this.key);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("extra", this.extra);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("privileges", this.privileges);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("comment", this.comment);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("isGenerated", this.isGenerated);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("generationExpression", this.generationExpression);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("attribute", String.valueOf(this.attribute));}catch(JSONException e){e.printStackTrace();}
        try{jo.put("virtuality", String.valueOf(this.virtuality));}catch(JSONException e){e.printStackTrace();}
        try{jo.put("virtualityDefinition", this.virtualityDefinition);}catch(JSONException e){e.printStackTrace();}
        try{jo.put("constraintCheckClause", this.constraintCheckClause);}catch(JSONException e){e.printStackTrace();}
        return jo.getJsonObject();
    }






    /**
     * Every field other than catalog, schema, table and column name is ignored, and those four are
     * compared trimmed and lower-cased, so two columns that differ only in type are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MySQLColumn that = (MySQLColumn) o;
        return Objects.equals(tableCatalog.trim().toLowerCase(), that.tableCatalog.trim().toLowerCase()) && Objects.equals(tableSchema.trim().toLowerCase(), that.tableSchema.trim().toLowerCase()) && Objects.equals(tableName.trim().toLowerCase(), that.tableName.trim().toLowerCase()) && Objects.equals(name.trim().toLowerCase(), that.name.trim().toLowerCase());
    }

    @Override
    public int hashCode() {
        // Hashes the same four names, normalised as in equals, so equal columns hash alike;
        // normalizeForHash passes null through.
        return Objects.hash(normalizeForHash(tableCatalog), normalizeForHash(tableSchema), normalizeForHash(tableName), normalizeForHash(name));
    }

    private static String normalizeForHash(String s){
        return s == null ? null : s.trim().toLowerCase();
    }




    /**
     * Lists every field under the label MySQLColumnDefinition.
     */
    @Override
    public String toString() {
        return "MySQLColumnDefinition{" +
                "tableCatalog='" + tableCatalog + '\'' +
                ", tableSchema='" + tableSchema + '\'' +
                ", tableName='" + tableName + '\'' +
                ", name='" + name + '\'' +
                ", ordinalPosition=" + ordinalPosition +
                ", defaultValue='" + defaultValue + '\'' +
                ", isNullable=" + isNullable +
                ", dataType=" + dataType +
                ", characterMaximumLength='" + characterMaximumLength + '\'' +
                ", characterOctetLength='" + characterOctetLength + '\'' +
                ", numericPrecision='" + numericPrecision + '\'' +
                ", numericScale='" + numericScale + '\'' +
                ", dateTimePrecision='" + dateTimePrecision + '\'' +
                ", characterSetName='" + characterSetName + '\'' +
                ", collationName='" + collationName + '\'' +
                ", type=" + type +
                ", key='" + key + '\'' +
                ", extra='" + extra + '\'' +
                ", privileges='" + privileges + '\'' +
                ", comment='" + comment + '\'' +
                ", isGenerated='" + isGenerated + '\'' +
                ", generationExpression='" + generationExpression + '\'' +
                ", attribute=" + attribute +
                ", virtuality=" + virtuality +
                ", virtualityDefinition='" + virtualityDefinition + '\'' +
                ", constraintCheckClause='" + constraintCheckClause + '\'' +
                '}';
    }

}
