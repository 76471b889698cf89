/*
 * Offers a drop-down of PremiumStatus values headed by an empty entry for null, each shown by
 * name(). init installs an empty nested Adapter first and then fills it, and setValues can later
 * replace the entries wholesale. The adapter field holds the same instance the spinner displays.
 * The getter and setter read that field directly, not through getAdapter().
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
import com.sollanex.mysqlmanager.classes.PremiumStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PremiumStatusSpinner extends AppCompatSpinner {

    private Adapter adapter;

    public PremiumStatusSpinner(Context context) {
        super(context);
        init();
    }

    public PremiumStatusSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PremiumStatusSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Adapter(Context) starts with a growable list, which is what lets addAll here and clear in
     * setValues change the entries. The resulting order is null at 0 followed by each constant in
     * declaration order, so a new spinner starts on null.
     */
    private void init() {
        adapter = new Adapter(getContext());

        setAdapter(adapter);

        ArrayList<PremiumStatus> values = new ArrayList<>();
        values.add(null);
        values.addAll(Arrays.asList(PremiumStatus.values()));

        adapter.addAll(values);
    }

    /**
     * Rejects any other adapter type, and null, so the field and the displayed adapter stay the
     * same object.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Sanity check - Adapter is correct
        if (!(adapter instanceof Adapter)) return;

        super.setAdapter(adapter);
    }

    /**
     * Replaces every entry with the given list in its order. A null element there shows as empty
     * text and can be selected with setSelectedPremiumStatus(null).
     */
    public void setValues(ArrayList<PremiumStatus> values) {
        adapter.clear();
        adapter.addAll(values);
    }

    /**
     * Reads the entry at the spinner's position from the field. With the default entries, position
     * 0 gives null.
     */
    public PremiumStatus getSelectedPremiumStatus() {
        return adapter.getItem(getSelectedItemPosition());
    }

    /**
     * Identity comparison matches both enum constants and a null entry, selecting the first match.
     */
    public boolean setSelectedPremiumStatus(PremiumStatus state) {
        int i;

        // Find the first instance of the given value
        for (i = 0; i < adapter.getCount(); i++) {
            if (state == adapter.getItem(i)) {
                // Select item
                setSelection(i);

                return true;
            }
        }

        return false;
    }

    public static class Adapter extends ArrayAdapter<PremiumStatus> {

        /**
         * No constructor changes this, so every item view of this adapter is start-aligned.
         */
        private int gravity = Gravity.START;

        public Adapter(Context context, PremiumStatus[] objects) {
            super(context, 0, objects);
        }

        public Adapter(Context context, List<PremiumStatus> objects) {
            super(context, 0, objects);
        }

        public Adapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            PremiumStatus status = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
                ((TextView) convertView).setGravity(gravity);
            }

            textView = (TextView) convertView;

            // Null is shown as empty text so a recycled view does not keep an earlier name.
            if (status != null) {
                textView.setText(status.name());
            } else {
                textView.setText("");
            }

            return convertView;
        }

        /**
         * Drop-down rows reuse getView, including its blank rendering of null.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

    }

}
