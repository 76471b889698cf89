/*
 * Shows one scheduled MySQL event as a list row with a name, a one-line schedule summary and a
 * status icon. init inflates the row layout and caches its three child views in public fields, and
 * setEvent must be called afterwards to fill them from a MySQLEvent, which it also keeps for
 * getEvent. The summary starts with the event type's name and adds the run time for one-time
 * events, or the interval and optional start and end bounds for recurring ones, with every date
 * formatted by the shared full ISO formatter in MainActivity.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLEvent;

public class DatabaseEventRow extends FrameLayout {

    public TextView tvName;
    public TextView tvDescription;
    public ImageView ivStatus;
    private MySQLEvent event;

    public DatabaseEventRow(@NonNull Context context) {
        super(context);
        init();
    }

    public DatabaseEventRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatabaseEventRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Inflated with attachToRoot false and then added by hand, so the root keeps the layout
        // params from its XML while this frame becomes its parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.database_event_row, this, false);
        addView(view);

        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);
        ivStatus = view.findViewById(R.id.status);

    }

    public MySQLEvent getEvent() {
        return event;
    }

    /**
     * Needs a non-null event with a non-null type; a type that is neither ONE_TIME nor RECURRING
     * shows only the type name.
     */
    public void setEvent(MySQLEvent event) {

        this.event = event;
        tvName.setText(event.name);

        String description = event.type.name;

        // A one-time event without an execute time keeps just the type name.
        if (event.type == MySQLEvent.Type.ONE_TIME) {

            if (event.getExecuteAt() != null) {

                description += " (";
                description += MainActivity.sdfISOFull.format(event.getExecuteAt().getTime());
                description += ")";

            }

        }

        else if (event.type == MySQLEvent.Type.RECURRING) {

            // With an English Every resource, intervalValue 2 and an interval whose enum name is
            // DAY, this appends " every 2 DAY"; the interval keeps its upper-case enum name.
            description += " ";
            description += getContext().getString(R.string.Every).toLowerCase();
            description += " ";
            description += event.intervalValue;
            description += " ";
            description += event.interval.name();

            // With only a start, it gets its own starts-at label; with only an end, an ends-at
            // label; with both, they appear as a bracketed range "(start - end)"; with neither,
            // nothing is added.
            if (event.getStarts() != null || event.getEnds() != null) {

                if (event.getStarts() != null && event.getEnds() == null) {

                    description += " ";
                    description += getContext().getString(R.string.Starts_at).toLowerCase();
                    description += " ";
                    description += MainActivity.sdfISOFull.format(event.getStarts().getTime());

                }

                else if (event.getStarts() == null && event.getEnds() != null) {

                    description += " ";
                    description += getContext().getString(R.string.Ends_at).toLowerCase();
                    description += " ";
                    description += MainActivity.sdfISOFull.format(event.getEnds().getTime());

                }

                else if (event.getStarts() != null && event.getEnds() != null) {

                    description += " (";
                    description += MainActivity.sdfISOFull.format(event.getStarts().getTime());
                    description += " - ";
                    description += MainActivity.sdfISOFull.format(event.getEnds().getTime());
                    description += ")";

                }

            }

        }

        tvDescription.setText(description);

        // A status outside these three sets no drawable, so the image view keeps whatever icon it
        // showed before.
        if (event.status == MySQLEvent.Status.ENABLED) ivStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mysql_event_status_enabled_ico, getContext().getTheme()));
        else if (event.status == MySQLEvent.Status.DISABLED) ivStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mysql_event_status_disabled_ico, getContext().getTheme()));
        else if (event.status == MySQLEvent.Status.SLAVESIDE_DISABLED) ivStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mysql_event_status_slaveside_disabled_ico, getContext().getTheme()));

    }

}
