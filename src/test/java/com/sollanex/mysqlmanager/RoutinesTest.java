/*
 * Exercises the Routines page of an opened database and the CreateRoutineActivity form, against a
 * database seeded with function add2 and procedure twice, whose last parameter is an ENUM. setUp
 * opens the database and the routines fragment, keeps its ListView and waits until both routines
 * are listed. Tests tap or long-press rows by routine name and build the form the main screen
 * asked to start from its recorded intent. They fill and save it, then ask the server through
 * information_schema what really changed. save feeds the form's result back to the main screen,
 * which updates the list, and parses the same result with the form's Contract.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.dialog.QueryErrorDialog;
import com.sollanex.mysqlmanager.fragment.DatabaseRoutinesFragment;
import com.sollanex.mysqlmanager.layout.MySQLDataTypePickerRow;
import com.sollanex.mysqlmanager.layout.ProgressScreen;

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
 * The Routines page of an opened database and its create/edit screen, against MariaDB.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutinesTest
{
    /**
     * CONCAT_WS joins each parameter's mode, name and type with spaces, skipping NULL parts, and
     * GROUP_CONCAT joins the parameters with commas in ordinal order. Callers append a quoted
     * routine name, so for 'twice' the query yields "IN x int(11),OUT y int(11),IN unit
     * enum('cm','m')".
     */
    private static final String PARAMETERS = "SELECT GROUP_CONCAT(CONCAT_WS(' ', parameter_mode, parameter_name, dtd_identifier) ORDER BY ordinal_position)"
            + " FROM information_schema.parameters WHERE specific_schema = DATABASE() AND specific_name = ";

    private String database;
    private MainActivity main;
    /**
     * Set by scanning the fragment manager in openRoutines; the last DatabaseRoutinesFragment
     * found wins.
     */
    private Fragment routines;
    private ListView list;

    @Before
    public void setUp() throws Exception
    {
        database = TestDatabase.create("routines",
                "CREATE FUNCTION `add2`(a INT, b INT) RETURNS INT DETERMINISTIC RETURN a + b",
                "CREATE PROCEDURE `twice`(IN x INT, OUT y INT, IN unit ENUM('cm','m')) SET y = x * 2");
        TestDatabase.store(RuntimeEnvironment.getApplication(), database);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openRoutines();
    }

    /**
     * Unlike a finder that returns the parent, this returns the matching TextView itself, and
     * callers take its parent when they need the clickable view.
     */
    private static View findText(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Taps the stored database, then the Routines tab, and waits for both routines.
     */
    private void openRoutines()
    {
        ((LinearLayout) main.findViewById(R.id.databases)).getChildAt(0).performClick();
        // Idling runs the pending work of the tap, so the opened database's menu exists before its
        // entry is searched.
        ShadowLooper.idleMainLooper();
        ((View) findText(main.getWindow().getDecorView(), "Database routine").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // The fragments are read only after the looper has idled, once the tap's page has been
        // added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof DatabaseRoutinesFragment)
                routines = fragment;
        list = routines.requireView().findViewById(R.id.listView);
        // The routines load in the background, so the count is awaited rather than asserted.
        TestDatabase.await(() -> list.getCount() == 2);
    }

    private int position(String name)
    {
        // Matches on MySQLRoutine.name and returns -1 when no routine has that name.
        for (int i = 0; i < list.getCount(); i++)
            if (((MySQLRoutine) list.getItemAtPosition(i)).name.equals(name))
                return i;
        return -1;
    }

    private Dialog tap(String name)
    {
        // The click is passed with a null view, and the routine's dialog is then taken as the most
        // recently shown dialog.
        list.performItemClick(null, position(name), 0);
        return ShadowDialog.getLatestDialog();
    }

    private CreateRoutineActivity nextForm()
    {
        // The main screen starts the form for a result, so the form's intent is taken from the
        // for-result queue, and taking it consumes it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CreateRoutineActivity form = Robolectric.buildActivity(CreateRoutineActivity.class, intent).setup().get();
        // The form is ready to fill only once its progress screen is hidden.
        TestDatabase.await(() -> !((ProgressScreen) form.findViewById(R.id.progressScreen)).isVisible());
        return form;
    }

    private static void addParameter(CreateRoutineActivity form, String name)
    {
        form.findViewById(R.id.addParameter).performClick();
        // The add button opens a dialog where the parameter gets its name and the INT type, and
        // button1 confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((MySQLDataTypePickerRow) dialog.findViewById(R.id.dataTypeRow)).setDataType(MySQLDataType.INT);
        dialog.findViewById(android.R.id.button1).performClick();
        // Idling lets the confirmed parameter reach the form before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static void fill(CreateRoutineActivity form, int id, String text)
    {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Creates the routine and hands the screen's result back to the main screen.
     */
    private MySQLRoutine save(CreateRoutineActivity form)
    {
        form.findViewById(R.id.create).performClick();
        TestDatabase.await(form::isFinishing);
        // Delivering the result lets the main screen update its list, which tests count
        // afterwards.
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The same result code and intent are parsed into the saved MySQLRoutine for direct
        // checks.
        return new CreateRoutineActivity.Contract().parseResult(shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void listsFunctionAndProcedureWithParameters()
    {
        // A function's row describes it by its return type.
        assertEquals("INT", ((TextView) list.getAdapter().getView(position("add2"), null, list).findViewById(R.id.description)).getText().toString());
        Dialog dialog = tap("twice");
        // The dialog names the ENUM type without its values, while the server holds
        // enum('cm','m').
        assertEquals("IN x INT, OUT y INT, IN unit ENUM", ((TextView) dialog.findViewById(R.id.parameters)).getText().toString());
    }

    @Test
    public void createFunctionWithTwoParameters() throws Exception
    {
        routines.requireView().findViewById(R.id.add).performClick();
        CreateRoutineActivity form = nextForm();
        fill(form, R.id.name, "mul");
        addParameter(form, "a");
        addParameter(form, "b");
        ((MySQLDataTypePickerRow) form.findViewById(R.id.dataTypeRow)).setDataType(MySQLDataType.INT);
        fill(form, R.id.definition, "RETURN a * b");

        MySQLRoutine routine = save(form);
        // Calling the new function on the server with 6 and 7 gives 42, proving that both
        // parameters and the body arrived.
        assertEquals("42", TestDatabase.query(database, "SELECT `mul`(6, 7)"));
        assertEquals(database, routine.schema);
        // The return value, a and b.
        assertEquals(3, routine.parameters.size());
        // The handed-back result grows the list from 2 to 3 routines.
        assertEquals(3, list.getCount());
    }

    @Test
    public void editProcedureBody() throws Exception
    {
        // Button3 of the routine's dialog opens the form filled with the existing procedure.
        tap("twice").findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        CreateRoutineActivity form = nextForm();
        // All three parameters of twice come back as rows, and a procedure shows no return type.
        assertEquals(3, ((ViewGroup) form.findViewById(R.id.parameters)).getChildCount());
        assertEquals(View.GONE, form.findViewById(R.id.returnDataTypeCont).getVisibility());
        fill(form, R.id.definition, "SET y = x * 3");

        save(form);
        assertEquals("SET y = x * 3", TestDatabase.query(database, "SELECT routine_definition FROM information_schema.routines WHERE routine_schema = DATABASE() AND routine_name = 'twice'"));
        // Saving a new body keeps every parameter with its mode, type and enum values as the
        // server reports them.
        assertEquals("IN x int(11),OUT y int(11),IN unit enum('cm','m')", TestDatabase.query(database, PARAMETERS + "'twice'"));
        // Editing replaces the routine, so the list still holds two.
        assertEquals(2, list.getCount());
    }

    @Test
    public void dropRoutine() throws Exception
    {
        int position = position("add2");
        // The long-click listener is called directly with a null view, and button1 of the dialog
        // it shows confirms the drop.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestDatabase.await(() -> "Successfully removed".equals(ShadowToast.getTextOfLatestToast()));
        // The name lookup yields null once no routine row remains.
        assertNull(TestDatabase.query(database, "SELECT routine_name FROM information_schema.routines WHERE routine_schema = DATABASE() AND routine_name = 'add2'"));
        assertEquals(1, list.getCount());
    }

    @Test
    public void incompleteFormOrServerErrorKeepsTheFormOpen()
    {
        routines.requireView().findViewById(R.id.add).performClick();
        CreateRoutineActivity form = nextForm();
        // Each missing field shows its toast at once, asserted without waiting, in the order name,
        // data type, definition.
        form.findViewById(R.id.create).performClick();
        assertEquals("Missing name", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.name, "broken");
        form.findViewById(R.id.create).performClick();
        assertEquals("Missing data type", ShadowToast.getTextOfLatestToast());

        ((MySQLDataTypePickerRow) form.findViewById(R.id.dataTypeRow)).setDataType(MySQLDataType.INT);
        form.findViewById(R.id.create).performClick();
        assertEquals("Missing input data", ShadowToast.getTextOfLatestToast());
        // A body the server can't parse gets past the form's checks, so the failure comes from the
        // server as an error dialog.
        fill(form, R.id.definition, "RETURN no_such_column +");
        form.findViewById(R.id.create).performClick();
        TestDatabase.await(() -> ShadowDialog.getLatestDialog() instanceof QueryErrorDialog);
        // On a server error the form stays open for correction rather than finishing.
        assertFalse(form.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
