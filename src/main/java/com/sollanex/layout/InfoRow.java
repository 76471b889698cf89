/*
 * A coloured notice row that inflates info_row and shows an icon, a message and an optional close
 * button. Type picks the icon and a single colour, which tints the background, icon, text and
 * close button. XML attributes give type, text and removability, and they are applied after init
 * creates the views. The close button removes the row from its parent ViewGroup.
 */
package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

import java.util.Objects;

public class InfoRow extends FrameLayout {
    public ImageView ivIcon, ivRemoveSelf;
    public TextView tvText;

    public enum Type {
        INFO("info"),
        WARN("warn"),
        ERROR("error"),
        ;
        /**
         * Lowercase key matched against the XML type attribute.
         */
        public String id = "";
        private Type(String id) {
            this.id = id;
        }

        public static Type get(String id) {
            if (id == null) {
                return INFO;
            }
            // Input is trimmed and lowercased before matching, so " WARN " gives WARN; null or
            // unknown ids give INFO.
            id = id.trim().toLowerCase();
            for (Type type : values()) {
                if (Objects.equals(type.id, id)) {
                    return type;
                }
            }
            return INFO;
        }
    }

    private Type type = Type.INFO;

    public InfoRow(Context context) {
        super(context);

        init();
    }

    public InfoRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InfoRow);
        type = Type.get(typedArray.getString(R.styleable.InfoRow_type));
        String text = typedArray.getString(R.styleable.InfoRow_text);
        boolean removable = typedArray.getBoolean(R.styleable.InfoRow_removable, false);
        typedArray.recycle();

        init();
        // Both calls need the views that init just looked up, so they must follow it.
        setRemovable(removable);
        set(type, text);
    }

    public InfoRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InfoRow);
        type = Type.get(typedArray.getString(R.styleable.InfoRow_type));
        String text = typedArray.getString(R.styleable.InfoRow_text);
        boolean removable = typedArray.getBoolean(R.styleable.InfoRow_removable, false);
        typedArray.recycle();

        init();

        setRemovable(removable);
        set(type, text);
    }

    //<editor-fold desc="Init">
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.info_row, this, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);

        ivIcon = view.findViewById(R.id.irIcon);
        tvText = view.findViewById(R.id.irText);
        ivRemoveSelf = view.findViewById(R.id.irRemoveSelf);
        ivRemoveSelf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row removes itself only when it sits in a ViewGroup; if there is no parent,
                // the click does nothing.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(InfoRow.this);
                }
            }
        });

        // The editor preview shows an INFO row with placeholder text.
        if (isInEditMode()) {// Only for preview
            set(Type.INFO, getContext().getString(R.string.Text));
        }
    }
    //</editor-fold>

    //<editor-fold desc="Getter & Setter">
    public boolean isRemovable() {
        // Removability is kept only as the close button's visibility.
        return ivRemoveSelf.getVisibility() == View.VISIBLE;
    }

    public void setRemovable(boolean removable) {
        if (removable) {
            ivRemoveSelf.setVisibility(View.VISIBLE);
        } else {
            ivRemoveSelf.setVisibility(View.GONE);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Methods">
    public void set(Type type, String text) {
        // grayDk is used only when type matches none of the three; the icon then keeps whatever it
        // showed before.
        int color = ResourcesCompat.getColor(getResources(), R.color.grayDk, getContext().getTheme());
        if (type == Type.INFO) {
            color = ResourcesCompat.getColor(getResources(), R.color.info, getContext().getTheme());
            ivIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.info_circle_ico, getContext().getTheme()));
        } else if (type == Type.WARN) {
            color = ResourcesCompat.getColor(getResources(), R.color.warn, getContext().getTheme());
            ivIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.warning_triangle_ico, getContext().getTheme()));
        } else if (type == Type.ERROR) {
            color = ResourcesCompat.getColor(getResources(), R.color.error, getContext().getTheme());
            ivIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.error_circle_ico, getContext().getTheme()));
        }
        // The background comes from the same colour through changeAlpha with 40, while icon, text
        // and close button use the colour as is.
        setBackgroundColor(Functions.Colors.changeAlpha(color, 40));
        ivIcon.setColorFilter(color);
        tvText.setTextColor(color);
        tvText.setText(text);
        ivRemoveSelf.setColorFilter(color);
    }
    //</editor-fold>
}
