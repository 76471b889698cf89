/*
 * Extends the AppCompat edit text so that every text change is checked by an optional
 * TextValidator and the text color switches between the normal text color and dark red. init,
 * called from every constructor, registers a single TextWatcher whose afterTextChanged runs the
 * check. With no validator set, the color is left untouched. isTextValid runs the same check on
 * demand and treats a missing validator as valid.
 */
package com.sollanex.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.mysqlmanager.R;

/**
 * <p><br><br>XML: <b>{@code <com.sollanex.layout.ValidatedEditText>}</b></p>
 */
public class ValidatedEditText extends AppCompatEditText {

   /**
    * Decides whether the whole current text is acceptable; it always receives the full text as a
    * String, not just the edited range.
    */
   public interface TextValidator {
      boolean validate(String text);
   }

   private TextWatcher textWatcher;
   private TextValidator textValidator;

   public ValidatedEditText(Context context) {
      super(context);
      this.init();
   }

   public ValidatedEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public ValidatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   private void init() {
      // Subscribe the text watcher
      this.addTextChangedListener(this.textWatcher = new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing
         }

         @Override
         public void afterTextChanged(Editable s) {
            // The validator is read at each change, so setting or replacing it only affects the
            // color on the next edit; the current color is not recomputed when it is set.
            if (textValidator != null) {
               // Validate current text
               if (textValidator.validate(s.toString())) {
                  // Text is correct, set the default text color
                  setTextColor(ResourcesCompat.getColor(getResources(), R.color.text, getContext().getTheme()));
               } else {
                  // Text is not correct, set text red
                  setTextColor(ResourcesCompat.getColor(getResources(), R.color.redDark, getContext().getTheme()));
               }
            }
         }
      });
   }

   public TextValidator getTextValidator() {
      return this.textValidator;
   }

   public void setTextValidator(TextValidator textValidator) {
      this.textValidator = textValidator;
   }

   public boolean isTextValid() {
      if (this.textValidator != null) {
         return this.textValidator.validate(this.getText().toString());
      }
      return true;
   }
}
