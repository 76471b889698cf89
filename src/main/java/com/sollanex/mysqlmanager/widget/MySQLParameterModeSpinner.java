/*
 * A drop-down picker for MySQLParameter.Mode. init fills it from a hand-built list of IN, OUT and
 * INOUT rather than from values(). The nested Adapter shows each constant's name() in
 * spinner_item, for both the closed spinner and its open list. setAdapter accepts only that
 * Adapter class, so the three entries cannot be swapped out. getSelectedMode and setSelectedMode
 * convert between the selected position and the Mode constant.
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
import com.sollanex.mysqlmanager.classes.MySQLParameter;

import java.util.ArrayList;
import java.util.List;

public class MySQLParameterModeSpinner extends AppCompatSpinner {

	public MySQLParameterModeSpinner(Context context) {
		super(context);
		init();
	}

	public MySQLParameterModeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLParameterModeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		ArrayList<MySQLParameter.Mode> modes
				= new ArrayList<>();

		// The order of these three adds fixes the positions: IN at 0, OUT at 1 and INOUT at 2. Any
		// Mode constant left out of the list cannot be selected.
		modes.add(MySQLParameter.Mode.IN);
		modes.add(MySQLParameter.Mode.OUT);
		modes.add(MySQLParameter.Mode.INOUT);

		// Resource id 0 is never used by the overridden view methods. The gravity is taken from
		// the spinner once, at this point.
		setAdapter(new Adapter(getContext(),
				0,
				modes,
				getGravity()));

	}

	// Only this spinner's own adapter type is accepted; others are ignored.
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof Adapter)
			super.setAdapter(adapter);
	}

	public MySQLParameter.Mode getSelectedMode() {

		if (getAdapter() instanceof Adapter) {

			return ((Adapter)getAdapter())
					.getItem(getSelectedItemPosition());

		} else
			return null;

	}

	/**
	 * A scan by reference equality over the three entries. For example, INOUT selects position 2
	 * and returns true. Null, or any Mode not in the list, returns false and leaves the selection
	 * unchanged.
	 */
	public boolean setSelectedMode(MySQLParameter.Mode mode) {

		if (getAdapter() instanceof Adapter) {

			Adapter ad = (Adapter)getAdapter();

			for (int i = 0; i < ad.getCount(); i++) {
				if (ad.getItem(i) == mode) {
					setSelection(i);
					return true;
				}
			}
		}

		return false;

	}

	public static class Adapter extends ArrayAdapter<MySQLParameter.Mode> {

		/**
		 * START applies only when no constructor overwrites it, and every constructor here does.
		 */
		private int gravity = Gravity.START;

		public Adapter(Context context, int resource, int gravity) {
			super(context, resource);
			this.gravity = gravity;
		}

		public Adapter(Context context,
		               int resource,
		               List<MySQLParameter.Mode> objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		public Adapter(Context context,
		               int resource,
		               MySQLParameter.Mode[] objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			MySQLParameter.Mode mode = getItem(position);

			// Gravity is set only on freshly inflated rows, and reused rows keep theirs.
			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			// The cast requires spinner_item's root view to be a TextView.
			TextView tv = (TextView)view;

			// A null item leaves the reused view's previous text untouched.
			if (mode != null)
				tv.setText(mode.name());

			return view;

		}

		@Override
		public View getDropDownView(int position,
		                            View view,
		                            ViewGroup parent) {

			// The open list repeats the getView steps, so both show the same labels.
			MySQLParameter.Mode mode = getItem(position);

			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			if (mode != null)
				tv.setText(mode.name());

			return view;

		}

	}
}
