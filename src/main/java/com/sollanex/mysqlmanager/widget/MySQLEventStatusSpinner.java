/*
 * A drop-down picker for MySQLEvent.Status values, filled from values() in declaration order while
 * the spinner is being constructed. Every constructor ends in init, which installs the nested
 * Adapter. The overridden setAdapter lets only that Adapter through, so the items stay this enum.
 * Callers read and set the choice as a Status with getSelectedStatus and setSelectedStatus, not by
 * position. The Adapter shows each constant's name() in the spinner_item layout, both in the
 * closed spinner and in the open list.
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
import com.sollanex.mysqlmanager.classes.MySQLEvent;

import java.util.List;

public class MySQLEventStatusSpinner extends AppCompatSpinner {

	public MySQLEventStatusSpinner(Context context) {
		super(context);
		init();
	}

	public MySQLEventStatusSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLEventStatusSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// The resource id 0 is never read, because both view methods inflate spinner_item
		// themselves. getGravity() is read only once here, so a later setGravity on the spinner
		// does not reach the rows.
		setAdapter(new Adapter(getContext(),
				0,
				MySQLEvent.Status.values(),
				getGravity()) );
	}

	// Only this spinner's own adapter type is accepted; others are ignored.
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof Adapter)
			super.setAdapter(adapter);
	}

	/**
	 * The lookup goes through the adapter's position-to-item mapping, so it gives the same
	 * constant the user sees at the selected position.
	 */
	public MySQLEvent.Status getSelectedStatus() {

		if (getAdapter() instanceof Adapter) {

			return ((Adapter)getAdapter())
					.getItem(getSelectedItemPosition());

		} else
			return null;

	}

	public boolean setSelectedStatus(MySQLEvent.Status status) {

		if (getAdapter() instanceof Adapter) {

			Adapter ad = (Adapter)getAdapter();

			for (int i = 0; i < ad.getCount(); i++) {
				// Enum constants are compared by identity. A null status, or one with no row,
				// returns false and leaves the current selection as it was.
				if (ad.getItem(i) == status) {
					setSelection(i);
					return true;
				}
			}
		}

		return false;

	}

	public static class Adapter extends ArrayAdapter<MySQLEvent.Status> {

		/**
		 * Gravity is applied only when a row is first inflated, and recycled rows keep what they
		 * were given then.
		 */
		private int gravity = Gravity.START;

		public Adapter(Context context,
		               int resource,
		               int gravity) {
			super(context, resource);
			this.gravity = gravity;
		}

		public Adapter(Context context,
		               int resource,
		               List<MySQLEvent.Status> objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		public Adapter(Context context,
		               int resource,
		               MySQLEvent.Status[] objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			MySQLEvent.Status status = getItem(position);

			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);

				((TextView) view).setGravity(gravity);

			}

			// This cast requires the root of spinner_item to be a TextView.
			TextView tv = (TextView)view;

			// For a null item the recycled view keeps whatever text it showed before.
			if (status != null)
				tv.setText(status.name());

			return view;

		}

		@Override
		public View getDropDownView(int position,
		                            View view,
		                            ViewGroup parent) {

			// The same steps as getView, so the open list and the closed spinner show rows that
			// look alike.
			MySQLEvent.Status status = getItem(position);

			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			if (status != null)
				tv.setText(status.name());

			return view;

		}

	}
}
