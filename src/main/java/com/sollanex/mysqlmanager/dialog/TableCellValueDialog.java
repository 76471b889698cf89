/*
 * Displays one table cell value as selectable, scrollable text, with a positive button labelled
 * Cancel and a Copy value button. init() builds a FrameLayout holding a ScrollView that holds the
 * TextView, and sets the title and both buttons through super. The constructor then fills the
 * text, using the literal NULL for a null value. show() rewires the Copy button once the framework
 * has created it, so copying puts the TextView's current text on the clipboard and leaves the
 * dialog open.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.R;

public class TableCellValueDialog extends AlertDialog {

    /**
     * Created in init() and filled by the constructor afterwards; the copy handler reads its text
     * back, so a null cell copies as the four letters NULL.
     */
    private TextView textView;
    private FrameLayout frameLayout;

    public TableCellValueDialog(@NonNull Context context, Object value) {
        super(context);
        init();
        // Tells a database null apart from any other value; every non-null value is shown through
        // String.valueOf, that is its toString().
        if (value == null){
            textView.setText("NULL");
        }else{
            textView.setText(String.valueOf(value));
        }
    }

    private void init(){
        super.setTitle(getContext().getString(R.string.Cell_value));
        // The FrameLayout is the view given to the dialog, so the ScrollView inside can carry
        // margins through FrameLayout.LayoutParams.
        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setView(frameLayout);
        ScrollView scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams scrollviewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 10 dp above and 5 dp below the scroll area and none at the sides; the side inset comes
        // from the TextView's 24 dp margins.
        scrollviewLayoutParams.setMargins(Functions.dpToPx(getContext(), 0), Functions.dpToPx(getContext(), 10), Functions.dpToPx(getContext(), 0), Functions.dpToPx(getContext(), 5));
        scrollView.setLayoutParams(scrollviewLayoutParams);
        frameLayout.addView(scrollView);
        textView = new TextView(getContext());
        FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(Functions.dpToPx(getContext(), 24), Functions.dpToPx(getContext(), 0), Functions.dpToPx(getContext(), 24), Functions.dpToPx(getContext(), 0));
        textView.setLayoutParams(textViewLayoutParams);
        // 15 sp text with 2 dp of extra line spacing and a multiplier of 1; selectable so part of
        // a long value can be copied by hand.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLineSpacing(Functions.dpToPx(getContext(), 2), 1);
        textView.setTextIsSelectable(true);
        scrollView.addView(textView);
        // The default button handling dismisses the dialog, so the handler needs no body.
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Empty here so the framework creates the button; show() replaces its click behaviour.
        super.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.Copy_value), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        super.getButton(AlertDialog.BUTTON_POSITIVE);
        Button neutralButton = super.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null){
            // A View click listener replaces the AlertDialog handler, so copying does not close
            // the dialog.
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Any exception while fetching the clipboard service or setting the clip
                        // is caught below and its message shown in a toast.
                        ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip is labelled with the Cell_value string and holds the displayed
                        // text, not the original object.
                        ClipData clipData = ClipData.newPlainText(getContext().getString(R.string.Cell_value), textView.getText().toString());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(getContext(), getContext().getString(R.string.Value_copied), Toast.LENGTH_SHORT).show();

                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // The dialog's content is fixed in init(); external changes are ignored
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    /**
     * init() uses super for the title, buttons and view, so these empty overrides only block
     * changes from outside the class.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {}

    @Override
    public void setMessage(CharSequence message) {}

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {}

    @Override
    public void setTitle(int titleId) {}

    @Override
    public void setTitle(CharSequence title) {}

    @Override
    public void setView(View view) {}

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {}

}
