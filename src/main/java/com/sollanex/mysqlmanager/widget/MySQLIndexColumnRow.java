/*
 * One editable row of an index definition. It pairs a column-name spinner, an optional size field
 * and a remove button, all inflated through view binding. The owner fills the spinner with
 * setColumns and registers an InteractionListener. A tap on remove hands this row to the listener
 * so the owner can take it out. The selected column and the size are read back as a String and an
 * Integer, and either is null when missing or unparsable.
 */
package com.sollanex.mysqlmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.databinding.MysqlIndexColumnRowBinding;

import java.util.ArrayList;

public class MySQLIndexColumnRow extends FrameLayout {

	private MysqlIndexColumnRowBinding binding;

	private InteractionListener interactionListener;

	public MySQLIndexColumnRow(Context context) {
		super(context);
		init();
	}

	public MySQLIndexColumnRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLIndexColumnRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		binding = MysqlIndexColumnRowBinding.inflate(LayoutInflater.from(getContext()));
		addView(binding.getRoot());

		// Passes the row itself so the listener knows which row to drop. It does nothing when no
		// listener is set.
		binding.remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interactionListener != null)
					interactionListener.remove(MySQLIndexColumnRow.this);
			}
		});

	}

	public InteractionListener getInteractionListener() {
		return interactionListener;
	}

	public void setInteractionListener(InteractionListener interactionListener) {
		this.interactionListener = interactionListener;
	}

	public String getSelectedColumnName() {

		// This returns null before setColumns has installed an adapter, and when nothing is
		// selected.
		Object obj = binding.column.getSelectedItem();

		if (obj instanceof String)
			return (String)obj;
		else
			return null;

	}

	/**
	 * Names keep the list's order. An empty list gives an empty spinner. Each call installs a new
	 * adapter, which resets the selection.
	 */
	public void setColumns(ArrayList<MySQLColumn> columns) {

		ArrayList<String> columnNames = new ArrayList<>();

		for (MySQLColumn column : columns)
			columnNames.add(column.name);

		binding.column.setAdapter(new ArrayAdapter<>(getContext(),
				R.layout.spinner_item,
				columnNames));

	}

	public boolean isSizeEnabled() {
		// Enabled is judged by visibility alone, so INVISIBLE counts as disabled too.
		return binding.size.getVisibility() == View.VISIBLE;
	}

	public void setSizeEnabled(boolean enabled) {

		// An early return skips the work when the field is already in the requested state.
		// Disabling uses GONE, so the field takes no space, but its text is kept.
		if (enabled == isSizeEnabled())
			return;

		if (enabled) {
			binding.size.setVisibility(View.VISIBLE);
		} else {
			binding.size.setVisibility(View.GONE);

		}

	}

	public Integer getSize() {
		try {
			// "16" gives 16. Empty text, non-digits, or a number too large for an int such as
			// "3000000000" throw inside parseInt, and the row then returns null.
			return Integer.parseInt(binding.size.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public void setSize(Integer size) {
		// Null clears the field, so a following getSize() returns null, which matches what was
		// set.
		if (size == null) {
			binding.size.setText("");
		} else {
			binding.size.setText(String.valueOf(size));
		}
	}

	public interface InteractionListener {
		void remove(MySQLIndexColumnRow row);
	}

}
