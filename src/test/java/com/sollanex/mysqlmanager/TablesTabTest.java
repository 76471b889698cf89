/*
 * Drives MainActivity under Robolectric against a live MariaDB schema rebuilt in setUp, and checks
 * the listing, sorting, refresh, emptying and dropping of tables and the create-table screen. Each
 * result is checked both on the screen and on the server. Helpers read the list view's items on
 * each call, so an assertion always sees what the adapter holds at that moment. Steps whose
 * results come back from worker threads are followed by TestDatabase.await, which idles the main
 * looper until a condition holds. Purely local steps are followed by a single looper idle instead.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollanex.mysqlmanager.classes.DatabaseTablesOrderBy;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLEngine;
import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.classes.MySQLTable;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.CreateTableOptionsDialog;
import com.sollanex.mysqlmanager.dialog.DatabaseTableSettingsDialog;
import com.sollanex.mysqlmanager.dialog.MySQLColumnCreateEditDialog;
import com.sollanex.mysqlmanager.fragment.DatabaseTablesFragment;
import com.sollanex.mysqlmanager.layout.DatabaseTableRow;
import com.sollanex.mysqlmanager.layout.MySQLCollationPicker;
import com.sollanex.mysqlmanager.layout.ProgressScreen;
import com.sollanex.mysqlmanager.widget.MySQLEngineSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored connection opened into its tabs, the Tables tab and the create-table screen, against
 * the MariaDB database mysqlmanager_tables.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTabTest
{
    /**
     * Schema name returned by TestDatabase.create; tests also query it directly through JDBC to
     * check the server state without going through the app.
     */
    private String database;
    /**
     * Id given to the stored connection; compared with the intent extra when a table is opened,
     * and used to remove the connection.
     */
    private int databaseId;
    /**
     * Kept so that a test can recreate the activity and then fetch the new instance.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Must be reassigned after controller.recreate(), because the controller then holds a new
     * activity object.
     */
    private MainActivity main;

    /**
     * MyISAM keeps exact row counts in information_schema; v is a view, not a base table.
     */
    @Before
    public void setUp() throws Exception
    {
        // Rows are 3, 1 and 2 in a, b and c, so sorting by row count ascending gives b, c, a,
        // which differs from name order; the view v must not appear among the listed tables.
        database = TestDatabase.create("tables",
                "CREATE TABLE a (id INT) ENGINE=MyISAM",
                "INSERT INTO a VALUES (1), (2), (3)",
                "CREATE TABLE b (id INT) ENGINE=MyISAM",
                "INSERT INTO b VALUES (1)",
                "CREATE TABLE c (id INT) ENGINE=MyISAM",
                "INSERT INTO c VALUES (1), (2)",
                "CREATE VIEW v AS SELECT * FROM a");
        // The connection is stored before the activity is built, so it is already on the
        // connection list that tapConnection clicks.
        databaseId = TestDatabase.store(RuntimeEnvironment.getApplication(), database).id;
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Looked up on each call because the list belongs to the open database's screen and is null
     * when no database is open.
     */
    private ListView list()
    {
        return main.findViewById(R.id.listView);
    }

    /**
     * Items of the adapter are MySQLTable objects in displayed order.
     */
    private MySQLTable table(int position)
    {
        return (MySQLTable) list().getItemAtPosition(position);
    }

    /**
     * Names in the adapter's current order; used to check both which tables are shown and how they
     * are sorted.
     */
    private List<String> names()
    {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++)
            names.add(table(i).name);
        return names;
    }

    private void awaitList()
    {
        // The null check on the list comes first so that the refresh layout is only cast and
        // queried once the tables screen exists; loading counts as done when the layout stops
        // refreshing.
        TestDatabase.await(() -> list() != null && !((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    /**
     * Clicks the first child of the connection list, which is the connection stored in setUp.
     */
    private void tapConnection()
    {
        ((ViewGroup) main.findViewById(R.id.databases)).getChildAt(0).performClick();
    }

    private void openDatabase()
    {
        tapConnection();
        awaitList();
    }

    /**
     * Gives -1 for a name that is not listed.
     */
    private int position(String name)
    {
        return names().indexOf(name);
    }

    /**
     * Calls the registered long-click listener directly with the table's position, a null view and
     * id 0.
     */
    private void longPress(String name)
    {
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position(name), 0);
    }

    /**
     * Idling the main looper after the click lets work posted by the button run before the caller
     * asserts.
     */
    private static void click(Dialog dialog, int buttonId)
    {
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the newest AlertDialog, the confirmation that follows
     * choosing empty or drop.
     */
    private static void confirm()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the settings dialog, picks the order and flips the direction only on a mismatch, which
     * assumes one click on btnAscending switches it.
     */
    private void sort(DatabaseTablesOrderBy order, boolean ascending)
    {
        main.findViewById(R.id.settings).performClick();
        DatabaseTableSettingsDialog dialog = (DatabaseTableSettingsDialog) ShadowDialog.getLatestDialog();
        dialog.databaseTablesOrderBySpinner.setSelectedOrder(order);
        if (dialog.isOrderAscending() != ascending)
            dialog.btnAscending.performClick();
        // The test reads names() right after this, so the reordering must be complete once the
        // looper has idled.
        click(dialog, android.R.id.button1);
    }

    /**
     * Robolectric records the started activity without launching it, so the create screen is built
     * by hand from the captured intent.
     */
    private CreateTableActivity openCreateTable()
    {
        openDatabase();
        main.findViewById(R.id.add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CreateTableActivity create = Robolectric.buildActivity(CreateTableActivity.class, intent).setup().get();
        // The create screen counts as loaded once its progress screen is hidden.
        TestDatabase.await(() -> !((ProgressScreen) create.findViewById(R.id.progressScreen)).isVisible());
        return create;
    }

    private static MySQLColumn column(String name, String type)
    {
        MySQLColumn column = new MySQLColumn(type);
        column.name = name;
        return column;
    }

    /**
     * Fills the column dialog that is showing and confirms it.
     */
    private static void fillColumn(MySQLColumn column)
    {
        // Works on whichever column dialog is newest, so it serves both adding and editing a
        // column.
        MySQLColumnCreateEditDialog dialog = (MySQLColumnCreateEditDialog) ShadowDialog.getLatestDialog();
        dialog.getColumnDefinitionLayout().setDefinition(column);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void addColumn(CreateTableActivity create, MySQLColumn column)
    {
        create.findViewById(R.id.addColumn).performClick();
        fillColumn(column);
    }

    /**
     * Reads the create screen's own column list, which shares the id R.id.listView with the tables
     * list.
     */
    private static List<String> columnNames(CreateTableActivity create)
    {
        ListView columns = create.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < columns.getCount(); i++)
            names.add(((MySQLColumn) columns.getItemAtPosition(i)).name);
        return names;
    }

    @Test
    public void openDatabaseListsBaseTablesAndBackReturns()
    {
        openDatabase();
        // Only the three base tables are listed; the view v is left out.
        assertEquals(List.of("a", "b", "c"), names());
        DatabaseTableRow row = (DatabaseTableRow) list().getAdapter().getView(0, null, list());
        // Row 0 is table a, whose description starts with its row count of 3.
        assertTrue(row.tvDescription.getText().toString().startsWith("3 rows"));

        // Back closes the open database: the list view goes away and the connection list is
        // visible again.
        main.onBackPressed();
        assertNull(main.findViewById(R.id.listView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.databasesScroll).getVisibility());
    }

    @Test
    public void recreatedScreenKeepsTheOpenDatabase()
    {
        openDatabase();
        // Recreation must restore the open database, so the list reloads with the same tables.
        controller.recreate();
        main = controller.get();
        awaitList();
        assertEquals(List.of("a", "b", "c"), names());

        main.onBackPressed();
        // After recreation, one back press must leave no fragment at all.
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void removedConnectionIsNotOpened() throws Exception
    {
        // The connection is removed from storage while the screen still shows it, so the tap finds
        // no stored record.
        RemoteDatabase.remove(RuntimeEnvironment.getApplication(), databaseId, true);
        tapConnection();
        assertEquals("Database not found", ShadowToast.getTextOfLatestToast());
        assertNull(main.findViewById(R.id.listView));
    }

    @Test
    public void swipeRefreshShowsNewTables() throws Exception
    {
        openDatabase();
        // Table d is created directly on the server, so it can only appear in the list after a
        // reload.
        TestDatabase.exec(database, "CREATE TABLE d (id INT)");
        ((DatabaseTablesFragment) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        awaitList();
        assertEquals(List.of("a", "b", "c", "d"), names());
    }

    @Test
    public void settingsSortByRowCountAndByName()
    {
        openDatabase();
        // Ascending by rows: b (1), c (2), a (3).
        sort(DatabaseTablesOrderBy.ROW_COUNT, true);
        assertEquals(List.of("b", "c", "a"), names());
        // Descending by name: c, b, a.
        sort(DatabaseTablesOrderBy.NAME, false);
        assertEquals(List.of("c", "b", "a"), names());
    }

    @Test
    public void tappingTableOpensItsRows()
    {
        openDatabase();
        list().performItemClick(null, position("b"), 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DatabaseTableActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(databaseId, started.getIntExtra("databaseId", 0));
        // The started intent carries the connection id and the tapped table's name.
        assertEquals("b", started.getStringExtra("tableName"));
    }

    @Test
    public void tableIsEmptiedThenDropped() throws Exception
    {
        openDatabase();
        longPress("a");
        // button3 is the dialog's neutral button, the choice that empties the table.
        click(ShadowDialog.getLatestDialog(), android.R.id.button3);
        confirm();
        TestDatabase.await(() -> "Table successfully emptied".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", TestDatabase.query(database, "SELECT COUNT(*) FROM a"));
        // The list item's row count drops to 0 without a refresh.
        assertEquals(0, table(position("a")).rows);

        longPress("a");
        // button1 is the positive button, the choice that drops the table.
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        confirm();
        TestDatabase.await(() -> "Table successfully removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("b", "c"), names());
        // query returns null when information_schema has no row for a.
        assertNull(TestDatabase.query(database, "SELECT table_name FROM information_schema.tables WHERE table_schema = database() AND table_name = 'a'"));
    }

    @Test
    public void createdTableAppearsInListAndOnServer() throws Exception
    {
        CreateTableActivity create = openCreateTable();
        ((EditText) create.findViewById(R.id.name)).setText("books");
        MySQLColumn id = column("id", "int");
        // id is made the primary key with auto increment, which shows up as PRI and auto_increment
        // on the server.
        id.setWhichIndex(MySQLIndex.Which.PRIMARY);
        id.setAutoIncrement(true);
        addColumn(create, id);
        addColumn(create, column("title", "varchar(40)"));

        // Menu item 1 opens the table options dialog.
        shadowOf(create).clickMenuItem(1);
        CreateTableOptionsDialog options = (CreateTableOptionsDialog) ShadowDialog.getLatestDialog();
        MySQLEngineSpinner engines = options.getEngineSpinner();
        // The engine is chosen by name because the spinner's positions depend on the engines the
        // server lists.
        for (int i = 0; i < engines.getCount(); i++)
            if ("MyISAM".equals(((MySQLEngine) engines.getItemAtPosition(i)).name))
                engines.setSelection(i);
        options.setCollation(new MySQLCollationPicker.Collation("utf8mb4", "utf8mb4_bin"));
        // The apostrophe in the comment must survive the statement sent to the server.
        options.setComment("Book's list");
        click(options, android.R.id.button1);

        // The request intent is kept so that the result can be handed back to MainActivity once
        // the create screen finishes.
        Intent request = create.getIntent();
        create.findViewById(R.id.createTable).performClick();
        TestDatabase.await(create::isFinishing);
        // MainActivity takes the result and adds books to the list, so no further wait is needed
        // before reading it.
        shadowOf(main).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        MySQLTable books = table(position("books"));
        assertEquals("Book's list", books.comment);
        assertEquals("utf8mb4_bin", books.collation);
        assertEquals("MyISAM utf8mb4_bin Book's list", TestDatabase.query(database,
                "SELECT CONCAT_WS(' ', engine, table_collation, table_comment) FROM information_schema.tables WHERE table_schema = database() AND table_name = 'books'"));
        // CONCAT_WS skips NULLs but keeps empty strings, so title's empty key and extra leave two
        // trailing spaces; int shows as int(11).
        assertEquals("id int(11) PRI auto_increment,title varchar(40)  ", TestDatabase.query(database,
                "SELECT GROUP_CONCAT(CONCAT_WS(' ', column_name, column_type, column_key, extra) ORDER BY ordinal_position) FROM information_schema.columns WHERE table_schema = database() AND table_name = 'books'"));
    }

    @Test
    public void columnIsEditedOnTapAndRemovedOnLongPress()
    {
        CreateTableActivity create = openCreateTable();
        addColumn(create, column("id", "int"));
        addColumn(create, column("title", "varchar(40)"));
        ListView columns = create.findViewById(R.id.listView);

        // Tapping position 0 opens the edit dialog filled with id's definition.
        columns.performItemClick(null, 0, 0);
        MySQLColumnCreateEditDialog dialog = (MySQLColumnCreateEditDialog) ShadowDialog.getLatestDialog();
        assertEquals("id", dialog.getColumnDefinitionLayout().getNameEditText().getText().toString());
        // The edited column keeps its place, giving number, title.
        fillColumn(column("number", "int"));
        assertEquals(List.of("number", "title"), columnNames(create));

        // Long-pressing position 1 removes title at once, without a confirmation dialog.
        columns.getOnItemLongClickListener().onItemLongClick(columns, null, 1, 1);
        assertEquals(List.of("number"), columnNames(create));
    }

    @Test
    public void blankNameOrNoColumnIsRefused() throws Exception
    {
        CreateTableActivity create = openCreateTable();
        create.findViewById(R.id.createTable).performClick();
        // With no name the create button is refused first.
        assertEquals("Missing table name", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.name)).setText("books");
        create.findViewById(R.id.createTable).performClick();
        // With a name but no columns it is refused as well, and the screen stays open.
        assertEquals("Missing input data", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // The server still holds only a, b and c as base tables.
        assertEquals("3", TestDatabase.query(database, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = database() AND table_type = 'BASE TABLE'"));
    }
}
