package com.sollanex.mysqlmanager.classes;

import android.content.Context;

import com.sollanex.mysqlmanager.R;

/**
 * Kinds of DEFAULT clause a column definition can carry.
 */
public enum MySQLDefaultValueType
{
    /**
     * Ids start at 1 and are explicit, so they do not follow ordinal().
     */
    NONE(1),                                //SQL: EMPTY
    BY_DEFINITION(2),                       //SQL: DEFAULT default-definition
    NULL(3),                                //SQL: DEFAULT NULL --Null when auto assigning to undeclared value;
    CURRENT_TIMESTAMP(4);                   //SQL: DEFAULT CURRENT_TIMESTAMP --Current situation when auto assigning to undeclared value;

    public int id = 0;

    MySQLDefaultValueType(int id)
    {
        this.id = id;
    }

    public String getName(Context context)
    {
        String name = "";

        if(this == NONE)
        {
            name = context.getString(R.string.None);
        }
        else if(this == BY_DEFINITION)
        {
            name = context.getString(R.string.By_definition);
        }
        else if(this == NULL)
        {
            // NULL and CURRENT_TIMESTAMP show their constant names unlocalized, since those read
            // as the SQL keywords.
            name = this.name();
        }
        else if(this == CURRENT_TIMESTAMP)
        {
            name = this.name();
        }

        return name;
    }
}
