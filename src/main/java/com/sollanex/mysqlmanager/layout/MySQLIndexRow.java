/*
 * A row that displays one index: its name, its column names and a type letter coloured by the
 * index kind. setIndex stores the index and refreshes all three text views, and a null index
 * blanks them. The layout is inflated once in init, which every constructor calls, so the binding
 * is ready before setIndex can be called.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.databinding.MysqlIndexRowBinding;

public class MySQLIndexRow extends FrameLayout {
	// Layout
	private MysqlIndexRowBinding binding;

	// Other
	private MySQLIndex index;

	/*==================================================================================*/
	/* CONSTRUCTORS			 														INDEX ROW	*/
	/*==================================================================================*/

	public MySQLIndexRow(Context context) {
		super(context);
		init();
	}

	public MySQLIndexRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySQLIndexRow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/*==================================================================================*/
	/* PRIVATE																INIT		*/
	/*==================================================================================*/

	private void init() {
		// Inflated without a parent and then added as this frame's only child.
		binding = MysqlIndexRowBinding.inflate(LayoutInflater.from(getContext()));
		addView(binding.getRoot());
	}

	/*==================================================================================*/
	/* PUBLIC															GET INDEX		*/
	/*==================================================================================*/

	public MySQLIndex getIndex() {
		return index;
	}

	/*==================================================================================*/
	/* PUBLIC															SET INDEX		*/
	/*==================================================================================*/

	public void setIndex(MySQLIndex index) {
		// The stored index is only returned by getIndex. The text views are filled once here and
		// are not kept in sync if the index object changes later.
		this.index = index;

		if (index != null) {
			binding.name.setText(index.name);
			binding.columnNames.setText(index.getColumnNamesString());
			// Both the letter and its colour come from the same getWhich() result, so they always
			// describe the same index kind.
			binding.type.setText(index.getWhich().getLetter());
			binding.type.setTextColor(index.getWhich().getTextColor(getContext()));
		} else {
			binding.name.setText("");
			binding.columnNames.setText("");
			// Only the text is cleared, so the type view keeps the colour set by the previous
			// index.
			binding.type.setText("");
		}
	}
}
