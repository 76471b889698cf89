/*
 * Shows one saved remote database connection as a row with a main label, an optional bracketed
 * second label and the connection's user. init inflates the layout and caches the three text
 * views, and setDatabase picks the labels from the alias and database name.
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
import com.sollanex.mysqlmanager.classes.RemoteDatabase;

public class DatabaseRow extends FrameLayout {

    public TextView tvAlias;
    public TextView tvName;
    public TextView tvDescription;
    private RemoteDatabase database;

    public DatabaseRow(@NonNull Context context) {
        super(context);
        init();
    }

    public DatabaseRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatabaseRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.database_row, this, false);
        addView(view);

        tvAlias = view.findViewById(R.id.alias);
        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);

    }

    public void setDatabase(RemoteDatabase database) {

        this.database = database;

        // Alias and name must be non-null. The alias leads when it is set; a blank alias moves the
        // database name to the front and drops the second label. For example, alias "Prod" with
        // name "shop" shows "Prod" and "(shop)", while alias "  " with name "shop" shows "shop"
        // and an empty second line.
        String first = database.alias.trim();
        String second = database.name.trim();

        if (first.length() == 0) {
            first = database.name.trim();
            second = "";
        }

        // Also empty when an alias is set but the name trims to nothing, so no empty brackets are
        // shown.
        if (second.length() > 0) {

            tvAlias.setText(first);
            tvName.setText("(" + second + ")");

        }

        else {

            tvAlias.setText(first);
            tvName.setText("");

        }

        tvDescription.setText(database.user);

    }

}
