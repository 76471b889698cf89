/*
 * Shows one trigger as a row with its name and a line built from its timing, the data change that
 * fires it and the table it belongs to. init inflates the layout and caches both text views, and
 * setTrigger fills them and keeps the trigger for getTrigger.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLTrigger;

public class DatabaseTriggerRow extends FrameLayout {

    public TextView tvName;
    public TextView tvDescription;
    private MySQLTrigger trigger;

    public DatabaseTriggerRow(@NonNull Context context) {
        super(context);
        init();
    }

    public DatabaseTriggerRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatabaseTriggerRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.database_trigger_row, this, false);
        addView(view);

        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);

    }

    public MySQLTrigger getTrigger() {
        return trigger;
    }

    public void setTrigger(MySQLTrigger trigger) {

        this.trigger = trigger;
        tvName.setText(trigger.name);

        // If the enums hold BEFORE and INSERT and the table is orders, an English "in" resource
        // gives "BEFORE INSERT in orders"; the enum names stay upper case.
        String description = trigger.actionTiming.name();
        description += " ";
        description += trigger.eventManipulation.name();
        description += " ";
        description += getContext().getString(R.string.in);
        description += " ";
        description += trigger.eventObjectTable;

        tvDescription.setText(description);

    }

}
