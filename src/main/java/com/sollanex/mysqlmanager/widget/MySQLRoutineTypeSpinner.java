/*
 * Offers a drop-down limited to the two routine kinds FUNCTION and PROCEDURE, each shown by its
 * constant name. Every constructor ends in init, which builds the nested Adapter and installs it.
 * The overridden setAdapter admits only that nested type, which lets getSelectedType and
 * setSelectedType cast getAdapter() to it. Reading the selection maps the spinner's position back
 * to a constant, and writing it searches the entries for the constant and moves the selection
 * there.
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
import com.sollanex.mysqlmanager.classes.MySQLRoutine;

import java.util.ArrayList;
import java.util.List;

public class MySQLRoutineTypeSpinner extends AppCompatSpinner {

    public MySQLRoutineTypeSpinner(Context context) {
        super(context);
        init();
    }

    public MySQLRoutineTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySQLRoutineTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Insertion order fixes the positions: FUNCTION is 0 and PROCEDURE is 1. The spinner's gravity
     * is read once here and copied into the adapter, so a later setGravity on the spinner does not
     * reach the item views.
     */
    private void init() {
        ArrayList<MySQLRoutine.Type> values = new ArrayList<>();
        values.add(MySQLRoutine.Type.FUNCTION);
        values.add(MySQLRoutine.Type.PROCEDURE);

        setAdapter(new Adapter(getContext(), 0, values, getGravity()));
    }

    /**
     * Any adapter that is not the nested Adapter, null included, is ignored and the current one
     * stays, which keeps the casts in the selection methods valid.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Sanity check - Adapter is correct
        if (!(adapter instanceof Adapter)) return;

        super.setAdapter(adapter);
    }

    public MySQLRoutine.Type getSelectedType() {
        if (getAdapter() instanceof Adapter) {
            return ((Adapter) getAdapter()).getItem(getSelectedItemPosition());
        }

        return null;
    }

    /**
     * Compares with == because enum constants are singletons. Passing null finds nothing, because
     * init adds no null entry, so it returns false and leaves the selection unchanged.
     */
    public boolean setSelectedType(MySQLRoutine.Type type) {
        int i;

        if (getAdapter() instanceof Adapter) {
            // Find the first instance of the given value
            Adapter adapter = (Adapter) getAdapter();

            for (i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) == type) {
                    // Select item
                    setSelection(i);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Renders each constant's name() in R.layout.spinner_item. Both view methods inflate that
     * layout themselves, so the resource id passed to ArrayAdapter plays no part in drawing.
     */
    public static class Adapter extends ArrayAdapter<MySQLRoutine.Type> {

        private int gravity = Gravity.START;

        public Adapter(Context context, int resource, MySQLRoutine.Type[] objects, int gravity) {
            super(context, resource, objects);

            this.gravity = gravity;
        }

        public Adapter(Context context, int resource, List<MySQLRoutine.Type> objects, int gravity) {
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
            MySQLRoutine.Type type = getItem(position);

            // Gravity is applied only when a view is inflated; a recycled view already carries it
            // from this same adapter.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            if (type != null) {
                textView.setText(type.name());
            }

            return convertView;
        }

        /**
         * Builds drop-down rows exactly as getView does, so the open list matches the closed
         * spinner.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            MySQLRoutine.Type type = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            if (type != null) {
                textView.setText(type.name());
            }

            return convertView;
        }

    }

}
