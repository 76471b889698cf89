/*
 * Drives DatabaseTableActivity and the forms it starts, AddColumnActivity and
 * CreateTableIndexActivity, against a per-test items table with a primary key, a nullable name, an
 * ENUM color with a default and a unique key on code. Afterwards it reads information_schema to
 * confirm what the server holds. setUp only creates and stores the database, and each test opens
 * the table screen or builds a form straight from its Input intent. Forms started from the toolbar
 * menu are built from the recorded intent, and returnResult delivers their results back. Column
 * edits go through a header's long-press options dialog and its edit form, driven by modify.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.layout.TitleValueCont;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;
import com.sollanex.mysqlmanager.layout.DatabaseTableView;
import com.sollanex.mysqlmanager.widget.MySQLIndexColumnRow;
import com.sollanex.mysqlmanager.widget.MySQLIndexTypeSpinner;
import com.sollanex.mysqlmanager.widget.MySQLWhichIndexSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.concurrent.TimeUnit;

/**
 * The table screen's structure on a MariaDB table: columns added, modified and dropped, indexes
 * listed, created and dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class TableStructureTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private String database;
    /**
     * The stored entry's id is what every screen intent in these tests carries.
     */
    private int databaseId;
    private DatabaseTableActivity activity;
    private DatabaseTableView table;

    @Before
    public void setUp() throws Exception
    {
        database = TestDatabase.create("structure",
                "CREATE TABLE items (id INT PRIMARY KEY, name VARCHAR(20) NULL, color ENUM('red','green') NOT NULL DEFAULT 'red',"
                        + " code VARCHAR(10) NULL, UNIQUE KEY code_u (code))",
                "INSERT INTO items VALUES (1, 'pear', 'red', 'a'), (2, 'fig', 'green', 'b')");
        databaseId = TestDatabase.store(context, database).id;
    }

    private void open(String tableName)
    {
        // The screen is built for one table name, and table is looked up from it afterwards.
        activity = Robolectric.buildActivity(DatabaseTableActivity.class, DatabaseTableActivity.getIntent(context, databaseId, tableName)).setup().get();
        table = activity.findViewById(R.id.table);
        // Loading is over once both rows show and the overlay is gone.
        TestDatabase.await(() -> table.getRowCount() == 2 && activity.findViewById(R.id.overlay).getVisibility() == View.GONE);
    }

    /**
     * Starts the activity the table screen asked for with the menu item, as Android would.
     */
    private <T extends Activity> T startFromMenu(int itemId, Class<T> type)
    {
        // In these tests menu item 2 starts AddColumnActivity and item 3 starts
        // CreateTableIndexActivity.
        shadowOf(activity).clickMenuItem(itemId);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The recorded intent must name the expected class before it is built as that type.
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /**
     * Hands the finished activity's result back to the table screen.
     */
    private void returnResult(Activity started)
    {
        TestDatabase.await(started::isFinishing);
        shadowOf(activity).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    private AddColumnActivity addColumnActivity()
    {
        // Built directly from its Input, without the table screen, and ready once its tableColumns
        // field is filled.
        AddColumnActivity add = Robolectric.buildActivity(AddColumnActivity.class, new AddColumnActivity.Input(databaseId, "items").getIntent(context)).setup().get();
        TestDatabase.await(() -> add.tableColumns != null);
        return add;
    }

    /**
     * Types the column's name and picks its type from the type menu.
     */
    private static void nameAndType(AddColumnActivity add, String name, MySQLDataType type)
    {
        ((EditText) add.findViewById(R.id.name)).setText(name);
        add.findViewById(R.id.dtpr_dataTypeRow).performClick();
        // The type menu's item ids are taken as the MySQLDataType ordinals, so the chosen type's
        // ordinal selects its item.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(type.ordinal(), 0);
    }

    private static void click(Dialog dialog, int buttonId)
    {
        dialog.findViewById(buttonId).performClick();
        // Idling lets the click's work run before the caller looks for the next dialog.
        ShadowLooper.idleMainLooper();
    }

    private View header(String column)
    {
        // Header cells start at child 1, so the header of the column at index i is child 1 + i;
        // code, at index 3, is child 4.
        return table.getChildAt(1 + table.getColumnNames().indexOf(column));
    }

    /**
     * Long-presses the column's header, lets the edit form change the column, and waits for the
     * options dialog to close.
     */
    private void modify(String column, int fieldId, String text)
    {
        modify(column, form -> ((EditText) form.findViewById(fieldId)).setText(text));
    }

    private void modify(String column, Consumer<Dialog> change)
    {
        // Button3 of the options dialog opens the edit form, whose button1 applies the change.
        header(column).performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        click(options, android.R.id.button3);
        Dialog form = ShadowDialog.getLatestDialog();
        change.accept(form);
        click(form, android.R.id.button1);
        // The options dialog closes only when the change has completed, so its closing is what the
        // caller waits for.
        TestDatabase.await(() -> !options.isShowing());
    }

    private String columnInfo(String column, String info) throws Exception
    {
        // Returns one information_schema.columns field, such as column_type, for a column of
        // items, as text.
        return TestDatabase.query(database, "SELECT " + info + " FROM information_schema.columns WHERE table_schema = database()"
                + " AND table_name = 'items' AND column_name = '" + column + "'");
    }

    /**
     * Collects TextView texts depth-first, a parent before its children, building a new list at
     * each level.
     */
    private static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private LinearLayout indexRows()
    {
        // Each child of the indices section's entry container is one index row.
        return ((TitleValueCont) activity.findViewById(R.id.indices)).getEntriesContainer();
    }

    private View indexRow(String name)
    {
        // The first row showing the name is returned, or null once the index has gone from the
        // list.
        for (int i = 0; i < indexRows().getChildCount(); i++)
            if (texts(indexRows().getChildAt(i)).contains(name))
                return indexRows().getChildAt(i);
        return null;
    }

    private static void selectColumn(MySQLIndexColumnRow row, String column)
    {
        Spinner spinner = row.findViewById(R.id.column);
        // The spinner's items are compared with the column name, and the last match stays
        // selected.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(column))
                spinner.setSelection(i);
    }

    @Test
    public void addedColumnShowsWithItsNameAndType() throws Exception
    {
        open("items");
        AddColumnActivity add = startFromMenu(2, AddColumnActivity.class);
        TestDatabase.await(() -> add.tableColumns != null);
        nameAndType(add, "price", MySQLDataType.VARCHAR);
        ((EditText) add.findViewById(R.id.dtpr_definition)).setText("30");
        add.findViewById(R.id.add).performClick();
        TestDatabase.await(add::isFinishing);
        // The result is parsed as RESULT_OK into the added MySQLColumn.
        MySQLColumn column = new AddColumnActivity.Contract().parseResult(Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("price", column.name);
        // The type's name is lowercase with the typed length, as varchar(30).
        assertEquals("varchar(30)", column.type.getName());
        returnResult(add);
        // Once the result is handed back, the screen reloads; the new header and both rows mark
        // the end.
        TestDatabase.await(() -> table.getColumnNames().contains("price") && table.getRowCount() == 2);
        assertTrue(texts(header("price")).containsAll(Arrays.asList("price", "varchar(30)")));
    }

    @Test
    public void enumValuesAreTypedIntoTheValuesEditor() throws Exception
    {
        AddColumnActivity add = addColumnActivity();
        nameAndType(add, "size", MySQLDataType.ENUM);
        // Each value is typed and added in the editor, and button1 confirms the list.
        add.findViewById(R.id.dtpr_editValues).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        for (String value : new String[] {"small", "large"})
        {
            ((EditText) editor.findViewById(R.id.input)).setText(value);
            click(editor, R.id.add);
        }
        click(editor, android.R.id.button1);
        add.findViewById(R.id.add).performClick();
        TestDatabase.await(add::isFinishing);
        // The values reach the server in the order they were added.
        assertEquals("enum('small','large')", columnInfo("size", "column_type"));
    }

    @Test
    public void failedAddHidesTheProgress() throws Exception
    {
        AddColumnActivity add = addColumnActivity();
        nameAndType(add, "broken", MySQLDataType.VARCHAR);
        // A VARCHAR without a length fails on the server, shown as a QueryErrorDialog.
        add.findViewById(R.id.add).performClick();
        TestDatabase.await(() -> ShadowDialog.getLatestDialog() instanceof QueryErrorDialog);
        // After the failure, no ProgressDialog may still be showing among every dialog shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /**
     * The unique column keeps its one index: its key is not added again.
     */
    @Test
    public void modifiedLengthReachesTheServerAndTheHeader() throws Exception
    {
        open("items");
        modify("code", R.id.dtpr_definition, "12");
        assertEquals("varchar(12)", columnInfo("code", "column_type"));
        assertEquals("1", TestDatabase.query(database, "SELECT COUNT(*) FROM information_schema.statistics"
                + " WHERE table_schema = database() AND table_name = 'items' AND column_name = 'code'"));
        // The header shows the new length as soon as the edit completes.
        assertTrue(texts(header("code")).contains("varchar(12)"));
    }

    @Test
    public void primaryKeyColumnCommentIsModified() throws Exception
    {
        open("items");
        modify("id", R.id.comment, "row id");
        assertEquals("row id", columnInfo("id", "column_comment"));
        // Changing the comment leaves the column's primary key in place.
        assertEquals("PRI", columnInfo("id", "column_key"));
    }

    @Test
    public void modifyAddsAChosenKey() throws Exception
    {
        open("items");
        // The edit form's index spinner adds a unique key to a column that had none.
        modify("name", form -> ((MySQLWhichIndexSpinner) form.findViewById(R.id.index)).setSelectedWhichIndex(MySQLIndex.Which.UNIQUE));
        assertEquals("UNI", columnInfo("name", "column_key"));
    }

    @Test
    public void enumColumnKeepsNotNullAndItsDefaultAndTakesItsComment() throws Exception
    {
        open("items");
        modify("color", R.id.comment, "shade");
        assertEquals("NO", columnInfo("color", "is_nullable"));
        assertEquals("shade", columnInfo("color", "column_comment"));
        assertEquals("enum('red','green')", columnInfo("color", "column_type"));
        // The server reports a string default with its quotes, so 'red' reads "'red'".
        assertEquals("'red'", columnInfo("color", "column_default"));
        modify("color", R.id.defaultValue, "green");
        // A second edit of the same column changes only its default.
        assertEquals("'green'", columnInfo("color", "column_default"));
    }

    @Test
    public void enumValuesKeepTheirCase() throws Exception
    {
        // The table is changed before the screen opens, so the screen loads the capitalized value.
        TestDatabase.exec(database, "ALTER TABLE items MODIFY color ENUM('Red','green') NOT NULL DEFAULT 'Red'");
        open("items");
        modify("color", R.id.comment, "shade");
        assertEquals("enum('Red','green')", columnInfo("color", "column_type"));
    }

    /**
     * The column's index goes with it.
     */
    @Test
    public void droppedColumnLeavesTheTableAndTheScreen() throws Exception
    {
        open("items");
        header("code").performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // Button1 of a header's options dialog drops the column, where button3 edits it.
        click(options, android.R.id.button1);
        // Both the closed dialog and the vanished index row are awaited before the server is
        // queried.
        TestDatabase.await(() -> !options.isShowing() && indexRow("code_u") == null);
        assertEquals("0", TestDatabase.query(database, "SELECT COUNT(*) FROM information_schema.columns"
                + " WHERE table_schema = database() AND table_name = 'items' AND column_name = 'code'"));
        // The remaining columns keep their order on screen.
        assertEquals(Arrays.asList("id", "name", "color"), table.getColumnNames());
        assertTrue(indexRow("PRIMARY") != null);
    }

    @Test
    public void aViewOffersNoStructureEditing() throws Exception
    {
        TestDatabase.exec(database, "CREATE VIEW named AS SELECT id, name FROM items");
        open("named");
        // The toolbar builds its menu again on an animation frame.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // A view's menu keeps item 1 and lacks items 2 and 3.
        assertTrue(menu.findItem(1) != null && menu.findItem(2) == null && menu.findItem(3) == null);
        header("name").performLongClick();
        // A long press on a view's header shows no dialog at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.indices).getVisibility());
    }

    /**
     * A prefix size is offered for the varchar column and not for the enum one; the advanced
     * options reach the server.
     */
    @Test
    public void uniqueIndexOnTwoColumnsIsCreatedAndListed() throws Exception
    {
        open("items");
        // An existing unique index shows as "U" with its column name.
        assertTrue(texts(indexRow("code_u")).containsAll(Arrays.asList("U", "code")));
        CreateTableIndexActivity create = startFromMenu(3, CreateTableIndexActivity.class);
        LinearLayout columns = create.findViewById(R.id.columns);
        // The form starts with one column row once the table's columns have loaded.
        TestDatabase.await(() -> columns.getChildCount() == 1);
        ((MySQLWhichIndexSpinner) create.findViewById(R.id.whichIndex)).setSelectedWhichIndex(MySQLIndex.Which.UNIQUE);
        ((EditText) create.findViewById(R.id.name)).setText("name_color");
        MySQLIndexColumnRow first = (MySQLIndexColumnRow) columns.getChildAt(0);
        selectColumn(first, "name");
        first.setSize(5);
        create.findViewById(R.id.addColumn).performClick();
        MySQLIndexColumnRow second = (MySQLIndexColumnRow) columns.getChildAt(1);
        selectColumn(second, "color");
        // Prefix size is enabled for the varchar name and disabled for the enum color.
        TestDatabase.await(() -> first.isSizeEnabled() && !second.isSizeEnabled());
        ((MySQLIndexTypeSpinner) create.findViewById(R.id.type)).setSelectedIndexType(MySQLIndex.Type.BTREE);
        // The advanced options are opened before the comment field is filled.
        create.findViewById(R.id.advancedOptions).performClick();
        ((EditText) create.findViewById(R.id.comment)).setText("it's both");
        create.findViewById(R.id.create).performClick();
        returnResult(create);
        TestDatabase.await(() -> indexRow("name_color") != null);
        // The row lists both columns in index order, joined by a comma and a space.
        assertTrue(texts(indexRow("name_color")).containsAll(Arrays.asList("U", "name, color")));
        // non_unique 0 marks the index unique; sub_part is 5 for name and NULL for color, which
        // IFNULL turns into "null", giving "0 name 5,0 color null".
        assertEquals("0 name 5,0 color null", TestDatabase.query(database, "SELECT GROUP_CONCAT(CONCAT_WS(' ', non_unique, column_name, IFNULL(sub_part, 'null'))"
                + " ORDER BY seq_in_index) FROM information_schema.statistics WHERE table_schema = database() AND index_name = 'name_color'"));
        assertTrue(table.getIndices().has("name_color"));
        // The chosen BTREE type and the comment, apostrophe included, reach the server intact.
        assertEquals("BTREE it's both", TestDatabase.query(database, "SELECT CONCAT_WS(' ', index_type, index_comment)"
                + " FROM information_schema.statistics WHERE table_schema = database() AND index_name = 'name_color' LIMIT 1"));
    }

    /**
     * On a table whose name must be quoted.
     */
    @Test
    public void primaryKeyIsCreatedAndReported() throws Exception
    {
        // The space in the table name forces backtick quoting.
        TestDatabase.exec(database, "CREATE TABLE `order lines` (code VARCHAR(10) NOT NULL, n INT)");
        // The form is built straight from its Input for that table, with no table screen.
        CreateTableIndexActivity create = Robolectric.buildActivity(CreateTableIndexActivity.class,
                new CreateTableIndexActivity.Input(databaseId, "order lines").getIntent(context)).setup().get();
        LinearLayout columns = create.findViewById(R.id.columns);
        TestDatabase.await(() -> columns.getChildCount() == 1);
        ((MySQLWhichIndexSpinner) create.findViewById(R.id.whichIndex)).setSelectedWhichIndex(MySQLIndex.Which.PRIMARY);
        selectColumn((MySQLIndexColumnRow) columns.getChildAt(0), "code");
        create.findViewById(R.id.create).performClick();
        TestDatabase.await(create::isFinishing);
        assertEquals("Successfully created", ShadowToast.getTextOfLatestToast());
        // The parsed result must be a primary index over code alone.
        MySQLIndex index = new CreateTableIndexActivity.Contract().parseResult(Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertTrue(index.isPrimary());
        assertEquals(Arrays.asList("code"), index.getColumnNames());
    }

    @Test
    public void droppedIndexLeavesTheServerAndTheList() throws Exception
    {
        open("items");
        // A long press on the index row shows a dialog whose button1 drops the index.
        indexRow("code_u").performLongClick();
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        TestDatabase.await(() -> indexRow("code_u") == null);
        assertEquals("0", TestDatabase.query(database, "SELECT COUNT(*) FROM information_schema.statistics"
                + " WHERE table_schema = database() AND index_name = 'code_u'"));
        assertFalse(table.getIndices().has("code_u"));
        // Only the dropped index leaves the table's indices, and PRIMARY stays.
        assertTrue(table.getIndices().has("PRIMARY"));
    }
}
