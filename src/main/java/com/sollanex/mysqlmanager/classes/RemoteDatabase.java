/*
 * Describes one MySQL endpoint: host, port, schema, credentials, a UTC offset and optional SSH
 * tunnel settings. It converts that endpoint to and from JSON and opens JDBC connections to it.
 * The static methods keep every endpoint as one JSON array string under the key "data" in a
 * private SharedPreferences file. Reads go through getAll, which parses the array and sorts it by
 * name; writes rebuild the whole array through save. create validates the input and assigns ids,
 * remove deletes by id, and connect returns a Connection wrapper that holds the JDBC connection
 * and any SSH session, so that one close releases both.
 */
package com.sollanex.mysqlmanager.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.sollanex.helper.Strings;
import com.sollanex.mysqlmanager.R;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDatabase {

    /**
     * Name of the SharedPreferences file used by getAll, save and clear. Entries saved under a
     * previous name are no longer read if this changes.
     */
    public static final String PREFERENCES_DATABASES    = "com.sollanex.mysqlmanager.databases";

    /**
     * 0 means the entry is not stored yet. create gives such an entry the largest stored id plus
     * one, and treats a nonzero id as an update of an existing entry.
     */
    public int      id          = 0;
    public String   alias       = "";                                               // A word that will refer to this database, or empty.
    public String   url         = "";
    public int      port        = 0;
    public String   name        = "";
    public String   user        = "";
    public String   password    = "";
    /**
     * Milliseconds, as getUTCOffsetHours divides by 3600 * 1000; 3600000 is one hour. correctDate
     * adds this amount to a calendar.
     */
    public long     utcOffset   = 0;

    /**
     * Not written by toJSON or read by the JSON constructor, so every entry loaded through getAll
     * starts with this false. connect reads it to add the driver option.
     */
    private boolean allowMultiQueries   = false;                                    // Do we allow this endpoint to execute more than one query in one-go?

    public boolean  useSSH      = false;                                            // Do we use SSH forwarding to connect?
    public String   sshHost     = "";                                               // SSH Host.
    public int      sshPort     = 22;                                               // SSH Port
    public String   sshUser     = "";                                               // SSH Username
    public String   sshPassword = "";                                               // SSH Password

    public RemoteDatabase(){

    }

    public RemoteDatabase(int id, String url, int port, String name, String user, String password, long utcOffset){
        this.id         = id;
        this.url        = url;
        this.port       = port;
        this.name       = name;
        this.user       = user;
        this.password   = password;
        this.utcOffset  = utcOffset;
    }

    /**
     * Each key is read in its own try, so a missing or mistyped key leaves only that field at its
     * default (sshPort stays 22, alias stays "") while the rest still load. The keys match those
     * written by toJSON.
     */
    public RemoteDatabase(JSONObject jsonObject){
        try {
            this.id = jsonObject.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.alias = jsonObject.getString("alias");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.port = jsonObject.getInt("port");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.name = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.user = jsonObject.getString("user");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.password = jsonObject.getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.utcOffset = jsonObject.getLong("utc_offset");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.useSSH = jsonObject.getBoolean("use_ssh");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.sshHost = jsonObject.getString("ssh_host");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.sshPort = jsonObject.getInt("ssh_port");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.sshUser = jsonObject.getString("ssh_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.sshPassword = jsonObject.getString("ssh_password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isAllowMultiQueries() {
        return allowMultiQueries;
    }

    public void setAllowMultiQueries(boolean allowMultiQueries) {
        this.allowMultiQueries = allowMultiQueries;
    }

    /**
     * Truncates to whole hours. 5400000 ms gives 1.5, which becomes 1. Any value under one hour,
     * including every negative offset, gives 0.
     */
    public int getUTCOffsetHours(){
        double offset = utcOffset / (3600.0 * 1000.0);
        if (offset < 1){
            return 0;
        }else{
            return (int)offset;
        }
    }

    /**
     * Minutes left after the whole hours. For 5400000 ms: 5400000 - 3600000 = 1800000, divided by
     * 60000 gives 30. A remainder under one minute, or a negative offset, gives 0.
     */
    public int getUTCOffsetMinutes(){
        int hours = getUTCOffsetHours();
        double offset = (utcOffset - (hours * (1000L * 3600L))) / (1000.0 * 60.0);
        if (offset < 1){
            return 0;
        }else{
            return (int)offset;
        }
    }

    /**
     * Create a JDBC connection for this endpoint.
     * @return
     * @throws Exception
     */
    public Connection connect() throws Exception {
        Connection connection = new Connection();
        String jdbcUrl = getJDBCUrl();

        // The SSH session is opened before any JDBC work, using password login with the sshHost,
        // sshPort and sshUser fields.
        if (useSSH) {
            JSch jsch = new JSch();
            Session session = jsch.getSession(sshUser, sshHost, sshPort);
            session.setPassword(sshPassword);

            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "no");
            session.setConfig(config);
            session.connect();
            // The session is stored on the wrapper straight away, so that the catch below and
            // Connection.close can disconnect it.
            connection.session = session;
        }

        // Loads the MySQL driver class so DriverManager can resolve jdbc:mysql URLs. A missing
        // driver throws ClassNotFoundException here.
        Class.forName("com.mysql.jdbc.Driver");

        // ?allowMultiQueries=true
        java.sql.Connection con;
        try {
            if (connection.session != null) {
                // JSch picks a free local port, and the driver connects through the tunnel.
                jdbcUrl = "jdbc:mysql://127.0.0.1:" + connection.session.setPortForwardingL(0, url, port);
            }
            con = DriverManager.getConnection(jdbcUrl + "/" + name + (allowMultiQueries ? "?allowMultiQueries=true" : ""), user, password);
        } catch (Exception e) {
            // A failure during port forwarding or in the JDBC connect disconnects the already
            // opened SSH session before rethrowing, so no tunnel is left open without an owner.
            if (connection.session != null) connection.session.disconnect();
            throw e;
        }

        // Allowed although the field is private, because Connection is a nested class of this one.
        connection.connection = con;

        return connection;
    }

    /**
     * Return a JSON object to represent this object.
     * @return
     */
    public JSONObject toJSON(){
        // Writes the same keys the JSON constructor reads, using one try per key like that
        // constructor. allowMultiQueries is not included.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("alias", alias);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("port", port);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("utc_offset", utcOffset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("use_ssh", useSSH);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("ssh_host", sshHost);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("ssh_port", sshPort);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("ssh_user", sshUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("ssh_password", sshPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Shifts the calendar in place by utcOffset milliseconds; with 3600000, 10:00 becomes 11:00.
     * Null is ignored. The final result depends only on utcOffset, not on the device time zone
     * values read below.
     */
    public void correctDate(Calendar date){
        if (date == null){
            return;
        }

        long deviceUtcOffset    = TimeZone.getDefault().getRawOffset();
        long deviceDaylight     = 0;

        if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())) {
            deviceDaylight = TimeZone.getDefault().getDSTSavings();
        }

        long offsetDifference   = deviceUtcOffset + deviceDaylight + utcOffset;

        date.setTimeInMillis(date.getTimeInMillis() + utcOffset);
    }

    /**
     * Host and port only. connect appends "/" plus the schema name and any options.
     */
    public String getJDBCUrl(){
        return "jdbc:mysql://" + url + ":" + port;
    }

    /**
     * Return a string to represent this object.
     * @return
     */
    @Override
    public String toString(){
        return this.url + " " + this.name + " " + this.user + " " + Strings.obfuscate(this.password);
    }

    /**
     * getApps, getPF and getSP each build an endpoint with id 0, port 3306 and a one-hour offset
     * (3600000). Their password is empty, so create rejects them with Missing_password until a
     * password is set.
     */
    public static RemoteDatabase getApps (){
        return new RemoteDatabase(0, "203.0.113.10", 3306, "db_one_main", "db_one_root", "", 3600000);
    }

    public static RemoteDatabase getPF(){
        return new RemoteDatabase(0, "203.0.113.10", 3306, "db_two_main", "db_two_root", "", 3600000);
    }

    public static RemoteDatabase getSP(){
        return new RemoteDatabase(0, "203.0.113.10", 3306, "db_three_main", "db_three_root1", "", 3600000);
    }

    /**
     * Return all the databases in the preferences.
     * @param applicationContext
     * @return
     */
    public static ArrayList<RemoteDatabase> getAll(Context applicationContext){
        ArrayList<RemoteDatabase> databases = new ArrayList<>();

        // Every call parses the stored string again and builds new objects. Changing a returned
        // object changes nothing in storage until create or save is called.
        SharedPreferences preferences = applicationContext.getSharedPreferences(PREFERENCES_DATABASES, Context.MODE_PRIVATE);
        String data = preferences.getString("data", "");

        // When nothing is saved yet, the default "" makes the JSONArray constructor throw. The
        // exception is caught, so the result is an empty list.
        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object is skipped, and the other elements still
                // load.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    databases.add(new RemoteDatabase(jsonObject));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // String.compareTo is case-sensitive, so uppercase names sort first: "Zeta" comes before
        // "alpha".
        Collections.sort(databases, new Comparator<RemoteDatabase>() {
            @Override
            public int compare(RemoteDatabase o1, RemoteDatabase o2) {
                return o1.name.compareTo(o2.name);
            }
        });

        return databases;
    }

    /**
     * Return the number of databases in preferences.
     * @param applicationContext
     * @return
     */
    public static int getCount(Context applicationContext){
        // Parses and sorts the whole stored list just to count it.
        return getAll(applicationContext).size();
    }

    /**
     * Return the database with the given id.
     * @param applicationContext
     * @param id
     * @return
     */
    public static RemoteDatabase get(Context applicationContext, int id){
        // Returns the first loaded entry with a matching id, or null when none matches.
        ArrayList<RemoteDatabase> remoteDatabases = getAll(applicationContext);

        for (RemoteDatabase remoteDatabase:remoteDatabases){
            if (remoteDatabase.id == id){
                return remoteDatabase;
            }
        }

        return null;
    }

    /**
     * Return the remote database with the given url and name.
     * @param applicationContext
     * @param url
     * @param name
     * @return
     */
    public static RemoteDatabase get(Context applicationContext, String url, String name){
        ArrayList<RemoteDatabase> remoteDatabases = getAll(applicationContext);

        return get(remoteDatabases, url, name);
    }

    /**
     * Return the remote database with the given url and name.
     * @param remoteDatabases
     * @param url
     * @param name
     * @return
     */
    public static RemoteDatabase get(ArrayList<RemoteDatabase> remoteDatabases, String url, String name){
        for (RemoteDatabase remoteDatabase:remoteDatabases){
            // Compares both url and name, trimmed and lowercased. Port and user are ignored, so "
            // Host " with "Shop" matches "host" with "shop" even on another port. The first match
            // wins.
            if (remoteDatabase.url.trim().toLowerCase().equals(url.trim().toLowerCase()) && remoteDatabase.name.trim().toLowerCase().equals(name.trim().toLowerCase())){
                return remoteDatabase;
            }
        }

        return null;
    }

    /**
     * Creates a new database with the data provided. If the id is not 0, will update the existing database.
     * Returns the created or updated database.
     * @param applicationContext
     * @param remoteDatabase
     * @param commit
     * @return
     */
    public static RemoteDatabase create(Context applicationContext, RemoteDatabase remoteDatabase, boolean commit) throws Exception {
        // The null checks run before the trim checks, because trim on a null field would throw.
        // Each failure throws an Exception whose message is a localized string resource.
        if (remoteDatabase.url == null){
            throw new Exception(applicationContext.getString(R.string.Missing_url));
        }

        if (remoteDatabase.name == null){
            throw new Exception(applicationContext.getString(R.string.Missing_name));
        }

        if (remoteDatabase.user == null){
            throw new Exception(applicationContext.getString(R.string.Missing_user));
        }

        if (remoteDatabase.password == null){
            throw new Exception(applicationContext.getString(R.string.Missing_password));
        }

        if (remoteDatabase.url.trim().length() == 0){
            throw new Exception(applicationContext.getString(R.string.Missing_url));
        }

        if (remoteDatabase.name.trim().length() == 0){
            throw new Exception(applicationContext.getString(R.string.Missing_name));
        }

        if (remoteDatabase.user.trim().length() == 0){
            throw new Exception(applicationContext.getString(R.string.Missing_user));
        }

        if (remoteDatabase.password.trim().length() == 0){
            throw new Exception(applicationContext.getString(R.string.Missing_password));
        }

        // Ports from 0 to 65535 are accepted.
        if (remoteDatabase.port < 0 || remoteDatabase.port > 65535){
            throw new Exception(applicationContext.getString(R.string.Port_number_out_of_range));
        }

        // A working copy read from preferences. It is changed in memory and then written back
        // whole by save.
        ArrayList<RemoteDatabase> remoteDatabases = getAll(applicationContext);

        if (remoteDatabase.id == 0){
            // If url/name exists.
            if (get(remoteDatabases, remoteDatabase.url, remoteDatabase.name) != null){
                throw new Exception(applicationContext.getString(R.string.Database_already_exists));
            }

            // Get the largest id.
            int newId = 0;

            // New id = highest stored id + 1. Stored ids 1, 4 and 2 give 5; an empty list gives 1.
            // After the highest entry is removed, its id can be handed out again.
            for (RemoteDatabase newRemoteDatabase:remoteDatabases){
                if (newRemoteDatabase.id > newId){
                    newId = newRemoteDatabase.id;
                }
            }

            newId++;

            // The id is written into the caller's object, which is also the object added to the
            // list and returned.
            remoteDatabase.id = newId;

            remoteDatabases.add(remoteDatabase);

            // Sorted the same way getAll sorts before the list is saved.
            Collections.sort(remoteDatabases, new Comparator<RemoteDatabase>() {
                @Override
                public int compare(RemoteDatabase o1, RemoteDatabase o2) {
                    return o1.name.compareTo(o2.name);
                }
            });

            save(applicationContext, remoteDatabases, commit);

            return remoteDatabase;
        }else{
            // Updating/Saving.
            RemoteDatabase existingRemoteDatabase = get(remoteDatabases, remoteDatabase.url, remoteDatabase.name);

            // A new url or name finds no entry: the stored one is then the one with this id.
            if (existingRemoteDatabase == null){
                for (RemoteDatabase storedRemoteDatabase:remoteDatabases){
                    if (storedRemoteDatabase.id == remoteDatabase.id){
                        existingRemoteDatabase = storedRemoteDatabase;
                    }
                }
            }

            if (existingRemoteDatabase != null){
                // The url and name already belong to an entry with a different id, so applying
                // this update would create a duplicate.
                if (existingRemoteDatabase.id != remoteDatabase.id){
                    throw new Exception(applicationContext.getString(R.string.Database_already_exists));
                }else{
                    // The new object replaces the stored one at the same position. The list is not
                    // re-sorted here, but getAll sorts it on every read.
                    int index = remoteDatabases.indexOf(existingRemoteDatabase);
                    remoteDatabases.remove(existingRemoteDatabase);
                    remoteDatabases.add(index, remoteDatabase);

                    save(applicationContext, remoteDatabases, commit);
                }
            }

            // When neither lookup finds an entry, nothing is written, and the object is still
            // returned as given.
            return remoteDatabase;
        }
    }

    /**
     * Remove an existing database. Returns true if the commit is successful.
     * @param applicationContext
     * @param id
     * @param commit
     * @return
     */
    public static boolean remove(Context applicationContext, int id, boolean commit) throws DatabaseNotFoundException {
        ArrayList<RemoteDatabase> remoteDatabases = getAll(applicationContext);
        boolean found = false;

        // Deletes only the first entry with the given id. If none exists, the method throws and
        // saves nothing. Otherwise it returns save's result for the list without that entry.
        for (int i = 0; i < remoteDatabases.size(); i++){
            RemoteDatabase remoteDatabase = remoteDatabases.get(i);

            if (remoteDatabase.id == id){
                remoteDatabases.remove(i);
                found = true;
                break;
            }
        }

        if (!found){
            throw new DatabaseNotFoundException("Database with id " + id + " not found");
        }

        return save(applicationContext, remoteDatabases, commit);
    }

    /**
     * Save the given databases to preferences. If commit is true, returns true as long as the commit succeeded.
     * If commit is false, returns true always. This follows the pattern of SharedPreference.
     * @param applicationContext
     * @param remoteDatabases
     * @param commit
     * @return
     */
    public static boolean save(Context applicationContext, ArrayList<RemoteDatabase> remoteDatabases, boolean commit){
        // The whole list is serialized into one JSON array string under "data", replacing what was
        // stored before. commit writes synchronously and returns whether the write succeeded;
        // apply queues the write and this method returns true.
        SharedPreferences preferences = applicationContext.getSharedPreferences(PREFERENCES_DATABASES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        JSONArray jsonArray = new JSONArray();

        for (RemoteDatabase remoteDatabase:remoteDatabases){
            jsonArray.put(remoteDatabase.toJSON());
        }

        editor.putString("data", jsonArray.toString());

        if (commit){
            return editor.commit();
        }else{
            editor.apply();

            return true;
        }
    }

    /**
     * Removes all of 'databases' from the preferences. Returns true when committed successfully, or always true if ignoring commit (pattern from SharedPreferences).
     * @param applicationContext
     * @param commit
     * @return
     */
    public static boolean clear(Context applicationContext, boolean commit){
        // Removes every key in this preferences file, so getAll returns an empty list afterwards.
        SharedPreferences preferences = applicationContext.getSharedPreferences(PREFERENCES_DATABASES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.clear();

        if (commit){
            return editor.commit();
        }else{
            editor.apply();
            return true;
        }
    }

    /**
     * Holds the JDBC connection and, when SSH is used, the session that carries its tunnel.
     * connect fills both fields.
     */
    public static class Connection {
        private java.sql.Connection connection  = null;
        public Session              session     = null;

        public Connection(){

        }

        public PreparedStatement prepareStatement(String sql) throws SQLException {
            // Returns null instead of throwing when no JDBC connection has been set, so callers
            // have to check the result.
            if (connection == null){
                return null;
            }

            return connection.prepareStatement(sql);
        }

        /**
         * The JDBC connection is closed before the session is disconnected, because the connection
         * runs through the session's forwarded port.
         */
        public void close() throws SQLException {
            if (connection != null){
                connection.close();
            }

            if (session != null){
                session.disconnect();
            }
        }
    }
}
