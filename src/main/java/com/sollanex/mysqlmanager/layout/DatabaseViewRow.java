/*
 * Shows one SQL view as a row with its name above its definition text. init inflates the layout
 * and caches both text views, and setView fills them and keeps the model for getView.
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
import com.sollanex.mysqlmanager.classes.MySQLView;

public class DatabaseViewRow extends FrameLayout {

    public TextView tvName;
    public TextView tvDescription;
    /**
     * Holds the bound model; inside init a local variable of the same name, the inflated layout,
     * hides this field.
     */
    private MySQLView view;

    public DatabaseViewRow(@NonNull Context context) {
        super(context);
        init();
    }

    public DatabaseViewRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatabaseViewRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.database_view_row, this, false);
        addView(view);

        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);

    }

    public MySQLView getView() {
        return view;
    }

    /**
     * The whole definition is handed to the text view, so any line limit or ellipsis comes from
     * the row layout.
     */
    public void setView(MySQLView view) {

        this.view = view;
        tvName.setText(view.name);
        tvDescription.setText(view.definition);

    }

}
