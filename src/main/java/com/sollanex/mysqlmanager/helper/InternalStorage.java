/*
 * Helpers for app-private files: a named private directory, temporary files in the cache
 * directory, and error logs kept in an "errors" folder under the files directory. Temporary
 * creates uniquely named cache files, either empty or filled with bytes or text. It also gathers
 * cache entries as FileRemoveResults, either all of them or those older than three hours. Errors
 * makes sure its folder exists, writes log files named by timestamp, and reads, counts, deletes or
 * clears them. Every member is static and works from the Context it is given.
 */
package com.sollanex.mysqlmanager.helper;

import android.content.Context;

import com.sollanex.classes.FileRemoveResult;
import com.sollanex.classes.FileRemoveResults;
import com.sollanex.helper.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalStorage
{
    public static final String TAG = "IS";

    public enum Folder
    {
        FILES("files");


        public String name = "";
        Folder(String name)
        {
            this.name = name;
        }

        public File getDirectory(Context context)
        {
            // Mode 0 is MODE_PRIVATE; getDir creates the directory if it does not exist yet.
            return context.getDir(name, 0);
        }
    }

    public static FileRemoveResults clear(Context context)
    {
        FileRemoveResults result = new FileRemoveResults();

        // Covers only the cache directory; the errors folder is handled by Errors.clear.
        result.addAll(Temporary.clear(context));

        return result;
    }

    public static class Temporary
    {
        public static File create(Context context, String extension)
        {
            try
            {
                // createTempFile puts a unique number between "tmp" and the extension, so ".csv"
                // gives a name like tmp123.csv; a null extension becomes ".tmp". Any exception
                // yields null.
                File file = File.createTempFile("tmp", extension, context.getCacheDir());
                if (! file.exists() && file.createNewFile()) { return null; }

                return file;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        public static File create(Context context, byte[] data, String extension)
        {
            try
            {
                File file = File.createTempFile("tmp", extension, context.getCacheDir());
                if (! file.exists() && file.createNewFile()) { return null; }

                // The stream is closed in finally even if the write throws; the exception is then
                // caught below and null is returned.
                FileOutputStream fos = new FileOutputStream(file);
                try
                {
                    fos.write(data);
                }
                finally
                {
                    fos.close();
                }

                return file;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Unlike the other two overloads, this one lets IOException reach the caller. The writer
         * uses the platform's default charset.
         */
        public static File create(Context context, String data, String extension) throws IOException
        {
            File file = File.createTempFile("tmp", extension, context.getCacheDir());

            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file));
            try
            {
                out.write(data);
            }
            finally
            {
                out.close();
            }

            return file;
        }

        public static FileRemoveResults clear(Context context)
        {
            FileRemoveResults results = new FileRemoveResults();

            File cacheDir = context.getCacheDir();
            if (cacheDir == null) { return results; }
            if (! cacheDir.exists()) { return results; }

            // Only the direct entries of the cache directory are wrapped, one FileRemoveResult
            // each. A missing directory or a failed listing gives an empty result.
            File[] children = cacheDir.listFiles();
            if (children == null) { return results; }

            for (File f : children)
            {
                results.add(new FileRemoveResult(f));
            }

            return results;
        }

        public static FileRemoveResults removeOutdated(Context context)
        {
            FileRemoveResults results = new FileRemoveResults();

            File cacheDir = context.getCacheDir();
            if (cacheDir == null) { return results; }
            if (! cacheDir.exists()) { return results; }

            File[] children = cacheDir.listFiles();
            for (File f : children)
            {
                // Age in hours from the last modification: a file touched 4 hours ago gives
                // 14,400,000 ms, which is 4.0 and is included. Anything 3.0 hours old or younger
                // is skipped.
                long time = System.currentTimeMillis() - f.lastModified();
                // 3600000 msec = 1 hr
                double hoursOld = ((double)time / 3600000.0);

                if (hoursOld <= 3) { continue; }

                results.add(new FileRemoveResult(f));
            }

            return results;
        }
    }

    public static class Errors
    {
        public static final String FOLDER_NAME = "errors";


        public static File getDir(Context context) throws IOException
        {
            File dir = new File(context.getFilesDir(), FOLDER_NAME);
            // A plain file that holds the folder's name is deleted first so the folder can be
            // made; either step failing throws IOException.
            if (dir.exists() && dir.isFile())
            {
                boolean del = dir.delete();
                if (! del)
                {
                    throw new IOException("Failed to create file that was supposed to be a folder");
                }
            }

            if (! dir.exists())
            {
                boolean created = dir.mkdirs();
                if (! created)
                {
                    throw new IOException("Failed to create folder");
                }
            }

            return dir;
        }

        public static File createFile(Context context, String text) throws IOException
        {
            File dir = getDir(context);
            File file = null;

            // The name is the current day.month.year hour:minute:second plus ".log", in the device
            // locale.
            SimpleDateFormat df = new SimpleDateFormat("d.M.yyyy H:mm:ss", Locale.getDefault());
            String name = df.format(Calendar.getInstance().getTime()) + ".log";

            file = new File(dir, name);

            int counter = 0;
            // While the name is taken, "_1", "_2" and so on are added, and the time is read again
            // on each pass.
            while (file.exists())
            {
                counter ++;

                name = df.format(Calendar.getInstance().getTime()) + "_" + counter + ".log";
                file = new File(dir, name);
            }

            Files.writeText(file, text);

            return file;
        }

        public static int getCount(Context context)
        {
            try
            {
                File dir = getDir(context);

                File[] files = dir.listFiles();
                if (files != null)
                {
                    // Counts every entry in the folder; 0 when the folder cannot be made or
                    // listed.
                    return files.length;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return 0;
        }

        public static ArrayList<File> getAllFiles(Context context) throws IOException
        {
            ArrayList<File> list = new ArrayList<>();

            File dir = getDir(context);

            File[] files = dir.listFiles();
            if (files != null)
            {
                list = new ArrayList<>(Arrays.asList(files));
            }

            return list;
        }

        public static JSONArray getAllAsJSONArray(Context context) throws IOException
        {
            JSONArray array = new JSONArray();

            for (File f : getAllFiles(context))
            {
                // Each file is read as text and parsed as one JSON object, which gets a
                // "file_name" key. Files that cannot be read or are not a JSON object are left
                // out.
                String str = Files.readText(f);
                if (str == null) { continue; }

                try
                {
                    JSONObject object = new JSONObject(str);
                    object.put("file_name", f.getName());
                    array.put(object);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    f.exists();
                }
            }

            return array;
        }

        public static boolean delete(Context context, String fileName)
        {
            File dir = null;
            try
            {
                dir = getDir(context);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Returns true when the folder cannot be obtained or the file is absent; false
                // only when the delete itself fails.
                return true;
            }

            File file = new File(dir, fileName);
            if (! file.exists())
            {
                return true;
            }

            return file.delete();
        }

        public static int clear(Context context)
        {
            // Unlike getDir, this never creates the folder, and it returns 0 when the folder is
            // missing or is a plain file.
            File dir = new File(context.getFilesDir(), FOLDER_NAME);
            if (! dir.exists() || dir.isFile()) { return 0; }

            int failed = 0;
            File[] children = dir.listFiles();
            if (children != null)
            {
                for (File f : children)
                {
                    boolean deleted = f.delete();
                    if (! deleted)
                    {
                        failed ++;
                    }
                }
            }

            // The number of entries that could not be deleted, so 0 means everything was removed.
            // A non-empty subfolder counts as a failure, because File.delete removes only empty
            // directories.
            return failed;
        }
    }
}
