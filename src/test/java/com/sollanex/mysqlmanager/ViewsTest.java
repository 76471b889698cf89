/*
 * Drives the Views page and the view form under Robolectric against a MariaDB schema that setUp
 * builds for each test. openViews opens the stored database from the main screen, turns to the
 * page holding DatabaseViewsFragment and waits for an exact row count. Tests then act on that list
 * or on the CreateViewActivity that nextForm builds from the intent main started. save hands the
 * form's result back to main so the refreshed list can be checked, and serverView reads
 * information_schema to confirm what the server holds.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollanex.layout.ViewPagerWithMenu;
import com.sollanex.mysqlmanager.classes.MySQLSecurity;
import com.sollanex.mysqlmanager.classes.MySQLView;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;
import com.sollanex.mysqlmanager.fragment.DatabaseViewsFragment;
import com.sollanex.mysqlmanager.layout.DefinerEditText;
import com.sollanex.mysqlmanager.layout.SQLStatementBlock;
import com.sollanex.mysqlmanager.widget.MySQLSecuritySpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Views page of an opened database and its create/edit screen, against MariaDB.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
    /**
     * Schema name from TestDatabase.create; query and exec take it to reach the same schema.
     */
    private String database;
    /**
     * Compared with the databaseId extra of the table screen a list click opens.
     */
    private int databaseId;
    /**
     * main, views and list are set only by openViews, so every test calls it first.
     */
    private MainActivity main;
    private DatabaseViewsFragment views;
    private ListView list;

    @Before
    public void setUp() throws Exception
    {
        // Only item 1 (price 5) is under 10, so cheap shows id 1 and a view with price > 10 shows
        // only id 2.
        database = TestDatabase.create("views",
                "CREATE TABLE item (id INT PRIMARY KEY, price INT)",
                "INSERT INTO item VALUES (1, 5), (2, 50)",
                "CREATE VIEW cheap AS SELECT id FROM item WHERE price < 10");
        // Stores the connection so it is the first child of the main screen's databases list, the
        // one openViews clicks.
        databaseId = TestDatabase.store(RuntimeEnvironment.getApplication(), database).id;
    }

    /**
     * Opens the stored database from the main screen, turns to the Views page and waits for its list.
     */
    private void openViews(int count)
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.databases)).getChildAt(0).performClick();
        // Assumes the database container's first child is the ViewPagerWithMenu that holds the
        // pages.
        ViewPager pager = ((ViewPagerWithMenu) ((ViewGroup) main.findViewById(R.id.database)).getChildAt(0)).getViewPager();
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // Scans every page rather than a fixed index; if no page matches, the current page stays
        // and the cast below throws ClassCastException.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof DatabaseViewsFragment)
                pager.setCurrentItem(i, false);
        // Runs the pending page switch and fragment view creation before getView is read.
        ShadowLooper.idleMainLooper();
        views = (DatabaseViewsFragment) adapter.getItem(pager.getCurrentItem());
        list = views.getView().findViewById(R.id.listView);
        // count is the exact number of rows expected once loaded, 1 for the seeded cheap view.
        TestDatabase.await(() -> list.getAdapter().getCount() == count);
    }

    private MySQLView listed(int position)
    {
        // Positions follow adapter order; a view created later is expected after cheap, at
        // position 1.
        return (MySQLView) list.getAdapter().getItem(position);
    }

    private CreateViewActivity nextForm()
    {
        // Both the add button and the long-press edit start the form for a result, and this takes
        // that recorded start.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CreateViewActivity form = Robolectric.buildActivity(CreateViewActivity.class, intent).setup().get();
        // The form loads behind a progress screen; fields are read or filled only after it is
        // hidden.
        TestDatabase.await(() -> form.findViewById(R.id.progressScreen).getVisibility() != View.VISIBLE);
        return form;
    }

    private static void fill(CreateViewActivity form, String name, String select)
    {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((SQLStatementBlock) form.findViewById(R.id.definition)).setStatement(select);
    }

    /**
     * Creates the view from the form and hands the result back to the main screen.
     */
    private void save(CreateViewActivity form)
    {
        // Taken before the click because receiveResult must match the request intent main started.
        Intent request = form.getIntent();
        form.findViewById(R.id.create).performClick();
        TestDatabase.await(form::isFinishing);
        // Robolectric does not deliver results by itself; this gives main the form's result code
        // and data, and the list checks after save depend on it.
        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private void longPressFirstRow(int button)
    {
        // Calls the listener directly with a null view, so it must use only the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // In these tests button3 of the long-press dialog leads to editing and button1 to
        // removing.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A column of the view's row in information_schema.views, or null when there is no such view.
     */
    private String serverView(String column, String view) throws Exception
    {
        // database() limits the match to the schema the query runs in; with no row the result is
        // null.
        return TestDatabase.query(database, "SELECT " + column + " FROM information_schema.views WHERE table_schema = database() AND table_name = '" + view + "'");
    }

    @Test
    public void listsExistingView()
    {
        openViews(1);
        assertEquals("cheap", listed(0).name);
    }

    @Test
    public void createdViewIsListedAndItsRowsOpen() throws Exception
    {
        openViews(1);
        views.getView().findViewById(R.id.add).performClick();
        CreateViewActivity form = nextForm();
        fill(form, "expensive", "SELECT id, price FROM item WHERE price > 10");
        save(form);

        // Checked right after save with no further wait.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("expensive", listed(1).name);
        // Only item 2 has price over 10.
        assertEquals("2", TestDatabase.query(database, "SELECT id FROM expensive"));

        // Clicking a view row opens it like a table, with tableName and databaseId extras.
        list.performItemClick(null, 1, 0);
        Intent table = shadowOf(main).getNextStartedActivity();
        assertEquals(DatabaseTableActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("expensive", table.getStringExtra("tableName"));
        assertEquals(databaseId, table.getIntExtra("databaseId", -1));
    }

    @Test
    public void editFillsTheFormAndChangesTheView() throws Exception
    {
        // CURRENT_USER() gives user@host, split at "@" into the two quoted parts the DEFINER
        // clause needs.
        String user = TestDatabase.query(database, "SELECT CURRENT_USER()");
        String[] userHost = user.split("@");
        // INVOKER security and a LOCAL check option differ from the server defaults (DEFINER,
        // none), so the form can only show them by reading them back.
        TestDatabase.exec(database, "CREATE OR REPLACE DEFINER = '" + userHost[0] + "'@'" + userHost[1] + "' SQL SECURITY INVOKER VIEW cheap AS SELECT id FROM item WHERE price < 10 WITH LOCAL CHECK OPTION");
        openViews(1);

        longPressFirstRow(android.R.id.button3);
        CreateViewActivity form = nextForm();
        assertEquals("cheap", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals(user, ((DefinerEditText) form.findViewById(R.id.definer)).getDefiner(false));
        assertEquals(MySQLSecurity.INVOKER, ((MySQLSecuritySpinner) form.findViewById(R.id.security)).getSelectedSecurity());
        assertEquals("LOCAL", ((Spinner) form.findViewById(R.id.checkOption)).getSelectedItem());
        // contains, not equals, because the server stores a rewritten definition text.
        assertTrue(((SQLStatementBlock) form.findViewById(R.id.definition)).getStatement().contains("< 10"));

        ((SQLStatementBlock) form.findViewById(R.id.definition)).setStatement("SELECT id FROM item WHERE price < 100");
        save(form);

        // Still one row: editing replaces cheap rather than adding a view.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(listed(0).definition.contains("< 100"));
        assertTrue(serverView("view_definition", "cheap").contains("< 100"));
        // The edit must send security and check option again or the replaced view would lose them.
        assertEquals("INVOKER", serverView("security_type", "cheap"));
        assertEquals("LOCAL", serverView("check_option", "cheap"));
    }

    @Test
    public void removeDropsTheView() throws Exception
    {
        openViews(1);
        longPressFirstRow(android.R.id.button1);
        // The drop finishes after the dialog closes, so the test waits for the empty list.
        TestDatabase.await(() -> list.getAdapter().getCount() == 0);
        assertNull(serverView("view_definition", "cheap"));
    }

    @Test
    public void refusesBlankOrInvalidDefinition() throws Exception
    {
        openViews(1);
        views.getView().findViewById(R.id.add).performClick();
        CreateViewActivity form = nextForm();

        // A name of only a space counts as missing.
        fill(form, " ", "SELECT 1");
        form.findViewById(R.id.create).performClick();
        assertEquals("Missing name", ShadowToast.getTextOfLatestToast());

        fill(form, "other", " ");
        form.findViewById(R.id.create).performClick();
        assertEquals("Missing input data", ShadowToast.getTextOfLatestToast());

        // Valid-looking SQL naming an unknown column is rejected by the server, which shows
        // QueryErrorDialog and keeps the form open with nothing created.
        fill(form, "other", "SELECT nothing FROM item");
        form.findViewById(R.id.create).performClick();
        TestDatabase.await(() -> ShadowDialog.getLatestDialog() instanceof QueryErrorDialog);
        assertFalse(form.isFinishing());
        assertNull(serverView("view_definition", "other"));
    }
}
