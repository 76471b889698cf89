/*
 * Exercises the Events page of a database opened from MainActivity, and the CreateEventActivity
 * form, checking results in MariaDB's information_schema.events. openEvents creates and stores a
 * database, taps its entry on the main screen, selects the Events tab, takes the
 * DatabaseEventsFragment's view and waits for its refresh to end. It sets the database, main and
 * page fields that the other helpers read. Forms the page starts are built from the recorded
 * intent by nextForm and filled through their widgets, and create passes each form's result back
 * to main so the page updates its list.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollanex.layout.SwitchRow;
import com.sollanex.mysqlmanager.classes.MySQLEvent;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;
import com.sollanex.mysqlmanager.fragment.DatabaseEventsFragment;
import com.sollanex.mysqlmanager.layout.SQLStatementBlock;
import com.sollanex.mysqlmanager.widget.MySQLEventIntervalSpinner;
import com.sollanex.mysqlmanager.widget.MySQLEventStatusSpinner;
import com.sollanex.mysqlmanager.widget.MySQLEventTypeSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The Events page of an opened database and the create/edit-event screen, against the real MariaDB.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest
{
    /**
     * A recurring, disabled event; the edit and drop tests start from it, and the edit form is
     * expected to show its name, its start and an empty end.
     */
    private static final String RECURRING = "CREATE EVENT `hourly` ON SCHEDULE EVERY 1 HOUR STARTS '2031-05-06 07:08:09' DISABLE DO SELECT 1";

    private String database;
    private MainActivity main;
    private View page;

    /**
     * Makes the database, stores it, opens it from the main screen and shows its Events page.
     */
    private void openEvents(String... statements) throws Exception
    {
        database = TestDatabase.create("events", statements);
        TestDatabase.store(RuntimeEnvironment.getApplication(), database);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.databases)).getChildAt(0).performClick();
        ArrayList<View> tabs = new ArrayList<>();
        // The tab is found by its label text, and the label's parent is the view that takes the
        // click.
        main.getWindow().getDecorView().findViewsWithText(tabs, main.getString(R.string.Database_event), View.FIND_VIEWS_WITH_TEXT);
        ((View) tabs.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // The page is the view of whichever fragment is a DatabaseEventsFragment once the tab has
        // switched.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof DatabaseEventsFragment)
                page = fragment.getView();
        // The list loads while the swipe-refresh indicator spins, so the test waits until it
        // stops.
        TestDatabase.await(() -> !isRefreshing());
    }

    private boolean isRefreshing()
    {
        return ((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    private ListView list()
    {
        return page.findViewById(R.id.listView);
    }

    private String server(String column, String event) throws Exception
    {
        // Reads one column of one event in the current database from the server's event catalogue.
        return TestDatabase.query(database, "SELECT " + column + " FROM information_schema.events WHERE event_schema = database() AND event_name = '" + event + "'");
    }

    private CreateEventActivity nextForm()
    {
        // The form is built from the exact intent the page started for a result, so its result can
        // be handed back to that request.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CreateEventActivity form = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        // The form shows a progress screen while it loads and hides it when it is ready.
        TestDatabase.await(() -> form.findViewById(R.id.progressScreen).getVisibility() == View.GONE);
        return form;
    }

    /**
     * Taps create and hands the screen's result back to the Events page.
     */
    private void create(CreateEventActivity form)
    {
        form.findViewById(R.id.create).performClick();
        // Creating runs on the server first, so the result is only taken once the form is
        // finishing.
        TestDatabase.await(form::isFinishing);
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static void fill(CreateEventActivity form, int id, String text)
    {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static void chooseType(CreateEventActivity form, MySQLEvent.Type type)
    {
        ((MySQLEventTypeSpinner) form.findViewById(R.id.type)).setSelectedType(type);
        // Draining the looper lets the form swap its one-time and recurring blocks after the type
        // changes.
        ShadowLooper.idleMainLooper();
    }

    private static void chooseStatus(CreateEventActivity form, MySQLEvent.Status status)
    {
        ((MySQLEventStatusSpinner) form.findViewById(R.id.status)).setSelectedStatus(status);
    }

    private static void writeBody(CreateEventActivity form, String body)
    {
        ((SQLStatementBlock) form.findViewById(R.id.definition)).setStatement(body);
    }

    private MySQLEvent row(int position)
    {
        return (MySQLEvent) list().getAdapter().getItem(position);
    }

    @Test
    public void listsEventsPageByPageOnScrolling() throws Exception
    {
        String[] statements = new String[25];
        for (int i = 0; i < statements.length; i++)
            statements[i] = String.format("CREATE EVENT `e%02d` ON SCHEDULE EVERY 1 DAY DISABLE DO SELECT 1", i);
        openEvents(statements);
        // The first page holds 20 events.
        assertEquals(20, list().getCount());

        // Selecting the last loaded row asks for the next page, which holds the remaining 5.
        list().setSelection(19);
        ShadowLooper.idleMainLooper();
        TestDatabase.await(() -> list().getCount() == 25);
        assertEquals("e24", row(24).name);
    }

    @Test
    public void createsRecurringEvent() throws Exception
    {
        openEvents();
        page.findViewById(R.id.add).performClick();
        CreateEventActivity form = nextForm();
        fill(form, R.id.name, "hourly");
        chooseType(form, MySQLEvent.Type.RECURRING);
        // Choosing the recurring type hides the one-time block and shows the recurring one.
        assertEquals(View.GONE, form.findViewById(R.id.oneTimeBlock).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.recurringBlock).getVisibility());
        fill(form, R.id.intervalValue, "1");
        ((MySQLEventIntervalSpinner) form.findViewById(R.id.interval)).setSelectedInterval(MySQLEvent.Interval.HOUR);
        fill(form, R.id.begin, "2031-05-06 07:08:09");
        chooseStatus(form, MySQLEvent.Status.DISABLED);
        fill(form, R.id.comment, "it's hourly");
        writeBody(form, "SELECT 1");
        create(form);

        // CONCAT_WS skips NULLs, so IFNULL turns the missing end into the text 'null'. The
        // comment's apostrophe must reach the server unchanged, and NOT PRESERVE is expected
        // because the preserve switch was left off.
        assertEquals("RECURRING 1 HOUR 2031-05-06 07:08:09 null DISABLED NOT PRESERVE it's hourly",
                server("CONCAT_WS(' ', event_type, interval_value, interval_field, starts, IFNULL(ends, 'null'), status, on_completion, event_comment)", "hourly"));
        assertEquals(1, list().getCount());
        assertEquals(MySQLEvent.Type.RECURRING, row(0).type);
    }

    @Test
    public void createsOneTimeEvent() throws Exception
    {
        openEvents();
        page.findViewById(R.id.add).performClick();
        CreateEventActivity form = nextForm();
        // A new form starts in the one-time type.
        assertEquals(View.VISIBLE, form.findViewById(R.id.oneTimeBlock).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.recurringBlock).getVisibility());
        fill(form, R.id.name, "once");
        fill(form, R.id.executeAt, "2032-01-02 03:04:05");
        chooseStatus(form, MySQLEvent.Status.ENABLED);
        ((SwitchRow) form.findViewById(R.id.preserveOnCompletion)).setChecked(true);
        writeBody(form, "SELECT 1");
        create(form);

        // A one-time event shows its execute time instead of an interval, and the checked switch
        // gives PRESERVE.
        assertEquals("ONE TIME 2032-01-02 03:04:05 ENABLED PRESERVE",
                server("CONCAT_WS(' ', event_type, execute_at, status, on_completion)", "once"));
        assertEquals("once", row(0).name);
    }

    @Test
    public void editsEventToEnabled() throws Exception
    {
        openEvents(RECURRING);
        // A tap on an event opens a dialog, and its button3 opens the form for editing.
        list().performItemClick(list().getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        CreateEventActivity form = nextForm();
        assertEquals("hourly", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals("2031-05-06 07:08:09", ((TextView) form.findViewById(R.id.begin)).getText().toString());
        // An event with no end shows an empty end field.
        assertEquals("", ((TextView) form.findViewById(R.id.end)).getText().toString());
        chooseStatus(form, MySQLEvent.Status.ENABLED);
        create(form);

        // Only the status changes; the interval and the start stay as they were.
        assertEquals("ENABLED 1 HOUR 2031-05-06 07:08:09", server("CONCAT_WS(' ', status, interval_value, interval_field, starts)", "hourly"));
        assertEquals(1, list().getCount());
        assertEquals(MySQLEvent.Status.ENABLED, row(0).status);
    }

    @Test
    public void dropsEvent() throws Exception
    {
        openEvents(RECURRING);
        // The long-click listener is called directly, and button1 of the dialog it shows confirms
        // the drop.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestDatabase.await(() -> list().getCount() == 0);
        assertEquals("0", TestDatabase.query(database, "SELECT COUNT(*) FROM information_schema.events WHERE event_schema = database()"));
    }

    @Test
    public void refusesBlankNameOrBodyAndShowsServerErrors() throws Exception
    {
        openEvents();
        page.findViewById(R.id.add).performClick();
        CreateEventActivity form = nextForm();
        writeBody(form, "SELECT 1");
        form.findViewById(R.id.create).performClick();
        // The name is checked before the body, so a body alone still gets the missing-name
        // message.
        assertEquals(form.getString(R.string.Missing_name), ShadowToast.getTextOfLatestToast());

        fill(form, R.id.name, "broken");
        // A body of only whitespace counts as missing.
        writeBody(form, " ");
        form.findViewById(R.id.create).performClick();
        assertEquals(form.getString(R.string.Missing_input_data), ShadowToast.getTextOfLatestToast());

        chooseType(form, MySQLEvent.Type.RECURRING);
        fill(form, R.id.intervalValue, "1");
        fill(form, R.id.begin, "2031-05-06 07:08:09");
        // An end before the start passes the form's own checks. The server then refuses it, so the
        // form shows a QueryErrorDialog, stays open with its progress screen hidden, and no event
        // named broken exists.
        fill(form, R.id.end, "2030-01-01 00:00:00");
        writeBody(form, "SELECT 1");
        form.findViewById(R.id.create).performClick();
        TestDatabase.await(() -> ShadowDialog.getLatestDialog() instanceof QueryErrorDialog);
        assertFalse(form.isFinishing());
        assertEquals(View.GONE, form.findViewById(R.id.progressScreen).getVisibility());
        assertEquals("0", server("COUNT(*)", "broken"));
    }
}
