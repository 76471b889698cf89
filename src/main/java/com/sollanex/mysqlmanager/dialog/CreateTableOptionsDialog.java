/*
 * Wraps a table-options form (collation picker, engine spinner and comment field) from a generated
 * view binding inside a scroll view, and shows it as an AlertDialog with a single OK button.
 * Callers preset and read the form through the getters and setters, each of which reaches one
 * bound widget. setView and setButton are overridden to do nothing, so the layout and button fixed
 * in init cannot be replaced from outside. init itself goes through super to reach the real
 * implementations.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLEngine;
import com.sollanex.mysqlmanager.databinding.CreateTableOptionsBinding;
import com.sollanex.mysqlmanager.layout.MySQLCollationPicker;
import com.sollanex.mysqlmanager.widget.MySQLEngineSpinner;

public class CreateTableOptionsDialog
    extends AlertDialog {
    /**
     * Outer container that lets the form scroll when it is taller than the dialog; its only child
     * is the binding root.
     */
    private ScrollView scrollView;
    /**
     * Generated binding for the form. Every getter and setter below reads or writes one of its
     * widgets, so init must have inflated it before any of them is called.
     */
    private CreateTableOptionsBinding binding;

    public CreateTableOptionsDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Create layout.
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        // The overridden setView below ignores its argument, so the layout has to be installed
        // through super.
        super.setView(scrollView);

        // Initialize binding.
        binding = CreateTableOptionsBinding.inflate(
            getLayoutInflater());

        // Add binding root to scroll view.
        scrollView.addView(
            binding.getRoot());

        // Connect buttons.
        super.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getContext().getString(
                R.string.OK),
            new DialogInterface.OnClickListener() {

                // The listener does nothing, so OK just closes the dialog as an AlertDialog button
                // normally does. The entered values stay readable through the getters.
                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which) {

                    // NOOP
                }
            });
    }

    public MySQLCollationPicker getCollationPicker() {
        return binding.collation;
    }

    public MySQLEngineSpinner getEngineSpinner() {
        return binding.engine;
    }

    public String getComment() {
        // Returns the comment exactly as typed, possibly empty and not trimmed.
        return binding.comment.getText().toString();
    }

    public void setComment(
        String comment) {

        binding.comment.setText(
            comment);
    }

    public MySQLCollationPicker.Collation getCollation() {
        return binding.collation.getSelectedCollation();
    }

    public void setCollation(
        MySQLCollationPicker.Collation collation) {

        binding.collation.setSelectedCollation(
            collation);
    }

    public MySQLEngine getEngine() {
        return binding.engine.getSelectedEngine();
    }

    public void setEngine(
        MySQLEngine engine) {

        binding.engine.setSelectedEngine(
            engine);
    }

    /**
     * These empty overrides stop callers from swapping out the scroll view or the OK button set up
     * in init.
     */
    @Override
    public void setView(
        View view) {

        // NOOP
    }

    @Override
    public void setView(
        View view,
        int viewSpacingLeft,
        int viewSpacingTop,
        int viewSpacingRight,
        int viewSpacingBottom) {

        // NOOP
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        DialogInterface.OnClickListener listener) {

        // NOOP
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        Drawable icon,
        DialogInterface.OnClickListener listener) {

        // NOOP
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        Message msg) {

        // NOOP
    }
}
