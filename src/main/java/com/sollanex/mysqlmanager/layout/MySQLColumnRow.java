/*
 * A compact list row that shows a column's name and type name. It also shows icons for primary or
 * unique membership and an auto-increment label. setDefinition stores the column and updates every
 * part of the row from it, and getDefinition returns that same stored object.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLIndex;

public class MySQLColumnRow extends FrameLayout
{

    /**
     * Null until setDefinition is called; getDefinition returns whatever was last stored.
     */
    private MySQLColumn definition;
    /**
     * Public, so callers can reach the row's views directly after init has found them.
     */
    public TextView tvName;
    public TextView tvDataType;
    public ImageView ivPrimary;
    public ImageView ivUnique;
    public TextView tvAi;

    public MySQLColumnRow(Context context)
    {
        super(context);
        init();
    }

    public MySQLColumnRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MySQLColumnRow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() 
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mysql_column_row, this, false);
        addView(view);
        
        tvName = view.findViewById(R.id.name);
        tvDataType = view.findViewById(R.id.dataType);
        ivPrimary = view.findViewById(R.id.primary);
        ivUnique = view.findViewById(R.id.unique);
        tvAi = view.findViewById(R.id.ai);
    }
    
    public MySQLColumn getDefinition()
    {
        return definition;
    }

    /**
     * The definition and its type must be non-null, as both are dereferenced. The row holds the
     * same object, not a copy.
     */
    public void setDefinition(MySQLColumn definition)
    {
        this.definition = definition;
        tvName.setText(definition.name);
        tvDataType.setText(definition.type.getName());
        
        // A column has a single index kind, so at most one of the primary and unique icons is
        // visible.
        if (definition.getWhichIndex() == MySQLIndex.Which.PRIMARY)
            ivPrimary.setVisibility(VISIBLE);
        else
            ivPrimary.setVisibility(GONE);
        
        if (definition.getWhichIndex() == MySQLIndex.Which.UNIQUE)
            ivUnique.setVisibility(VISIBLE);
        else
            ivUnique.setVisibility(GONE);
        
        // The auto-increment label is hidden for columns without auto-increment.
        if (definition.isAutoIncrement())
            tvAi.setVisibility(VISIBLE);
        else
            tvAi.setVisibility(GONE);
    }
}
