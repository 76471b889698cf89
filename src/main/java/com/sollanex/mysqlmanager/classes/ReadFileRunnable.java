/*
 * Reads an input stream to its end on whichever thread runs it, then delivers the collected bytes
 * or the I/O error message to a listener on the Android main thread. The handler is bound to the
 * main looper when the object is built, so callbacks land on the main thread wherever run
 * executes.
 */
package com.sollanex.mysqlmanager.classes;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadFileRunnable implements Runnable
{
    public interface OnFileReadListener
    {
        void fileRead(byte[] bytes);
        void error(String error);
    }

    private InputStream inputStream;
    private OnFileReadListener onFileReadListener;

    private String error = "";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public ReadFileRunnable(InputStream inputStream, OnFileReadListener onFileReadListener)
    {
        this.inputStream = inputStream;
        this.onFileReadListener = onFileReadListener;
    }

    @Override
    public void run()
    {
        try
        {
            int nRead;
            // Reads in 16 KB chunks into a growing output buffer, so the whole content is held in
            // memory at once.
            byte[] data = new byte[16384];

            ByteArrayOutputStream fileByteStream = new ByteArrayOutputStream();

            // read returns -1 only at end of stream; shorter reads are normal, and only the nRead
            // bytes are copied each time.
            while ((nRead = inputStream.read(data, 0, data.length)) != -1)
            {
                fileByteStream.write(data, 0, nRead);
            }

            final byte[] bytes = fileByteStream.toByteArray();

            // With no listener the result is dropped.
            if (onFileReadListener != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onFileReadListener.fileRead(bytes);
                    }
                });
            }
        }
        catch (IOException e)
        {
            // Only IOException is caught; the message handed to error can be null.
            e.printStackTrace();

            if (onFileReadListener != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onFileReadListener.error(e.getMessage());
                    }
                });
            }
        }
    }
}
