/*
 * Offers a drop-down of every MySQLTrigger.Timing constant, in declaration order, shown by name().
 * Each constructor runs init, which installs the nested Adapter. The overridden setAdapter rejects
 * any other adapter type, so the getter and setter can cast getAdapter() and convert between list
 * positions and constants.
 */
package com.sollanex.mysqlmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;

import java.util.List;

public class MySQLTriggerTimingSpinner extends AppCompatSpinner {

    public MySQLTriggerTimingSpinner(Context context) {
        super(context);
        init();
    }

    public MySQLTriggerTimingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySQLTriggerTimingSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * values() lists the constants in declaration order, so the first constant sits at position 0
     * and is what the spinner shows first. Gravity is copied from the spinner once, here.
     */
    private void init() {
        setAdapter(new Adapter(getContext(), 0, MySQLTrigger.Timing.values(), getGravity()));
    }

    /**
     * Other adapter types, and null, are dropped without effect, keeping the nested Adapter
     * installed.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Sanity check - Adapter is correct
        if (!(adapter instanceof Adapter)) return;

        super.setAdapter(adapter);
    }

    /**
     * Maps the selected position to its Timing constant. Null comes back only when the installed
     * adapter is not the nested type.
     */
    public MySQLTrigger.Timing getSelectedTiming() {
        if (getAdapter() instanceof Adapter) {
            return ((Adapter) getAdapter()).getItem(getSelectedItemPosition());
        }

        return null;
    }

    /**
     * Identity comparison is enough for enum constants; any non-null Timing is found because all
     * are listed. Null matches nothing and yields false.
     */
    public boolean setSelectedTiming(MySQLTrigger.Timing value) {
        int i;

        if (getAdapter() instanceof Adapter) {
            // Find the first instance of the given value
            Adapter adapter = (Adapter) getAdapter();

            for (i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) == value) {
                    // Select item
                    setSelection(i);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Draws each Timing with name() in R.layout.spinner_item, using the gravity given at
     * construction. The resource argument only reaches ArrayAdapter, because both view methods
     * inflate their own layout.
     */
    public static class Adapter extends ArrayAdapter<MySQLTrigger.Timing> {

        private int gravity = Gravity.START;

        public Adapter(Context context, int resource, MySQLTrigger.Timing[] objects, int gravity) {
            super(context, resource, objects);

            this.gravity = gravity;
        }

        public Adapter(Context context, int resource, List<MySQLTrigger.Timing> objects, int gravity) {
            super(context, resource, objects);

            this.gravity = gravity;
        }

        public Adapter(Context context, int resource, int gravity) {
            super(context, resource);

            this.gravity = gravity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            MySQLTrigger.Timing timing = getItem(position);

            // Gravity is set once per inflated view; views handed back for reuse were made here
            // and already have it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            if (timing != null) {
                textView.setText(timing.name());
            }

            return convertView;
        }

        /**
         * Builds rows the same way as getView so the open list matches the closed spinner.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            MySQLTrigger.Timing timing = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            if (timing != null) {
                textView.setText(timing.name());
            }

            return convertView;
        }

    }

}
