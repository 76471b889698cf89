package com.sollanex.mysqlmanager.classes;

import com.sollanex.helper.Bytes;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * MySQL keywords and helpers that turn values into SQL text and back.
 */
public class MySQL {

    /**
     * Reserved words of MySQL, upper case.
     */
    public static final ArrayList<String> keyWords = new ArrayList<>(Arrays.asList(
            "ACCESSIBLE", "ADD", "ALL", "ALTER", "ANALYZE", "AND", "AS", "ASC", "ASENSITIVE",
            "BEFORE", "BETWEEN", "BIGINT", "BINARY", "BLOB", "BOTH", "BY",
            "CALL", "CASCADE", "CASE", "CHANGE", "CHAR", "CHARACTER", "CHECK", "COLLATE", "COLUMN",
            "CONDITION", "CONSTRAINT", "CONTINUE", "CONVERT", "CREATE", "CROSS", "CUBE", "CUME_DIST",
            "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "CURSOR",
            "DATABASE", "DATABASES", "DAY_HOUR", "DAY_MICROSECOND", "DAY_MINUTE", "DAY_SECOND", "DEC",
            "DECIMAL", "DECLARE", "DEFAULT", "DELAYED", "DELETE", "DENSE_RANK", "DESC", "DESCRIBE",
            "DETERMINISTIC", "DISTINCT", "DISTINCTROW", "DIV", "DOUBLE", "DROP", "DUAL",
            "EACH", "ELSE", "ELSEIF", "EMPTY", "ENCLOSED", "ESCAPED", "EXCEPT", "EXISTS", "EXIT", "EXPLAIN",
            "FALSE", "FETCH", "FIRST_VALUE", "FLOAT", "FLOAT4", "FLOAT8", "FOR", "FORCE", "FOREIGN", "FROM",
            "FULLTEXT", "FUNCTION",
            "GENERATED", "GET", "GRANT", "GROUP", "GROUPING", "GROUPS",
            "HAVING", "HIGH_PRIORITY", "HOUR_MICROSECOND", "HOUR_MINUTE", "HOUR_SECOND",
            "IF", "IGNORE", "IN", "INDEX", "INFILE", "INNER", "INOUT", "INSENSITIVE", "INSERT", "INT",
            "INT1", "INT2", "INT3", "INT4", "INT8", "INTEGER", "INTERSECT", "INTERVAL", "INTO",
            "IO_AFTER_GTIDS", "IO_BEFORE_GTIDS", "IS", "ITERATE",
            "JOIN", "JSON_TABLE",
            "KEY", "KEYS", "KILL",
            "LAG", "LAST_VALUE", "LATERAL", "LEAD", "LEADING", "LEAVE", "LEFT", "LIKE", "LIMIT", "LINEAR",
            "LINES", "LOAD", "LOCALTIME", "LOCALTIMESTAMP", "LOCK", "LONG", "LONGBLOB", "LONGTEXT", "LOOP",
            "LOW_PRIORITY",
            "MASTER_BIND", "MASTER_SSL_VERIFY_SERVER_CERT", "MATCH", "MAXVALUE", "MEDIUMBLOB", "MEDIUMINT",
            "MEDIUMTEXT", "MIDDLEINT", "MINUTE_MICROSECOND", "MINUTE_SECOND", "MOD", "MODIFIES",
            "NATURAL", "NOT", "NO_WRITE_TO_BINLOG", "NTH_VALUE", "NTILE", "NULL", "NUMERIC",
            "OF", "ON", "OPTIMIZE", "OPTIMIZER_COSTS", "OPTION", "OPTIONALLY", "OR", "ORDER", "OUT", "OUTER",
            "OUTFILE", "OVER",
            "PARTITION", "PERCENT_RANK", "PRECISION", "PRIMARY", "PROCEDURE", "PURGE",
            "RANGE", "RANK", "READ", "READS", "READ_WRITE", "REAL", "RECURSIVE", "REFERENCES", "REGEXP",
            "RELEASE", "RENAME", "REPEAT", "REPLACE", "REQUIRE", "RESIGNAL", "RESTRICT", "RETURN", "REVOKE",
            "RIGHT", "RLIKE", "ROW", "ROWS", "ROW_NUMBER",
            "SCHEMA", "SCHEMAS", "SECOND_MICROSECOND", "SELECT", "SENSITIVE", "SEPARATOR", "SET", "SHOW",
            "SIGNAL", "SMALLINT", "SPATIAL", "SPECIFIC", "SQL", "SQLEXCEPTION", "SQLSTATE", "SQLWARNING",
            "SQL_BIG_RESULT", "SQL_CALC_FOUND_ROWS", "SQL_SMALL_RESULT", "SSL", "STARTING", "STORED",
            "STRAIGHT_JOIN", "SYSTEM",
            "TABLE", "TERMINATED", "THEN", "TINYBLOB", "TINYINT", "TINYTEXT", "TO", "TRAILING", "TRIGGER", "TRUE",
            "UNDO", "UNION", "UNIQUE", "UNLOCK", "UNSIGNED", "UPDATE", "USAGE", "USE", "USING", "UTC_DATE",
            "UTC_TIME", "UTC_TIMESTAMP",
            "VALUES", "VARBINARY", "VARCHAR", "VARCHARACTER", "VARYING", "VIRTUAL",
            "WHEN", "WHERE", "WHILE", "WINDOW", "WITH", "WRITE",
            "XOR",
            "YEAR_MONTH",
            "ZEROFILL"
    ));

    /**
     * The keywords that start with the word, ignoring case, as the same objects stored in keyWords.
     * A blank word gives none.
     */
    public static ArrayList<String> getKeyWords(String word) {
        ArrayList<String> result = new ArrayList<>();
        if (word == null || word.trim().length() == 0) {
            return result;
        }

        String prefix = word.trim().toUpperCase(Locale.ROOT);
        for (String keyWord : keyWords) {
            if (keyWord.startsWith(prefix)) {
                result.add(keyWord);
            }
        }
        return result;
    }

    /**
     * A value that is one quoted literal, such as 'it''s', gives its content, it's. Anything else,
     * null included, is returned unchanged.
     */
    public static String removeSingleQuotesFromValue(String value) {
        if (value == null || value.length() < 2 || !value.startsWith("'") || !value.endsWith("'")) {
            return value;
        }

        String content = value.substring(1, value.length() - 1);
        // Every quote inside must be doubled, otherwise the text holds more than one literal.
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '\'') {
                if (i + 1 < content.length() && content.charAt(i + 1) == '\'') {
                    i++;
                } else {
                    return value;
                }
            }
        }

        return content.replace("''", "'");
    }

    /**
     * A complete SQL literal for the value: NULL, a bare number, X'..' for bytes, the constructor
     * expression of a spatial object, or a quoted and escaped string.
     */
    public static String getQueryValue(MySQLDataType dataType, Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof SpatialObject) {
            return ((SpatialObject) value).getQueryString();
        }
        if (value instanceof byte[]) {
            return "X'" + Bytes.getHexString((byte[]) value) + "'";
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Number) {
            return String.valueOf(value);
        }

        String text;
        if (dataType == MySQLDataType.YEAR && value instanceof Date) {
            // JDBC can return a YEAR as a date on the first of January.
            text = new SimpleDateFormat("yyyy", Locale.ROOT).format((Date) value);
        } else {
            text = String.valueOf(value);
        }
        // A column value that reads "null" (trimmed, any case) is SQL NULL, as MySQLEditText shows it.
        if (dataType != null && text.trim().equalsIgnoreCase("null")) {
            return "NULL";
        }

        if (dataType != null && dataType.category == MySQLDataType.Category.NUMBER) {
            // Text that is not a number stays quoted and the server converts or rejects it.
            String trimmed = text.trim();
            if (trimmed.equalsIgnoreCase("true")) {
                return "1";
            }
            if (trimmed.equalsIgnoreCase("false")) {
                return "0";
            }
            if (dataType == MySQLDataType.BIT && trimmed.matches("[01]+")) {
                return "b'" + trimmed + "'";
            }
            if (trimmed.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
                return trimmed;
            }
        }

        return "'" + escape(text) + "'";
    }

    /**
     * A WHERE body without WHERE: `column` = 'value' joined by AND, and `column` IS NULL for a null
     * value. An empty map gives "".
     */
    public static String getConditionString(Map<String, String> condition) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> e : condition.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }

            stringBuilder.append("`").append(String.valueOf(e.getKey()).replace("`", "``")).append("`");
            if (e.getValue() == null) {
                stringBuilder.append(" IS NULL");
            } else {
                stringBuilder.append(" = '").append(escape(e.getValue())).append("'");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The text of a value received from JDBC as it is edited: a zero fraction of a second is
     * dropped from date-times, a YEAR read as a date keeps its year, and true or false of a BIT or
     * TINYINT becomes 1 or 0. Other values are returned unchanged.
     */
    public static String correctReceivedValue(MySQLColumnType type, String value) {
        if (value == null || type == null) {
            return value;
        }

        MySQLDataType dataType = type.dataType;
        if (dataType == MySQLDataType.DATETIME || dataType == MySQLDataType.TIMESTAMP) {
            return value.replaceFirst("\\.0+$", "");
        }
        if (dataType == MySQLDataType.YEAR && value.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return value.substring(0, 4);
        }
        if (dataType == MySQLDataType.BIT || dataType == MySQLDataType.BOOLEAN || dataType == MySQLDataType.TINYINT) {
            if (value.equalsIgnoreCase("true")) {
                return "1";
            }
            if (value.equalsIgnoreCase("false")) {
                return "0";
            }
        }

        return value;
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
