/*
 * Lets the user build a list of strings, each shown as a SimplestItem view inside binding.cont,
 * and hands the final list to an InteractionListener. The container's children are the only
 * storage: addString checks new text against getStrings(), which reads the texts back from those
 * views, and the noValues placeholder follows the child count after each add or removal. The
 * constructor runs init() before adding the initial strings, so those strings pass the same blank
 * and duplicate checks. Continue reports the current list through continued(); Cancel, back press
 * or outside touch report canceled().
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sollanex.layout.SimplestItem;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.databinding.StringArrayEditorDialogBinding;

import java.util.ArrayList;

public class StringArrayEditorDialog extends AlertDialog {

    private InteractionListener interactionListener;
    private StringArrayEditorDialogBinding binding;
    /**
     * Read by addString on each call; the constructor adds the initial strings before any setter
     * can run, so those are checked with repeats disallowed.
     */
    private boolean allowRepeating = false;

    public StringArrayEditorDialog(@NonNull Context context, ArrayList<String> strings, InteractionListener interactionListener) {
        super(context);
        this.interactionListener = interactionListener;
        // Must come before the loop below, since addString and getStrings use the binding created
        // in init().
        init();
        // A null list throws here; blank or repeated entries in it are skipped with a toast rather
        // than added.
        for (String string : strings){
            addString(string);
        }
    }

    private void init(){
        binding = StringArrayEditorDialogBinding.inflate(LayoutInflater.from(getContext()));
        super.setView(binding.getRoot());
        binding.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Add only when the input has a non-space character; clearing the field
                // after an add disables it again through this same watcher.
                binding.add.setEnabled(s.toString().trim().length() > 0);
            }
        });
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed input is trimmed, so " x " is added as "x"; strings from the constructor
                // are passed on untrimmed.
                String value = binding.input.getText().toString().trim();
                addString(value);
            }
        });
        // The default button handling dismisses the dialog after continued() receives the list
        // read back from the views.
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.to_Continue), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null){
                    interactionListener.continued(getStrings());
                }
            }
        });
        // Cancel dismisses rather than cancels the dialog, so the cancel listener below does not
        // also fire and canceled() is reported once.
        super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null){
                    interactionListener.canceled();
                }
            }
        });
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null){
                    interactionListener.canceled();
                }
            }
        });
    }

    public void setAllowRepeating(boolean allowRepeating) {
        this.allowRepeating = allowRepeating;
    }

    public boolean isAllowRepeating() {
        return allowRepeating;
    }

    /**
     * Builds a new list in display order from children that are SimplestItem instances, skipping
     * any other child type; an empty container gives an empty list.
     */
    public ArrayList<String> getStrings(){
        ArrayList<String> strings = new ArrayList<>();
        int size = binding.cont.getChildCount();
        for (int i = 0 ; i < size ; i++){
            View view = binding.cont.getChildAt(i);
            if (view instanceof SimplestItem){
                strings.add(((SimplestItem) view).textView.getText().toString());
            }
        }
        return strings;
    }

    public void addString(String string){
        ArrayList<String> currentList = getStrings();
        // The blank check trims, but the duplicate check compares exact text, so "a" and " a" from
        // the constructor count as different values.
        if (string.trim().length() == 0){
            Toast.makeText(getContext(), getContext().getString(R.string.Text_too_short), Toast.LENGTH_SHORT).show();
        }else if (!allowRepeating && currentList.contains(string)){
            Toast.makeText(getContext(), getContext().getString(R.string.Value_already_added), Toast.LENGTH_SHORT).show();
        }else {
            SimplestItem simplestItem = new SimplestItem(getContext(), string);
            simplestItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // When an item reports its removal, the placeholder is recomputed from the current
            // child count: 0 shows noValues, any other count hides it.
            simplestItem.setOnRemoveListener(new SimplestItem.OnRemoveListener() {
                @Override
                public void removed(SimplestItem item) {
                    if (binding.cont.getChildCount() == 0){
                        binding.noValues.setVisibility(View.VISIBLE);
                    }else{
                        binding.noValues.setVisibility(View.GONE);
                    }
                }
            });
            binding.cont.addView(simplestItem);
            // Right after addView the count is at least 1, so this branch hides the placeholder.
            if (binding.cont.getChildCount()==0){
                binding.noValues.setVisibility(View.VISIBLE);
            }else{
                binding.noValues.setVisibility(View.GONE);
            }
            // Clearing the field fires afterTextChanged, which disables Add until new text is
            // typed.
            binding.input.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
        super.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    // The dialog's buttons and view are fixed in init(); external changes are ignored
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    /**
     * init() calls super.setButton and super.setView directly, so these empty overrides only stop
     * outside callers from replacing them.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, DialogInterface.OnClickListener listener) {}

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {}

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {}

    @Override
    public void setView(View view) {}

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {}

    public interface InteractionListener{
        void continued(ArrayList<String> strings);
        void canceled();
    }

}
