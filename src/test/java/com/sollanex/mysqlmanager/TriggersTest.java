/*
 * Drives the Triggers page of an opened database and the create/edit-trigger screen against a live
 * MariaDB schema holding tables t and u, a view v and one trigger old_t. Tests that need the page
 * build MainActivity through selectTriggers, which opens the stored connection, clicks the tab
 * carrying the Triggers label and keeps that page's view in the page field. Forms started from the
 * page are built by hand from the captured intent, and their results go back to MainActivity
 * through receiveResult. Each change is checked both in the list's MySQLTrigger items and in
 * information_schema.triggers. One test points the connection at a local socket that accepts and
 * never answers, and leaves before any reply.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.sollanex.mysqlmanager.classes.MySQLTrigger;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;
import com.sollanex.mysqlmanager.fragment.DatabaseTriggersFragment;
import com.sollanex.mysqlmanager.layout.ProgressScreen;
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

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Triggers page of an opened database and the create/edit-trigger screen it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggersTest
{
    /**
     * Schema name from TestDatabase.create, also queried directly to check the server state.
     */
    private String database;
    /**
     * Id of the stored connection; refusesWithoutClosing builds the form straight from it.
     */
    private int databaseId;
    /**
     * Set by selectTriggers; nextForm and create read started activities and results through it.
     */
    private MainActivity main;
    /**
     * The Triggers page's view, once openTriggers has selected it.
     */
    private View page;

    @Before
    public void setUp() throws Exception
    {
        // The view v lets the form's table spinner be checked to offer only t and u; old_t fills b
        // with 'old' on insert into t.
        database = TestDatabase.create("triggers",
                "CREATE TABLE t (id INT PRIMARY KEY, b VARCHAR(20))",
                "CREATE TABLE u (id INT PRIMARY KEY, b VARCHAR(20))",
                "CREATE VIEW v AS SELECT id FROM t",
                "CREATE TRIGGER old_t BEFORE INSERT ON t FOR EACH ROW SET NEW.b = 'old'");
        databaseId = TestDatabase.store(RuntimeEnvironment.getApplication(), database).id;
    }

    /**
     * Opens the stored database, selects the Triggers page and waits until it lists the triggers.
     */
    private ListView openTriggers()
    {
        ListView list = selectTriggers();
        // Waits for at least one trigger, so this only suits tests that start with old_t in place.
        TestDatabase.await(() -> list.getCount() > 0);
        return list;
    }

    private ListView selectTriggers()
    {
        // A fresh activity on each call; the stored connection is the first child of the
        // connection list.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.databases)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        // Finds every view under R.id.database whose text matches the Triggers label string.
        main.findViewById(R.id.database).findViewsWithText(found, main.getString(R.string.Database_trigger), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof DatabaseTriggersFragment)
            {
                // Kept so tests can reach the page's add button after this returns.
                page = fragment.requireView();
                return page.findViewById(R.id.listView);
            }
        // Fails the test when no triggers fragment was attached.
        throw new AssertionError("No Triggers page");
    }

    private static MySQLTrigger item(ListView list, int position)
    {
        return (MySQLTrigger) list.getAdapter().getItem(position);
    }

    /**
     * Builds the screen the fragment started, as Android would, and waits until its data is loaded.
     */
    private CreateTriggerActivity nextForm()
    {
        // The form is launched for a result, so the recorded request is taken from the for-result
        // queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return loaded(Robolectric.buildActivity(CreateTriggerActivity.class, intent).setup().get());
    }

    private static CreateTriggerActivity loaded(CreateTriggerActivity form)
    {
        // The form counts as loaded once its progress screen is hidden.
        TestDatabase.await(() -> !((ProgressScreen) form.findViewById(R.id.progressScreen)).isVisible());
        return form;
    }

    private static void fill(CreateTriggerActivity form, String name, String body)
    {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((SQLStatementBlock) form.findViewById(R.id.definition)).setStatement(body);
    }

    /**
     * Creates and hands the result back to the main screen, which passes it to the fragment.
     */
    private void create(CreateTriggerActivity form)
    {
        // Kept before the form finishes so the result can be matched to its request.
        Intent request = form.getIntent();
        form.findViewById(R.id.create).performClick();
        // The form finishes only after the server has accepted the statement.
        TestDatabase.await(form::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private String body(String trigger) throws Exception
    {
        // Gives null when the trigger does not exist.
        return TestDatabase.query(database, "SELECT action_statement FROM information_schema.triggers WHERE trigger_schema = database() AND trigger_name = '" + trigger + "'");
    }

    @Test
    public void listsExistingTrigger()
    {
        ListView list = openTriggers();
        assertEquals(1, list.getCount());
        assertEquals("old_t", item(list, 0).name);
        assertEquals("t", item(list, 0).eventObjectTable);
    }

    @Test
    public void createBeforeInsertTrigger() throws Exception
    {
        ListView list = openTriggers();
        page.findViewById(R.id.add).performClick();
        CreateTriggerActivity form = nextForm();

        Spinner tables = form.findViewById(R.id.table);
        // Two entries, t and u: the view v is not offered.
        assertEquals(2, tables.getCount());
        // Selects u by its adapter position rather than a fixed index.
        tables.setSelection(((ArrayAdapter<String>) tables.getAdapter()).getPosition("u"));
        fill(form, "stamp", "SET NEW.b = 'stamped'");
        create(form);

        // The new trigger is appended after old_t at index 1.
        assertEquals(2, list.getCount());
        assertEquals("stamp", item(list, 1).name);
        assertEquals("u", item(list, 1).eventObjectTable);
        TestDatabase.exec(database, "INSERT INTO u (id) VALUES (1)");
        // Inserting without b shows the trigger ran on the server.
        assertEquals("stamped", TestDatabase.query(database, "SELECT b FROM u WHERE id = 1"));
    }

    @Test
    public void editTriggerBody() throws Exception
    {
        ListView list = openTriggers();
        list.performItemClick(null, 0, 0);
        // button3, the neutral button of the tapped trigger's dialog, opens the editor.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        CreateTriggerActivity form = nextForm();

        assertEquals("old_t", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals("t", ((Spinner) form.findViewById(R.id.table)).getSelectedItem());
        // The form is filled from old_t: name, table and body.
        assertEquals("SET NEW.b = 'old'", ((SQLStatementBlock) form.findViewById(R.id.definition)).getStatement());
        ((SQLStatementBlock) form.findViewById(R.id.definition)).setStatement("SET NEW.b = 'edited'");
        create(form);

        assertEquals("SET NEW.b = 'edited'", body("old_t"));
        // Editing replaces old_t in the list instead of adding a second entry.
        assertEquals(1, list.getCount());
        assertEquals("SET NEW.b = 'edited'", item(list, 0).actionStatement);
    }

    @Test
    public void dropTrigger() throws Exception
    {
        ListView list = openTriggers();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // button1 is the positive button, which drops the trigger.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestDatabase.await(() -> list.getCount() == 0);
        assertNull(body("old_t"));
    }

    /**
     * Going back while the pages still wait for the server: its late answer finds no page and
     * shows nothing.
     */
    @Test
    public void leavingBeforeTheServerAnswers() throws Exception
    {
        // Clears stored connections so the one pointing at the silent socket is the first in the
        // list.
        RemoteDatabase.clear(RuntimeEnvironment.getApplication(), true);
        // Synchronized because the accept thread adds sockets while the test thread reads the
        // size.
        List<Socket> waiting = Collections.synchronizedList(new ArrayList<>());
        // Port 0 takes a free port; the socket listens only on loopback and never sends a byte.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            new Thread(() -> {
                try
                {
                    // The loop ends when the server socket closes and accept throws.
                    while (true)
                        waiting.add(server.accept());
                }
                catch (IOException closed)
                {
                }
            }).start();
            RemoteDatabase.create(RuntimeEnvironment.getApplication(), new RemoteDatabase(0, TestDatabase.HOST, server.getLocalPort(), database, TestDatabase.USER, TestDatabase.PASSWORD, 0), true);
            selectTriggers();
            // Waits until five connections are held open with no answer.
            TestDatabase.await(() -> waiting.size() == 5);
            // Leaving happens while every request is still pending.
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        // Closing the accepted sockets makes the pending requests fail, which produces the late
        // answers.
        for (Socket socket : waiting)
            socket.close();
        // Gives the late answers about a second, 50 rounds of 20 ms, to reach the main looper.
        for (int i = 0; i < 50; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // No late answer may show a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * A blank name or body is refused before anything runs; a statement the server rejects shows
     * its error. The form stays open each time.
     */
    @Test
    public void refusesWithoutClosing() throws Exception
    {
        // The form is built straight from an Input intent, with no main screen behind it.
        CreateTriggerActivity form = loaded(Robolectric.buildActivity(CreateTriggerActivity.class,
                new CreateTriggerActivity.Input(databaseId).getIntent(RuntimeEnvironment.getApplication())).setup().get());

        // A blank name is refused before anything is sent to the server.
        fill(form, " ", "SET NEW.b = 'x'");
        form.findViewById(R.id.create).performClick();
        assertEquals("Missing name", ShadowToast.getTextOfLatestToast());

        // A blank body is refused with its own message.
        fill(form, "bad", " ");
        form.findViewById(R.id.create).performClick();
        assertEquals("Text too short", ShadowToast.getTextOfLatestToast());

        // The column nope does not exist in t, so the server rejects the trigger.
        fill(form, "bad", "SET NEW.nope = 1");
        form.findViewById(R.id.create).performClick();
        TestDatabase.await(() -> ShadowDialog.getLatestDialog() instanceof QueryErrorDialog);
        assertFalse(form.isFinishing());
        // The rejected trigger is not created on the server.
        assertNull(body("bad"));
        // Any other dialog that was shown must be closed by now; only error dialogs may remain
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertTrue(dialog instanceof QueryErrorDialog || !dialog.isShowing());
    }
}
