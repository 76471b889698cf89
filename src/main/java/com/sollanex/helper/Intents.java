package com.sollanex.helper;

import android.content.Context;
import android.content.Intent;

import com.sollanex.classes.ConversionException;
import com.sollanex.classes.TypeConverters;

import java.io.File;
import java.io.IOException;

public class Intents {

    /**
     * Gets a large text from an intent that has been stored as a file or the intent
     * @param intent The intent to extract the value from
     * @param type The type of data casting
     * @param <T> The type of data casting
     * @return The casted data
     */
    public static <T> T getLongTextResult(Intent intent, Class<T> type) {
        return getLongTextResult(intent, type, null);
    }

    /**
     * Gets a large text from an intent that has been stored as a file or the intent
     * @param intent The intent to extract the value from
     * @param type The type of data casting
     * @param <T> The type of data casting
     * @param key The key where to read the data from
     * @return The casted data
     */
    public static <T> T getLongTextResult(Intent intent, Class<T> type, String key) {
        // The file path is kept under key + "FilePath", matching setLongTextResult.
        if (key == null) key = "result";
        String text = null;

        // An inline extra takes precedence over a file path.
        if (intent.hasExtra(key)) {
            text = intent.getStringExtra(key);
        } else if (intent.hasExtra(key + "FilePath")) {
            String filePath = intent.getStringExtra(key + "FilePath");
            if (filePath != null) {
                File resultFile = new File(filePath);
                try {
                    text = Files.readText(resultFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The file is deleted even if reading failed. A second call on the same intent
                // then finds no text and returns null.
                resultFile.delete();
            }
        }

        // Returns null for a missing, unreadable or unconvertible text.
        if (text == null) return null;
        try {
            return TypeConverters.convert(text, type);
        } catch (ConversionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setLongTextResult(Context context, Intent intent, String text) {
        setLongTextResult(context, intent, text, null);
    }

    public static void setLongTextResult(Context context, Intent intent, String text, String key) {
        if (key == null) key = "result";
        // Texts of up to 512,000 chars go inline. Larger texts are written to a temporary file and
        // only its path travels in the intent. If writing fails, no extra is set at all. A null
        // text throws NullPointerException.
        if (text.length() <= 500 * 1024) intent.putExtra(key, text);
        else {
            try {
                File resultFile = Files.createTemporary(context, text, ".txt");
                intent.putExtra(key + "FilePath", resultFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
