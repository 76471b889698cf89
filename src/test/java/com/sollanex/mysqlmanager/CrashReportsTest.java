/*
 * Checks the crash-report path under Robolectric. setUp writes one crash entry to internal storage
 * before each test, and each test then builds MainActivity and looks at the result. One test
 * checks that starting the activity puts an ExceptionHandler in as the default uncaught-exception
 * handler. Another runs a CrashReportServer on PORT around the start and expects the entry to
 * arrive with its file name and stack trace and then leave the phone. The third starts with no
 * server listening and expects the entry to stay.
 */
package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollanex.mysqlmanager.classes.ExceptionHandler;
import com.sollanex.mysqlmanager.helper.InternalStorage;
import com.sollanex.server.CrashReportServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

/**
 * Crash reports: written by the handler the main screen installs, sent at the next start to the
 * crash-report stand-in, and deleted from the phone once the server has kept them.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest
{
    /**
     * The port of the address that pom.xml gives the app for the tests.
     */
    private static final int PORT = 18765;

    /**
     * Used both to write the crash file in setUp and to count stored errors afterwards.
     */
    private Context context;
    /**
     * Name of the file setUp created; the server must receive this same name in the report's
     * file_name field.
     */
    private String fileName;

    @Before
    public void setUp() throws Exception
    {
        context = RuntimeEnvironment.getApplication();
        // Stored as ExceptionHandler stores a crash.
        ExceptionHandler.Entry entry = new ExceptionHandler.Entry(Calendar.getInstance(), "java.lang.IllegalStateException: test crash");
        fileName = InternalStorage.Errors.createFile(context, entry.toJSON().toString()).getName();
    }

    @Test
    public void startInstallsTheCrashHandler()
    {
        // Clearing the handler first means the check below can only pass if building MainActivity
        // installs one, not because an earlier test left it set in the same JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }

    @Test
    public void storedCrashIsSentAtStartAndDeleted() throws Exception
    {
        CrashReportServer server = new CrashReportServer();
        // The server must be listening before the activity is built, since the stored report is
        // sent during start-up.
        server.start(PORT);
        try
        {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The stored-error count reaching 0 marks that the entry was sent and then deleted.
            TestDatabase.await(() -> InternalStorage.Errors.getCount(context) == 0);
        }
        finally
        {
            // Stopping in finally frees the port even when the wait above fails.
            server.stop();
        }

        List<JSONObject> kept = server.getCrashes();
        assertEquals(1, kept.size());
        assertEquals(fileName, kept.get(0).getString("file_name"));
        assertEquals("java.lang.IllegalStateException: test crash", kept.get(0).getString("stack_trace"));
    }

    @Test
    public void crashStaysWhileTheServerIsDown() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits on an empty task submitted to the activity's executor and then drains the main
        // looper, giving the start-up send attempt and anything it posts to the main thread a
        // chance to run before the count is read.
        main.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        // With nothing listening on PORT, the single entry from setUp is expected to still be
        // stored.
        assertEquals(1, InternalStorage.Errors.getCount(context));
    }
}
