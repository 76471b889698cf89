/*
 * Asks how to sort the table list, using an order-by spinner and a toggle button that flips
 * between ascending and descending, plus Use and Cancel buttons. The toggle keeps its state in
 * orderAscending and restyles its own text and colour on every press. Use calls the
 * InteractionListener's continued, which carries no values, so the choice is read through
 * isOrderAscending and the public spinner field. Cancel and a dialog cancel both call canceled.
 * The layout and buttons are installed through super, and the public setters and getButton are
 * overridden so callers cannot change them.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.widget.DatabaseTablesOrderBySpinner;

public class DatabaseTableSettingsDialog
    extends AlertDialog {
    // layout.
    public DatabaseTablesOrderBySpinner databaseTablesOrderBySpinner;
    public Button btnAscending;

    // Variables.
    private boolean orderAscending = true;

    // Listeners.
    private InteractionListener interactionListener;

    /**
     * With no listener, Use and Cancel only close the dialog until setInteractionListener is
     * called.
     */
    public DatabaseTableSettingsDialog(Context context) {
        super(context);
        init();
    }

    public DatabaseTableSettingsDialog(
        Context context,
        InteractionListener interactionListener) {

        super(context);
        this.interactionListener = interactionListener;
        // The click handlers read the field only when clicked, so a later setInteractionListener
        // also takes effect.
        init();
    }

    private void init() {
        // Create layout.
        View vi = LayoutInflater.from(this.getContext()).
            inflate(R.layout.database_tables_settings, new FrameLayout(this.getContext()), false);

        super.setView(vi);

        // Connect UI.
        databaseTablesOrderBySpinner = vi.findViewById(R.id.orderBy);
        btnAscending = vi.findViewById(R.id.ascending);

        // Connect and initialize UI.
        btnAscending.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(
                    View v) {

                    // Flips the state first, then styles the button for the new state: ascending
                    // uses the app's dialog button colour, descending uses grey.
                    orderAscending = !orderAscending;

                    if(orderAscending) {
                        btnAscending.setText(getContext().getString(
                            R.string.order_Ascending));

                        btnAscending.setTextColor(
                            MainActivity.getAlertDialogButtonColor(
                                getContext()));
                    } else {
                        btnAscending.setText(getContext().getString(
                            R.string.order_Descending));

                        btnAscending.setTextColor(
                            ResourcesCompat.getColor(
                                getContext().getResources(),
                                R.color.gray,
                                getContext().getTheme()));
                    }
                }
            });

        // Connect to button.
        super.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getContext().getString(
                R.string.to_Use),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which) {

                    // Notify listener.
                    if(interactionListener != null) {
                        // The choice is not passed along; it stays readable through
                        // isOrderAscending and the spinner.
                        interactionListener.continued();
                    }
                }
            });

        super.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            getContext().getString(
                R.string.Cancel),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which) {

                    // Notify listener.
                    if(interactionListener != null) {
                        // Both this button and a cancel by back key or outside touch report
                        // canceled.
                        interactionListener.canceled();
                    }
                }
            });

        // Connect cancel listener.
        super.setOnCancelListener(
            new OnCancelListener() {

                @Override
                public void onCancel(
                    DialogInterface dialog) {

                    // Notify listener.
                    if(interactionListener != null) {
                        interactionListener.canceled();
                    }
                }
            });
    }

    @Override
    public void show() {
        super.show();

        super.getButton(
            AlertDialog.BUTTON_POSITIVE);
    }

    // Property setters / getters.
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(
        InteractionListener interactionListener) {

        this.interactionListener = interactionListener;
    }

    public boolean isOrderAscending() {
        return orderAscending;
    }

    // Hidden methods.
    @Override
    public Button getButton(
        int whichButton) {

        // Returns null to outside callers so the Use and Cancel buttons cannot be reached; this
        // class itself uses super.getButton.
        return null;
    }

    /**
     * These empty overrides keep the layout, buttons and cancel listener set in init from being
     * replaced.
     */
    @Override
    public void setOnCancelListener(
        OnCancelListener onCancelListener) {

        // Hidden method.
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        DialogInterface.OnClickListener listener) {

        // Hidden method.
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        Drawable icon,
        DialogInterface.OnClickListener listener) {

        // Hidden method.
    }

    @Override
    public void setButton(
        int whichButton,
        CharSequence text,
        Message msg) {

        // Hidden method.
    }

    @Override
    public void setView(
        View view) {

        // Hidden method.
    }

    @Override
    public void setView(
        View view,
        int viewSpacingLeft,
        int viewSpacingTop,
        int viewSpacingRight,
        int viewSpacingBottom) {

        // Hidden method.
    }

    // Interfaces.
    public interface InteractionListener {
        /**
         * Neither method passes data; the chosen settings are read from the dialog itself.
         */
        void continued();

        void canceled();
    }
}
