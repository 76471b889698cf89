/*
 * Resolves raw geometry input into a SpatialObject and sends the user to CreateSpatialObjectDialog
 * to edit it or to create a new one. The constructor strips the first four bytes from a byte array
 * or from a String's bytes and parses the rest with SpatialObject.get. It takes a SpatialObject as
 * is, and it records whether parsing failed. show() then picks one of three paths: on a parse
 * failure this dialog shows itself with an error and an offer to create a new object. Otherwise it
 * opens a CreateSpatialObjectDialog on the parsed object or on a new object of the given type,
 * without showing itself. Every path passes submit and cancel results to the caller's listener.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.SpatialObject;

import java.util.Arrays;

/**
 * Dialog used to view/edit a spatialObject
 */
@SuppressWarnings({"ResultOfMethodCallIgnored"})
public class EditSpatialObjectDialog extends AlertDialog {

    // Initialize variables
    private CreateSpatialObjectDialog.InteractionListener interactionListener;
    // Stays null when the input is 4 bytes or shorter, fails to parse, is null, or is of any other
    // type.
    private SpatialObject spatialObject;
    private Class<?> type;
    // Set only for byte-array or String input that yields no SpatialObject; show() checks it
    // before spatialObject.
    boolean parseError = false;
    private CreateSpatialObjectDialog createSpatialObjectDialog;


    /**
     * Constructor
     *
     * @param context             an android.content.Context
     * @param data                a byte array or String containing the data to parse to a <code>SpatialObject</code>
     *                            (the first 4 bytes, the SRID, are stripped), or a <code>SpatialObject</code>
     * @param type                a geometry class type &ge; the type of spatialObject
     * @param interactionListener a <code>CreateSpatialObjectDialog.InteractionListener</code> for callbacks
     */
    public EditSpatialObjectDialog(Context context, Object data, Class<?> type, CreateSpatialObjectDialog.InteractionListener interactionListener) {
        super(context);
        this.interactionListener = interactionListener;
        this.type = type;
        if (data instanceof byte[]) {
            byte[] geom = (byte[]) data;
            // Input of 4 bytes or fewer skips parsing, so spatialObject stays null and counts as a
            // parse error; e.g. a 25-byte value is parsed from index 4 as a 21-byte slice.
            if (geom.length > 4)
                spatialObject = SpatialObject.get(Arrays.copyOfRange(geom, 4, geom.length));
            if (spatialObject == null) {
                // Parse error
                parseError = true;
            }
        } else if (data instanceof String) {
            // The String's bytes go through the same length check and 4-byte strip as a byte
            // array.
            byte[] geom = ((String) data).getBytes();
            if (geom.length > 4)
                spatialObject = SpatialObject.get(Arrays.copyOfRange(geom, 4, geom.length));
            if (spatialObject == null) {
                // Parse error
                parseError = true;
            }
        } else if (data instanceof SpatialObject) {
            spatialObject = (SpatialObject) data;
        }
        init();
    }

    /**
     * Init stuff
     */
    private void init() {
    }

    // This and the public setters below are overridden to do nothing, so outside calls neither
    // read buttons nor change the title, message, buttons or cancel listener; the class uses the
    // super versions itself.
    public Button getButton(int whichButton) {
        return null;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
    }

    public void setTitle(CharSequence title) {
    }

    public void setTitle(int titleId) {
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
    }

    public void setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
    }

    public void setMessage(CharSequence message) {
    }

    public void show() {

        // Parse error
        if (parseError) {
            // Only this error path shows the dialog itself.
            super.setTitle(getContext().getString(R.string.Spatial_geometry));
            super.setMessage(getContext().getString(R.string.Error_parsing_data));
            // This listener stays empty; the real handler is set on the Button after show(), which
            // replaces AlertDialog's default click handling so the error dialog is not dismissed
            // while the create dialog opens.
            super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Create_new_object), new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (interactionListener != null)
                        interactionListener.actionCanceled();
                }
            });
            // Runs on back press or outside touch only. The Cancel button dismisses rather than
            // cancels, so it calls actionCanceled itself.
            super.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (interactionListener != null)
                        interactionListener.actionCanceled();
                }
            });
            super.show();
            // AlertDialog creates its buttons when shown, so this lookup must follow super.show();
            // super is used because this class's getButton returns null.
            final Button createButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
            if (createButton != null)
                createButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new CreateSpatialObjectDialog(getContext(), type, false, new CreateSpatialObjectDialog.InteractionListener() {

                            @Override
                            public void objectSubmitted(SpatialObject item, SpatialObject origItem) {
                                if (interactionListener != null)
                                    interactionListener.objectSubmitted(item, origItem);
                                // Only a submit closes the error dialog; cancelling the create
                                // dialog leaves it open for another try or for Cancel.
                                dismiss();
                            }

                            @Override
                            public void actionCanceled() {
                            }
                        }).show();
                    }
                });
            // Stops the error path from also opening a create dialog below.
            return;
        }

        // Spatial data found
        if (spatialObject != null) {
            // Edits the parsed object; both callbacks pass straight through to the caller.
            new CreateSpatialObjectDialog(getContext(), spatialObject, new CreateSpatialObjectDialog.InteractionListener() {

                @Override
                public void objectSubmitted(SpatialObject item, SpatialObject origItem) {
                    if (interactionListener != null)
                        interactionListener.objectSubmitted(item, origItem);
                }

                @Override
                public void actionCanceled() {
                    if (interactionListener != null)
                        interactionListener.actionCanceled();
                }
            }).show();
        }

        // No spatialObject found
        else {
            // Reached when data was null or of an unhandled type, so a new object of the given
            // type is created instead.
            new CreateSpatialObjectDialog(getContext(), type, true, new CreateSpatialObjectDialog.InteractionListener() {

                @Override
                public void objectSubmitted(SpatialObject item, SpatialObject origItem) {
                    if (interactionListener != null)
                        interactionListener.objectSubmitted(item, origItem);
                }

                @Override
                public void actionCanceled() {
                    if (interactionListener != null)
                        interactionListener.actionCanceled();
                }
            }).show();
        }

    }

}
