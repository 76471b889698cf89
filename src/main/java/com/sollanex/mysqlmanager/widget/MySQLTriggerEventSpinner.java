/*
 * Offers a drop-down of every MySQLTrigger.EventManipulation constant, shown by name(). init fills
 * the nested Adapter from values(), and the overridden setAdapter refuses any other adapter type,
 * so the typed getter and setter can cast getAdapter(). Selection is translated between list
 * positions and enum constants in both directions.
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

public class MySQLTriggerEventSpinner extends AppCompatSpinner {

    public MySQLTriggerEventSpinner(Context context) {
        super(context);
        init();
    }

    public MySQLTriggerEventSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySQLTriggerEventSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Positions follow the enum's declaration order, and the entries track the enum if constants
     * are added to it. The spinner's gravity is copied into the adapter once, here.
     */
    private void init() {
        setAdapter(new Adapter(getContext(), 0, MySQLTrigger.EventManipulation.values(), getGravity()));
    }

    /**
     * Ignores adapters of any other type, and null, so the casts below keep holding.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Sanity check - Adapter is correct
        if (!(adapter instanceof Adapter)) return;

        super.setAdapter(adapter);
    }

    /**
     * Returns the constant at the spinner's current position, read from the nested Adapter.
     */
    public MySQLTrigger.EventManipulation getSelectedEventManipulation() {
        if (getAdapter() instanceof Adapter) {
            return ((Adapter) getAdapter()).getItem(getSelectedItemPosition());
        }

        return null;
    }

    /**
     * Every constant is an entry, so any non-null value is found and selected. Null matches no
     * entry and returns false.
     */
    public boolean setSelectedEventManipulation(MySQLTrigger.EventManipulation value) {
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

    public static class Adapter extends ArrayAdapter<MySQLTrigger.EventManipulation> {

        private int gravity = Gravity.START;

        public Adapter(Context context, int resource, MySQLTrigger.EventManipulation[] objects, int gravity) {
            super(context, resource, objects);

            this.gravity = gravity;
        }

        public Adapter(Context context, int resource, List<MySQLTrigger.EventManipulation> objects, int gravity) {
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
            MySQLTrigger.EventManipulation eventManipulation = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            // init adds no null entry; the check only keeps name() from being called on one.
            if (eventManipulation != null) {
                textView.setText(eventManipulation.name());
            }

            return convertView;
        }

        /**
         * Drop-down rows are built by getView, so both views share layout and gravity.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

    }

}
