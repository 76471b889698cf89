/*
 * A drop-down picker for every MySQLProcessingAlgorithm constant, listed in declaration order from
 * values(). Each constructor calls init, which installs the nested Adapter along with the
 * spinner's gravity at that moment. The overridden setAdapter drops any adapter that is not that
 * class, so positions always map to constants. getSelectedAlgorithm and setSelectedAlgorithm
 * convert between position and constant. The Adapter shows each constant's name() through the
 * spinner_item layout.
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
import com.sollanex.mysqlmanager.classes.MySQLProcessingAlgorithm;

import java.util.List;

public class MySQLProcessingAlgorithmSpinner extends AppCompatSpinner {

	public MySQLProcessingAlgorithmSpinner(Context context) {
		super(context);
		init();
	}

	public MySQLProcessingAlgorithmSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLProcessingAlgorithmSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		// Resource id 0 goes unused, because both view methods inflate spinner_item directly.
		// Gravity is captured here only, so a later change to the spinner's gravity does not reach
		// the rows.
		setAdapter(new Adapter(getContext(),
				0,
				MySQLProcessingAlgorithm.values(),
				getGravity()));

	}

	// Only this spinner's own adapter type is accepted; others are ignored.
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof Adapter)
			super.setAdapter(adapter);
	}

	/**
	 * The adapter maps the selected position back to its constant, which is the same one the user
	 * sees in that row.
	 */
	public MySQLProcessingAlgorithm getSelectedAlgorithm() {

		if (getAdapter() instanceof Adapter) {

			return ((Adapter)getAdapter())
					.getItem(getSelectedItemPosition());

		} else
			return null;

	}

	/**
	 * Each position is checked by reference equality, and the first hit is selected. Null, or a
	 * missing adapter of this class, gives false with the selection unchanged.
	 */
	public boolean setSelectedAlgorithm(MySQLProcessingAlgorithm algorithm) {

		if (getAdapter() instanceof Adapter) {

			Adapter ad = (Adapter)getAdapter();

			for (int i = 0; i < ad.getCount(); i++) {
				if (ad.getItem(i) == algorithm) {
					setSelection(i);
					return true;
				}
			}
		}

		return false;

	}

	public static class Adapter extends ArrayAdapter<MySQLProcessingAlgorithm> {

		/**
		 * START is only a fallback, and all three constructors overwrite it with their gravity
		 * argument.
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
		               List<MySQLProcessingAlgorithm> objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		public Adapter(Context context,
		               int resource,
		               MySQLProcessingAlgorithm[] objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			MySQLProcessingAlgorithm alg = getItem(position);

			// Only newly inflated rows receive the gravity. Recycled rows keep the gravity from
			// their inflation.
			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			// The cast requires spinner_item's root to be a TextView.
			TextView tv = (TextView)view;

			// A null item leaves the recycled row's earlier text in place.
			if (alg != null)
				tv.setText(alg.name());

			return view;

		}

		@Override
		public View getDropDownView(int position,
		                            View view,
		                            ViewGroup parent) {

			// These are the same steps as getView, so a row looks alike in the open list and in
			// the closed spinner.
			MySQLProcessingAlgorithm alg = getItem(position);

			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			if (alg != null)
				tv.setText(alg.name());

			return view;

		}

	}
}
