/*
 * Shows one stored routine as a list row with its name, a return-type line and a one-letter type
 * badge. init inflates the layout and caches the three text views, and setRoutine fills them and
 * keeps the routine for getRoutine.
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
import com.sollanex.mysqlmanager.classes.MySQLRoutine;

public class DatabaseRoutineRow extends FrameLayout {

    public TextView tvName;
    public TextView tvDescription;
    public TextView tvType;
    private MySQLRoutine routine;

    public DatabaseRoutineRow(@NonNull Context context) {
        super(context);
        init();
    }

    public DatabaseRoutineRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatabaseRoutineRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.database_routine_row, this, false);
        addView(view);

        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);
        tvType = view.findViewById(R.id.type);

    }

    public MySQLRoutine getRoutine() {
        return routine;
    }

    public void setRoutine(MySQLRoutine routine) {

        this.routine = routine;
        tvName.setText(routine.name);

        // Functions show their return data type's enum name; procedures get an empty line, which
        // also clears any text left from an earlier binding.
        if (routine.type == MySQLRoutine.Type.FUNCTION) tvDescription.setText(routine.dataType.name());
        else if (routine.type == MySQLRoutine.Type.PROCEDURE) tvDescription.setText("");

        // The badge is the upper-cased first letter of the type's enum name, so FUNCTION shows F
        // and PROCEDURE shows P.
        tvType.setText(routine.type.name().substring(0,1).toUpperCase());

    }

}
