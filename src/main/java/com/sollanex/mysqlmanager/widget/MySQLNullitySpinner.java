/*
 * A drop-down picker over every MySQLNullity constant in declaration order. Each constructor calls
 * init, which installs the nested Adapter with the spinner's construction-time gravity. The
 * setAdapter override rejects other adapter classes, which keeps positions aligned with the enum.
 * getSelectedNullity and setSelectedNullity translate between positions and constants. The Adapter
 * turns underscores in each constant's name() into spaces for display.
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
import com.sollanex.mysqlmanager.classes.MySQLNullity;

import java.util.List;

public class MySQLNullitySpinner extends AppCompatSpinner {

	public MySQLNullitySpinner(Context context) {
		super(context);
		init();
	}

	public MySQLNullitySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLNullitySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Resource 0 is never used, because both view methods inflate spinner_item themselves.
		setAdapter(new Adapter(getContext(),
				0,
				MySQLNullity.values(),
				getGravity()) );
	}

	// Only this spinner's own adapter type is accepted; others are ignored.
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof Adapter)
			super.setAdapter(adapter);
	}

	public MySQLNullity getSelectedNullity() {

		if (getAdapter() instanceof Adapter) {

			return ((Adapter)getAdapter())
					.getItem(getSelectedItemPosition());

		} else
			return null;

	}

	/**
	 * Constants are matched by ==. Values() holds no null, so a null argument never matches and
	 * the method returns false.
	 */
	public boolean setSelectedNullity(MySQLNullity nullity) {

		if (getAdapter() instanceof Adapter) {

			Adapter ad = (Adapter)getAdapter();

			for (int i = 0; i < ad.getCount(); i++) {
				if (ad.getItem(i) == nullity) {
					setSelection(i);
					return true;
				}
			}
		}

		return false;

	}

	public static class Adapter extends ArrayAdapter<MySQLNullity> {

		private int gravity = Gravity.START;

		/**
		 * This constructor and the List one leave gravity at START, because they take no gravity
		 * argument.
		 */
		public Adapter(Context context, int resource) {
			super(context, resource);
		}

		public Adapter(Context context,
		               int resource,
		               List<MySQLNullity> objects) {
			super(context, resource, objects);
		}

		public Adapter(Context context,
		               int resource,
		               MySQLNullity[] objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			MySQLNullity nullity = getItem(position);

			// Gravity is applied only at inflation, and recycled rows keep their earlier gravity.
			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			// replaceAll takes a regex, but "_" has no special meaning in one, so each underscore
			// becomes a space; a constant named A_B would show as "A B". A null item leaves the
			// old text.
			if (nullity != null)
				tv.setText(nullity.name()
						.replaceAll("_", " "));

			return view;

		}

		@Override
		public View getDropDownView(int position,
		                            View view,
		                            ViewGroup parent) {

			// This repeats getView so the open list shows the same spaced labels.
			MySQLNullity nullity = getItem(position);

			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			if (nullity != null)
				tv.setText(nullity.name()
						.replaceAll("_", " "));

			return view;

		}

	}
}
