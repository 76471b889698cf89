/*
 * A vertical view that pairs a free-text SQL editor with a horizontally scrolling row of tappable
 * suggestions. Every edit, plus one queued pass after construction, rebuilds that row from the
 * last word typed. A blank editor gets starter keywords. A known table name followed by a dot gets
 * that table's columns. Any other word gets matching keywords, table names and routine names.
 * downloadData submits column and routine lookups to a single-thread executor whose callbacks fill
 * those lists, and detaching the view cancels both pending tasks; tapping a suggestion replaces
 * the trailing partial word and puts the cursor at the end.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.sollanex.classes.ExecutorService;
import com.sollanex.helper.Functions;
import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQL;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLColumns;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.MySQLRoutines;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.runnable.GetRoutinesRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Future;

public class SQLStatementBlock extends LinearLayoutCompat {
    /**
     * Characters that end a word for getLastWord; a trailing dot is stripped there first, while
     * the click handler also treats a dot as a word boundary.
     */
    public static final ArrayList<String> queryWordSeparators = new ArrayList<>(Arrays.asList(" ", "\n", "\t"));
    /**
     * Offered unsorted, in this order, when the editor is blank or whitespace only; choosing any
     * of these from the row also appends a space after it.
     */
    public static final ArrayList<String> keywordsEmpty = new ArrayList<>(Arrays.asList("SELECT", "SELECT *", "SELECT * FROM", "UPDATE", "DELETE", "DELETE FROM", "INSERT INTO", "ALTER TABLE"));
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout llKeywordSuggestions;
    public EditText editText;
    /**
     * Replaced wholesale by setDatabaseColumns; tableNames is rebuilt from it at the same time.
     */
    private MySQLColumns databaseColumns = new MySQLColumns();
    private MySQLRoutines databaseRoutines = new MySQLRoutines();
    /**
     * tableNames keeps unique names in first-seen order, while routineNames only grows: each
     * download adds unseen names and never removes old ones.
     */
    private ArrayList<String> tableNames = new ArrayList<>(), routineNames = new ArrayList<>();
    /**
     * One worker thread, so the column lookup and the routine lookup submitted by downloadData run
     * one after the other, not in parallel.
     */
    private ExecutorService executor = ExecutorService.newSingleThreadExecutor();
    /**
     * Kept so a new download or detaching from the window can cancel a lookup still pending.
     */
    private Future<?> getColumnsFuture, getRoutinesFuture;

    public SQLStatementBlock(Context context) {
        super(context);
        this.init();
    }

    public SQLStatementBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public SQLStatementBlock(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        this.init();
    }

    private void init() {
        // Goes through super because this class's own setOrientation override ignores every call.
        super.setOrientation(SQLStatementBlock.VERTICAL);

        this.horizontalScrollView = new HorizontalScrollView(this.getContext());
        this.horizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // Goes through super because the overridden addView drops externally added children.
        super.addView(this.horizontalScrollView);

        this.llKeywordSuggestions = new LinearLayout(this.getContext());
        this.llKeywordSuggestions.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        this.llKeywordSuggestions.setOrientation(LinearLayout.HORIZONTAL);
        this.horizontalScrollView.addView(this.llKeywordSuggestions);

        this.editText = new EditText(this.getContext());
        this.editText.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        this.editText.setHint(this.getContext().getString(R.string.Query));
        this.editText.setGravity(Gravity.TOP | Gravity.START);
        super.addView(this.editText);

        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips rebuilding suggestions when the view has no context to create suggestion
                // TextViews with.
                if (SQLStatementBlock.this.getContext() == null) {
                    return;
                }
                SQLStatementBlock.this.textChange();
            }
        });

        // Queued rather than called directly, so the first suggestion row is built when the
        // message queue runs; with an empty editor that row holds the starter keywords.
        this.post(new Runnable() {
            @Override
            public void run() {
                SQLStatementBlock.this.textChange();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling with interruption lets a lookup stop instead of delivering results to a view
        // that is gone.
        if (this.getColumnsFuture != null) {
            this.getColumnsFuture.cancel(true);
        }
        if (this.getRoutinesFuture != null) {
            this.getRoutinesFuture.cancel(true);
        }
    }

    // Children are built internally; externally added views are ignored.
    @Override
    public void addView(View child) {
        Log.d("", "");
    }

    // The layout is always vertical; orientation changes are ignored.
    @Override
    public void setOrientation(int orientation) {
    }

    public void downloadData(final RemoteDatabase remoteDatabase) {
        if (this.getColumnsFuture != null) {
            this.getColumnsFuture.cancel(true);
        }
        // Any earlier column lookup is cancelled first, so at most one per block is tracked;
        // failures are not reported and the current lists stay as they were.
        this.getColumnsFuture = executor.submit(QueryRunnable.getColumns(remoteDatabase, null,
                new QueryRunnable.ExecutionListener<MySQLColumns>() {
                    @Override
                    public void executionSuccessful(int durationMillis) {

                    }

                    @Override
                    public void querySuccessful(MySQLColumns results, long durationMillis) {
                        SQLStatementBlock.this.setDatabaseColumns(results);
                    }

                    @Override
                    public Context executionError(Exception exception, String message) {
                        return null;
                    }
                }));

        if (this.getRoutinesFuture != null) {
            this.getRoutinesFuture.cancel(true);
        }
        this.getRoutinesFuture = executor.submit(new GetRoutinesRunnable(remoteDatabase, null, true, new GetRoutinesRunnable.OnRoutinesReceivedListener() {
            @Override
            public void routineReceived(MySQLRoutine[] mySQLRoutines) {
                // The routine object list is replaced, but names are only appended, skipping
                // duplicates.
                SQLStatementBlock.this.databaseRoutines = new MySQLRoutines(mySQLRoutines);
                for (MySQLRoutine mySQLRoutine : mySQLRoutines) {
                    if (!SQLStatementBlock.this.routineNames.contains(mySQLRoutine.name)) {
                        SQLStatementBlock.this.routineNames.add(mySQLRoutine.name);
                    }
                }
            }

            @Override
            public Context executionError(Exception exception, String localizedMessage) {
                return null;
            }
        }));
    }

    /**
     * Example: for "SELECT * FROM users." the last word is "users"; if users is a known table,
     * only its columns are offered. For "SELECT na" the word is "na", so keywords from
     * MySQL.getKeyWords plus every table and routine name containing "na", ignoring case, are
     * offered. The suggestions are sorted.
     */
    private void textChange() {
        String text = this.editText.getText().toString();
        String lastWord = this.getLastWord(text);
        final ArrayList<String> keywordSuggestions = new ArrayList<>();
        if (lastWord == null) {
            keywordSuggestions.addAll(SQLStatementBlock.keywordsEmpty);
        } else {
            // Both checks are needed: "users" without the trailing dot falls through to the
            // keyword branch, and a dot after an unknown name does too.
            if (this.tableNames.contains(lastWord) && text.length() > 0 && text.charAt(text.length() - 1) == ".".charAt(0)) {
                for (MySQLColumn mySQLColumn : this.databaseColumns) {
                    if (mySQLColumn.tableName.equals(lastWord) && !keywordSuggestions.contains(mySQLColumn.name)) {
                        keywordSuggestions.add(mySQLColumn.name);
                    }
                }
            } else {
                keywordSuggestions.addAll(MySQL.getKeyWords(lastWord));
                // Substring match rather than prefix; a name that is both a table and a routine
                // appears twice, since neither loop checks for duplicates.
                for (String tableName : this.tableNames) {
                    if (tableName.trim().toLowerCase().contains(lastWord.trim().toLowerCase())) {
                        keywordSuggestions.add(tableName);
                    }
                }
                for (String storedProcedure : this.routineNames) {
                    if (storedProcedure.trim().toLowerCase().contains(lastWord.trim().toLowerCase())) {
                        keywordSuggestions.add(storedProcedure);
                    }
                }
            }
            // Natural String order is case-sensitive, so uppercase entries sort before lowercase
            // ones; the starter list skips this sort.
            Collections.sort(keywordSuggestions, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareTo(s2);
                }
            });
        }

        // The whole row is rebuilt on each keystroke, and each entry shares one click listener.
        this.llKeywordSuggestions.removeAllViews();
        for (String keyword : keywordSuggestions) {
            TextView textView = new TextView(this.getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setPadding(Functions.dpToPx(this.getContext(), 12), Functions.dpToPx(this.getContext(), 9), Functions.dpToPx(this.getContext(), 12), Functions.dpToPx(this.getContext(), 9));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(keyword);
            Views.setSelectableItemBackground(textView);
            textView.setOnClickListener(this.onClickListenerKeywordSuggestion);
            this.llKeywordSuggestions.addView(textView);
        }
        // Scrolls back so the best-sorted first suggestions are visible after each rebuild.
        this.horizontalScrollView.setScrollX(0);
    }

    /**
     * Example: "SELECT * FROM users." loses its dot, the backward scan stops at the space before
     * "users", and "users" is returned. A word with no separator before it is returned whole. Text
     * ending in a space, like "SELECT ", yields an empty string, which every table and routine
     * name contains. A lone "." becomes empty, so the loop never runs and null is returned.
     */
    private String getLastWord(String input) {
        int index;
        if (input == null) {
            return null;
        }

        if (input.trim().length() == 0) {
            return null;
        }

        if (String.valueOf(input.charAt(input.length() - 1)).equals(".")) {
            input = input.substring(0, input.length() - 1);
        }
        for (index = input.length() - 1; index >= 0; index--) {
            String subString = String.valueOf(input.charAt(index));
            if (queryWordSeparators.contains(subString) || index == 0) {
                return input.substring(index == 0 ? index : index + 1);
            }
        }
        return null;
    }

    /**
     * Public so callers can supply columns directly; the argument must not be null, since it is
     * iterated. Suggestions are not refreshed here, only on the next edit.
     */
    public void setDatabaseColumns(MySQLColumns mySQLColumns) {
        this.databaseColumns = mySQLColumns;
        this.tableNames.clear();
        for (MySQLColumn column : mySQLColumns) {
            if (!this.tableNames.contains(column.tableName)) {
                this.tableNames.add(column.tableName);
            }
        }
    }

    /**
     * Leading and trailing whitespace, including the space added after chosen keywords, is
     * dropped.
     */
    public String getStatement() {
        return this.editText.getText().toString().trim();
    }

    public void setStatement(String statement) {
        // setText fires the text watcher, so suggestions are rebuilt for the new statement.
        this.editText.setText(statement);
    }

    /**
     * Example: with "SELECT * FROM us", tapping "users" scans back to the space and yields "SELECT
     * * FROM users". With "users.na", tapping "name" keeps "users." and yields "users.name". Text
     * with no boundary is replaced entirely. A space is appended only after MySQL keywords or
     * starter keywords.
     */
    private View.OnClickListener onClickListenerKeywordSuggestion = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String selectedKeyword = (((TextView) v).getText().toString().trim());
                String text = SQLStatementBlock.this.editText.getText().toString();
                if (text.length() == 0) {
                    if (MySQL.keyWords.contains(selectedKeyword) || keywordsEmpty.contains(selectedKeyword)) {
                        selectedKeyword += " ";
                    }
                    if (!SQLStatementBlock.this.editText.hasFocus()) {
                        SQLStatementBlock.this.editText.requestFocus();
                    }
                    SQLStatementBlock.this.editText.setText(selectedKeyword);
                    // The cursor goes to the end; the preceding setText has already rebuilt the
                    // suggestions through the watcher.
                    SQLStatementBlock.this.editText.setSelection(selectedKeyword.length());
                } else {
                    int i = text.length() - 1;
                    while (i >= 0) {
                        String curChar = String.valueOf(text.charAt(i));
                        // Unlike getLastWord's separators, a dot is a boundary here, so only the
                        // part after "table." is replaced.
                        if (curChar.equals(" ") || curChar.equals("\n") || curChar.equals("\t") || curChar.equals(".") || i == 0) {
                            String newInput = text.substring(0, i == 0 ? i : i + 1) + selectedKeyword;
                            if (MySQL.keyWords.contains(selectedKeyword) || keywordsEmpty.contains(selectedKeyword)) {
                                newInput += " ";
                            }
                            if (!SQLStatementBlock.this.editText.hasFocus()) {
                                SQLStatementBlock.this.editText.requestFocus();
                            }
                            SQLStatementBlock.this.editText.setText(newInput);
                            SQLStatementBlock.this.editText.setSelection(newInput.length());
                            break;
                        }
                        i--;
                    }
                }
            }
        }
    };
}
