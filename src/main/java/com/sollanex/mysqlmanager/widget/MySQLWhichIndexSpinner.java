/*
 * Offers a drop-down of every MySQLIndex.Which constant, optionally preceded by an empty entry for
 * null. The two-argument and three-argument constructors read that option from the first attribute
 * of the MySQLWhichIndexSpinner styleable, defaulting to false. The Context-only constructor
 * always passes false. init builds the list and keeps the adapter in a field.
 * getSelectedWhichIndex reads through getAdapter(), while setSelectedWhichIndex searches the field
 * directly.
 */
package com.sollanex.mysqlmanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.sollanex.mysqlmanager.classes.MySQLIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySQLWhichIndexSpinner extends AppCompatSpinner {

    /**
     * Same instance that init installs; the selection setter searches it without going through
     * getAdapter().
     */
    private Adapter adapter;

    /**
     * Without XML attributes there is nothing to read, so no empty entry is offered.
     */
    public MySQLWhichIndexSpinner(Context context) {
        super(context);
        init(false);
    }

    public MySQLWhichIndexSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MySQLWhichIndexSpinner);
        // First attribute of the styleable: whether an empty entry is offered
        boolean includeNull = typedArray.getBoolean(0, false);

        // recycle hands the TypedArray back to the framework and must follow the last read from
        // it.
        typedArray.recycle();

        init(includeNull);
    }

    public MySQLWhichIndexSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MySQLWhichIndexSpinner);
        // First attribute of the styleable: whether an empty entry is offered
        boolean includeNull = typedArray.getBoolean(0, false);

        typedArray.recycle();

        init(includeNull);
    }

    /**
     * With includeNull true the list is [null, then each Which constant in declaration order], so
     * the empty entry is at 0 and every constant shifts one place; with false the first constant
     * is at 0.
     */
    private void init(boolean includeNull) {
        List<MySQLIndex.Which> values = new ArrayList<>();

        if (includeNull) {
            values.add(null);
        }

        Collections.addAll(values, MySQLIndex.Which.values());

        adapter = new Adapter(getContext(), 0, values.toArray(new MySQLIndex.Which[0]), getGravity());

        setAdapter(adapter);
    }

    /**
     * Adapters of other types, and null, are ignored so the installed nested Adapter remains.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Sanity check - Adapter is correct
        if (!(adapter instanceof Adapter)) return;

        super.setAdapter(adapter);
    }

    public MySQLIndex.Which getSelectedWhichIndex() {
        if (getAdapter() instanceof Adapter) {
            return ((Adapter) getAdapter()).getItem(getSelectedItemPosition());
        } else {
            return null;
        }
    }

    /**
     * A null argument is found only when the styleable attribute enabled the empty entry; it then
     * selects position 0.
     */
    public boolean setSelectedWhichIndex(MySQLIndex.Which state) {
        int i;

        // Find the first instance of the given value
        for (i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == state) {
                // Select item
                setSelection(i);

                return true;
            }
        }

        return false;
    }

    public static class Adapter extends ArrayAdapter<MySQLIndex.Which> {

        private int gravity = Gravity.START;

        public Adapter(Context context, int resource, MySQLIndex.Which[] objects, int gravity) {
            super(context, resource, objects);

            this.gravity = gravity;
        }

        /**
         * Leaves gravity at Gravity.START because this constructor takes no gravity.
         */
        public Adapter(Context context, int resource, List<MySQLIndex.Which> objects) {
            super(context, resource, objects);
        }

        public Adapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            MySQLIndex.Which whichIndex = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            // Null shows as empty text, which also clears any name left on a recycled view.
            if (whichIndex != null) {
                textView.setText(whichIndex.name());
            } else {
                textView.setText("");
            }

            return convertView;
        }

        /**
         * Drop-down rows come from getView, so the empty entry is blank there too.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

    }

}
