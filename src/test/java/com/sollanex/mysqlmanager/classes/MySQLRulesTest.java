/*
 * Checks MySQL's SQL-building helpers and two QueryRunnable jobs against a MariaDB schema created
 * once for the class. Table t has two rows named O'Brien that differ only in note, and a note
 * default holding a doubled quote. Tests splice helper output into statements run through
 * TestDatabase, or call the jobs' call() directly on a RemoteDatabase for the same schema.
 */
package com.sollanex.mysqlmanager.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollanex.mysqlmanager.TestDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SQL rules the table and query jobs rest on, run against MariaDB.
 */
@RunWith(RobolectricTestRunner.class)
public class MySQLRulesTest
{
    /**
     * Shared by all tests; the UPDATEs below put row 3's note back to NULL so seeded data is left
     * as it was.
     */
    private static String database;

    @BeforeClass
    public static void setUpDatabase() throws Exception
    {
        database = TestDatabase.create("rules",
                "CREATE TABLE t (id INT PRIMARY KEY, name VARCHAR(20), note VARCHAR(20) DEFAULT 'it''s')",
                "INSERT INTO t VALUES (1, 'O''Brien', NULL), (2, 'O''Brien', 'x'), (3, 'plain', NULL)");
    }

    private static RemoteDatabase remote()
    {
        return new RemoteDatabase(0, TestDatabase.HOST, TestDatabase.PORT, database, TestDatabase.USER, TestDatabase.PASSWORD, 0);
    }

    @Test
    public void conditionAndValuesSelectExactlyTheIntendedRow() throws Exception
    {
        // LinkedHashMap keeps the columns in the order put. Rows 1 and 2 match the name, and only
        // row 1 has a null note, so the condition must test IS NULL to return "1".
        Map<String, String> condition = new LinkedHashMap<>();
        condition.put("name", "O'Brien");
        condition.put("note", null);
        String where = MySQL.getConditionString(condition);
        assertEquals("1", TestDatabase.query(database, "SELECT GROUP_CONCAT(id) FROM t WHERE " + where));

        // The string holds quotes and a backslash; reading it back unchanged shows both were
        // escaped.
        TestDatabase.exec(database, "UPDATE t SET note = " + MySQL.getQueryValue(MySQLDataType.VARCHAR, "a 'quoted' \\ value")
                + " WHERE id = " + MySQL.getQueryValue(MySQLDataType.INT, 3));
        assertEquals("a 'quoted' \\ value", TestDatabase.query(database, "SELECT note FROM t WHERE id = 3"));
        // A null VARCHAR becomes SQL NULL, so rows 1 and 3 match IS NULL.
        TestDatabase.exec(database, "UPDATE t SET note = " + MySQL.getQueryValue(MySQLDataType.VARCHAR, null) + " WHERE id = 3");
        assertEquals("1,3", TestDatabase.query(database, "SELECT GROUP_CONCAT(id ORDER BY id) FROM t WHERE note IS NULL"));
    }

    @Test
    public void quotedColumnDefaultLosesItsQuotes() throws Exception
    {
        String stored = TestDatabase.query(database, "SELECT COLUMN_DEFAULT FROM information_schema.columns"
                + " WHERE table_schema = '" + database + "' AND table_name = 't' AND column_name = 'note'");
        // The server reports the default as a quoted literal with its inner quote doubled.
        assertEquals("'it''s'", stored);
        assertEquals("it's", MySQL.removeSingleQuotesFromValue(stored));
        // An unquoted value such as NULL comes back as it was.
        assertEquals("NULL", MySQL.removeSingleQuotesFromValue("NULL"));
    }

    @Test
    public void tableRowKeepsColumnsInOrderWithTheirValues() throws Exception
    {
        // Columns are selected out of table order to show the row follows the SELECT order.
        TableRows rows = QueryRunnable.getTableRows(remote(), "SELECT name, id, note FROM t ORDER BY id", null).call();
        assertEquals(3, rows.size());
        TableRow first = rows.get(0);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (Map.Entry<ResultSetColumnDefinition, Object> cell : first.entrySet())
        {
            names.add(cell.getKey().name);
            // String.valueOf turns a null cell into "null".
            values.add(String.valueOf(cell.getValue()));
        }
        assertEquals("[name, id, note]", names.toString());
        assertEquals("[O'Brien, 1, null]", values.toString());
    }

    @Test
    public void characterSetsGetTheirCollations() throws Exception
    {
        DatabaseCharacterSetsCollations sets = QueryRunnable.getCharacterSetsCollations(remote(), null).call();
        assertTrue(sets.getMap().get("latin1").contains("latin1_swedish_ci"));
        assertTrue(sets.getMap().get("utf8mb4").contains("utf8mb4_general_ci"));
        // Collations of one character set do not leak into another's list.
        assertTrue(!sets.getMap().get("latin1").contains("utf8mb4_general_ci"));
    }
}
