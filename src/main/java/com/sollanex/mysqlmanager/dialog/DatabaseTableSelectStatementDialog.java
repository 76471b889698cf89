/*
 * Lets the user build a SELECT query against one table, with editable fields for the select list,
 * WHERE and ORDER BY parts, limit and offset around a fixed FROM label. When Select is pressed,
 * getStatement, getOffset and getLimit are read and passed to the InteractionListener. The Cancel
 * button and a dialog cancel both report canceled. Layout and buttons are set through super in
 * init, and the public setView, setButton and setOnCancelListener overrides do nothing. As a
 * result, callers can change only the table name, ORDER BY text, limit, offset and listener.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollanex.mysqlmanager.R;

public class DatabaseTableSelectStatementDialog
    extends AlertDialog {
    // Layout.
    private EditText etAfterSelect;
    private EditText etAfterFrom;
    /**
     * Read-only label that shows the FROM clause for the current table name.
     */
    private TextView tvFrom;
    private EditText etAfterWhere;
    private EditText etAfterOrderBy;
    /**
     * Limit and offset never go into the statement text; they are parsed separately and passed
     * alongside it.
     */
    private EditText etLimit;
    private EditText etOffset;

    // Variables.
    private String tableName = "";

    // Listeners.
    private InteractionListener interactionListener;

    /**
     * Leaves tableName empty, so the statement reads FROM `` until setTableName is called.
     */
    public DatabaseTableSelectStatementDialog(Context context) {
        super(context);
        init();
    }

    public DatabaseTableSelectStatementDialog(
        Context context,
        String tableName) {

        super(context);

        // init must run first, because tvFrom is only bound there.
        init();

        // Set table name.
        this.tableName = tableName;
        tvFrom.setText(
            "FROM `" + tableName + "`");
    }

    private void init() {
        // Create layout.
        View vi = LayoutInflater.from(getContext()).
            inflate(
                R.layout.database_table_select_statement_dialog,
                new FrameLayout(getContext()),
                false);
        // Installed through super because setView is overridden to do nothing.
        super.setView(vi);

        // Connect UI.
        etAfterSelect = vi.findViewById(R.id.afterSelect);
        tvFrom = vi.findViewById(R.id.from);
        etAfterFrom = vi.findViewById(R.id.afterFrom);
        etAfterWhere = vi.findViewById(R.id.afterWhere);
        etAfterOrderBy = vi.findViewById(R.id.afterOrderBy);
        etLimit = vi.findViewById(R.id.limit);
        etOffset = vi.findViewById(R.id.offset);

        // Connect to buttons.
        super.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getContext().getString(
                R.string.Select),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which) {

                    // Limit or offset text that cannot be parsed falls back to 10 and 0 here,
                    // through getLimit and getOffset.
                    String statement = getStatement();

                    int offset = getOffset();
                    int limit = getLimit();

                    // Notify listener.
                    if(interactionListener != null) {
                        interactionListener.select(
                            statement,
                            offset,
                            limit);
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
                        // Both this button and a cancel by back key or outside touch end in
                        // canceled, so the listener hears of either path.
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

    // Property setters / getters.
    public String getTableName() {
        return tableName;
    }

    public void setTableName(
        String tableName) {

        // The FROM label is updated at once, and getStatement picks up the new name on its next
        // call.
        this.tableName = tableName;

        // Set label.
        tvFrom.setText(
            "FROM `" + tableName + "`");
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(
        InteractionListener interactionListener) {

        this.interactionListener = interactionListener;
    }

    public void setOrderBy(
        String orderStatement) {

        etAfterOrderBy.setText(
            orderStatement);
    }

    public String getOrderByContent() {
        return etAfterOrderBy.getText().toString();
    }

    /**
     * Parses the limit field. Any text that is not a plain int, such as empty, "abc" or " 5" with
     * a leading space, gives 10.
     */
    public int getLimit() {
        try {
            return Integer.parseInt(
                etLimit.getText().toString());
        } catch(Exception ignored) {
            ignored.printStackTrace();
            return 10;
        }
    }

    public void setLimit(
        int limit) {

        etLimit.setText(
            String.valueOf(limit));
    }

    /**
     * Same parsing as getLimit, but with a fallback of 0. A negative value such as "-3" parses and
     * is returned unchanged.
     */
    public int getOffset() {
        try {
            return Integer.parseInt(
                etOffset.getText().toString());
        } catch(Exception ignored) {
            ignored.printStackTrace();
            return 0;
        }
    }

    public void setOffset(
        int offset) {

        etOffset.setText(
            String.valueOf(offset));
    }

    /**
     * The statement the Select button sends. For example, "*", table users, "id > 5" and order
     * "name" give SELECT * FROM `users` WHERE id > 5 ORDER BY name. WHERE and ORDER BY are
     * appended only when their fields are not blank.
     */
    public String getStatement() {
        // The select list is used verbatim, so an empty field gives "SELECT  FROM `t`" with two
        // spaces.
        String statement = "SELECT " + etAfterSelect.getText().toString()
            + " FROM `" + tableName + "`";

        // Add where if needed.
        if(etAfterWhere.getText().toString().trim().length() > 0) {
            // The blank test trims, but the appended text does not; "  id > 5" becomes " WHERE
            // id > 5".
            statement += " WHERE " + etAfterWhere.getText().toString();
        }

        // Add order by if needed.
        if(etAfterOrderBy.getText().toString().trim().length() > 0) {
            statement += " ORDER BY " + etAfterOrderBy.getText().toString();
        }

        return statement;
    }

    // Hidden methods.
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
         * Receives the statement without LIMIT or OFFSET, with those values as separate ints.
         */
        void select(
            String statement,
            int offset,
            int limit);

        void canceled();
    }
}
