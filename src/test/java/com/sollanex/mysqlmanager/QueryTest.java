/*
 * Drives the app's Query tab under Robolectric against a database whose item table has one column
 * per tested data type, then checks suggestions, the result screen, update feedback and error
 * dialogs. setUp creates and stores the database, opens it from the main screen's list and taps
 * the Query entry, idling the main looper after each tap so the next page exists before the
 * statement block is looked up. Tests set SQL on that block and click execute. result() then
 * builds the QueryResultActivity from the intent the main screen recorded, because Robolectric
 * only records started activities and doesn't launch them.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;
import com.sollanex.mysqlmanager.dialog.TableCellValueDialog;
import com.sollanex.mysqlmanager.layout.DatabaseTableView;
import com.sollanex.mysqlmanager.layout.SQLStatementBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Query tab of an open database and the result screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryTest
{
    private String database;
    private MainActivity main;
    private SQLStatementBlock block;

    @Before
    public void setUp() throws Exception
    {
        // Row 1 sits at type limits: 4294967295 is the largest INT UNSIGNED and
        // 18446744073709551615 the largest BIGINT UNSIGNED, values beyond Java's signed int and
        // long, while small is NULL and qty is negative.
        database = TestDatabase.create("query",
                "CREATE TABLE item (id INT PRIMARY KEY, qty TINYINT, small SMALLINT, big INT UNSIGNED, huge BIGINT UNSIGNED, "
                        + "price DECIMAL(10,2), weight FLOAT, flag BIT(1), name VARCHAR(20), made DATE, seen DATETIME)",
                "INSERT INTO item VALUES (1, -7, NULL, 4294967295, 18446744073709551615, 12.50, 1.1, b'1', 'pen', '2024-05-06', '2024-05-06 07:08:09')",
                "INSERT INTO item VALUES (2, 3, 1, 1, 1, 0.10, 2, b'0', 'cup', '2023-01-02', '2023-01-02 03:04:05')");
        TestDatabase.store(RuntimeEnvironment.getApplication(), database);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.databases)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // find returns the parent of the TextView reading "Query", since that parent is what takes
        // the click.
        find(main.getWindow().getDecorView(), "Query").performClick();
        ShadowLooper.idleMainLooper();
        block = main.findViewById(R.id.sqlStatementBlock);
    }

    /**
     * Appends each TextView's text depth-first, a parent before its children, so callers can
     * search every text a screen or dialog shows.
     */
    private static void texts(View view, List<String> out)
    {
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    private static List<String> texts(View view)
    {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /**
     * The clickable view around the text, such as the page's menu element.
     */
    private static View find(View view, String text)
    {
        // Returns the first match in depth-first order, or null when no text matches anywhere
        // below the view.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (View) view.getParent();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private List<String> suggestions()
    {
        // The suggestion views are read as the texts under the block's first child, so the result
        // is the list of offered words in display order.
        return texts(block.getChildAt(0));
    }

    private void execute(String sql)
    {
        // Only sets the SQL and clicks; it doesn't wait, so callers wait for whatever the
        // execution produces.
        block.setStatement(sql);
        main.findViewById(R.id.execute).performClick();
    }

    private QueryResultActivity result(String sql)
    {
        execute(sql);
        // peek leaves the recorded intent in place for the await check, and get then consumes it,
        // so a second result() call in one test sees the next started activity.
        TestDatabase.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(QueryResultActivity.class, intent).setup().get();
    }

    private static DatabaseTableView table(QueryResultActivity activity)
    {
        return activity.findViewById(R.id.table);
    }

    /**
     * Whether the server holds no connection to the test database but the one asking.
     */
    private boolean onlyThisConnection()
    {
        try
        {
            // COUNT(*) counts the connections whose current database is the test one; "1" means
            // the asking connection is the only one.
            return "1".equals(TestDatabase.query(database, "SELECT COUNT(*) FROM information_schema.processlist WHERE db = database()"));
        }
        catch (Exception e)
        {
            // Wrapping the checked exception lets the method serve as a plain method reference in
            // await.
            throw new AssertionError(e);
        }
    }

    @Test
    public void suggestsKeywordsAndTables()
    {
        block.setStatement("SEL");
        assertTrue(suggestions().contains("SELECT"));
        // After a space every table is offered, and no keyword.
        TestDatabase.await(() -> {
            // The statement is set again on each check, so each check sees suggestions built from
            // the block's current state, once the table names have arrived.
            block.setStatement("SELECT * FROM ");
            return suggestions().equals(Arrays.asList("item"));
        });
        // After "item." the columns of table item are offered.
        block.setStatement("SELECT * FROM item.");
        assertTrue(suggestions().contains("price"));
    }

    @Test
    public void selectShowsRowsWithTheirValues() throws Exception
    {
        QueryResultActivity activity = result("SELECT * FROM item ORDER BY id");
        assertEquals("2 rows", activity.getSupportActionBar().getTitle().toString());
        assertEquals("SELECT * FROM item ORDER BY id", activity.getSupportActionBar().getSubtitle().toString());
        DatabaseTableView table = table(activity);
        assertEquals(2, table.getRowCount());
        String[] columns = {"id", "qty", "small", "big", "huge", "price", "weight", "flag", "name", "made", "seen"};
        // NULL stays null, BIT(1) b'1' shows as "true", and DECIMAL(10,2) keeps both decimals as
        // "12.50".
        String[] values = {"1", "-7", null, "4294967295", "18446744073709551615", "12.50", "1.1", "true", "pen", "2024-05-06", "2024-05-06 07:08:09"};
        for (int i = 0; i < columns.length; i++)
            assertEquals(columns[i], values[i], table.getCellValue(0, columns[i]));
        assertEquals(View.GONE, activity.findViewById(R.id.noContent).getVisibility());

        // Row 0's price cell comes after the header row and the row's number cell.
        table.getChildAt(columns.length + 1 + 1 + Arrays.asList(columns).indexOf("price")).performClick();
        // With 11 columns and price at index 5, the child clicked above is 11 + 1 + 1 + 5 = 18.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TableCellValueDialog);
        // The cell's dialog shows the value as the table holds it.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("12.50"));

        // Bytes that are no text, such as an image's, reach the result screen unchanged.
        DatabaseTableView bytes = table(result("SELECT UNHEX('FF00C328') AS b"));
        // With the single column b, the same layout puts row 0's first cell at 1 + 1 + 1 + 0 = 3,
        // and the cell's value is compared as raw bytes.
        assertArrayEquals(new byte[] {(byte) 0xFF, 0, (byte) 0xC3, 0x28}, (byte[]) ((DatabaseTableView.Cell) bytes.getChildAt(3)).getValue());
    }

    @Test
    public void aliasedColumnsOfTheSameNameShowBoth() throws Exception
    {
        // The self-join matches only a.id 1 with b.id 2, giving one row; both source columns are
        // named id, and the aliases must keep them apart.
        DatabaseTableView table = table(result("SELECT a.id AS aid, b.id AS bid FROM item a JOIN item b ON b.id = a.id + 1"));
        assertEquals("1", table.getCellValue(0, "aid"));
        assertEquals("2", table.getCellValue(0, "bid"));
    }

    @Test
    public void emptyResultShowsNoContent()
    {
        QueryResultActivity activity = result("SELECT * FROM item WHERE id = 0");
        assertEquals(0, table(activity).getRowCount());
        // Unlike a non-empty result, zero rows make the noContent view visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noContent).getVisibility());
    }

    @Test
    public void updateShowsExecutionSuccessful() throws Exception
    {
        execute("UPDATE item SET name = 'mug' WHERE id = 2");
        TestDatabase.await(() -> "Execution successful".equals(ShadowToast.getTextOfLatestToast()));
        // The server itself is asked, so the toast alone doesn't count as proof the row changed.
        assertEquals("mug", TestDatabase.query(database, "SELECT name FROM item WHERE id = 2"));
    }

    @Test
    public void errorShowsTheServersMessage()
    {
        // Waits first until no other connection to the database remains, so the final wait
        // measures only the connection the failing query opened.
        TestDatabase.await(this::onlyThisConnection);
        // The misspelled keyword makes the server reject the statement with a syntax error.
        execute("SELEC * FROM item");
        TestDatabase.await(() -> ShadowDialog.getLatestDialog() instanceof QueryErrorDialog);
        // The error dialog must carry the server's own message text.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("You have an error in your SQL syntax")));
        // The failed query closes its connection, before the garbage collector would.
        TestDatabase.await(this::onlyThisConnection, 2000);
    }
}
