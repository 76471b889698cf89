/*
 * Shows the selected MySQL collation as text and, on tap, opens a popup menu of collations grouped
 * by character set. setCharacterSetsCollations rebuilds the menu with one submenu per character
 * set. It registers each collation in the Collations list, which gives it the numeric id used as
 * its menu item id. On a click, the id is looked up in that list, the result becomes the selection
 * shown in tvName, and it is passed to the listener.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;

import java.util.ArrayList;

public class MySQLCollationPicker extends FrameLayout
{
    
    private TextView tvName;
    private PopupMenu popupMenu;
    /**
     * Replaced by setCharacterSetsCollations. Until that is called the menu stays empty.
     */
    private DatabaseCharacterSetsCollations characterSetsCollations = new DatabaseCharacterSetsCollations();
    /**
     * Keeps every Collation added to the menu so a clicked item id can be mapped back to its
     * Collation.
     */
    private Collations collations = new Collations();
    /**
     * Null means no selection, which shows as None only after setSelectedCollation(null) has been
     * called.
     */
    private Collation selectedCollation = null;
    private OnCollationSelectedListener onCollationSelectedListener;

    public MySQLCollationPicker(Context context)
    {
        super(context);
        init();
    }

    public MySQLCollationPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MySQLCollationPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated without attaching and then added, so this picker is the parent of the root
        // view.
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.mysql_collation_picker, this, false);
        addView(mainView);
        
        tvName = mainView.findViewById(R.id.name);
        
        // The popup is anchored below the name text, though a tap anywhere on the inflated view
        // opens it.
        popupMenu = new PopupMenu(getContext(), tvName, Gravity.BOTTOM);
        
        mainView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupMenu.show();
            }
        });
        
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Menu item ids are the ids assigned by addCollation. A lookup that finds nothing
                // gives null, which shows as None and is still passed to the listener.
                // Character-set headers only open their submenu.
                if (item.hasSubMenu())
                    return false;
                Collation collation = collations.getCollation(item.getItemId());
                setSelectedCollation(collation);
                if (onCollationSelectedListener != null)
                    onCollationSelectedListener.collationSelected(collation);
                return true;
            }
        });
    }
    
    /**
     * Items follow the order of the map's key set. For keys A with [a1, a2] and B with [b1], a1
     * and a2 get group 0 and ids 1 and 2, and b1 gets group 1 and id 3. The collations list is not
     * cleared here, so a second call appends entries with higher ids. Each new menu item still
     * maps to its own entry.
     */
    public void setCharacterSetsCollations(DatabaseCharacterSetsCollations characterSetsCollations) {
        this.characterSetsCollations = characterSetsCollations;

        Menu menu = popupMenu.getMenu();
        // Clears the old submenus so a repeated call does not stack duplicate character sets.
        menu.clear();
        
        int menuGroup = 0;
        for(String characterSetName : this.characterSetsCollations.getMap().keySet()) {
            SubMenu charSetMenu = menu.addSubMenu(characterSetName);
            
            // The map value is cast to ArrayList; any other list type would throw
            // ClassCastException here.
            ArrayList<String> collations = (ArrayList<String>) this.characterSetsCollations.getMap().get(characterSetName);
            if (collations == null) {
                // A character set with no list still gets an empty submenu and uses up a group
                // number.
                menuGroup++;
                continue;
            }
            
            for (String collationName : collations) {
                Collation collation = new Collation(characterSetName, collationName);
                collation = this.collations.addCollation(collation);
                charSetMenu.add(menuGroup, collation.id, 0, collationName);
            }
            menuGroup++;
        }
    }
    
    public OnCollationSelectedListener getOnCollationSelectedListener()
    {
        return onCollationSelectedListener;
    }

    public void setOnCollationSelectedListener(OnCollationSelectedListener onCollationSelectedListener)
    {
        this.onCollationSelectedListener = onCollationSelectedListener;
    }

    public Collation getSelectedCollation() {
        return selectedCollation;
    }
    
    /**
     * Only changes the displayed text and the stored value. It does not notify the listener, so
     * setting a value in code fires no callback.
     */
    public void setSelectedCollation(Collation collation) 
    {
        selectedCollation = collation;
        if (selectedCollation == null)
            tvName.setText(getResources().getString(R.string.None));
        else
            tvName.setText(collation.name);
    }
    
    /**
     * The id stays 0 until addCollation assigns a position.
     */
    public static class Collation {
        public int id = 0;
        public String charSetName = "";
        public String name = "";
        
        public Collation() {}
        
        public Collation(String charSetName, String name) {
            this.charSetName = charSetName;
            this.name = name;
        }
    }
    
    public static class Collations extends ArrayList<Collation> {
        // Assigns the collation a 1-based id matching its position in the list
        public Collation addCollation(Collation collation) 
        {
            if (super.add(collation))
                collation.id = size();
            return collation;
        }
        
        /**
         * A linear scan that returns the first Collation with a matching id, or null if none
         * matches.
         */
        public Collation getCollation(int id) 
        {
            for (Collation collation : this) {
                if (collation.id == id)
                    return collation;
            }
            return null;
        }
    }
    
    public interface OnCollationSelectedListener {
        public void collationSelected(Collation collation);
    }
}
