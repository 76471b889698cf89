/*
 * Offers a drop-down of every MySQLVirtuality constant, shown by the constant's name member rather
 * than by name(). init fills the nested Adapter from values() and installs it. The overridden
 * setAdapter accepts only that nested type, which lets the getter and setter cast getAdapter().
 * They translate between spinner positions and constants.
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
import com.sollanex.mysqlmanager.classes.MySQLVirtuality;

import java.util.List;

public class MySQLVirtualitySpinner extends AppCompatSpinner {

    public MySQLVirtualitySpinner(Context context) {
        super(context);
        init();
    }

    public MySQLVirtualitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySQLVirtualitySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Uses the array constructor, the one that copies the spinner's gravity into the adapter;
     * positions follow declaration order.
     */
    private void init() {
        setAdapter(new Adapter(getContext(), 0, MySQLVirtuality.values(), getGravity()));
    }

    /**
     * Any other adapter, or null, leaves the current adapter in place.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Sanity check - Adapter is correct
        if (!(adapter instanceof Adapter)) return;

        super.setAdapter(adapter);
    }

    /**
     * Maps the current position back to its constant through the nested Adapter.
     */
    public MySQLVirtuality getSelectedVirtuality() {
        if (getAdapter() instanceof Adapter) {
            return ((Adapter) getAdapter()).getItem(getSelectedItemPosition());
        }

        return null;
    }

    /**
     * All constants are listed, so any non-null value is matched by identity and selected. Null
     * has no entry and returns false.
     */
    public boolean setSelectedVirtuality(MySQLVirtuality virtuality) {
        int i;

        if (getAdapter() instanceof Adapter) {
            // Find the first instance of the given value
            Adapter adapter = (Adapter) getAdapter();

            for (i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) == virtuality) {
                    // Select item
                    setSelection(i);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Renders each value's name member as item text in R.layout.spinner_item.
     */
    public static class Adapter extends ArrayAdapter<MySQLVirtuality> {

        private int gravity = Gravity.START;

        public Adapter(Context context, int resource, MySQLVirtuality[] objects, int gravity) {
            super(context, resource, objects);

            this.gravity = gravity;
        }

        /**
         * Leaves gravity at its Gravity.START default, unlike the array constructor, which takes
         * it as a parameter.
         */
        public Adapter(Context context, int resource, List<MySQLVirtuality> objects) {
            super(context, resource, objects);
        }

        public Adapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            MySQLVirtuality virtuality = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            // The label comes from the name member, which can differ from the constant identifier
            // returned by name().
            if (virtuality != null) {
                textView.setText(virtuality.name);
            }

            return convertView;
        }

        /**
         * Mirrors getView so drop-down rows carry the same text and gravity.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            MySQLVirtuality virtuality = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            if (virtuality != null) {
                textView.setText(virtuality.name);
            }

            return convertView;
        }

    }

}
