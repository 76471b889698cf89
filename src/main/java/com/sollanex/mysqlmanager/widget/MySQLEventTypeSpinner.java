/*
 * A drop-down picker for MySQLEvent.Type values, filled from values() in declaration order during
 * construction. Every constructor calls init to install the nested Adapter. The setAdapter
 * override rejects any other adapter class, so the items always stay Type constants.
 * getSelectedType and setSelectedType convert between the selected position and the constant.
 * Unlike the sibling spinners, the label comes from each constant's name field rather than from
 * the enum's name() method.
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

public class MySQLEventTypeSpinner extends AppCompatSpinner {

	public MySQLEventTypeSpinner(Context context) {
		super(context);
		init();
	}

	public MySQLEventTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLEventTypeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Passing 0 as the resource id has no effect, because getView and getDropDownView inflate
		// spinner_item directly. The gravity passed in is the spinner's gravity at construction
		// time and is not updated afterwards.
		setAdapter(new Adapter(getContext(),
				0,
				MySQLEvent.Type.values(),
				getGravity()) );
	}

	// Only this spinner's own adapter type is accepted; others are ignored.
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof Adapter)
			super.setAdapter(adapter);
	}

	public MySQLEvent.Type getSelectedType() {

		if (getAdapter() instanceof Adapter) {

			return ((Adapter)getAdapter())
					.getItem(getSelectedItemPosition());

		} else
			return null;

	}

	/**
	 * This is a linear scan by reference equality over the adapter's items. It stops at the first
	 * match and selects that position. It returns false without changing the selection when
	 * nothing matches.
	 */
	public boolean setSelectedType(MySQLEvent.Type type) {

		if (getAdapter() instanceof Adapter) {

			Adapter ad = (Adapter)getAdapter();

			for (int i = 0; i < ad.getCount(); i++) {
				if (ad.getItem(i) == type) {
					setSelection(i);
					return true;
				}
			}
		}

		return false;

	}

	public static class Adapter extends ArrayAdapter<MySQLEvent.Type> {

		/**
		 * START is used only if a constructor does not overwrite it, and all three constructors
		 * here do.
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
		               List<MySQLEvent.Type> objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		public Adapter(Context context,
		               int resource,
		               MySQLEvent.Type[] objects,
		               int gravity) {
			super(context, resource, objects);
			this.gravity = gravity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			MySQLEvent.Type type = getItem(position);

			// Gravity is set only on newly inflated rows. Recycled rows already carry the gravity
			// they were given at inflation.
			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			// This reads the Type's own name field, not the enum's name(). A null item keeps the
			// recycled view's old text.
			if (type != null)
				tv.setText(type.name);

			return view;

		}

		@Override
		public View getDropDownView(int position,
		                            View view,
		                            ViewGroup parent) {

			// Same rendering as getView, so a row looks the same in the open list as in the closed
			// spinner.
			MySQLEvent.Type type = getItem(position);

			if (view == null) {
				view = LayoutInflater.from(getContext())
						.inflate(R.layout.spinner_item,
								parent,
								false);
				((TextView) view).setGravity(gravity);
			}

			TextView tv = (TextView)view;

			if (type != null)
				tv.setText(type.name);

			return view;

		}

	}
}
