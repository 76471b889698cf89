/*
 * A composite row that lets the user pick a MySQL data type from a popup menu and, for types that
 * take a length, edit a definition string next to it. Setup wires three click paths. Tapping the
 * type row opens the popup. Choosing an item maps its id back to a data type and goes through
 * setDataType. For ENUM and SET, the edit-values button opens a string-list dialog whose result is
 * written back to the definition field, joined with commas. setDataType is the single place that
 * updates the label, shows or hides the definition views and notifies the listener, and
 * getColumnType pairs the chosen type with the definition text.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.sollanex.helper.Strings;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLColumnType;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.databinding.MysqlDataTypePickerRowBinding;
import com.sollanex.mysqlmanager.dialog.StringArrayEditorDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class MySQLDataTypePickerRow extends FrameLayout {
	// Layout
	private MysqlDataTypePickerRowBinding binding;

	// Other
	private MySQLDataType dataType = null;
	/**
	 * Anchored to the data type row. Its item ids are the enum ordinals assigned in
	 * MySQLDataTypePopupMenu, which the click handler passes to MySQLDataType.get.
	 */
	private MySQLDataTypePopupMenu dataTypePopupMenu;
	/**
	 * May be null. It is called from setDataType on every call, so it fires for popup selections,
	 * for direct calls and for clear(), which passes null.
	 */
	private OnDataTypeSelectedListener onDataTypeSelectedListener;

	/*==================================================================================*/
	/* CONSTRUCTORS												 MySQLDataTypePickerRow	*/
	/*==================================================================================*/

	public MySQLDataTypePickerRow(Context context) {
		super(context);
		init();
	}

	public MySQLDataTypePickerRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLDataTypePickerRow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/*==================================================================================*/
	/* PRIVATE															INIT			*/
	/*==================================================================================*/

	private void init() {
		// Inflated without a parent and then added as this frame's only child, so the binding root
		// becomes the row's whole content.
		binding = MysqlDataTypePickerRowBinding.inflate(LayoutInflater.from(getContext()));
		addView(binding.getRoot());

		dataTypePopupMenu = new MySQLDataTypePopupMenu(getContext(), binding.dtprDataTypeRow);
		dataTypePopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Going through setDataType rather than only assigning the field refreshes the
				// label and definition views and fires the listener. Returning true marks the menu
				// click as handled.
				dataType = MySQLDataType.get(item.getItemId());
				setDataType(dataType);
				return true;
			}
		});

		binding.dtprDataTypeRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataTypePopupMenu.show();
			}
		});
		binding.dtprEditValues.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or whitespace-only definition must stay an empty array, because
				// "".split(",") would give one empty entry. Values are not trimmed, so "a, b"
				// becomes "a" and " b".
				String[] array = new String[] {};
				if (binding.dtprDefinition.getText().toString().trim().length() > 0)
					array = binding.dtprDefinition.getText().toString().split(",");
				// Copied into an ArrayList because Arrays.asList returns a fixed-size list, and
				// the dialog receives a list it can add to or remove from.
				ArrayList<String> values = new ArrayList<>(Arrays.asList(array));
				StringArrayEditorDialog dialog = new StringArrayEditorDialog(
					getContext(),
					values,
					new StringArrayEditorDialog.InteractionListener() {
						@Override
						public void continued(ArrayList<String> values) {
							// Only the continue path writes back; cancel leaves the definition
							// text as it was.
							binding.dtprDefinition.setText(Strings.join(values, ","));
						}
						@Override
						public void canceled() {

						}
					});
				dialog.show();
			}
		});
	}

	/*==================================================================================*/
	/* PUBLIC															CLEAR			*/
	/*==================================================================================*/

	public void clear() {
		binding.dtprDefinition.setText(getResources().getString(R.string.None));
		binding.dtprDefinition.setText("");
		// Resets the type to none: the label shows None, the definition row and the edit-values
		// button are hidden, and the listener is notified with null.
		setDataType(null);
	}

	/*==================================================================================*/
	/* PUBLIC										GET ON	DATA TYPE SELECTED LISTENER	*/
	/*==================================================================================*/

	public OnDataTypeSelectedListener getOnDataTypeSelectedListener() {
		return onDataTypeSelectedListener;
	}

	/*==================================================================================*/
	/* PUBLIC										SET ON	DATA TYPE SELECTED LISTENER	*/
	/*==================================================================================*/

	public void setOnDataTypeSelectedListener(OnDataTypeSelectedListener onDataTypeSelectedListener) {
		this.onDataTypeSelectedListener = onDataTypeSelectedListener;
	}

	/*==================================================================================*/
	/* PUBLIC														GET DATA TYPE		*/
	/*==================================================================================*/

	public MySQLDataType getDataType() {
		return dataType;
	}

	/*==================================================================================*/
	/* PUBLIC														GET COLUMN TYPE		*/
	/*==================================================================================*/

	public MySQLColumnType getColumnType() {
		// Returns null while no type is chosen. Otherwise it builds a new object on each call
		// holding the type and the raw definition text, even when the definition row is hidden.
		if (dataType == null)
			return null;

		MySQLColumnType columnType = new MySQLColumnType();
		columnType.dataType = dataType;
		columnType.definition = getDefinition();

		return columnType;
	}

	/*==================================================================================*/
	/* PUBLIC														SET DATA TYPE		*/
	/*==================================================================================*/

	public void setDataType(MySQLDataType dataType) {
		this.dataType = dataType;

		// Set data type
		if (dataType == null)
			binding.dtprDataType.setText(getContext().getString(R.string.None));
		else
			binding.dtprDataType.setText(dataType.name());

		// Definition views
		if (dataType != null && dataType.hasLength()) {
			// The definition row shows only for types whose hasLength() is true, and a null type
			// hides it.
			binding.dtprDefinitionRow.setVisibility(View.VISIBLE);
		} else {
			binding.dtprDefinitionRow.setVisibility(View.GONE);
		}

		// Value list editor for ENUM, SET
		if (dataType == MySQLDataType.ENUM || dataType == MySQLDataType.SET) {
			binding.dtprEditValues.setVisibility(View.VISIBLE);
			// For ENUM and SET the definition can only be built through the value-list dialog, so
			// typing is disabled and the field is emptied. A caller restoring a column must
			// therefore call setDataType before setDefinition, or the values are wiped.
			binding.dtprDefinition.setEnabled(false);
			binding.dtprDefinition.setText("");
		} else {
			binding.dtprEditValues.setVisibility(View.GONE);
			// Other types re-enable typing but keep the current text, so a definition entered for
			// the previous type stays in the field.
			binding.dtprDefinition.setEnabled(true);
		}

		// Run listener
		if (onDataTypeSelectedListener != null)
			onDataTypeSelectedListener.dataTypeSelected(dataType);
	}

	/*==================================================================================*/
	/* PUBLIC														GET DEFINITION		*/
	/*==================================================================================*/

	public String getDefinition() {
		return binding.dtprDefinition.getText().toString();
	}

	/*==================================================================================*/
	/* PUBLIC														SET DEFINITION		*/
	/*==================================================================================*/

	public void setDefinition(String definition) {
		binding.dtprDefinition.setText(definition);
	}

	/*==================================================================================*/
	/* INTERFACE										ON DATA TYPE SELECTED LISTENER	*/
	/*==================================================================================*/

	public interface OnDataTypeSelectedListener {
		/**
		 * Receives null when the row is cleared.
		 */
		void dataTypeSelected(MySQLDataType dataType);
	}
}
