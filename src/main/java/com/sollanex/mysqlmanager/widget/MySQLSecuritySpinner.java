/*
 * Offers a drop-down of MySQLSecurity values, DEFINER and INVOKER, optionally preceded by an empty
 * entry that stands for null. init calls setAdapter(false), so a new spinner starts without the
 * empty entry. Callers switch to setAdapter(true) to get it, which replaces the whole entry list
 * and the adapter. The overridden setAdapter(SpinnerAdapter) admits only the nested Adapter,
 * letting the getter and setter cast getAdapter() to it.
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
import com.sollanex.mysqlmanager.classes.MySQLSecurity;

import java.util.ArrayList;
import java.util.List;

public class MySQLSecuritySpinner extends AppCompatSpinner {

    public MySQLSecuritySpinner(Context context) {
        super(context);
        init();
    }

    public MySQLSecuritySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySQLSecuritySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setAdapter(false);
    }

    /**
     * Silently drops any other adapter type, null included, so the current adapter stays in place.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Sanity check - Adapter is correct
        if (!(adapter instanceof Adapter)) return;

        super.setAdapter(adapter);
    }

    /**
     * Builds a fresh list on each call: true gives [null, DEFINER, INVOKER] at positions 0 to 2,
     * and false gives [DEFINER, INVOKER]. The new adapter goes through the overload above, which
     * accepts it.
     */
    public void setAdapter(boolean includeNull) {
        ArrayList<MySQLSecurity> values = new ArrayList<>();

        if (includeNull) {
            values.add(null);
        }

        values.add(MySQLSecurity.DEFINER);
        values.add(MySQLSecurity.INVOKER);

        setAdapter(new Adapter(getContext(), 0, values, getGravity()));
    }

    /**
     * When the empty entry is present and position 0 is selected, this returns null. That is the
     * same value returned when no nested Adapter is installed.
     */
    public MySQLSecurity getSelectedSecurity() {
        if (getAdapter() instanceof Adapter) {
            return ((Adapter) getAdapter()).getItem(getSelectedItemPosition());
        }

        return null;
    }

    /**
     * Identity comparison also matches null, so setSelectedSecurity(null) selects position 0 only
     * after setAdapter(true); otherwise it returns false.
     */
    public boolean setSelectedSecurity(MySQLSecurity value) {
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

    public static class Adapter extends ArrayAdapter<MySQLSecurity> {

        private int gravity = Gravity.START;

        public Adapter(Context context, int resource, MySQLSecurity[] objects, int gravity) {
            super(context, resource, objects);

            this.gravity = gravity;
        }

        public Adapter(Context context, int resource, List<MySQLSecurity> objects, int gravity) {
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
            MySQLSecurity value = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            // A null entry is given empty text explicitly, so a recycled view does not keep the
            // name it showed before.
            if (value != null) {
                textView.setText(value.name());
            } else {
                textView.setText("");
            }

            return convertView;
        }

        /**
         * Drop-down rows reuse getView, sharing its layout, gravity and empty-text rule.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

    }
}
