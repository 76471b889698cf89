/*
 * Shows one table as a row with its name, a row count with an optional relative last-update time,
 * and its data size. init inflates the layout and caches the three text views, and setTable fills
 * them and keeps the table for getTable.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.helper.Strings;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLTable;

import java.util.Calendar;

public class DatabaseTableRow extends FrameLayout {

    public TextView tvName;
    public TextView tvDescription;
    public TextView tvSize;
    private MySQLTable table;

    public DatabaseTableRow(@NonNull Context context) {
        super(context);
        init();
    }

    public DatabaseTableRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatabaseTableRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.database_table_row, this, false);
        addView(view);

        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);
        tvSize = view.findViewById(R.id.size);

    }

    public MySQLTable getTable() {
        return table;
    }

    public void setTable(MySQLTable table) {

        this.table = table;
        tvName.setText(table.name);

        String upd = "";

        // The update time is shown relative to now, no finer than minutes; with no update date the
        // string stays empty and the bracketed part is left off.
        if (table.getDateUpdate() != null) upd = String.valueOf(DateUtils.getRelativeTimeSpanString(table.getDateUpdate().getTimeInMillis(), Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS));

        // For example, 1200 rows updated five minutes ago in an English locale read "1200
        // <cnt_rows text> (5 minutes ago)".
        String description = table.rows + " " + getContext().getString(R.string.cnt_rows);

        if (upd.trim().length() > 0) description = description + " (" + upd + ")";

        tvDescription.setText(description);
        // The size shown comes from dataLength alone, formatted by the Strings helper.
        tvSize.setText(Strings.getByteSize(getContext(), table.dataLength, 0));

    }

}
