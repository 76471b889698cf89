package com.sollanex.mysqlmanager;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.sollanex.classes.ExecutorService;

/**
 * Superclass of every screen: one worker thread for its queries and a handler on the main thread
 * for their results.
 */
public abstract class BaseActivity extends AppCompatActivity
{
    protected final ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    protected final Handler handler = new Handler(Looper.getMainLooper());
}
