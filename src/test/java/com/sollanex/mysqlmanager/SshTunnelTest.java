package com.sollanex.mysqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.sollanex.layout.PasswordInputRow;
import com.sollanex.layout.SwitchCont;
import com.sollanex.mysqlmanager.classes.MySQLTable;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Connections through the SSH server that .ci/run starts (user tunnel / tunnel-pass on 127.0.0.1:22).
 */
@RunWith(RobolectricTestRunner.class)
public class SshTunnelTest
{
    private String database;

    @Before
    public void setUp() throws Exception
    {
        // Each test gets its own database holding one empty table, shipped.
        database = TestDatabase.create("ssh", "CREATE TABLE shipped (id INT)");
    }

    private static void fill(Activity form, int id, String text)
    {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private CreateRemoteDatabaseActivity saveThroughSsh(String sshPassword)
    {
        // The intent comes from the form's Contract with a null input.
        CreateRemoteDatabaseActivity form = Robolectric.buildActivity(CreateRemoteDatabaseActivity.class,
                new CreateRemoteDatabaseActivity.Contract().createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        fill(form, R.id.url, TestDatabase.HOST);
        fill(form, R.id.port, String.valueOf(TestDatabase.PORT));
        fill(form, R.id.name, database);
        fill(form, R.id.user, TestDatabase.USER);
        ((PasswordInputRow) form.findViewById(R.id.password)).setPassword(TestDatabase.PASSWORD);
        ((SwitchCont) form.findViewById(R.id.useSSH)).setChecked(true);
        fill(form, R.id.sshHost, "127.0.0.1");
        fill(form, R.id.sshPort, "22");
        fill(form, R.id.sshUser, "tunnel");
        fill(form, R.id.sshPassword, sshPassword);
        // Only clicks save; callers wait for the form to finish or for a toast.
        form.findViewById(R.id.save).performClick();
        return form;
    }

    private static RemoteDatabase sshDatabase(String database)
    {
        // Built in memory and connected directly, without being stored.
        RemoteDatabase remote = new RemoteDatabase(0, TestDatabase.HOST, TestDatabase.PORT, database, TestDatabase.USER, TestDatabase.PASSWORD, 0);
        remote.useSSH = true;
        remote.sshHost = "127.0.0.1";
        remote.sshPort = 22;
        remote.sshUser = "tunnel";
        remote.sshPassword = "tunnel-pass";
        return remote;
    }

    @Test
    public void savedSshConnectionListsTables() throws Exception
    {
        CreateRemoteDatabaseActivity form = saveThroughSsh("tunnel-pass");
        TestDatabase.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Exactly one entry must be stored by the form.
        List<RemoteDatabase> stored = RemoteDatabase.getAll(RuntimeEnvironment.getApplication());
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).useSSH);
        // getTables is asked for base tables only, and call() runs it on the test thread.
        MySQLTable[] tables = QueryRunnable.getTables(stored.get(0), new ArrayList<>(Collections.singletonList(MySQLTable.Type.BASE_TABLE)), null).call();
        assertEquals(1, tables.length);
        assertEquals("shipped", tables[0].name);
    }

    @Test
    public void wrongSshPasswordSavesNothing()
    {
        saveThroughSsh("wrong-pass");
        // String.valueOf turns a missing toast into "null", so startsWith doesn't throw before the
        // toast appears.
        TestDatabase.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Connection error: "));
        assertTrue(RemoteDatabase.getAll(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void twoTunnelsAtOnceGoThroughSshd() throws Exception
    {
        // Connections that earlier tests left open don't count.
        Set<String> before = socketsToPort(3306, ownSockets());
        // Two independent connections, each with its own tunnel, are opened before either is used.
        RemoteDatabase.Connection first = sshDatabase(database).connect();
        RemoteDatabase.Connection second = sshDatabase(database).connect();
        try
        {
            for (RemoteDatabase.Connection connection : new RemoteDatabase.Connection[]{first, second})
            {
                // Each connection must answer on its own; shipped is empty, so the count is 0.
                ResultSet resultSet = connection.prepareStatement("SELECT COUNT(*) FROM shipped").executeQuery();
                assertTrue(resultSet.next());
                assertEquals(0, resultSet.getInt(1));
            }
            // The two new peers of the server are sshd's sockets, none of this process's.
            Set<String> opened = socketsToPort(3306, null);
            opened.removeAll(before);
            // The two connections must have added at least two peers of the server.
            assertTrue(opened.size() >= 2);
            opened.retainAll(ownSockets());
            // None of the new peers is this process's, so this process reaches the server only
            // through sshd.
            assertTrue(opened.isEmpty());
        }
        finally
        {
            // Both connections are closed in finally, even when an assertion fails.
            first.close();
            second.close();
        }
    }

    /**
     * The inodes of this process's sockets.
     */
    private static Set<String> ownSockets()
    {
        Set<String> own = new HashSet<>();
        // Each file descriptor of this process is a symbolic link, and a socket's link reads
        // "socket:[inode]".
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            try
            {
                String link = Files.readSymbolicLink(fd.toPath()).toString();
                if (link.startsWith("socket:["))
                    own.add(link.substring(8, link.length() - 1));
            }
            catch (Exception closedMeanwhile)
            {
            }
        }
        return own;
    }

    /**
     * The inodes of the TCP sockets whose remote port is the given one, among the given inodes if not null.
     */
    private static Set<String> socketsToPort(int port, Set<String> own) throws Exception
    {
        Set<String> matching = new HashSet<>();
        // Both the IPv4 and the IPv6 tables are read, so a connection counts whichever address
        // family it uses.
        for (String table : new String[]{"/proc/net/tcp", "/proc/net/tcp6"})
            for (String line : Files.readAllLines(new File(table).toPath()))
            {
                // Field 2 is the remote address with its port in four hex digits, and field 9 is
                // the socket's inode.
                String[] fields = line.trim().split("\\s+");
                // For port 3306 the format gives ":0CEA"; the header line's field 2 is a column
                // title, which fails this test and is skipped.
                if (fields.length > 9 && fields[2].endsWith(String.format(":%04X", port)) && (own == null || own.contains(fields[9])))
                    matching.add(fields[9]);
            }
        return matching;
    }
}
