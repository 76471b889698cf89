/*
 * Builds a popup listing MySQL data types: four common types at the top level, followed by one
 * submenu per category holding every type of that category. Each item's group id is the type's
 * category id and its item id is the enum ordinal, which is the value MySQLDataTypePickerRow maps
 * back to a type when an item is chosen. The four shortcut types therefore also appear in their
 * category submenu with the same item id.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import com.sollanex.mysqlmanager.classes.MySQLDataType;

public class MySQLDataTypePopupMenu extends PopupMenu {
	/*==================================================================================*/
	/* CONSTRUCTORS											MySQLDataTypePopupMenu	*/
	/*==================================================================================*/

	public MySQLDataTypePopupMenu(Context context, View anchor) {
		super(context, anchor);
		init(context);
	}

	public MySQLDataTypePopupMenu(Context context, View anchor, int gravity) {
		super(context, anchor, gravity);
		init(context);
	}

	/*==================================================================================*/
	/* PRIVATE															INIT			*/
	/*==================================================================================*/

	private void init(Context context) {
		// Get menu
		Menu menu;
		// Items are added to the menu owned by this PopupMenu, so the caller only has to set a
		// click listener and call show().
		menu = this.getMenu();

		// Add most used data types
		menu.add(MySQLDataType.INT.category.id, MySQLDataType.INT.ordinal(), 0, MySQLDataType.INT.name());
		menu.add(MySQLDataType.VARCHAR.category.id, MySQLDataType.VARCHAR.ordinal(), 0, MySQLDataType.VARCHAR.name());
		menu.add(MySQLDataType.TEXT.category.id, MySQLDataType.TEXT.ordinal(), 0, MySQLDataType.TEXT.name());
		menu.add(MySQLDataType.DATE.category.id, MySQLDataType.DATE.ordinal(), 0, MySQLDataType.DATE.name());

		// Add categories
		SubMenu subMenu;
		for (MySQLDataType.Category category : MySQLDataType.Category.values()) {
			// The UNKNOWN category gets no submenu, so any type belonging to it cannot be picked
			// from this menu.
			if (category == MySQLDataType.Category.UNKNOWN)
				continue;

			subMenu = menu.addSubMenu(category.getName(context));

			// Each category scans all types, so the entries in a submenu keep the enum's
			// declaration order.
			for (MySQLDataType dataType : MySQLDataType.values()) {
				if (dataType.category.equals(category)) {
					subMenu.add(category.id, dataType.ordinal(), 0, dataType.name());
				}
			}
		}
	}
}
