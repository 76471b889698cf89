/*
 * Maps MySQL column type names to enum constants, each tagged with a broad category, and answers
 * which column options (length, attribute, collation) a type takes. validate checks a text value
 * entered for a column against that column's type, definition string and unsigned flag. It throws
 * an Exception with a localized message on failure and returns quietly when the value passes or
 * the type has no check. The getX converters first confirm the type name and then parse the text
 * into a Java value, some masking it to an unsigned range. Date and time parsing goes through
 * shared formatters held on MainActivity.
 */
package com.sollanex.mysqlmanager.classes;

import android.content.Context;

import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declaration order matters because get(int) matches ids against ordinal(). Inserting or
 * reordering constants changes which type a stored id resolves to.
 */
public enum MySQLDataType
{
    TINYINT(Category.NUMBER),
    SMALLINT(Category.NUMBER),
    MEDIUMINT(Category.NUMBER),
    INT(Category.NUMBER),
    BIGINT(Category.NUMBER),
    DECIMAL(Category.NUMBER),
    FLOAT(Category.NUMBER),
    DOUBLE(Category.NUMBER),
    REAL(Category.NUMBER),
    BIT(Category.NUMBER),
    BOOLEAN(Category.NUMBER),
    SERIAL(Category.NUMBER),
    DATE(Category.DATE_AND_TIME),
    DATETIME(Category.DATE_AND_TIME),
    TIMESTAMP(Category.DATE_AND_TIME),
    TIME(Category.DATE_AND_TIME),
    YEAR(Category.DATE_AND_TIME),
    CHAR(Category.STRING),
    VARCHAR(Category.STRING),
    TINYTEXT(Category.STRING),
    TEXT(Category.STRING),
    MEDIUMTEXT(Category.STRING),
    LONGTEXT(Category.STRING),
    BINARY(Category.STRING),
    VARBINARY(Category.STRING),
    TINYBLOB(Category.STRING),
    BLOB(Category.STRING),
    MEDIUMBLOB(Category.STRING),
    LONGBLOB(Category.STRING),
    ENUM(Category.STRING),
    SET(Category.STRING),
    GEOMETRY(Category.SPATIAL),
    POINT(Category.SPATIAL),
    LINESTRING(Category.SPATIAL),
    POLYGON(Category.SPATIAL),
    MULTIPOINT(Category.SPATIAL),
    MULTILINESTRING(Category.SPATIAL),
    MULTIPOLYGON(Category.SPATIAL),
    GEOMETRYCOLLECTION(Category.SPATIAL),
    JSON(Category.JSON);

    /**
     * Starts as UNKNOWN, but every constant passes a category, so after construction it holds the
     * category given in the list above.
     */
    public Category category = Category.UNKNOWN;

    MySQLDataType(Category category)
    {
        this.category = category;
    }

    /**
     * Category ids run from 0 to 5 and are matched by Category.get. They do not depend on
     * declaration order, unlike MySQLDataType ids.
     */
    public enum Category
    {
        UNKNOWN(0),
        NUMBER(1),
        DATE_AND_TIME(2),
        STRING(3),
        SPATIAL(4),
        JSON(5);

        public int id = 0;

        Category(int id)
        {
            this.id = id;
        }

        /**
         * Looks up a localized label for the category. UNKNOWN matches no branch and yields an
         * empty string.
         */
        public String getName(Context context)
        {
            String name = "";

            if(this == Category.NUMBER)
            {
                name = context.getString(R.string.Number);
            }
            else if(this == Category.DATE_AND_TIME)
            {
                name = context.getString(R.string.Date_and_time);
            }
            else if(this == Category.STRING)
            {
                name = context.getString(R.string.String);
            }
            else if(this == Category.SPATIAL)
            {
                name = context.getString(R.string.Spatial_geometry);
            }
            else if(this == Category.JSON)
            {
                name = context.getString(R.string.Json);
            }

            return name;
        }

        /**
         * Linear scan over the six categories by id. An id with no match, such as 9, gives UNKNOWN
         * rather than null.
         */
        public static Category get(int id)
        {
            Category[] values = values();

            for(Category value : values)
            {
                if(value.id == id)
                {
                    return value;
                }
            }
            return Category.UNKNOWN;
        }
    }

    //--Get data type

    public static MySQLDataType get(int id, MySQLDataType defaultType)
    {
        // Falls back to defaultType only when no constant has this ordinal, e.g. id 40 or -1. Id 0
        // gives TINYINT, not the default.
        MySQLDataType type = get(id);
        return type != null ? type : defaultType;
    }

    /**
     * Matches id against ordinal(), not against category ids: 0 is TINYINT, 3 is INT, 39 is JSON,
     * and any other id returns null.
     */
    public static MySQLDataType get(int id)
    {
        MySQLDataType[] values = values();

        for(MySQLDataType value : values)
        {
            if(value.ordinal() == id)
            {
                return value;
            }
        }
        return null;
    }

    public static MySQLDataType get(String name, MySQLDataType defaultType)
    {
        // The fallback is used when name is null or matches no constant name.
        MySQLDataType type = get(name);
        return type != null ? type : defaultType;
    }

    public static MySQLDataType get(String name)
    {
        if(name != null)
        {
            // Comparison ignores case and surrounding spaces, so " varchar " resolves to VARCHAR.
            // Names with no constant, such as INTEGER or NUMERIC, return null.
            name = name.trim().toUpperCase();

            MySQLDataType[] values = values();

            for(MySQLDataType value : values)
            {
                String valueName = value.name().trim().toUpperCase();

                if(valueName.equals(name))
                {
                    return value;
                }
            }
        }
        return null;
    }

    //--Has

    public boolean hasLength()
    {
        // True for the numeric types except BOOLEAN and SERIAL, the time types except DATE,
        // CHAR/VARCHAR, BINARY/VARBINARY, ENUM/SET and JSON. TEXT and BLOB kinds and all spatial
        // types return false.
        return this == TINYINT || this == SMALLINT || this == MEDIUMINT || this == INT || this == BIGINT ||
                this == DECIMAL || this == FLOAT || this == DOUBLE || this == REAL || this == BIT ||
                this == MySQLDataType.DATETIME || this == MySQLDataType.TIMESTAMP || this == MySQLDataType.TIME || this == MySQLDataType.YEAR ||
                this == MySQLDataType.CHAR || this == MySQLDataType.VARCHAR ||
                this == MySQLDataType.BINARY || this == MySQLDataType.VARBINARY ||
                this == MySQLDataType.ENUM || this == MySQLDataType.SET ||
                this == JSON;
    }

    public boolean hasAttribute()
    {
        // Only the nine types TINYINT through REAL report an attribute; BIT, BOOLEAN and SERIAL do
        // not.
        return this == TINYINT || this == MySQLDataType.SMALLINT || this == MySQLDataType.MEDIUMINT || this == MySQLDataType.INT || this == MySQLDataType.BIGINT ||
               this == MySQLDataType.DECIMAL || this == MySQLDataType.FLOAT || this == MySQLDataType.DOUBLE || this == MySQLDataType.REAL;
    }

    public boolean hasCollation()
    {
        // Collation applies to CHAR, VARCHAR, the four TEXT kinds, ENUM and SET. Binary and BLOB
        // types return false.
        return this == MySQLDataType.CHAR || this == MySQLDataType.VARCHAR || this == MySQLDataType.TINYTEXT || this == MySQLDataType.TEXT || this == MySQLDataType.MEDIUMTEXT || this == MySQLDataType.LONGTEXT ||
               this == MySQLDataType.ENUM || this == MySQLDataType.SET;
    }

    //--Spatial type

    public Class<?> getSpatialType()
    {
        // Each concrete spatial type maps to its geometry class. GEOMETRY itself and every
        // non-spatial type fall through to null, so a null result means no specific class.
        if(this == MySQLDataType.POINT)
        {
            return Point.class;
        }
        else if(this == MySQLDataType.LINESTRING)
        {
            return Line.class;
        }
        else if(this == MySQLDataType.POLYGON)
        {
            return Polygon.class;
        }
        else if(this == MySQLDataType.MULTIPOINT)
        {
            return MultiPoint.class;
        }
        else if(this == MySQLDataType.MULTILINESTRING)
        {
            return MultiLine.class;
        }
        else if(this == MySQLDataType.MULTIPOLYGON)
        {
            return MultiPolygon.class;
        }
        else if(this == MySQLDataType.GEOMETRYCOLLECTION)
        {
            return Geometries.class;
        }

        return null;
    }

    //--Validate

    public static void validate(Context context, MySQLColumn column, String value) throws Exception
    {
        String dataType = column.type.dataType.name();
        boolean unsigned = column.type.unsigned;
        // definition is read according to type: a single number for BIT, CHAR, VARCHAR, BINARY and
        // VARBINARY, "M,D" for DECIMAL, or the value list for ENUM/SET.
        String length = column.type.definition;

        //--Is empty value and has default ?

        if(column.getDefaultValueType() != MySQLDefaultValueType.NONE && value.length() == 0)
        {
            // Reached when the value is exactly empty and the column has any default other than
            // NONE. A value made only of spaces does not take this shortcut and goes through the
            // type checks.
            return;
        }

        //--With attributes

        if(dataType.equals("TINYINT") || dataType.equals("SMALLINT") || dataType.equals("INT") || dataType.equals("INTEGER"))
        {
            // For auto-increment columns, a blank or whitespace-only value passes without parsing.
            if(value.trim().length() == 0 && column.isAutoIncrement())
            {
                return;
            }

            long m = 0;

            try
            {
                // Parsed as long so that every signed and unsigned INT bound fits. Text that is
                // not a whole number, or that lies beyond the long range, raises "Parse error".
                m = Long.parseLong(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw new Exception("Parse error");
            }

            if(column.type.dataType.name().equals("TINYINT"))
            {
                if(unsigned)
                {
                    // Unsigned TINYINT range is 0 to 2^8-1, i.e. 0 to 255, so "256" fails with the
                    // max message.
                    long max = (long) (Math.pow(2, 8) - 1);

                    if(m < 0)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + 0);
                    }
                    else if(m > max)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max);
                    }
                }
                else
                {
                    // Signed bounds are -(2^7) = -128 and 2^7-1 = 127. Math.pow returns a double,
                    // which casts back to long exactly for these powers of two.
                    long min = (long) -(Math.pow(2, (8-1)));
                    long max = (long) (Math.pow(2, (8-1)) - 1);

                    if(m < min)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + min);
                    }
                    else if(m > max)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max);
                    }
                }
            }
            else if(column.type.dataType.name().equals("SMALLINT"))
            {
                if(unsigned)
                {
                    // Unsigned SMALLINT range is 0 to 65535.
                    long max = (long) (Math.pow(2, 16) - 1);

                    if(m < 0)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + 0);
                    }
                    else if(m > max)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max);
                    }
                }
                else
                {
                    // Signed SMALLINT range is -32768 to 32767.
                    long min = (long) -(Math.pow(2, (16-1)));
                    long max = (long) (Math.pow(2, (16-1)) - 1);

                    if(m < min)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + min);
                    }
                    else if(m > max)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max);
                    }
                }
            }
            else if(column.type.dataType.name().equals("INT") || column.type.dataType.name().equals("INTEGER"))
            {
                if(unsigned)
                {
                    // Unsigned INT max is 2^32-1 = 4294967295, which only fits because of the long
                    // parse above.
                    long max = (long) (Math.pow(2, 32) - 1);

                    if(m < 0)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + 0);
                    }
                    else if(m > max)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max);
                    }
                }
                else
                {
                    // Signed INT range is -2147483648 to 2147483647.
                    long min = (long) -(Math.pow(2, (32-1)));
                    long max = (long) (Math.pow(2, (32-1)) - 1);

                    if(m < min)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + min);
                    }
                    else if(m > max)
                    {
                        throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max);
                    }
                }
            }
        }
        else if(dataType.equals("BIGINT"))
        {
            if(value.trim().length() == 0 && column.isAutoIncrement())
            {
                return;
            }

            // BigInteger covers the unsigned 64-bit range that long cannot hold. A non-numeric or
            // blank value throws NumberFormatException directly, without a localized message.
            BigInteger m = new BigInteger(value);

            if(unsigned)
            {
                BigInteger min = new BigInteger("0");
                // Unsigned bounds are 0 and 18446744073709551615, so "-1" fails on the min check.
                BigInteger max = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);   //2^64 - 1

                if(m.compareTo(min) < 0)
                {
                    throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + min.toString());
                }
                else if(m.compareTo(max) > 0)
                {
                    throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max.toString());
                }
            }
            else
            {
                // Signed BIGINT uses the long limits, -9223372036854775808 to 9223372036854775807.
                BigInteger min = BigInteger.valueOf(Long.MIN_VALUE);
                BigInteger max = BigInteger.valueOf(Long.MAX_VALUE);

                if(m.compareTo(min) < 0)
                {
                    throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Min).toLowerCase() + ": " + min.toString());
                }
                else if(m.compareTo(max) > 0)
                {
                    throw new Exception(context.getString(R.string.Value_out_of_range) + ", " + context.getString(R.string.Max).toLowerCase() + ": " + max.toString());
                }
            }
        }
        else if(dataType.equals("DECIMAL") || dataType.equals("NUMERIC"))
        {
            // definition is split on commas into M and an optional D, e.g. "10,2" gives [10, 2].
            // Only lengthValues[0] is used below, and a non-numeric part throws
            // NumberFormatException.
            String[] values = length.split(",");
            int[] lengthValues = new int[values.length];

            for(int i = 0; i < values.length; i++)
            {
                lengthValues[i] = Integer.parseInt(values[i]);
            }

            //M is the maximum number of digits.
            //D is the number of digits to the right of the decimal point.

            String m = value;
            // Separators and the minus sign are dropped before counting, e.g. "-1,234.56" becomes
            // "123456", six digits checked against M; D is not checked.
            m = m.replaceAll(",", "");
            m = m.replaceAll("\\.", "");
            m = m.replaceAll("-", "");

            // With definition "5,2", "123.45" strips to five digits and passes, while "1234.56"
            // strips to six and fails.
            if(m.length() > lengthValues[0])
            {
                throw new Exception(context.getString(R.string.Length) + "(" + lengthValues[0] + ") " + context.getString(R.string.Exceeded).toLowerCase());
            }
        }
        else if(dataType.equals("FLOAT"))
        {
            try
            {
                // Only parseability is checked, not precision. Float.parseFloat also accepts forms
                // such as "1e3" and "NaN".
                Float.parseFloat(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw new Exception(context.getString(R.string.Parse_error));
            }
        }
        else if(dataType.equals("DOUBLE") || dataType.equals("REAL") || dataType.equals("DOUBLE PRECISION"))
        {
            try
            {
                // As with FLOAT, only the ability to parse is checked; no range or digit limit
                // applies.
                Double.parseDouble(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw new Exception(context.getString(R.string.Parse_error));
            }
        }
        else if(dataType.equals("BIT"))
        {
            // definition is the bit width, e.g. "8", and the value is the bit string itself. With
            // width 8, "101" passes and the nine-character "101000001" exceeds it.
            int m = Integer.parseInt(length);

            if(value.length() > m)
            {
                throw new Exception(context.getString(R.string.Length) + "(" + m + ") " + context.getString(R.string.Exceeded).toLowerCase());
            }

            // Each character must be 0 or 1, so "102" fails on "2". An empty value passes both
            // this loop and the length check.
            for(int i = 0; i < value.length(); i++)
            {
                String character = String.valueOf(value.charAt(i));

                if(character.equals("0") || character.equals("1"))
                {

                }
                else
                {
                    throw new Exception(context.getString(R.string.Invalid_character) + ": " + character);
                }
            }
        }
        else if(dataType.equals("DATE"))
        {
            try
            {
                // The shared formatter's result is discarded; the call serves only as a check.
                // Only a ParseException is turned into the localized message.
                MainActivity.sdfISO.parse(value);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                throw new Exception(context.getString(R.string.Parse_error));
            }
        }
        else if(dataType.equals("TIME"))
        {
            try
            {
                // Same pattern as DATE, using the time formatter on MainActivity.
                MainActivity.sdfMySQLTime.parse(value);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                throw new Exception(context.getString(R.string.Parse_error));
            }
        }
        else if(dataType.equals("DATETIME") || dataType.equals("TIMESTAMP"))
        {
            try
            {
                // DATETIME and TIMESTAMP share one full date-time formatter.
                MainActivity.sdfISOFull.parse(value);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                throw new Exception(context.getString(R.string.Parse_error));
            }
        }
        else if(dataType.equals("YEAR"))
        {
            try
            {
                // Any int is accepted; no YEAR range is applied here.
                Integer.parseInt(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw new Exception(context.getString(R.string.Parse_error));
            }
        }
        else if(dataType.equals("CHAR") || dataType.equals("VARCHAR"))
        {
            // Length counts Java chars, so definition "5" allows "hello" but not "hello!".
            int m = Integer.parseInt(length);

            if(value.length() > m)
            {
                throw new Exception(context.getString(R.string.Length) + "(" + m + ") " + context.getString(R.string.Exceeded).toLowerCase());
            }
        }
        else if(dataType.equals("BINARY") || dataType.equals("VARBINARY"))
        {
            int m = Integer.parseInt(length);

            // Binary types count bytes in the platform default encoding, not chars, so a
            // multi-byte character uses more than one unit of the length.
            if(value.getBytes().length > m)
            {
                throw new Exception(context.getString(R.string.Length) + "(" + m + ") " + context.getString(R.string.Exceeded).toLowerCase());
            }
        }
        else if(dataType.equals("TINYTEXT") || dataType.equals("TEXT") || dataType.equals("MEDIUMTEXT") || dataType.equals("LONGTEXT"))
        {
            // Fixed limits: TINYTEXT 255, TEXT 65535, MEDIUMTEXT 16777215. They are compared with
            // value.length() in chars, not bytes.
            int m = 0;

            if(dataType.equals("TINYTEXT"))
            {
                m = (int) (Math.pow(2, 8) - 1);
            }
            else if(dataType.equals("TEXT"))
            {
                m = (int) (Math.pow(2, 16) - 1);
            }
            else if(dataType.equals("MEDIUMTEXT"))
            {
                m = (int) (Math.pow(2, 24) - 1);
            }
            else if(dataType.equals("LONGTEXT"))
            {
                m = (int) (Math.pow(2, 32) - 1);
            }

            if(value.length() > m)
            {
                throw new Exception(context.getString(R.string.Length) + "(" + m + ") " + context.getString(R.string.Exceeded).toLowerCase());
            }
        }
        else if(dataType.equals("TINYBLOB") || dataType.equals("BLOB") || dataType.equals("MEDIUMBLOB") || dataType.equals("LONGBLOB"))
        {
            // BLOB kinds use the same per-size limits, also counted in chars of the text value.
            int m = 0;

            if(dataType.equals("TINYBLOB"))
            {
                m = (int) (Math.pow(2, 8) - 1);
            }
            else if(dataType.equals("BLOB"))
            {
                m = (int) (Math.pow(2, 16) - 1);
            }
            else if(dataType.equals("MEDIUMBLOB"))
            {
                m = (int) (Math.pow(2, 24) - 1);
            }
            else if(dataType.equals("LONGBLOB"))
            {
                m = (int) (Math.pow(2, 32) - 1);
            }

            if(value.length() > m)
            {
                throw new Exception(context.getString(R.string.Length) + "(" + m + ") " + context.getString(R.string.Exceeded).toLowerCase());
            }
        }
        else if(dataType.equals("ENUM") || dataType.equals("SET"))
        {
            // The whole value must equal one entry of the column's list. The error message shows
            // the definition with ", " between items, e.g. "a,b" is shown as "a, b".
            if(column.type.getEnumSetValues().contains(value) == false)
            {
                throw new Exception(context.getString(R.string.Value_must_be_one_of) + ": " + column.type.definition.replaceAll(",", ", "));
            }
        }
        else if(dataType.equals("JSON"))
        {
            try
            {
                // Tries a JSON array first, and tries an object only if that fails; only failing
                // both is an error. A bare scalar such as "42" is rejected.
                new JSONArray(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();

                try
                {
                    new JSONObject(value);
                }
                catch(Exception e2)
                {
                    e2.printStackTrace();
                    throw new Exception(context.getString(R.string.Parse_error));
                }
            }
        }
        else
        {
            // Types with no branch, such as MEDIUMINT, BOOLEAN, SERIAL and the spatial types, are
            // accepted without any check.
            return;
        }
    }

    //--Get data

    //--Numeric types

    public static boolean getBoolean(String dataType, String value) throws Exception
    {
        // Requires TINYINT and exactly "0" or "1". Anything else, including " 1" or "2", throws.
        if(!dataType.trim().toUpperCase().equals("TINYINT") || (!value.equals("0") && !value.equals("1")))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            return value.equals("0") ? false : true;
        }
    }

    //Default range between -128 and 127

    public static int getByte(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("TINYINT"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                // No range check is applied: "300" returns 300 even though signed TINYINT stops at
                // 127. Non-numeric text rethrows NumberFormatException.
                return Integer.parseInt(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    //Unsigned range between 00000000 and 11111111 which is 0 to 255

    public static int getUnsignedByte(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("TINYINT"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                // Masking keeps the low 8 bits, so "-1" gives 255 and "300" gives 44.
                return Integer.parseInt(value) & 0xFF;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static int getShort(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("SMALLINT"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                // Short.parseShort rejects values outside -32768 to 32767, and the result then
                // widens to int.
                return Short.parseShort(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    //Unsigned range between 0000000000000000 and 1111111111111111 which is 0 to 65535

    public static int getUnsignedShort(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("SMALLINT"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                // "-1" masks to 65535, and "70000" keeps its low 16 bits, giving 4464.
                return Integer.parseInt(value) & 0xFFFF;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static int getInt(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("INT") && !dataType.trim().toUpperCase().equals("INTEGER"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                return Integer.parseInt(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    //Unsigned range between 0 and 4294967295

    public static long getUnsignedInt(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("INT") && !dataType.trim().toUpperCase().equals("INTEGER"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                // "-1" masks to 4294967295. Text beyond the long range still throws
                // NumberFormatException before masking.
                return Long.parseLong(value) & 0xffffffffL;   //To get 32-bit unsigned
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static long getLong(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("BIGINT"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                // Only signed BIGINT fits in long, so an unsigned value above 9223372036854775807
                // throws NumberFormatException.
                return Long.parseLong(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static float getFloat(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("FLOAT"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                return Float.parseFloat(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static double getDouble(String dataType, String value) throws Exception
    {
        // Accepts DOUBLE, REAL or DOUBLE PRECISION, compared after trimming and upper-casing.
        if(!dataType.trim().toUpperCase().equals("DOUBLE") && !dataType.trim().toUpperCase().equals("REAL") && !dataType.trim().toUpperCase().equals("DOUBLE PRECISION"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                return Double.parseDouble(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    //--Date and time types

    public static Date getDate(String dataType, String value) throws Exception
    {
        if(dataType.trim().toUpperCase().equals("DATE"))
        {
            // DATE and DATETIME/TIMESTAMP use different shared formatters. A null result from
            // parse becomes "Parse error", while a ParseException propagates unchanged.
            Date date = MainActivity.sdfISO.parse(value);

            if(date != null)
            {
                return date;
            }
            else
            {
                throw new Exception("Parse error");
            }
        }
        else if(dataType.trim().toUpperCase().equals("DATETIME") || dataType.trim().toUpperCase().equals("TIMESTAMP"))
        {
            Date date = MainActivity.sdfISOFull.parse(value);

            if(date != null)
            {
                return date;
            }
            else
            {
                throw new Exception("Parse error");
            }
        }
        else
        {
            throw new Exception("Incorrect data type");
        }
    }

    public static Date getTime(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("TIME"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            // A null parse result is turned into "Parse error"; a ParseException propagates
            // unchanged.
            Date date = MainActivity.sdfMySQLTime.parse(value);

            if(date != null)
            {
                return date;
            }
            else
            {
                throw new Exception("Parse error");
            }
        }
    }

    public static int getYear(String dataType, String value) throws Exception
    {
        if(!dataType.trim().toUpperCase().equals("YEAR"))
        {
            throw new Exception("Incorrect data type");
        }
        else
        {
            try
            {
                // Any int passes; no YEAR range is applied.
                return Integer.parseInt(value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
