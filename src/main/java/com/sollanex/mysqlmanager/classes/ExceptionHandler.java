/*
 * Acts as an uncaught-exception handler. It stores the crash stack trace with a timestamp as JSON
 * in internal storage, then ends the process. Entry is the record that converts between that JSON
 * and a Calendar plus trace, using MainActivity.sdfISOFull as the date format in both directions.
 * The context is held only weakly, so storing is skipped once it has been collected.
 */
package com.sollanex.mysqlmanager.classes;

import android.content.Context;
import android.util.Log;

import com.sollanex.classes.Jsonable;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.helper.InternalStorage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "ExceptionHandler";

	private WeakReference<Context> contextWeakReference;
	/**
	 * Set on the first call. A later call returns at once and neither reports nor reaches the exit
	 * below.
	 */
	private boolean crashing = false;


	public ExceptionHandler(Context context) {
		contextWeakReference = new WeakReference<Context>(context);
	}


	@Override public void uncaughtException(Thread thread, Throwable e) {
		try {
			if (crashing)
				return;

			crashing = true;

			// The trace is rendered into a string for storage and is also printed to standard
			// error.
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.getBuffer().toString();
			e.printStackTrace();

			//Checking if context is not null to save the crash into internal storage
			if (contextWeakReference.get() != null) {
				Entry entry = new Entry(Calendar.getInstance(), stacktrace);
				InternalStorage.Errors.createFile(contextWeakReference.get(), entry.toJSON().toString());
			}
		} catch (Throwable t) {
			try {
				Log.e(TAG, "Error reporting crash", t);
			} catch (Throwable t2) {
				//If app crashed, no need to care if logging to logcat failed somehow
			}
		}

		// Ends the process with status 10 whether or not the crash was saved.
		System.exit(10);
	}


	public static class Entry implements Jsonable {
		public Calendar date = Calendar.getInstance();
		public String stackTrace = "";


		public Entry() {
		}


		public Entry(Calendar date, String stackTrace) {
			this.date = date;
			this.stackTrace = stackTrace;
		}


		/**
		 * Needs both "date" in the sdfISOFull format and "stack_trace". An unparsable or missing
		 * date becomes a JSONException.
		 */
		public Entry(JSONObject json) throws JSONException {
			String strDate = json.getString("date");

			Date date = null;
			try {
				date = MainActivity.sdfISOFull.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				throw new JSONException("Error parsing date");
			}

			if (date == null)
				throw new JSONException("Missing date");

			this.date.setTime(date);
			this.stackTrace = json.getString("stack_trace");
		}


		/**
		 * A failed put is only printed, so the returned object can lack that key.
		 */
		@Override public JSONObject toJSON() {
			JSONObject object = new JSONObject();

			try {
				object.put("date", MainActivity.sdfISOFull.format(this.date.getTime()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				object.put("stack_trace", this.stackTrace);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;
		}


		@Override public String toString() {
			return "Entry{" +
					"date=" + date +
					", stackTrace='" + stackTrace + '\'' +
					'}';
		}
	}
}
