/*
 * Robolectric tests drive the main screen and the connection form against the server at
 * TestDatabase.HOST and TestDatabase.PORT, checking both the stored connections and the rows
 * shown. Each test builds MainActivity itself, after storing any connections it needs, because the
 * screen lists what is stored when it is set up. The form is reached by taking the intent
 * MainActivity started for a result and building CreateRemoteDatabaseActivity from it. Saving
 * feeds the form's result back with receiveResult, and results that arrive later, such as toasts
 * or the form finishing, are waited for with TestDatabase.await.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.sollanex.layout.PasswordInputRow;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The main screen's stored connections: add, test, edit and remove them through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest
{
    /**
     * Database name from TestDatabase.create in setUp. The tests type it into the form's name
     * field or pass it to TestDatabase.store.
     */
    private String database;
    /**
     * Assigned inside each test rather than in setUp, so connections stored first are already
     * there when the screen loads.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception
    {
        database = TestDatabase.create("connections");
    }

    private List<RemoteDatabase> stored()
    {
        return RemoteDatabase.getAll(RuntimeEnvironment.getApplication());
    }

    private LinearLayout rows()
    {
        // The container holding one child view per stored connection. The tests compare its child
        // count with the stored list.
        return main.findViewById(R.id.databases);
    }

    private CreateRemoteDatabaseActivity nextForm()
    {
        // Takes the intent MainActivity passed to startActivityForResult and builds the form from
        // it, so the form sees the same extras. Editing a row relies on this to open with the
        // stored values.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CreateRemoteDatabaseActivity.class, intent).setup().get();
    }

    private static void fill(CreateRemoteDatabaseActivity form, int id, String text)
    {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void fill(CreateRemoteDatabaseActivity form, String alias, String name, String password)
    {
        fill(form, R.id.alias, alias);
        fill(form, R.id.url, TestDatabase.HOST);
        fill(form, R.id.port, String.valueOf(TestDatabase.PORT));
        fill(form, R.id.name, name);
        fill(form, R.id.user, TestDatabase.USER);
        ((PasswordInputRow) form.findViewById(R.id.password)).setPassword(password);
    }

    /**
     * Saves the form and hands its result back to the main screen.
     */
    private void save(CreateRemoteDatabaseActivity form)
    {
        // The same intent object the form was built with. receiveResult uses it to find the
        // request code MainActivity recorded.
        Intent request = form.getIntent();
        form.findViewById(R.id.save).performClick();
        // Saving only finishes the form after its work completes, so the result code and intent
        // are read once isFinishing turns true.
        TestDatabase.await(form::isFinishing);
        // The form was built separately by Robolectric, so MainActivity never gets the result
        // unless it is delivered here by hand.
        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private void longPressFirstRow(int button)
    {
        // Long-pressing a row opens an AlertDialog. Its positive button opens the edit form and
        // its neutral button removes the connection, as the tests below use them.
        rows().getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs work posted to the main looper so the list and storage reflect the dialog's action
        // before asserting.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addTestAndSaveConnection()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric starts each test with fresh app storage, so the screen opens with no rows.
        assertEquals(0, rows().getChildCount());
        // Clicks the menu item whose id is 1. The next line expects it to have started the form
        // for a result.
        shadowOf(main).clickMenuItem(1);
        CreateRemoteDatabaseActivity form = nextForm();
        fill(form, "Shop", database, TestDatabase.PASSWORD);

        form.findViewById(R.id.testConnection).performClick();
        // The connection test reports through a toast, so the test waits for that exact text
        // before saving.
        TestDatabase.await(() -> "Connection successful".equals(ShadowToast.getTextOfLatestToast()));

        save(form);
        assertEquals(1, stored().size());
        assertEquals(1, rows().getChildCount());
        assertEquals("Shop", ((android.widget.TextView) rows().getChildAt(0).findViewById(R.id.alias)).getText().toString());
    }

    @Test
    public void wrongPasswordStoresNothing()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(1);
        CreateRemoteDatabaseActivity form = nextForm();
        fill(form, "Shop", database, "wrong-password");

        // The save button is clicked directly instead of through save(), because a failed save
        // leaves the form open and waiting on isFinishing would not end.
        form.findViewById(R.id.save).performClick();
        TestDatabase.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Connection error: "));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void editAliasAndDatabaseName() throws Exception
    {
        // A second database is created so the edited name points at one that exists. Saving checks
        // the connection, as the wrong-password test shows.
        String second = TestDatabase.create("connections2");
        // The id of the stored connection is kept so the edited record can be fetched afterwards.
        int id = TestDatabase.store(RuntimeEnvironment.getApplication(), database).id;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        longPressFirstRow(AlertDialog.BUTTON_POSITIVE);
        CreateRemoteDatabaseActivity form = nextForm();
        assertEquals(database, ((EditText) form.findViewById(R.id.name)).getText().toString());
        fill(form, R.id.alias, "Renamed");
        fill(form, R.id.name, second);
        save(form);

        // Still one entry after saving, so editing replaces the record under the same id rather
        // than adding another.
        assertEquals(1, stored().size());
        RemoteDatabase edited = RemoteDatabase.get(RuntimeEnvironment.getApplication(), id);
        assertEquals("Renamed", edited.alias);
        assertEquals(second, edited.name);
    }

    @Test
    public void removeConnection() throws Exception
    {
        TestDatabase.store(RuntimeEnvironment.getApplication(), database);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The neutral button removes the connection, clearing both storage and the on-screen list.
        longPressFirstRow(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(stored().isEmpty());
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void connectsOnTheGivenPort() throws Exception
    {
        // Built directly, without the screens, to check that connect() uses the port field.
        RemoteDatabase remote = new RemoteDatabase(0, TestDatabase.HOST, TestDatabase.PORT, database, TestDatabase.USER, TestDatabase.PASSWORD, 0);
        remote.connect().close();
        remote.port = 1;
        try
        {
            remote.connect().close();
            // An AssertionError is an Error, not an Exception, so the catch below does not swallow
            // it and the test fails if port 1 connects.
            throw new AssertionError("Connected on port 1");
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage().contains("Communications link failure"));
        }
    }
}
