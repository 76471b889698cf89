package com.sollanex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

/**
 * A linear layout used to present title and value data<br/>
 * <br/>
 * To customize the value view, once inflated, call
 * {@link #setValueView(View)}
 * <p><br><br>XML: <b>{@code <com.sollanex.layout.TitleValueRow>
 *
 * }</b></p>
 * Supported attributes: a default title, a default description, a default
 * icon drawable and a default value given as an integer or as a float.
 */
public class TitleValueRow extends LinearLayoutCompat {

   /**
    * Children are built in init in a fixed order: icon (index 0), title block (1) and value frame
    * (2). onFinishInflate relies on there being exactly these three before any XML children.
    */
   private LinearLayout llTitle;
   private TextView tvTitle;
   private TextView tvDescription;
   private ImageView ivIcon;
   private TextView tvValue;

   private FrameLayout flValue;

   public TitleValueRow(Context context) {
      super(context);
      this.init();
   }

   public TitleValueRow(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();

      // Indices are positions within R.styleable.TitleValueRow and must follow that array's order:
      // 4 title, 0 description, 2 icon, 3 integer value, 1 float value.
      TypedArray ta = this.getContext().obtainStyledAttributes(attrs,
              R.styleable.TitleValueRow);

      String title = ta.getString(4);
      String description = ta.getString(0);
      Drawable drawable = ta.getDrawable(2);
      int valueInt = ta.getInteger(3, 0);
      float valueFloat = ta.getFloat(1, 0);
      ta.recycle();

      if (title != null) {
         this.tvTitle.setText(title);
      }
      if (description != null) {
         this.tvDescription.setText(description);
         this.tvDescription.setVisibility(VISIBLE);
      }
      if (drawable != null) {
         this.ivIcon.setImageDrawable(drawable);
         this.ivIcon.setVisibility(View.VISIBLE);
      }
      // Zero counts as unset for both value attributes, so a value of 0 keeps the default "0"
      // text. When both are given, the float is applied last and wins: an integer of 3 and a float
      // of 2.5 show "2.5".
      if (valueInt != 0) {
         this.tvValue.setText(String.valueOf(valueInt));
      }
      if (valueFloat != 0) {
         this.tvValue.setText(String.valueOf(valueFloat));
      }
   }

   public TitleValueRow(Context context, AttributeSet attrs, int
           defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();

      // Attribute handling matches the two-argument constructor; keep both in step.
      TypedArray ta = this.getContext().obtainStyledAttributes(attrs,
              R.styleable.TitleValueRow);

      String title = ta.getString(4);
      String description = ta.getString(0);
      Drawable drawable = ta.getDrawable(2);
      int valueInt = ta.getInteger(3, 0);
      float valueFloat = ta.getFloat(1, 0);
      ta.recycle();

      if (title != null) {
         this.tvTitle.setText(title);
      }
      if (description != null) {
         this.tvDescription.setText(description);
         this.tvDescription.setVisibility(VISIBLE);
      }
      if (drawable != null) {
         this.ivIcon.setImageDrawable(drawable);
         this.ivIcon.setVisibility(View.VISIBLE);
      }
      if (valueInt != 0) {
         this.tvValue.setText(String.valueOf(valueInt));
      }
      if (valueFloat != 0) {
         this.tvValue.setText(String.valueOf(valueFloat));
      }
   }

   private void init() {
      // Set this layout properties
      this.setOrientation(HORIZONTAL);
      this.setGravity(Gravity.CENTER_VERTICAL);
      int paddingPx = Functions.dpToPx(this.getContext(), 10);
      int iconSizePx = Functions.dpToPx(this.getContext(), 20);

      // Add the icon imageview
      this.ivIcon = new ImageView(this.getContext());
      // Hidden until an icon is given, so a row without an icon starts with the title block.
      this.ivIcon.setVisibility(View.GONE);
      LayoutParams ivParams = new LayoutParams(iconSizePx, iconSizePx);
      // No right margin, because the title block adds its own left margin.
      ivParams.setMargins(paddingPx, paddingPx, 0, paddingPx);
      this.ivIcon.setLayoutParams(ivParams);
      this.ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      super.addView(this.ivIcon);

      // Add two text views on a layout, title & description
      this.llTitle = new LinearLayout(this.getContext());
      // Zero width with weight 1 lets the title block take whatever width the icon and value
      // leave. A long title then ellipsizes instead of pushing the value out.
      LayoutParams layoutTitleDescriptionParams = new LayoutParams(0,
              LayoutParams.WRAP_CONTENT, 1);
      layoutTitleDescriptionParams.setMargins(Functions.dpToPx(this
              .getContext(), 12), paddingPx, 0, paddingPx);
      this.llTitle.setOrientation(VERTICAL);
      this.llTitle.setLayoutParams(layoutTitleDescriptionParams);
      super.addView(this.llTitle);

      this.tvTitle = new TextView(this.getContext());
      FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams
              (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      this.tvTitle.setLayoutParams(titleParams);
      this.tvTitle.setText(this.getContext().getString(R.string.Title));
      this.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      this.tvTitle.setLines(1);
      this.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
      this.llTitle.addView(this.tvTitle);

      this.tvDescription = new TextView(this.getContext());
      // Hidden until a description is given through an attribute or setDescription.
      this.tvDescription.setVisibility(GONE);
      FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams
              (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      this.tvDescription.setLayoutParams(descParams);
      this.tvDescription.setText(this.getContext().getString(R.string
              .Description));
      this.tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      this.tvDescription.setMaxLines(2);
      this.tvDescription.setTextColor(ResourcesCompat.getColor(this
              .getResources(), R.color.grayDk, this.getContext().getTheme()));
      this.tvDescription.setEllipsize(TextUtils.TruncateAt.END);
      this.llTitle.addView(this.tvDescription);

      int paddingTemp = Functions.dpToPx(this.getContext(), 12);

      // Prepare the Value layout
      this.flValue = new FrameLayout(this.getContext());
      LayoutParams layoutValueParams = new LayoutParams(LayoutParams
              .WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
      layoutValueParams.setMargins(paddingTemp, paddingTemp, paddingTemp,
              paddingTemp);
      this.flValue.setLayoutParams(layoutValueParams);
      super.addView(this.flValue);

      // Plug the default value
      this.tvValue = new TextView(this.getContext());
      FrameLayout.LayoutParams layoutValueTextParams = new FrameLayout
              .LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
      this.tvValue.setLayoutParams(layoutValueTextParams);
      this.tvValue.setText("0");
      // Unlike title and description, the size is in dip, so the value does not follow the user's
      // font scale.
      this.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
      this.tvValue.setTypeface(Typeface.DEFAULT_BOLD);
      this.tvValue.setLines(1);
      this.tvValue.setEllipsize(TextUtils.TruncateAt.END);
      this.flValue.addView(this.tvValue);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // XML children are appended after the three built in init. Only the first XML child (index
      // 3) is kept and any later ones are dropped. The super calls are needed because the remove
      // overrides below ignore every call.
      while (this.getChildCount() > 4) {
         super.removeViewAt(this.getChildCount() - 1);
      }
      if (this.getChildCount() > 3) {
         // The XML child is detached first because a view that still has a parent cannot be added
         // to the value frame.
         View oldValue = super.getChildAt(this.getChildCount() - 1);
         super.removeView(oldValue);
         this.setValueView(oldValue);
      }
   }

   /**
    * Set the icon
    *
    * @param id the drawable's ID
    */
   public void setIcon(int id) {
      Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), id,
              this.getContext().getTheme());
      // A drawable that resolves to null hides the icon instead of leaving an empty icon slot.
      if (drawable == null) {
         this.ivIcon.setVisibility(GONE);
      } else {
         this.ivIcon.setImageDrawable(drawable);
         this.ivIcon.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Set the icon
    *
    * @param drawable the drawable
    */
   public void setIcon(Drawable drawable) {
      if (drawable == null) {
         this.ivIcon.setVisibility(GONE);
      } else {
         this.ivIcon.setImageDrawable(drawable);
         this.ivIcon.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Set the icon
    *
    * @param bitmap the bitmap
    */
   public void setIcon(Bitmap bitmap) {
      if (bitmap == null) {
         this.ivIcon.setVisibility(GONE);
      } else {
         this.ivIcon.setImageBitmap(bitmap);
         this.ivIcon.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Get the title
    *
    * @return title's text
    */
   @NonNull
   public String getTitle() {
      return this.tvTitle.getText().toString();
   }

   /**
    * Set the title
    *
    * @param title the title's text
    */
   public void setTitle(String title) {
      this.tvTitle.setText(title);
   }

   /**
    * Set the description
    *
    * @param description the description's text
    */
   public void setDescription(String description) {
      // Null clears and hides the description; an empty string leaves an empty but visible line.
      if (description == null) {
         this.tvDescription.setText("");
         this.tvDescription.setVisibility(GONE);
      } else {
         this.tvDescription.setText(description);
         this.tvDescription.setVisibility(VISIBLE);
      }
   }

   /**
    * Set title, hide icon and description
    *
    * @param title title text
    */
   public void set(String title) {
      // Hides the description without clearing its text.
      this.ivIcon.setVisibility(View.GONE);
      this.setTitle(title);
      this.tvDescription.setVisibility(GONE);
   }

   /**
    * Set title, description and hide icon
    *
    * @param title       title text
    * @param description description text
    */
   public void set(String title, String description) {
      this.ivIcon.setVisibility(View.GONE);
      this.setTitle(title);
      this.setDescription(description);
   }

   /**
    * Set title, description and icon drawable
    *
    * @param drawable    icon drawable to set
    * @param title       title text
    * @param description description text
    */
   public void set(Drawable drawable, String title, String description) {
      this.setIcon(drawable);
      this.setTitle(title);
      this.setDescription(description);
   }

   /**
    * Set title, description and icon bitmap
    *
    * @param bitmap      icon bitmap
    * @param title       title text
    * @param description description text
    */
   public void set(Bitmap bitmap, String title, String description) {
      this.setIcon(bitmap);
      this.setTitle(title);
      this.setDescription(description);
   }

   /**
    * Set title, description and icon drawable ID
    *
    * @param id           icon drawable ID
    * @param title        title text
    * @param description  description text
    */
   public void set(int id, String title, String description) {
      this.setIcon(id);
      this.setTitle(title);
      this.setDescription(description);
   }

   /**
    * Get the default value in string format (value is stored within a
    * TextView)
    *
    * @return the value as string
    */
   @NonNull
   public String getValue() {
      // Reads the default TextView even while a custom value view is plugged in, so the result may
      // not be what is on screen.
      if (this.tvValue != null) {
         return this.tvValue.getText().toString();
      }
      return "";
   }

   /**
    * Set the default value (value is stored within a TextView)
    */
   public void setValue(String value) {
      if (this.tvValue != null) {
         this.tvValue.setText(value);
      }
   }

   /**
    * Remove custom value view and plug back default TextView
    */
   public void restoreDefaultValueView() {
      // Drops any custom value view. The default TextView comes back with whatever text it last
      // had.
      if (this.flValue != null) {
         this.flValue.removeAllViews();

         // Add the default tv value to the layout
         if (this.tvValue != null) {
            this.flValue.addView(this.tvValue);
         }
      }
   }

   /**
    * Return the default TextView view (value is stored within a TextView)
    */
   public TextView getDefaultValueView() {
      return this.tvValue;
   }

   /**
    * Get the value view
    *
    * @return the view that holds the value
    */
   public View getValueView() {
      // Null only when the value frame has no child.
      if (this.flValue != null && this.flValue.getChildCount() > 0) {
         return this.flValue.getChildAt(0);
      }
      return null;
   }

   /**
    * Set a custom view for value
    */
   public void setValueView(View v) {
      if (this.flValue != null) {
         // The default TextView is detached but still held in tvValue, so restoreDefaultValueView
         // can plug it back.
         this.flValue.removeAllViews();

         // Plug the custom value view
         this.flValue.addView(v);
      }
   }

   /**
    * Removal calls from outside are ignored, so the icon, title and value children always stay in
    * place. Code in this class must call the super methods to remove anything.
    */
   @Override
   public void removeAllViews() {
      // Nothing
   }

   @Override
   public void removeAllViewsInLayout() {
      // Nothing
   }

   @Override
   public void removeView(View view) {
      // Nothing
   }

   @Override
   public void removeViewAt(int index) {
      // Nothing
   }

   @Override
   public void removeViewInLayout(View view) {
      // Nothing
   }

   @Override
   public void removeViews(int start, int count) {
      // Nothing
   }

   @Override
   public void removeViewsInLayout(int start, int count) {
      // Nothing
   }
}
