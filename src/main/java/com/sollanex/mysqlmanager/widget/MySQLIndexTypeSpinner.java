/*
 * A drop-down picker for MySQLIndex.Type. Position 0 holds a null entry, and the enum constants
 * follow in declaration order. init builds that list, installs the nested Adapter and also keeps
 * it in a field. setAdapter accepts only that Adapter class. getSelectedIndexType returns null for
 * the blank first row, and setSelectedIndexType(null) selects it. Both the closed and the open
 * views render through getView, so null always shows as empty text.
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
import com.sollanex.mysqlmanager.classes.MySQLIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySQLIndexTypeSpinner extends AppCompatSpinner {

	/**
	 * This holds the adapter built in init. setSelectedIndexType scans this field rather than
	 * calling getAdapter().
	 */
	private Adapter adapter;

	public MySQLIndexTypeSpinner(Context context) {
		super(context);
		init();
	}

	public MySQLIndexTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLIndexTypeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		ArrayList<MySQLIndex.Type> types = new ArrayList<>();

		// Leading null entry stands for "no index type" and is shown empty.
		types.add(null);
		Collections.addAll(types, MySQLIndex.Type.values());

		// The field is assigned before setAdapter runs, so it and the installed adapter are the
		// same object.
		setAdapter(adapter = new Adapter(getContext(),
				0,
				types.toArray(new MySQLIndex.Type[0]),
				getGravity()) );

	}

	// Only this spinner's own adapter type is accepted; others are ignored.
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof Adapter)
			super.setAdapter(adapter);
	}

	public MySQLIndex.Type getSelectedIndexType() {

		if (getAdapter() instanceof Adapter) {

			return ((Adapter)getAdapter())
					.getItem(getSelectedItemPosition());

		} else
			return null;

	}

	/**
	 * With n constants there are n+1 rows. Null matches row 0, and the k-th constant in
	 * declaration order matches row k+1. It returns false only for a value that has no row.
	 */
	public boolean setSelectedIndexType(MySQLIndex.Type type) {

		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == type) {
				setSelection(i);
				return true;
			}
		}

		return false;

	}

	public static class Adapter extends ArrayAdapter<MySQLIndex.Type> {

		private int gravity = Gravity.START;

		/**
		 * Adapters built by this constructor or the List one keep START gravity, since neither
		 * takes a gravity argument.
		 */
		public Adapter(Context context, int resource) {
			super(context, resource);
		}

		public Adapter(Context context, int resource, List<MySQLIndex.Type> objects) {
			super(context, resource, objects);
		}

		public Adapter(Context context,
		               int resource,
		               MySQLIndex.Type[] objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			MySQLIndex.Type indexType = getItem(position);

			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			// Null is written as an explicit empty string, so a recycled view never keeps the text
			// of another type.
			if (indexType != null) {
				tv.setText(indexType.name());
			} else {
				tv.setText("");
			}

			return view;

		}

		@Override
		public View getDropDownView(int position,
		                            View view,
		                            ViewGroup parent) {

			// The drop-down rows reuse getView, so they get the same inflation, gravity and null
			// handling.
			return getView(position, view, parent);

		}

	}

}
