/*
 * Displays one routine parameter as a row with its mode, name and type description, plus a remove
 * icon that takes the row out of its parent. setParameter stores the parameter and calls redraw,
 * which fills the views from it, and the mode label shows only for procedure parameters. An
 * OnRemoveListener is told after the row has removed itself, and setRemovable shows or hides the
 * icon.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLParameter;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;

public class MySQLParameterRow extends FrameLayout
{
    private TextView tvMode;
    private TextView tvName;
    private TextView tvDescription;
    private ImageView ivRemove;

    private OnRemoveListener onRemoveListener;

    private MySQLParameter parameter;
    private boolean removable = true;

    public MySQLParameterRow(@NonNull Context context)
    {
        super(context);
        init();
    }

    public MySQLParameterRow(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MySQLParameterRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with this view as layout parent but not attached, so the root keeps its XML
        // layout params; it is then added as the only child.
        View view = inflater.inflate(R.layout.mysql_parameter_row, this, false);
        addView(view);

        tvMode = view.findViewById(R.id.mode);
        tvName = view.findViewById(R.id.name);
        tvDescription = view.findViewById(R.id.description);

        ivRemove = view.findViewById(R.id.remove);
        ivRemove.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The row removes itself only when its parent is a ViewGroup; otherwise the click
                // does nothing and the listener is not called. The listener runs after removal, so
                // the row is already detached when notified.
                if(getParent() instanceof ViewGroup)
                {
                    ((ViewGroup) getParent()).removeView(MySQLParameterRow.this);
                    if(onRemoveListener != null) onRemoveListener.removed(MySQLParameterRow.this);
                }
            }
        });

        Views.setSelectableItemBackground(this);
    }

    public MySQLParameter getParameter()
    {
        return parameter;
    }

    public void setParameter(MySQLParameter parameter)
    {
        this.parameter = parameter;
        redraw();
    }

    /**
     * Needs a parameter set first, because every field is read from parameter.
     */
    public void redraw()
    {
        // The mode label is hidden for functions and for a null routine type and shown only for
        // procedures. Any other type value leaves its current visibility.
        if(this.parameter.routineType == null)
        {
            tvMode.setVisibility(GONE);
        }
        else
        {
            if (this.parameter.routineType == MySQLRoutine.Type.FUNCTION)
            {
                tvMode.setVisibility(GONE);
            }
            else if (this.parameter.routineType == MySQLRoutine.Type.PROCEDURE)
            {
                tvMode.setVisibility(VISIBLE);
            }
        }

        // The mode text is set even when the label is hidden. INOUT is shortened to "IO", and an
        // unmatched mode keeps the previous text.
        if(this.parameter.mode == MySQLParameter.Mode.IN)
        {
            tvMode.setText("IN");
        }
        else if(this.parameter.mode == MySQLParameter.Mode.OUT)
        {
            tvMode.setText("OUT");
        }
        else if(this.parameter.mode == MySQLParameter.Mode.INOUT)
        {
            tvMode.setText("IO");
        }

        tvName.setText(this.parameter.name);
        tvDescription.setText(this.parameter.getColumnType().getName());
    }

    public OnRemoveListener getOnRemoveListener()
    {
        return onRemoveListener;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener)
    {
        this.onRemoveListener = onRemoveListener;
    }

    public boolean isRemovable()
    {
        return removable;
    }

    /**
     * Replaces only the stored icon reference. The remove click listener stays on the icon found
     * in init, while setRemovable acts on whichever icon is stored.
     */
    public void setIvRemove(ImageView ivRemove)
    {
        this.ivRemove = ivRemove;
    }

    /**
     * The flag is only stored and used to show or hide the icon. It does not stop a visible icon's
     * click from removing the row.
     */
    public void setRemovable(boolean removable)
    {
        this.removable = removable;
        if(removable)
        {
            this.ivRemove.setVisibility(VISIBLE);
        }
        else
        {
            this.ivRemove.setVisibility(GONE);
        }
    }

    public interface OnRemoveListener
    {
        void removed(MySQLParameterRow row);
    }
}
