/*
 * Asks for confirmation before removing one index of a named table, and on Remove runs the
 * matching statement through QueryRunnable on the dialog's executor. init() sets the fixed title,
 * message and buttons during construction. show() then takes over the Remove button, so the dialog
 * stays open while the query runs and closes only on success, after indexRemoved(tableName, index)
 * is reported. A primary key is removed with ALTER TABLE ... DROP PRIMARY KEY and any other index
 * with DROP INDEX ... ON, with identifiers wrapped by quoteIdentifier. Cancel, back press and
 * outside touch report actionCanceled().
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sollanex.classes.ExecutorService;
import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class TableIndexOptionsDialog extends AlertDialog {

    /**
     * Holds the constructor's context weakly; executionError returns it, so QueryRunnable gets
     * null if that context has been collected.
     */
    private WeakReference<Context> contextWeakReference = new WeakReference<>(null);
    private InteractionListener interactionListener;
    private RemoteDatabase database;
    private MySQLIndex index;
    /**
     * Overwritten by the constructor; used both in the statement and in the indexRemoved callback.
     */
    private String tableName = "";
    /**
     * Future of the latest removal; each Remove click cancels it before submitting a new one.
     */
    private Future<?> removeFuture;
    private ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    private ProgressDialog progressDialog;

    public TableIndexOptionsDialog(Context context, RemoteDatabase database, String tableName, MySQLIndex index, InteractionListener interactionListener) {
        super(context);
        this.contextWeakReference = new WeakReference<>(context);
        this.database = database;
        this.tableName = tableName;
        this.index = index;
        this.interactionListener = interactionListener;
        init();
    }

    private void init(){
        progressDialog = new ProgressDialog(getContext());
        super.setTitle(getContext().getString(R.string.Remove_index));
        super.setMessage(getContext().getString(R.string.Do_you_really_want_to_remove_this_index));
        // Empty here because show() replaces the click handling once the button exists; setting
        // the label makes the framework create it.
        super.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.Remove), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        // Cancel dismisses rather than cancels, so for a button press only this handler reports
        // actionCanceled; the cancel listener below covers back press and outside touch.
        super.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (interactionListener != null){
                    interactionListener.actionCanceled();
                }
            }
        });
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null){
                    interactionListener.actionCanceled();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // super.getButton is needed because this class's getButton returns null, and the button
        // exists only after super.show().
        Button removeButton = super.getButton(AlertDialog.BUTTON_POSITIVE);
        if (removeButton != null){
            removeButton.setTextColor(getContext().getResources().getColor(R.color.redDark));
            // A View listener replaces the AlertDialog handler, so a press no longer dismisses the
            // dialog automatically.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeFuture != null){
                        removeFuture.cancel(true);
                    }
                    // For table orders and a non-primary index idx`a this yields DROP INDEX
                    // `idx``a` ON `orders`; for a primary key it yields ALTER TABLE `orders` DROP
                    // PRIMARY KEY.
                    String query = index.getWhich() == MySQLIndex.Which.PRIMARY
                            ? "ALTER TABLE " + quoteIdentifier(tableName) + " DROP PRIMARY KEY"
                            : "DROP INDEX " + quoteIdentifier(index.name) + " ON " + quoteIdentifier(tableName);
                    // Failure leaves the dialog open so Remove can be pressed again; success
                    // notifies the listener before dismiss().
                    removeFuture = executor.submit(new QueryRunnable<Void>(database, query, null, new QueryRunnable.ExecutionListener<Void>() {
                        @Override public void querySuccessful(Void results, long time) {}
                        @Override public Context executionError(Exception e, String extraMessage) {
                            return contextWeakReference.get();
                        }
                        @Override public void executionSuccessful(int affectedRows) {
                            if (interactionListener != null){
                                interactionListener.indexRemoved(tableName, index);
                            }
                            dismiss();
                        }
                    }).setProgressDialog(progressDialog));
                }
            });
        }
    }

    // Backticks inside a quoted identifier are escaped by doubling them
    private static String quoteIdentifier(String name) {
        // A null name is wrapped as the text null, because String.valueOf on a null String
        // reference returns "null".
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    // The dialog's content is fixed in init(); external changes are ignored
    @Override
    public Button getButton(int whichButton) {
        return null;
    }

    /**
     * init() sets the title, message and buttons through super, so these empty overrides only stop
     * outside callers.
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

    /**
     * indexRemoved receives the same table name and index the dialog was built with.
     */
    public interface InteractionListener {
        void indexRemoved(String tableName, MySQLIndex index);
        void actionCanceled();
    }

}
