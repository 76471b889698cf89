package com.sollanex.mysqlmanager;

import static org.junit.Assert.fail;

import android.content.Context;

import com.sollanex.mysqlmanager.classes.RemoteDatabase;

import org.robolectric.shadows.ShadowLooper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

/**
 * The MariaDB that .ci/run starts: user tester may create and use the databases mysqlmanager_*.
 */
public final class TestDatabase
{
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 3306;
    public static final String USER = "tester";
    public static final String PASSWORD = "tester-pass";

    private TestDatabase()
    {
    }

    /**
     * Drops and creates the database mysqlmanager_{suffix}, runs the statements in it and returns its name.
     */
    public static String create(String suffix, String... statements) throws Exception
    {
        String name = "mysqlmanager_" + suffix;
        exec(null, "DROP DATABASE IF EXISTS `" + name + "`", "CREATE DATABASE `" + name + "`");
        exec(name, statements);
        return name;
    }

    public static Connection connect(String database) throws Exception
    {
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + (database == null ? "" : database), USER, PASSWORD);
    }

    public static void exec(String database, String... statements) throws Exception
    {
        try (Connection connection = connect(database); Statement statement = connection.createStatement())
        {
            for (String sql : statements)
                statement.execute(sql);
        }
    }

    /**
     * The first column of the first row, or null when there is no row.
     */
    public static String query(String database, String sql) throws Exception
    {
        try (Connection connection = connect(database); Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql))
        {
            return resultSet.next() ? resultSet.getString(1) : null;
        }
    }

    /**
     * Stores a connection to the database as the connection form does, and returns it with its id.
     */
    public static RemoteDatabase store(Context context, String database) throws Exception
    {
        return RemoteDatabase.create(context, new RemoteDatabase(0, HOST, PORT, database, USER, PASSWORD, 0), true);
    }

    /**
     * Runs the main looper until the condition holds, while the app's worker threads do their part.
     */
    public static void await(BooleanSupplier condition)
    {
        await(condition, 20000);
    }

    public static void await(BooleanSupplier condition, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out");
    }
}
