/*
 * Drives DatabaseTableActivity under Robolectric against a MariaDB database that TestDatabase
 * builds with an items table of three rows. The columns cover text, NULL, date, datetime, blob,
 * point and a defaulted integer. Each test opens a table through open, which stores the database,
 * builds the activity from its intent and waits for the loading overlay to hide. Helpers then find
 * header, row-number and data cells by position in the DatabaseTableView grid and read values
 * through getCellValue. Dialogs are reached as the latest shown dialog and their buttons are
 * pressed by id, and results are checked both on screen and by querying the server directly.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;
import com.sollanex.mysqlmanager.dialog.UpdateCellValueDialog;
import com.sollanex.mysqlmanager.layout.DatabaseTableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * The table screen opened as the tables and views tabs open it, on a MariaDB table.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTableTest
{
    /**
     * Shared application context, used to store the database entry and to reach the clipboard and
     * the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String database;
    private DatabaseTableActivity activity;
    private DatabaseTableView table;

    @Before
    public void setUp() throws Exception
    {
        // A fresh database is made for every test, so edits made by one test never show up in
        // another.
        database = TestDatabase.create("table",
                "CREATE TABLE items (id INT PRIMARY KEY, name VARCHAR(20), note TEXT NULL, made DATE, seen DATETIME, data BLOB, spot POINT NULL, qty INT NULL DEFAULT 4)",
                "INSERT INTO items (id, name, note, made, seen) VALUES (1, 'pear', NULL, '2024-01-02', '2024-01-02 03:04:05'),"
                        + " (2, 'apple', 'red', '2023-05-06', '2023-05-06 07:08:09'), (3, 'fig', 'ripe', '2022-07-08', '2022-07-08 09:10:11')");
    }

    private void open(String tableName) throws Exception
    {
        // The stored entry's id is what the intent carries to tell the activity which database to
        // open.
        int id = TestDatabase.store(context, database).id;
        activity = Robolectric.buildActivity(DatabaseTableActivity.class, DatabaseTableActivity.getIntent(context, id, tableName)).setup().get();
        table = activity.findViewById(R.id.table);
        // Rows load off the main thread, so each test waits until the loading overlay is GONE
        // before reading cells.
        awaitLoaded();
    }

    private void awaitLoaded()
    {
        TestDatabase.await(() -> activity.findViewById(R.id.overlay).getVisibility() == View.GONE);
    }

    private View cell(int row, String column)
    {
        // The grid is laid out row by row, with one leading column of row numbers and one leading
        // row of headers. With 8 columns each grid row has 9 children, so row 0, column "name"
        // (index 1) is child (0+1)*9 + 1 + 1 = 11; children 0 to 8 are the corner and the headers,
        // 9 is row 0's number and 10 is its id.
        return table.getChildAt((row + 1) * (table.getColumnCount() + 1) + 1 + table.getColumnNames().indexOf(column));
    }

    private View rowNumber(int row)
    {
        // The row-number view is the first child of each grid row; for row 1 with 8 columns that
        // is child 2*9 = 18.
        return table.getChildAt((row + 1) * (table.getColumnCount() + 1));
    }

    private String value(int row, String column)
    {
        try
        {
            // getCellValue throws a checked exception, so it is rethrown as an AssertionError;
            // that lets value be called inside the lambdas given to TestDatabase.await.
            return table.getCellValue(row, column);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    private static void click(Dialog dialog, int buttonId)
    {
        dialog.findViewById(buttonId).performClick();
        // Draining the main looper runs the handlers the click posted before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private void select(String columns, String where)
    {
        // Menu item 1 opens the dialog holding the column list and the WHERE clause.
        shadowOf(activity).clickMenuItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.afterSelect)).setText(columns);
        ((EditText) dialog.findViewById(R.id.afterWhere)).setText(where);
        // button1 is the dialog's positive button, which runs the new query.
        click(dialog, android.R.id.button1);
        awaitLoaded();
    }

    /**
     * Long-presses the cell and returns the editor of its value.
     */
    private UpdateCellValueDialog edit(int row, String column)
    {
        // A long press on a data cell opens its value editor, while a plain tap only shows the
        // value.
        cell(row, column).performLongClick();
        return (UpdateCellValueDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText editTextIn(View view)
    {
        // Searches depth-first and returns the first EditText found, or null when the tree holds
        // none; used for the text editor, whose field is not looked up by id.
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                EditText editText = editTextIn(((ViewGroup) view).getChildAt(i));
                if (editText != null)
                    return editText;
            }
        return null;
    }

    private void dragToBottom()
    {
        // The drag starts at y 300 and makes a small move first, then jumps far above the view to
        // -100000, so the table is pushed to its last row.
        long time = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, -100000, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 100, -100000, 0));
    }

    @Test
    public void showsTheRows() throws Exception
    {
        open("items");
        // The activity's title is the table name that the intent carried.
        assertEquals("items", activity.getTitle().toString());
        assertEquals(3, table.getRowCount());
        assertEquals("pear", value(0, "name"));
        // SQL NULL comes back as a Java null, not as the text "null".
        assertNull(value(0, "note"));
        assertEquals("2024-01-02", value(0, "made"));
        assertEquals("2024-01-02 03:04:05", value(0, "seen"));
    }

    @Test
    public void tappingHeadersOrdersTheRows() throws Exception
    {
        open("items");
        // Header views sit at 1 + column index, because child 0 is the top-left corner.
        View header = table.getChildAt(1 + table.getColumnNames().indexOf("name"));
        header.performClick();
        awaitLoaded();
        // The first tap sorts ascending, so apple comes first.
        assertEquals("apple", value(0, "name"));
        header.performClick();
        awaitLoaded();
        // The second tap on the same header reverses the order, so pear comes first.
        assertEquals("pear", value(0, "name"));
        header.performClick();
        awaitLoaded();
        // The third tap drops the ordering, so the rows come back in id order starting at 1.
        assertEquals("1", value(0, "id"));
    }

    @Test
    public void whereFiltersTheRows() throws Exception
    {
        open("items");
        select("id, name", "note IS NOT NULL");
        assertEquals(2, table.getRowCount());
        assertEquals("apple", value(0, "name"));
        // Only the columns named in the select are kept as columns.
        assertEquals(Arrays.asList("id", "name"), table.getColumnNames());
        // "*" with an empty WHERE brings back all three rows.
        select("*", "");
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void wrongWhereShowsTheServerErrorAndKeepsTheRows() throws Exception
    {
        open("items");
        select("*", "nothing = 1");
        // The server's error appears in a QueryErrorDialog, and the rows already shown are kept.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QueryErrorDialog);
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void tappingACellShowsAndCopiesItsValue() throws Exception
    {
        open("items");
        cell(1, "name").performClick();
        // button3, the neutral button of the value dialog, copies the value to the clipboard.
        click(ShadowDialog.getLatestDialog(), android.R.id.button3);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void longPressEditsACellOnTheServer() throws Exception
    {
        open("items");
        UpdateCellValueDialog dialog = edit(0, "name");
        ((EditText) dialog.getInputField().findViewById(R.id.input)).setText("plum");
        click(dialog, android.R.id.button1);
        // The dialog closing marks that the update has finished; the value is then checked on the
        // server and in the grid.
        TestDatabase.await(() -> !dialog.isShowing());
        assertEquals("plum", TestDatabase.query(database, "SELECT name FROM items WHERE id = 1"));
        assertEquals("plum", value(0, "name"));
        // NULL typed into a nullable text or number cell is SQL NULL
        for (String column : new String[] {"name", "qty"})
        {
            // The text is "null " in lowercase with a trailing space, so the test expects it to be
            // matched regardless of case and surrounding spaces, for both the text column and the
            // defaulted integer column.
            UpdateCellValueDialog nulled = edit(1, column);
            ((EditText) nulled.getInputField().findViewById(R.id.input)).setText("null ");
            click(nulled, android.R.id.button1);
            TestDatabase.await(() -> !nulled.isShowing());
            // IS NULL yields 1 when the stored value is SQL NULL.
            assertEquals("1", TestDatabase.query(database, "SELECT " + column + " IS NULL FROM items WHERE id = 2"));
        }
    }

    @Test
    public void rowOptionsRemoveTheRow() throws Exception
    {
        open("items");
        // A long press on the row number opens the row options, and button1 removes the row.
        rowNumber(1).performLongClick();
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        TestDatabase.await(() -> table.getRowCount() == 2);
        assertEquals("0", TestDatabase.query(database, "SELECT COUNT(*) FROM items WHERE id = 2"));
        // Once row id 2 is gone the rows below shift up, so fig is now at index 1.
        assertEquals("fig", value(1, "name"));
    }

    @Test
    public void rowOptionsReadTheRowAgain() throws Exception
    {
        open("items");
        // The row is changed behind the activity's back; button3 of the row options then reads
        // that one row again.
        TestDatabase.exec(database, "UPDATE items SET name = 'quince', note = NULL WHERE id = 2");
        rowNumber(1).performLongClick();
        click(ShadowDialog.getLatestDialog(), android.R.id.button3);
        TestDatabase.await(() -> "quince".equals(value(1, "name")));
        assertNull(value(1, "note"));
        // The rows that were not read again keep their values.
        assertEquals("pear", value(0, "name"));
    }

    @Test
    public void scrollingLoadsTheNextPages() throws Exception
    {
        // seq_1_to_120 is MariaDB's sequence-engine table, which yields 1 to 120, so numbers gets
        // 120 rows.
        TestDatabase.exec(database, "CREATE TABLE numbers (n INT PRIMARY KEY)", "INSERT INTO numbers SELECT seq FROM seq_1_to_120");
        open("numbers");
        // Only the first page of 50 rows loads on open.
        assertEquals(50, table.getRowCount());
        dragToBottom();
        // Dragging to the bottom loads the remaining pages until all 120 rows are present; index
        // 50 holds n = 51 and index 119 holds n = 120.
        TestDatabase.await(() -> table.getRowCount() == 120);
        assertEquals("51", value(50, "n"));
        assertEquals("120", value(119, "n"));
    }

    @Test
    public void aViewIsBrowsedTheSameWay() throws Exception
    {
        // A view is opened through the same intent as a table.
        TestDatabase.exec(database, "CREATE VIEW named AS SELECT id, name FROM items WHERE id > 1");
        open("named");
        assertEquals(2, table.getRowCount());
        assertEquals("apple", value(0, "name"));
    }

    @Test
    public void aTableNamedWithAKeywordOpens() throws Exception
    {
        // The name contains a space and needs backquotes in SQL, so opening it checks that the
        // screen quotes the table name.
        TestDatabase.exec(database, "CREATE TABLE `order lines` (id INT PRIMARY KEY)", "INSERT INTO `order lines` VALUES (7)");
        open("order lines");
        assertEquals("7", value(0, "id"));
    }

    @Test
    public void unknownDatabaseFinishes()
    {
        // No database was stored in this test, so id 99 matches no entry.
        activity = Robolectric.buildActivity(DatabaseTableActivity.class, DatabaseTableActivity.getIntent(context, 99, "items")).setup().get();
        assertEquals("Database not found", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textEditorPutsItsTextIntoTheField() throws Exception
    {
        open("items");
        UpdateCellValueDialog dialog = edit(1, "note");
        // The field's edit button opens a separate text editor seeded with the cell's value.
        dialog.getInputField().findViewById(R.id.edit).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText text = editTextIn(editor.getWindow().getDecorView());
        assertEquals("red", text.getText().toString());
        text.setText("deep red");
        click(editor, android.R.id.button1);
        // Confirming the text editor copies its text back into the cell editor's field.
        assertEquals("deep red", dialog.getInputField().getStringValue());
    }

    @Test
    public void spatialEditorPutsItsObjectIntoTheField() throws Exception
    {
        // The point is set before opening, so the editor starts from the value read from the
        // server.
        TestDatabase.exec(database, "UPDATE items SET spot = POINT(1, 2) WHERE id = 1");
        open("items");
        UpdateCellValueDialog dialog = edit(0, "spot");
        dialog.getInputField().findViewById(R.id.edit).performClick();
        // The edit button first shows a dialog, and its button2 leads on to the spatial editor.
        click(ShadowDialog.getLatestDialog(), android.R.id.button2);
        Dialog editor = ShadowDialog.getLatestDialog();
        // Draining the looper lets the editor fill its coordinate fields before they are read.
        ShadowLooper.idleMainLooper();
        // The stored x of 1 is shown as "1.0".
        assertEquals("1.0", ((EditText) editor.findViewById(R.id.x)).getText().toString());
        ((EditText) editor.findViewById(R.id.x)).setText("5");
        click(editor, android.R.id.button1);
        // Both dialogs must be confirmed, the spatial editor first and then the cell editor,
        // before anything is written.
        click(dialog, android.R.id.button1);
        TestDatabase.await(() -> !dialog.isShowing());
        // ST_AsText prints the point with a space between its coordinates, so x changed to 5 gives
        // POINT(5 2).
        assertEquals("POINT(5 2)", TestDatabase.query(database, "SELECT ST_AsText(spot) FROM items WHERE id = 1"));
    }

    /**
     * The rows of a geometry set are titled by their own type: one read from the server, one
     * added in a nested editor.
     */
    @Test
    public void spatialEditorTitlesTheObjectsOfASet() throws Exception
    {
        // Adds a geometry-collection column and gives row 1 a collection holding one multipolygon.
        TestDatabase.exec(database, "ALTER TABLE items ADD shapes GEOMETRYCOLLECTION NULL",
                "UPDATE items SET shapes = ST_GeomFromText('GEOMETRYCOLLECTION(MULTIPOLYGON(((0 0,1 0,1 1,0 0))))') WHERE id = 1");
        open("items");
        edit(0, "shapes").getInputField().findViewById(R.id.edit).performClick();
        click(ShadowDialog.getLatestDialog(), android.R.id.button2);
        Dialog editor = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ViewGroup objects = editor.findViewById(R.id.objects);
        // The object read from the server is titled by its own type.
        assertEquals("Multipolygon", ((TextView) objects.getChildAt(0).findViewById(R.id.title)).getText().toString());

        editor.findViewById(R.id.addObject).performClick();
        Dialog set = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) set.findViewById(R.id.typesCont)).getChildAt(6).performClick();
        set.findViewById(R.id.addObject).performClick();
        Dialog point = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ((EditText) point.findViewById(R.id.x)).setText("1");
        ((EditText) point.findViewById(R.id.y)).setText("2");
        click(point, android.R.id.button1);
        click(set, android.R.id.button1);
        // Once confirmed, the nested set becomes the second object and is titled by its own type
        // rather than by the point inside it.
        assertEquals("Geometry set", ((TextView) objects.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void fileIsReadIntoTheField() throws Exception
    {
        open("items");
        UpdateCellValueDialog dialog = edit(0, "data");
        dialog.getInputField().findViewById(R.id.action).performClick();
        // The field's action button starts a picker for a result, and the test answers it with a
        // file.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://files/data.bin");
        // Registers the three bytes that the content resolver will return for the chosen uri.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        // The file is read in the background, so the test waits until the field holds a byte
        // array.
        TestDatabase.await(() -> dialog.getInputField().getValue() instanceof byte[]);
        click(dialog, android.R.id.button1);
        TestDatabase.await(() -> !dialog.isShowing());
        // HEX turns the stored bytes 1, 2, 3 into "010203".
        assertEquals("010203", TestDatabase.query(database, "SELECT HEX(data) FROM items WHERE id = 1"));
    }
}
