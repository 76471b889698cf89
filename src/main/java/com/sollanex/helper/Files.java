/*
 * Reads and writes whole files as bytes or text, creates temporary files in the app cache
 * directory, and gathers the cache entries chosen by age into a FileRemoveResults. The readers
 * throw FileNotFoundException for a null or missing path and for a directory. The writers create
 * the file when absent and overwrite what is there. Streams close in finally blocks even when
 * reading or writing throws, and text goes through FileReader and OutputStreamWriter in the
 * platform default charset.
 */
package com.sollanex.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.classes.FileRemoveResult;
import com.sollanex.classes.FileRemoveResults;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Files {
    /**
     * Allocates exactly file.length() bytes and fills them with readFully, which throws
     * EOFException if fewer bytes arrive; an empty file gives an empty array.
     */
    @NonNull
    public static byte[] readBytes(@Nullable File file) throws IOException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException("File " + file + " not found");
        }

        if (file.isDirectory()) {
            throw new FileNotFoundException("File " + file + " is a directory");
        }

        byte[] bytes = new byte[(int) file.length()];
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            dataInputStream.readFully(bytes);
        } finally {
            dataInputStream.close();
        }
        return bytes;
    }

    /**
     * Rebuilds the text line by line with '\n' after each line, so CRLF and CR endings become LF
     * and non-empty content always ends in a newline.
     */
    @NonNull
    public static String readText(@Nullable File file) throws IOException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException("File " + file + " not found");
        }

        if (file.isDirectory()) {
            throw new FileNotFoundException("File " + file + " is a directory");
        }

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
        String currentText;

        try {
            while ((currentText = bufferedReader.readLine()) != null) {
                stringBuilder.append(currentText);
                stringBuilder.append('\n');
            }
        } finally {
            bufferedReader.close();
        }
        return stringBuilder.toString();
    }

    /**
     * createNewFile throws IOException when the parent directory is missing; an existing path that
     * is a directory is rejected before writing, and a file is overwritten from the start.
     */
    public static void writeBytes(@NonNull File file, byte[] bytes) throws IOException {
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("Failed to create new file");
        }

        if (file.isDirectory()) {
            throw new IOException("File " + file + " is a directory");
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(bytes);
        } finally {
            fileOutputStream.close();
        }
    }

    public static void writeText(@NonNull File file, String text) throws IOException {
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("Failed to create new file");
        }

        if (file.isDirectory()) {
            throw new IOException("File " + file + " is a directory");
        }

        OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(file));
        try {
            streamWriter.write(text);
        } finally {
            streamWriter.close();
        }
    }

    /**
     * File.createTempFile makes a unique name that starts with "tmp" and ends with the suffix, or
     * with ".tmp" when the suffix is null.
     */
    @NonNull
    public static File createTemporary(@NonNull Context context, @Nullable String suffix) throws IOException {
        return File.createTempFile("tmp", suffix, context.getCacheDir());
    }

    @NonNull
    public static File createTemporary(@NonNull Context context, byte[] bytes, @Nullable String suffix) throws IOException {
        File file = File.createTempFile("tmp", suffix, context.getCacheDir());
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(bytes);
        } finally {
            fileOutputStream.close();
        }
        return file;
    }

    @NonNull
    public static File createTemporary(@NonNull Context context, String text, String suffix) throws IOException {
        File file = File.createTempFile("tmp", suffix, context.getCacheDir());
        OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(file));
        try {
            streamWriter.write(text);
        } finally {
            streamWriter.close();
        }
        return file;
    }

    /**
     * lifeTime 0 selects every entry regardless of age.
     */
    @NonNull
    public static FileRemoveResults removeAllTemporary(@NonNull Context context) {
        return removeAllTemporary(context, 0);
    }

    /**
     * Selects each cache entry, files and subdirectories alike, whose age since its last
     * modification exceeds lifeTime milliseconds, or every entry when lifeTime is 0, and adds a
     * FileRemoveResult for each. Example: lifeTime 3,600,000 picks entries last modified more than
     * an hour ago. A missing cache directory or a null listing gives empty results.
     */
    @NonNull
    public static FileRemoveResults removeAllTemporary(@NonNull Context context, long lifeTime) {
        FileRemoveResults results = new FileRemoveResults();
        File cachePath = context.getCacheDir();

        if (cachePath != null && cachePath.exists()) {
            File[] files = cachePath.listFiles();

            if (files != null) {
                for (File file: files) {
                    long fileLifeTime = System.currentTimeMillis() - file.lastModified();

                    if (lifeTime == 0 || fileLifeTime > lifeTime) {
                        results.add(new FileRemoveResult(file));
                    }
                }
            }
        }

        return results;
    }
}
