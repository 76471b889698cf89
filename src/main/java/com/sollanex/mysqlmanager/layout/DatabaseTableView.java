/*
 * Renders a scrollable grid of query results as child views laid out in row-major order: each row
 * holds one row-number cell followed by one cell per column, and row 0 holds the headers. The
 * row-number column stays pinned horizontally and the header row vertically, while onLayout shifts
 * the other cells by this class's own scroll offsets. Touches are intercepted to drag, fling with
 * two animators, or resize a column by its header border, and drags and flings move the table
 * through scroll(), which clamps the offsets and requests a layout. Row and column edits add,
 * remove or rewrite children and read each child's row and column back from its index. Taps and
 * long presses are reported to an InteractionListener.
 */
package com.sollanex.mysqlmanager.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sollanex.helper.Functions;
import com.sollanex.mysqlmanager.MainActivity;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLColumnType;
import com.sollanex.mysqlmanager.classes.MySQLColumns;
import com.sollanex.mysqlmanager.classes.MySQLIndex;
import com.sollanex.mysqlmanager.classes.MySQLIndices;
import com.sollanex.mysqlmanager.classes.ResultSetColumnDefinition;
import com.sollanex.mysqlmanager.classes.TableRow;
import com.sollanex.views.ShapeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DatabaseTableView extends FrameLayout {
    /**
     * Scale factors applied to the release velocity before a fling, so a horizontal fling uses 60%
     * and a vertical one 50% of the raw finger speed.
     */
    public static final double HORIZONTAL_VELOCITY_COEFFICIENT = .6;
    public static final double VERTICAL_VELOCITY_COEFFICIENT = .5;
    /**
     * A fling starts only when either scaled velocity exceeds this many px/s; MAX_FLING_VELOCITY
     * caps each axis in the same unit.
     */
    public static final int FLING_START_VELOCITY_THRESHOLD = 300;
    public static final int FLING_END_VELOCITY_THRESHOLD = 50;
    public static final int MAX_FLING_VELOCITY = 8000;
    /**
     * Values of scrollType: NONE between gestures, the three scroll kinds while dragging or
     * flinging, and MODIFY_COLUMN_WIDTH while a header border is dragged. dispatchDraw draws
     * scrollbars only for the three scroll kinds.
     */
    public static final int SCROLL_TYPE_NONE = 0;
    public static final int SCROLL_TYPE_HORIZONTAL = 1;
    public static final int SCROLL_TYPE_VERTICAL = 2;
    public static final int SCROLL_TYPE_DIAGONAL = 3;
    public static final int SCROLL_TYPE_MODIFY_COLUMN_WIDTH = 4;

    /**
     * Longest text a cell displays; setValue cuts the shown text to this many characters but keeps
     * the full value.
     */
    public static final int MAX_CELL_PREVIEW_VALUE_LENGTH = 150;
    /**
     * Width limits in dp applied while resizing: data columns stay within 80..280 dp, the
     * row-number column within 60..120 dp.
     */
    public static final int MAX_COLUMN_WIDTH_DP = 280;
    public static final int MIN_COLUMN_WIDTH_DP = 80;
    public static final int MAX_ZERO_COLUMN_WIDTH_DP = 120;
    public static final int MIN_ZERO_COLUMN_WIDTH_DP = 60;

    /**
     * Distance in px a finger must move before a drag is classified, and the half-width of the
     * grab zone around a column border; init sets it to 10 dp.
     */
    private int touchSlop = 0;
    /**
     * Starting widths in px given to the row-number column and to each data column whenever
     * setColumns rebuilds columnWidths.
     */
    private int zeroColumnWidthInit = Functions.dpToPx(getContext(), 60);
    private int columnWidthInit = Functions.dpToPx(getContext(), 135);
    private int textSize = Functions.dpToPx(getContext(), 16d);
    /**
     * Requested lines per cell; getRowHeight grows with it and Cell.setMaxLines clamps it to 1..4.
     */
    private int cellMaxLines = 1;
    private int scrollBarSize = Functions.dpToPx(getContext(), 3d);
    private int borderWidth = Functions.dpToPx(getContext(), 1d);
    private int borderColor = ResourcesCompat.getColor(getResources(), R.color.border, getContext().getTheme());
    private boolean diagonalScrollingEnabled = true;
    /**
     * Both heights are written by onMeasure from the measured children and read by onLayout, the
     * scrollbar drawing and the content-size helpers, so they stay 0 until the first measure pass.
     */
    private int headerHeight = 0;
    private int rowHeight = 0;
    private MySQLIndices indices = new MySQLIndices();
    private MySQLColumns columns = new MySQLColumns();
    /**
     * One width per column plus a leading entry for the row-number column, so after setColumns or
     * removeColumn its length is columns.size() + 1; index 0 is the pinned column.
     */
    private int[] columnWidths = new int[0];
    /**
     * Own scroll offsets in px, kept in 0..max by setScrollX and setScrollY and applied by
     * onLayout rather than by the View's built-in scrolling.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    private boolean flingEnabled = true;
    /**
     * Fling deceleration in px/s², used by scrollEnd to derive each axis's fling distance and
     * duration.
     */
    private int deceleration = 7000;
    /**
     * While true, onMeasure skips measuring cells, onLayout returns early and dispatchDraw draws
     * no overlay, so a batch of child additions or removals is not laid out half done.
     */
    private boolean preventRedraw = false;
    /**
     * Delay in ms after a gesture or fling ends before the view redraws without scrollbars.
     */
    private int hideScrollBarsTimeout = 2200;
    private InteractionListener interactionListener;
    private OnScrollAtTheBottomListener onScrollAtTheBottomListener;
    private Drawable drawableColumnResizeIco;

    /**
     * Cycles a header through unordered, ascending and descending. Unordered asks the listener to
     * order ascending, ascending asks for descending, and descending asks the listener to cancel
     * ordering. The arrow changes only when the listener returns true, so with no listener or on
     * refusal the header keeps its state.
     */
    private View.OnClickListener onClickListenerHeaderCell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof HeaderCell) {
                HeaderCell headerCell = (HeaderCell) v;
                boolean result;
                if (interactionListener != null) {
                    boolean orderBy;
                    boolean ascending;
                    // Example: an ascending header gives orderBy true and ascending false; a
                    // descending one gives orderBy false, which routes to orderingCanceled.
                    if (!headerCell.orderByThis) { // Order by this
                        orderBy = true;
                        ascending = true;
                    } else { // Already ordered by this
                        orderBy = headerCell.orderAscending;
                        ascending = false;
                    }
                    if (orderBy) {
                        result = interactionListener.orderByColumn(headerCell.columnDefinition.name, ascending);
                    } else {
                        result = interactionListener.orderingCanceled();
                    }
                } else {
                    result = false;
                }
                if (result) {
                    if (!headerCell.orderByThis) { // Order by this
                        // Other headers are reset first so only this header shows an arrow.
                        clearOrdering();
                        headerCell.setOrderByThis(true, true);
                    } else { // Already ordered by this
                        if (headerCell.orderAscending) { // Is ascending
                            headerCell.setOrderByThis(true, false);
                        } else { // Is descending
                            headerCell.setOrderByThis(false);
                        }
                    }
                }
            }
        }
    };
    /**
     * A long press on a header hands its column definition to the listener and consumes the press
     * in every case.
     */
    private View.OnLongClickListener onLongClickListenerHeaderCell = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v instanceof HeaderCell) {
                HeaderCell headerCell = (HeaderCell) v;
                if (interactionListener != null) {
                    interactionListener.columnUpdate(headerCell.columnDefinition);
                }
            }

            return true;
        }
    };
    /**
     * Maps the tapped cell back to its data row and column through its child index; row-number
     * cells get no click listener, so column is a data column here.
     */
    private OnClickListener onClickListenerCell = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof Cell) {
                Cell cell = (Cell) v;

                int column = columnIndexOfChild(v);
                int row = rowIndexOfChild(v);

                MySQLColumn columnDefinition = columns.get(column);

                if (interactionListener != null) {
                    interactionListener.cellClick(row, columnDefinition.name, cell);
                }
            }
        }
    };
    /**
     * Passes the pressed cell, its row and a map of that row's values. When indices report a
     * unique key for the current columns, the map is narrowed to the columns of the first such
     * key, compared trimmed and case-insensitively; otherwise every column of the row is passed.
     */
    private View.OnLongClickListener onLongClickListenerCell = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v instanceof Cell) {
                Cell cell = (Cell) v;

                int row = rowIndexOfChild(v);
                int column = columnIndexOfChild(v);

                MySQLColumn columnDefinition = columns.get(column);
                Map<MySQLColumn, String> rowData = getRowDataWithDefinitions(row);

                // Null when the row index is out of range; the press is still consumed.
                if (rowData == null) {
                    return true;
                }

                ArrayList<MySQLIndex> uniqueIndices = indices.getAllUnique(getColumnNames());

                if (uniqueIndices.size() > 0) {
                    MySQLIndex index = uniqueIndices.get(0);
                    // Keys to drop are collected first because removing from rowData while
                    // iterating its key set would fail.
                    ArrayList<MySQLColumn> removeColumns = new ArrayList<>();
                    boolean removeColumn;
                    for (MySQLColumn column_ : rowData.keySet()) {
                        removeColumn = true;
                        for (String indexColumnName : index.getColumnNames()) {
                            if (indexColumnName.trim().toLowerCase().equals(column_.name.trim().toLowerCase())) {
                                removeColumn = false;

                                break;
                            }
                        }
                        if (removeColumn) {
                            removeColumns.add(column_);
                        }
                    }
                    for (MySQLColumn column_ : removeColumns) {
                        rowData.remove(column_);
                    }
                }

                if (interactionListener != null) {
                    // The raw stored value is passed, not the shortened display text.
                    interactionListener.cellLongClick(row, columnDefinition, rowData, cell.getValue());
                }
            }

            return true;
        }
    };
    /**
     * A long press on a row-number cell reports only its data row index.
     */
    private View.OnLongClickListener onLongClickListenerZeroCell = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v instanceof Cell) {
                Cell cell = (Cell) v;

                int row = rowIndexOfChild(v);

                if (interactionListener != null) {
                    interactionListener.rowUpdate(row);
                }
            }

            return true;
        }
    };
    private Handler handler;
    /**
     * Runs after hideScrollBarsTimeout; scrollType is already NONE by then, so the redraw leaves
     * out the scrollbars.
     */
    private Runnable runnableHideScrollbars = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    private ValueAnimator valueAnimatorX;
    private ValueAnimator valueAnimatorY;
    /**
     * Reused by dispatchDraw for the scrollbar rectangles.
     */
    private RectF rectF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rect = new Rect();

    /**
     * Id of the pointer that began the gesture, or -1 after it lifted; only its events move the
     * table.
     */
    private int pointerId = -1;
    /**
     * Positions at ACTION_DOWN and at the latest move; the diffs are offsets from the down point
     * and drive processScroll.
     */
    private float touchXDown = 0f;
    private float touchYDown = 0f;
    private float touchX = 0f;
    private float touchY = 0f;
    private float touchXDiff = 0f;
    private float touchYDiff = 0f;
    /**
     * Corrections added to the drag offset after clamping at an edge, so reversing the finger
     * moves the table at once instead of first undoing the overshoot. Reset on ACTION_DOWN.
     */
    private int scrollXCorr = 0;
    private int scrollYCorr = 0;
    /**
     * Scroll offsets at ACTION_DOWN, the base that the drag offsets are applied to.
     */
    private int scrollXStart = 0;
    private int scrollYStart = 0;
    /**
     * Release velocities in px/s, negated and scaled for the fling.
     */
    private double vx0 = 0d;
    private double vy0 = 0d;
    private int scrollType = 0;
    private VelocityTracker velocityTracker;
    /**
     * Index into columnWidths being resized (0 is the row-number column) and its width at
     * ACTION_DOWN; columnResizeXCorr plays the role of scrollXCorr for the width clamp.
     */
    private int resizedColumnIndex = -1;
    private int columnWidthResizeStart = 0;
    private int columnResizeXCorr = 0;
    /**
     * Set when the gesture's pointer lifts while another finger stays down; later events are
     * ignored until the next ACTION_DOWN.
     */
    private boolean touchEventCanceled = false;

    public DatabaseTableView(Context context) {
        super(context);

        init();
    }

    public DatabaseTableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DatabaseTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Builds the drawing and animation helpers. Each animator drives one axis of a fling and, on
     * end, resets scrollType and schedules hiding the scrollbars.
     */
    private void init() {
        drawableColumnResizeIco = ResourcesCompat.getDrawable(getResources(), R.drawable.modify_column_width_ico, null);
        drawableColumnResizeIco.setTint(ResourcesCompat.getColor(getResources(), R.color.grayDk, getContext().getTheme()));

        // One tracker is reused across gestures and cleared on each ACTION_DOWN.
        velocityTracker = VelocityTracker.obtain();
        valueAnimatorX = ValueAnimator.ofInt();
        valueAnimatorY = ValueAnimator.ofInt();
        handler = new Handler();
        touchSlop = Functions.dpToPx(getContext(), 10d);

        // Enables custom drawing order through the superclass, because the override further down
        // ignores calls; getChildDrawingOrder then paints the header row over scrolled rows.
        super.setChildrenDrawingOrderEnabled(true);
        super.setWillNotDraw(false);
        // DecelerateInterpolator with factor 1 follows 1 - (1 - t)², the same curve as motion
        // under constant deceleration, so the animated position matches the distance and time
        // scrollEnd computes.
        valueAnimatorX.setInterpolator(new DecelerateInterpolator(1f));
        valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();

                // The other axis is read from the current offset, so both animators can run
                // together without overwriting each other.
                scroll(x, scrollY);
            }
        });
        valueAnimatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollType = SCROLL_TYPE_NONE;

                handler.postDelayed(runnableHideScrollbars, hideScrollBarsTimeout);
            }
        });
        valueAnimatorY.setInterpolator(new DecelerateInterpolator(1f));
        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();

                scroll(scrollX, y);
            }
        });
        valueAnimatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollType = SCROLL_TYPE_NONE;

                handler.postDelayed(runnableHideScrollbars, hideScrollBarsTimeout);
            }
        });

        // In the layout editor preview, fills the table with three sample rows so the view shows
        // content.
        if (isInEditMode()) {
            ArrayList<MySQLColumn> sampleColumns = new ArrayList<>();
            MySQLColumn sampleColumn_1 = new MySQLColumn();
            sampleColumn_1.name = "id";
            sampleColumn_1.type = new MySQLColumnType("int");
            sampleColumns.add(sampleColumn_1);
            MySQLColumn sampleColumn_2 = new MySQLColumn();
            sampleColumn_2.name = "name";
            sampleColumn_2.type = new MySQLColumnType("varchar(35)");
            sampleColumns.add(sampleColumn_2);
            MySQLColumn sampleColumn_3 = new MySQLColumn();
            sampleColumn_3.name = "date";
            sampleColumn_3.type = new MySQLColumnType("date");
            sampleColumns.add(sampleColumn_3);
            setColumns(sampleColumns);
            Map<String, Object> row = new HashMap<>();
            row.put("id", "1");
            row.put("name", "Name 1");
            row.put("date", "2012-01-01");
            addRow(row);
            row = new HashMap<>();
            row.put("id", "2");
            row.put("name", "Name 2");
            row.put("date", "2012-05-21");
            addRow(row);
            row = new HashMap<>();
            row.put("id", "3");
            row.put("name", "Name 3");
            row.put("date", "2012-07-25");
            addRow(row);
        }
    }

    /**
     * Measures each child at its column's width: headers with unspecified height, data cells with
     * exactly getRowHeight(). The view itself takes whatever size its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (!preventRedraw) { // Measure Cells
            int columnCount = columns.size();
            for (int i = 0; i < getChildCount(); i++) {
                // Example with 3 columns: child 9 gives row 9 / 4 = 2 and column 9 % 4 = 1.
                int row = (int) Math.floor((double) i / (double) (columnCount + 1));
                int column = i % (columnCount + 1);
                int cellMaxWidth = columnWidths[column];
                int cellMaxHeight = 0;
                View childView = getChildAt(i);

                if (row == 0) { // Header Cell
                    cellMaxWidth = MeasureSpec.makeMeasureSpec(cellMaxWidth, MeasureSpec.EXACTLY);
                    cellMaxHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    childView.measure(cellMaxWidth, cellMaxHeight);
                    // Every header overwrites headerHeight, so the last header's height is kept.
                    headerHeight = childView.getMeasuredHeight();
                } else { // Normal Cell
                    cellMaxWidth = MeasureSpec.makeMeasureSpec(cellMaxWidth, MeasureSpec.EXACTLY);
                    cellMaxHeight = MeasureSpec.makeMeasureSpec(getRowHeight(), MeasureSpec.EXACTLY);
                    childView.measure(cellMaxWidth, cellMaxHeight);
                    // Always equals getRowHeight(), since the height spec is exact.
                    rowHeight = childView.getMeasuredHeight();
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Positions every child from the column widths and scroll offsets; a cell wholly outside the
     * view gets zero-size bounds, so it neither draws nor takes touches.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (preventRedraw) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        int columnCount = columns.size();

        int cellLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int row = (int) Math.floor((double) i / (double) (columnCount + 1));
            int column = i % (columnCount + 1);

            // cellLeft restarts at 0 on each row-number cell and then adds up the widths to its
            // left. Example with widths {60, 135, 135} and scrollX 50: column 1 starts at 60 - 50
            // = 10 and column 2 at 195 - 50 = 145.
            cellLeft = column == 0 ? 0 : cellLeft + columnWidths[column - 1];

            View childView = getChildAt(i);

            // The row number column stays fixed horizontally
            int left = column == 0 ? 0 : cellLeft - scrollX;

            if (left > width) {
                childView.layout(0, 0, 0, 0);

                continue;
            }

            // The header row stays fixed vertically
            int cellTop = row == 0 ? 0 : headerHeight + ((row - 1) * rowHeight) - scrollY;

            // Example with headerHeight 100, rowHeight 105 and scrollY 30: data row 2 gets top 100
            // + 105 - 30 = 175.
            if (cellTop > height) {
                childView.layout(0, 0, 0, 0);

                continue;
            }

            int cellRight = left + childView.getMeasuredWidth();

            if (cellRight < 0) {
                childView.layout(0, 0, 0, 0);

                continue;
            }

            int cellBottom = cellTop + childView.getMeasuredHeight();

            if (cellBottom < 0) {
                childView.layout(0, 0, 0, 0);

                continue;
            }

            childView.layout(left, cellTop, cellRight, cellBottom);
        }
    }

    /**
     * Draws overlays after the children: resize handles in every state, plus scrollbars while a
     * drag or fling is active.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (preventRedraw) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        switch (scrollType) {
            case SCROLL_TYPE_NONE:
                drawColumnResizeIcons(canvas);
                break;
            case SCROLL_TYPE_HORIZONTAL:
            case SCROLL_TYPE_VERTICAL:
            case SCROLL_TYPE_DIAGONAL:
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ResourcesCompat.getColor(getResources(), R.color.grayDk, getContext().getTheme()));

                if (getContentWidth() > 0 && columnWidths.length > 0 && headerHeight > 0) {
                    // The horizontal bar spans the area right of the pinned column and is sized by
                    // the visible share of the scrollable content. Example: width 1000, pinned
                    // column 60 and content 1500 give a bar 940 / 1440 × 940 ≈ 614 px long; at
                    // scrollX 250 of 500 it starts at 60 + 0.5 × 326 ≈ 223.
                    int maxScrollX = getMaxScrollX();
                    // ScrollBar Width
                    float sbWidth = (float) ((double) (getWidth() - columnWidths[0]) / (double) (getContentWidth() - columnWidths[0]) * (getWidth() - columnWidths[0]));
                    // ScrollBar-path Width
                    float sbPWidth = getWidth() - columnWidths[0] - sbWidth;
                    // ScrollBar Left
                    float left = (float) ((double) scrollX / (double) maxScrollX * sbPWidth) + columnWidths[0];

                    // Drawn along the bottom edge of the header row, scrollBarSize thick.
                    rectF.set(left, headerHeight - scrollBarSize, left + sbWidth, headerHeight);
                    canvas.drawRect(rectF, paint);
                }

                if (getContentHeight() > 0 && columnWidths.length > 0 && headerHeight > 0) {
                    // Vertical counterpart, measured below the header and drawn along the right
                    // edge of the pinned column.
                    int maxScrollY = getMaxScrollY();
                    // ScrollBar Height
                    float sbHeight = (float) ((double) (getHeight() - headerHeight) / (double) (getContentHeight() - headerHeight) * (getHeight() - headerHeight));
                    // ScrollBar-path Height
                    float sbPHeight = getHeight() - headerHeight - sbHeight;
                    // ScrollBar Top
                    float top = (float) ((double) scrollY / (double) maxScrollY * sbPHeight) + headerHeight;

                    rectF.set(columnWidths[0] - scrollBarSize, top, columnWidths[0], top + sbHeight);
                    canvas.drawRect(rectF, paint);
                }

                drawColumnResizeIcons(canvas);
                break;
            case SCROLL_TYPE_MODIFY_COLUMN_WIDTH:
                drawColumnResizeIcons(canvas);
                break;
        }
    }

    /**
     * Draws a resize handle on each column's right border inside the header, scaled to 20 dp tall.
     * Borders are running sums of the widths and only the pinned column's border ignores scrollX;
     * handles left of the pinned column or past the right edge are skipped.
     */
    private void drawColumnResizeIcons(Canvas canvas) {
        double scaleFactor = Functions.dpToPx(getContext(), 20d) / (double) drawableColumnResizeIco.getIntrinsicHeight();
        int icoWidth = (int) ((double) drawableColumnResizeIco.getIntrinsicWidth() * scaleFactor);
        int icoHeight = (int) ((double) drawableColumnResizeIco.getIntrinsicHeight() * scaleFactor);
        int icoLeft = 0;
        int icoTop = 0;
        int icoRight = 0;
        int icoBottom = 0;
        int iterator = 0;
        for (int i = 0; i < columnWidths.length; i++) {
            iterator += columnWidths[i];
            icoLeft = i == 0 ? iterator : iterator - scrollX;

            if (icoLeft < getZeroColumnWidth()) {
                continue;
            }
            if (icoLeft > getWidth()) {
                continue;
            }

            icoLeft -= icoWidth / 2d; // Move the middle of the Resizer icon on the border
            icoTop = (int) ((headerHeight / 2f) - ((double) icoHeight / 2d)); // Center the ico vertically
            icoRight = icoLeft + icoWidth;
            icoBottom = icoTop + icoHeight;
            drawableColumnResizeIco.setBounds(icoLeft, icoTop, icoRight, icoBottom);
            drawableColumnResizeIco.draw(canvas);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Decides whether the table takes over a touch from the cells. ACTION_DOWN resets the gesture
     * and grabs it when it lands on a column border in the header; a move beyond touchSlop grabs
     * it as a scroll. Until then events go on to the cells, so taps and long presses still reach
     * them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();
        int _pointerId = ev.getPointerId(actionIndex);
        float _touchX = ev.getX();
        float _touchY = ev.getY();

        // After the gesture's pointer lifted, the rest of the gesture is left alone until the next
        // ACTION_DOWN.
        if (action != MotionEvent.ACTION_DOWN && touchEventCanceled) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: // Starts the gesture
                // Touching stops a running fling where it is.
                if (valueAnimatorX.isRunning()) {
                    valueAnimatorX.cancel();
                }
                if (valueAnimatorY.isRunning()) {
                    valueAnimatorY.cancel();
                }

                velocityTracker.clear();
                velocityTracker.addMovement(ev);

                touchEventCanceled = false;

                // Keeps a pending hide from removing the scrollbars while the new gesture may
                // scroll.
                handler.removeCallbacks(runnableHideScrollbars);

                pointerId = _pointerId;
                touchXDown = _touchX;
                touchYDown = _touchY;
                scrollXCorr = 0;
                scrollYCorr = 0;
                columnResizeXCorr = 0;
                scrollXStart = scrollX;
                scrollYStart = scrollY;
                scrollType = SCROLL_TYPE_NONE;

                // Only touches inside the header, and no further left than 10 dp before the pinned
                // column's edge, can start a resize.
                if (touchYDown >= 0 && touchYDown <= headerHeight && touchXDown >= (getZeroColumnWidth() - Functions.dpToPx(getContext(), 10))) { // If the event is for modifying column width
                    int columnBorderX = 0;
                    for (int i = 0; i < columnWidths.length; i++) {
                        int columnWidth = columnWidths[i];
                        columnBorderX += columnWidth;
                        int adjustedLeft = i == 0 ? columnBorderX : columnBorderX - scrollX;

                        // Borders are cumulative column widths shifted by scrollX, except the
                        // pinned row-number column's border. That border is included, so
                        // resizedColumnIndex 0 resizes that column.
                        if (Math.abs(touchXDown - adjustedLeft) <= touchSlop) {
                            scrollType = SCROLL_TYPE_MODIFY_COLUMN_WIDTH;

                            columnWidthResizeStart = columnWidth;
                            resizedColumnIndex = i;

                            // Returning true intercepts the whole gesture, so the header under the
                            // finger gets no click.
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerId == _pointerId) {
                    touchX = _touchX;
                    touchY = _touchY;
                    touchXDiff = _touchX - touchXDown;
                    touchYDiff = _touchY - touchYDown;
                    double distance = Math.sqrt(((double) touchXDiff * (double) touchXDiff) + ((double) touchYDiff * (double) touchYDiff));
                    // Classification happens once per gesture, on the first move past touchSlop
                    // from the down point; scrollType then stays fixed until the gesture ends.
                    if (distance > touchSlop && scrollType == SCROLL_TYPE_NONE) {
                        // Allow diagonal movement
                        if (diagonalScrollingEnabled) {
                            scrollType = SCROLL_TYPE_DIAGONAL;
                        } else { // No diagonal movement
                            if (touchXDiff > touchYDiff) { // Horizontal scroll
                                scrollType = SCROLL_TYPE_HORIZONTAL;
                            } else { // Vertical scroll
                                scrollType = SCROLL_TYPE_VERTICAL;
                            }
                        }

                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: // Cancels the gesture
                // Another finger lifting does nothing; only the tracked pointer lifting cancels
                // the gesture.
                if (pointerId == _pointerId) {
                    pointerId = -1;

                    touchEventCanceled = true;
                    scrollType = SCROLL_TYPE_NONE;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handles the gesture once intercepted, or when no child took ACTION_DOWN: moves update the
     * offsets and call processScroll, and lifting the tracked pointer finishes with scrollEnd,
     * which may fling. Returning true keeps the event stream coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int _pointerId = event.getPointerId(actionIndex);
        float _touchX = event.getX();
        float _touchY = event.getY();

        if (action != MotionEvent.ACTION_DOWN && touchEventCanceled) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: // Already handled in onInterceptTouchEvent()
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (_pointerId == pointerId) {
                    velocityTracker.addMovement(event);
                    touchX = _touchX;
                    touchY = _touchY;
                    touchXDiff = _touchX - touchXDown;
                    touchYDiff = _touchY - touchYDown;

                    processScroll();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (_pointerId == pointerId) {
                    pointerId = -1;

                    touchEventCanceled = true;

                    velocityTracker.addMovement(event);
                    touchX = _touchX;
                    touchY = _touchY;
                    touchXDiff = _touchX - touchXDown;
                    touchYDiff = _touchY - touchYDown;

                    scrollEnd();

                    // Returns false so the remaining fingers are not handled; touchEventCanceled
                    // also rejects their events until the next ACTION_DOWN.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (_pointerId == pointerId) {
                    velocityTracker.addMovement(event);
                    touchX = _touchX;
                    touchY = _touchY;
                    touchXDiff = _touchX - touchXDown;
                    touchYDiff = _touchY - touchYDown;

                    scrollEnd();
                }
                break;
        }

        return true;
    }

    /**
     * Applies the current finger offset to whatever scrollType selected: the scroll kinds move the
     * table and the resize kind changes one column width. SCROLL_TYPE_NONE changes nothing.
     */
    private void processScroll() {
        switch (scrollType) {
            case SCROLL_TYPE_NONE:
                break;
            case SCROLL_TYPE_HORIZONTAL:
            case SCROLL_TYPE_VERTICAL:
            case SCROLL_TYPE_DIAGONAL:
                // Content moves with the finger, so a drag to the right lowers scrollX. Example:
                // scrollXStart 100 and touchXDiff 150 give -50, which clamps to 0 with scrollXCorr
                // 50; moving back to a diff of 140 then gives 100 - 140 + 50 = 10, scrolling at
                // once.
                int newX = (int) ((scrollXStart - touchXDiff) + scrollXCorr);
                int newY = (int) ((scrollYStart - touchYDiff) + scrollYCorr);

                if (newX < 0) {
                    scrollXCorr = (int) ((0 - scrollXStart) + touchXDiff);

                    newX = 0;
                } else if (newX > getMaxScrollX()) {
                    newX = getMaxScrollX();

                    scrollXCorr = (int) ((newX - scrollXStart) + touchXDiff);
                }

                if (newY < 0) {
                    scrollYCorr = (int) ((0 - scrollYStart) + touchYDiff);

                    newY = 0;
                } else if (newY > getMaxScrollY()) {
                    newY = getMaxScrollY();

                    scrollYCorr = (int) ((newY - scrollYStart) + touchYDiff);
                }

                // If the scrolling type is not diagonal then do not let there be scrolling on the opposite scrolling axis (e.g. if vertical is not allowed - never let there be vertical scrolling)
                if (scrollType == SCROLL_TYPE_HORIZONTAL) { // Let there be only horizontal scrolling
                    newY = scrollY;
                } else if (scrollType == SCROLL_TYPE_VERTICAL) { // Let there be only vertical scrolling
                    newX = scrollX;
                }

                scroll(newX, newY);
                break;
            case SCROLL_TYPE_MODIFY_COLUMN_WIDTH:
                // Dragging right widens the column. Clamping at a limit sets columnResizeXCorr the
                // same way as scrollXCorr, so reversing direction resizes at once.
                int newColumnWidth = (int) (columnWidthResizeStart + touchXDiff + columnResizeXCorr);

                if (newColumnWidth < getMinColumnWidth(resizedColumnIndex)) {
                    columnResizeXCorr = (int) ((getMinColumnWidth(resizedColumnIndex) - columnWidthResizeStart) - touchXDiff);
                    newColumnWidth = getMinColumnWidth(resizedColumnIndex);
                } else if (newColumnWidth > getMaxColumnWidth(resizedColumnIndex)) {
                    columnResizeXCorr = (int) ((getMaxColumnWidth(resizedColumnIndex) - columnWidthResizeStart) - touchXDiff);
                    newColumnWidth = getMaxColumnWidth(resizedColumnIndex);
                }

                columnWidths[resizedColumnIndex] = newColumnWidth;

                // onMeasure and onLayout read columnWidths, so a layout pass applies the new
                // width.
                requestLayout();
                break;
        }
    }

    /**
     * Finishes a gesture. A tap leaves scrollType NONE and needs nothing; otherwise the last
     * position is applied and, for scrolls, a fast enough release starts a fling on both axes.
     * Each other path resets scrollType and schedules hiding the scrollbars.
     */
    private void scrollEnd() {
        if (scrollType == SCROLL_TYPE_NONE) {
            return;
        }

        processScroll();

        if (flingEnabled && scrollType != SCROLL_TYPE_MODIFY_COLUMN_WIDTH) {
            // Velocity in px/s; the sign is flipped because content scroll runs opposite to finger
            // motion.
            velocityTracker.computeCurrentVelocity(1000);
            vx0 = -velocityTracker.getXVelocity();
            vy0 = -velocityTracker.getYVelocity();

            vx0 *= HORIZONTAL_VELOCITY_COEFFICIENT;
            vy0 *= VERTICAL_VELOCITY_COEFFICIENT;

            // Either axis past the threshold starts both animators; each axis still animates with
            // its own distance and time.
            if (Math.abs(vx0) > FLING_START_VELOCITY_THRESHOLD || Math.abs(vy0) > FLING_START_VELOCITY_THRESHOLD) {
                double vx = 0;
                double vy = 0;

                if (vx0 < -MAX_FLING_VELOCITY) {
                    vx0 = -MAX_FLING_VELOCITY;
                }
                if (vx0 > MAX_FLING_VELOCITY) {
                    vx0 = MAX_FLING_VELOCITY;
                }
                if (vy0 < -MAX_FLING_VELOCITY) {
                    vy0 = -MAX_FLING_VELOCITY;
                }
                if (vy0 > MAX_FLING_VELOCITY) {
                    vy0 = MAX_FLING_VELOCITY;
                }

                double ax = deceleration; // Deceleration magnitude
                double sx = 0;

                // The distance the Scroll X will travel to reach finish velocity
                double dx = 0; // Time until reaching the target velocity
                if (vx0 > 0) { // If you flung the table towards positive X
                    // Time to stop is |v0| / a and distance v0·t - a·t²/2, with a taking the sign
                    // of v0. Example: vx0 1400 gives t 0.2 s and sx 280 - 7000 × 0.04 / 2 = 140
                    // px; vx0 -1400 gives -140 px.
                    dx = Math.abs(vx0 - vx) / ax;
                    // vf = v0 - a * t  |  v = v0 - a * t  |  0 = v0 - (a * t)  |  a * t = v0 - 0  |  t = (v0 - 0) / a
                    sx += vx0 * dx;
                } else { // If you flung the table towards negative X
                    dx = Math.abs(vx0 - vx) / ax;
                    // vf = v0 + a * t
                    sx += vx0 * dx;
                    ax *= -1;
                }
                sx -= (ax * dx * dx) / 2d; // Within this time, friction will be applied, so lose some of the target distance

                double ay = deceleration; // Deceleration magnitude
                double sy = 0;

                // The distance the Scroll Y will travel to reach finish velocity
                double dy = 0; // Time until reaching the target velocity
                if (vy0 > 0) { // If you flung the table downwards
                    dy = Math.abs(vy0 - vy) / ay;
                    // vf = v0 - a * t  |  v = v0 - a * t  |  0 = v0 - (a * t)  |  a * t = v0 - 0  |  t = (v0 - 0) / a
                    sy += vy0 * dy;
                } else { // If you flung the table upwards
                    dy = Math.abs(vy0 - vy) / ay;
                    // vf = v0 + a * t
                    sy += vy0 * dy;
                    ay *= -1;
                }
                sy -= (ay * dy * dy) / 2d; // Within this time, friction will be applied, so lose some of the target distance

                // Targets may lie beyond the content because scroll() clamps every animated value.
                // Durations are in ms, so an axis with zero velocity gets duration 0.
                valueAnimatorX.setIntValues(scrollX, (int) (scrollX + sx));
                valueAnimatorX.setDuration((long) (dx * 1000));
                valueAnimatorX.start();
                valueAnimatorY.setIntValues(scrollY, (int) (scrollY + sy));
                valueAnimatorY.setDuration((long) (dy * 1000));
                valueAnimatorY.start();
            } else {
                scrollType = SCROLL_TYPE_NONE;

                handler.postDelayed(runnableHideScrollbars, hideScrollBarsTimeout);
            }
        } else {
            scrollType = SCROLL_TYPE_NONE;

            handler.postDelayed(runnableHideScrollbars, hideScrollBarsTimeout);
        }
    }

    /**
     * Moves to x, y through the clamping setters and, when content is taller than the view,
     * notifies the bottom listener on each call that reaches the last scroll position, animation
     * frames included.
     */
    private void scroll(int x, int y) {
        setScrollX(x);
        setScrollY(y);

        if (getContentHeight() > getHeight()) {
            if (y >= getMaxScrollY()) {
                if (onScrollAtTheBottomListener != null) {
                    onScrollAtTheBottomListener.scrollAtTheBottom();
                }
            }
        }

        requestLayout();
    }

    /**
     * Limits in px for a columnWidths index; index 0 is the row-number column.
     */
    private int getMinColumnWidth(int column) {
        if (column == 0) {
            return Functions.dpToPx(getContext(), MIN_ZERO_COLUMN_WIDTH_DP);
        } else {
            return Functions.dpToPx(getContext(), MIN_COLUMN_WIDTH_DP);
        }
    }

    private int getMaxColumnWidth(int column) {
        if (column == 0) {
            return Functions.dpToPx(getContext(), MAX_ZERO_COLUMN_WIDTH_DP);
        } else {
            return Functions.dpToPx(getContext(), MAX_COLUMN_WIDTH_DP);
        }
    }

    /**
     * Clamps to 0..getMaxScrollX(), which depends on the current width and columnWidths, and
     * stores the offset in this class's own field; the View's built-in scroll offset is not
     * changed.
     */
    @Override
    public void setScrollX(int scrollX) {
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollX > getMaxScrollX()) {
            scrollX = getMaxScrollX();
        }

        this.scrollX = scrollX;

        requestLayout();
    }

    @Override
    public void setScrollY(int scrollY) {
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY > getMaxScrollY()) {
            scrollY = getMaxScrollY();
        }

        this.scrollY = scrollY;

        requestLayout();
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public OnScrollAtTheBottomListener getOnScrollAtTheBottomListener() {
        return onScrollAtTheBottomListener;
    }

    public void setOnScrollAtTheBottomListener(OnScrollAtTheBottomListener onScrollAtTheBottomListener) {
        this.onScrollAtTheBottomListener = onScrollAtTheBottomListener;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Measures a fresh, empty header, giving the height the current text size produces without
     * needing columns or a layout pass.
     */
    public int getHeaderHeightMeasured() {
        HeaderCell headerView = new HeaderCell(getContext());
        int widthMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        int heightMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        headerView.measure(widthMS, heightMS);

        int measuredHeight = headerView.getMeasuredHeight();

        return measuredHeight;
    }

    /**
     * Row height in px grows with the line count. Example: textSize 48 px and one line give 48 ×
     * 2.2 = 105.6, stored as 105.
     */
    public int getRowHeight() {
        return (int) (textSize * (cellMaxLines + 1.2));
    }

    private int getCellHeight() {
        return (int) (textSize * 1.7);
    }

    /**
     * Removes every data row, row-number cells included, and keeps the header row and columns. i
     * is stepped back after each removal because the following children shift down one index.
     */
    public void clear() {
        preventRedraw = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Cell) {
                removeViewAt(i);

                i--;
            }
        }
        // Only the vertical offset is reset; scrollX stays valid since the columns remain.
        setScrollY(0);

        preventRedraw = false;

        requestLayout();
    }

    public MySQLColumns getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Names in column order as stored; the lookups below compare them trimmed and
     * case-insensitively unless told otherwise.
     */
    public ArrayList<String> getColumnNames() {
        ArrayList<String> result = new ArrayList<>();
        for (MySQLColumn column : columns) {
            result.add(column.name);
        }

        return result;
    }

    public MySQLIndices getIndices() {
        return indices;
    }

    public ArrayList<MySQLIndex> getAvailableUniqueKeys() {
        return indices.getAllUnique(getColumnNames());
    }

    public void setIndices(MySQLIndices indices) {
        this.indices = indices;
    }

    public MySQLColumn getColumn(String columnName) {
        return getColumn(columnName, true);
    }

    /**
     * Returns the first column with the name, or null; the case-insensitive mode trims and
     * lowercases both names.
     */
    public MySQLColumn getColumn(String columnName, boolean caseInsensitive) {
        for (MySQLColumn column : columns) {
            if (caseInsensitive) {
                if (column.name.trim().toLowerCase().equals(columnName.trim().toLowerCase())) {
                    return column;
                }
            } else {
                if (column.name.equals(columnName)) {
                    return column;
                }
            }
        }

        return null;
    }

    public boolean hasColumn(String columnName) {
        return getColumn(columnName) != null;
    }

    public boolean hasColumn(String columnName, boolean caseInsensitive) {
        return getColumn(columnName, caseInsensitive) != null;
    }

    /**
     * Replaces the columns and discards all rows: widths return to their starting values, every
     * child is removed and a header row is rebuilt with an empty header over the row-number
     * column. Rows must be added again afterwards.
     */
    public void setColumns(ArrayList<MySQLColumn> columns) {
        this.columns = new MySQLColumns(columns);
        // One extra width for the row-number column.
        columnWidths = new int[columns.size() + 1];

        for (int i = 0; i < columnWidths.length; i++) {
            if (i == 0) {
                columnWidths[i] = zeroColumnWidthInit;
            } else {
                columnWidths[i] = columnWidthInit;
            }
        }

        removeAllViews();
        // The empty header holds child index 0 for the row-number column, so each later header
        // sits at its column index + 1; it gets no listeners.
        HeaderCell emptyHeaderCell = new HeaderCell(getContext());
        emptyHeaderCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyHeaderCell.tvTitle.setText(null);
        emptyHeaderCell.tvSubtitle.setText(null);
        emptyHeaderCell.setBackgroundColor(MainActivity.getThemeColor(getContext(), android.R.attr.windowBackground));
        addView(emptyHeaderCell);

        for (MySQLColumn column : columns) {
            HeaderCell headerCell = new HeaderCell(getContext());
            headerCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerCell.setColumnDefinition(column);
            headerCell.setBackgroundColor(MainActivity.getThemeColor(getContext(), android.R.attr.windowBackground));
            addView(headerCell);

            headerCell.setOnClickListener(onClickListenerHeaderCell);
            headerCell.setOnLongClickListener(onLongClickListenerHeaderCell);
        }

        // Re-clamps the kept offsets against the new content size.
        setScrollX(scrollX);
        setScrollY(scrollY);
    }

    private int getZeroColumnWidth() {
        if (columnWidths.length < 1) {
            return 0;
        }

        return columnWidths[0];
    }

    /**
     * Total width of all columns including the pinned one, or 0 while there are no children.
     */
    private int getContentWidth() {
        if (getChildCount() == 0) {
            return 0;
        }

        int width = 0;
        for (int cwi : columnWidths) {
            width += cwi;
        }

        return width;
    }

    /**
     * Uses the last measured header and row heights; getRowCount excludes the header row.
     */
    private int getContentHeight() {
        return headerHeight + (rowHeight * getRowCount());
    }

    /**
     * True when content reaches at least the view height, while isOverFilledVertically needs it to
     * exceed it; both are false with no columns.
     */
    public boolean isFilledVertically() {
        if (getColumnCount() == 0) { // There are no columns
            return false;
        } else if (getContentHeight() >= getHeight()) { // The content fills at least the available height
            return true;
        } else { // The content does not fill the available vertical space
            return false;
        }
    }

    public boolean isOverFilledVertically() {
        if (getColumnCount() == 0) { // There are no columns
            return false;
        } else if (getContentHeight() > getHeight()) { // The content exceeds the available height
            return true;
        } else { // The content is in the limits of the available vertical space or below
            return false;
        }
    }

    /**
     * Farthest offset that still keeps the content's far edge in view, never negative.
     */
    private int getMaxScrollX() {
        if (getChildCount() == 0) { // There is no content
            return 0;
        }

        int max = getContentWidth() - getWidth();

        if (max <= 0) {
            return 0;
        }

        return max;
    }

    private int getMaxScrollY() {
        if (getChildCount() == 0) { // There is no content
            return 0;
        }

        int max = getContentHeight() - getHeight();

        if (max <= 0) {
            return 0;
        }

        return max;
    }

    /**
     * Hides every header's arrow; headers are children 1..columns.size(), and index 0 is the empty
     * header.
     */
    public void clearOrdering() {
        for (int i = 1; (i < (columns.size() + 1) && i < getChildCount()); i++) {
            View view = getChildAt(i);

            if (view instanceof HeaderCell) {
                HeaderCell headerCell = (HeaderCell) view;

                headerCell.setOrderByThis(false);
            }
        }

    }

    /**
     * Counts rows of children including the header row. Example with 3 columns and 16 children: 16
     * / 4 = 4 rows, of which getRowCount reports 3 data rows.
     */
    public int getRowCountTotal() {
        return getChildCount() / (columns.size() + 1);
    }

    public int getRowCount() {
        int rowCount = getRowCountTotal() - 1;

        return rowCount < 0 ? 0 : rowCount;
    }

    /**
     * Returns columnName's value in the first row whose data matches every condition entry, with
     * keys matched exactly and values by Objects.equals, so null matches a NULL cell. The column
     * itself is matched trimmed and case-insensitively, and a matching row without it is passed
     * over. An empty condition matches the first row.
     */
    public String getCellValue(String columnName, Map<String, String> condition) throws Exception {
        for (int row = 0; row < getRowCount(); row++) {
            Map<String, String> rowData = getRowData(row);
            if (rowData == null) {
                continue;
            }

            boolean matchCondition = true;

            for (Map.Entry<String, String> conditionEntry : condition.entrySet()) {
                if (!rowData.containsKey(conditionEntry.getKey())) {
                    matchCondition = false;

                    break;
                }

                if (!Objects.equals(rowData.get(conditionEntry.getKey()), conditionEntry.getValue())) {
                    matchCondition = false;

                    break;
                }
            }

            if (matchCondition) {
                String result = null;
                boolean columnFound = false;
                for (String column_ : rowData.keySet()) {
                    if (column_.trim().toLowerCase().equals(columnName.trim().toLowerCase())) {
                        result = rowData.get(column_);
                        columnFound = true;

                        break;
                    }
                }

                if (columnFound) {
                    return result;
                }
            }
        }

        // Reached when no row both matches the condition and has the column.
        throw new Exception(getContext().getString(R.string.Condition_not_met));
    }

    /**
     * Throws when the row index is out of range or the row has no such column; a NULL cell yields
     * null.
     */
    public String getCellValue(int rowIndex, String columnName) throws Exception {
        Map<String, String> rowData = getRowData(rowIndex);

        if (rowData == null) {
            throw new Exception(getContext().getString(R.string.Row_not_found));
        }

        String result = null;
        boolean columnFound = false;
        for (String column_ : rowData.keySet()) {
            if (column_.trim().toLowerCase().equals(columnName.trim().toLowerCase())) {
                result = rowData.get(column_);
                columnFound = true;

                break;
            }
        }

        if (!columnFound) {
            throw new Exception(getContext().getString(R.string.Column_not_found));
        }

        return result;
    }

    /**
     * Data column of a child from its index: 0-based for data cells and headers, and -1 for the
     * row-number column, for views not in this table and when there are no columns.
     */
    public int columnIndexOfChild(View view) {
        int columnCount = getColumnCount();
        if (columnCount == 0) {
            return -1;
        }

        int viewIndex = indexOfChild(view);
        if (viewIndex == -1) {
            return -1;
        }

        int column = viewIndex % (columnCount + 1);

        return column - 1;
    }

    /**
     * Data row of a child from its index: 0-based for data rows, and -1 for the header row, for
     * unknown views and when there are no columns.
     */
    public int rowIndexOfChild(View view) {
        int columnCount = getColumnCount();
        if (columnCount == 0) {
            return -1;
        }

        int viewIndex = indexOfChild(view);
        if (viewIndex == -1) {
            return -1;
        }

        int row = (int) Math.floor((double) viewIndex / (double) (columnCount + 1));

        return row - 1;
    }

    /**
     * Re-keys the row by each column definition's name and appends it; when two definitions share
     * a name only one value survives.
     */
    public boolean addRow(TableRow row) {
        Map<String, Object> map = new HashMap<>();
        ResultSetColumnDefinition columnDefinition;
        for (Map.Entry<ResultSetColumnDefinition, Object> rowColumn : row.entrySet()) {
            columnDefinition = rowColumn.getKey();
            map.put(columnDefinition.name, rowColumn.getValue());
        }

        return addRow(map);
    }

    public boolean addRow(Map<String, Object> row) {
        return addRow(row, getRowCount() + 1); // 1 is added, because rowIndexOfChild() will return -1 for 0
    }

    /**
     * Inserts a row of cells before data row rowIndex, or appends it when rowIndex is at or past
     * the end; a negative index inserts at the top. Returns false without adding when no key of
     * the map names a column of the table.
     */
    public boolean addRow(Map<String, Object> row, int rowIndex) {
        if (rowIndex < 0) {
            rowIndex = 0;
        }

        int matchingColumnCount = getMatchingColumnNamesCount(row.keySet());
        if (matchingColumnCount == 0) { // No columns from the map match the columns of the current table - so one cannot add a row with these values - abort operation
            return false;
        }

        int columnCount;
        // rowIndex becomes a child-row number counting the header as row 0. Example with 3
        // columns: inserting at data row 1 gives rowIndex 2 and first child index 2 × 4 = 8.
        if (rowIndex >= getRowCount()) { // If adding at the bottom
            rowIndex = getRowCount() + 1; // 1 is added, because rowIndexOfChild() will return -1 for 0
            columnCount = getColumnCount();
        } else {
            rowIndex = rowIndex + 1; // 1 is added, because the header is row 0 here
            columnCount = getColumnCount();
        }

        int childIndex = rowIndex * (columnCount + 1);

        // Suppresses measuring, layout and overlays while the row's cells are added; the
        // requestLayout at the end lays out the complete row.
        preventRedraw = true;

        // The row number and the background parity come from the row's position, where rowIndex
        // counts the header as row 0. For an appended row they give its 1-based position and
        // alternating colours.
        int rowBackgroundPosition = rowIndex - 1;
        // Row zero Cell
        Cell rowZeroCell = new Cell(getContext());
        rowZeroCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row-number label is rowIndex, the 1-based position at the time of insertion.
        rowZeroCell.textView.setText(String.valueOf(rowIndex));
        rowZeroCell.setMaxLines(cellMaxLines);

        if (rowBackgroundPosition % 2 == 0) { // Alternate row backgrounds
            rowZeroCell.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.backgroundDimmed, getContext().getTheme()));
        } else {
            rowZeroCell.setBackgroundColor(MainActivity.getThemeColor(getContext(), android.R.attr.windowBackground));
        }

        addView(rowZeroCell, childIndex);
        childIndex++;

        rowZeroCell.setOnLongClickListener(onLongClickListenerZeroCell);

        Object value = null;
        for (MySQLColumn column : columns) {
            // Values are fetched by the exact column name; a column missing from the map gets null
            // and shows NULL.
            value = row.get(column.name);

            Cell cell = new Cell(getContext());
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setValue(value);
            cell.setMaxLines(cellMaxLines);

            if (rowBackgroundPosition % 2 == 0) { // Alternate row backgrounds
                cell.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.backgroundDimmed, getContext().getTheme()));
            } else {
                cell.setBackgroundColor(MainActivity.getThemeColor(getContext(), android.R.attr.windowBackground));
            }

            // Cells go in at consecutive indices so the row keeps the row-number-then-columns
            // order that every index calculation relies on.
            addView(cell, childIndex);
            childIndex++;

            cell.setOnClickListener(onClickListenerCell);
            cell.setOnLongClickListener(onLongClickListenerCell);
        }

        preventRedraw = false;

        requestLayout();

        return true;
    }

    /**
     * True for 0-based data rows 0..getRowCount() - 1.
     */
    public boolean hasRow(int rowIndex) {
        if (getRowCount() == 0) {
            return false;
        }

        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            return true;
        } else {
            return false;
        }
    }

    private int getMatchingColumnNamesCount(Set<String> columnNames) {
        ArrayList<String> columnNamesAL = new ArrayList<>(columnNames);

        return getMatchingColumnNamesCount(columnNamesAL);
    }

    /**
     * Counts names that hasColumn finds, trimmed and case-insensitively.
     */
    private int getMatchingColumnNamesCount(ArrayList<String> columnNames) {
        int matchingColumns = 0;
        for (String column : columnNames) {
            if (hasColumn(column)) {
                matchingColumns++;
            }
        }

        return matchingColumns;
    }

    /**
     * Finds the row through getRowIndex; when none is found the index is -1 and nothing is
     * updated.
     */
    public boolean updateRow(Map<String, String> condition, Map<String, Object> values) {
        int rowIndex = getRowIndex(condition);

        return updateRow(rowIndex, values);
    }

    /**
     * Overwrites every data cell of the row from values by exact column name, so a column missing
     * from values is set to null and shows NULL. Returns false only for a row index out of range.
     */
    public boolean updateRow(int rowIndex, Map<String, Object> values) {
        if (!hasRow(rowIndex)) {
            return false;
        }

        View childView;
        MySQLColumn columnFromChild;
        Object value;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            int row = rowIndexOfChild(childView);
            int column = columnIndexOfChild(childView);

            if (row != rowIndex) {
                continue;
            }

            if (column < 0) {
                continue;
            }

            columnFromChild = columns.get(column);

            value = values.get(columnFromChild.name);

            if (childView instanceof Cell) {
                Cell cell = (Cell) childView;

                cell.setValue(value);
            }
        }

        return true;
    }

    /**
     * Applies the line count to existing cells; new cells read the field in addRow.
     */
    public void setCellMaxLines(int cellMaxLines) {
        this.cellMaxLines = cellMaxLines;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof Cell) {
                Cell cell = (Cell) view;

                cell.setMaxLines(cellMaxLines);
            }
        }
    }

    /**
     * Collects the row's children first and removes them afterwards, because removing during the
     * index scan would shift the indices being mapped to rows.
     */
    public boolean removeRow(int rowIndex) {
        if (getRowCount() == 0 || rowIndex < 0) {
            return false;
        }

        ArrayList<View> removeViews = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int row = rowIndexOfChild(childView);
            if (row == rowIndex) {
                removeViews.add(childView);
            }
        }

        preventRedraw = true;

        for (View view : removeViews) {
            removeView(view);
        }

        // Rows below moved up one, so backgrounds are alternated again.
        updateCellBackgrounds();

        preventRedraw = false;

        requestLayout();

        return true;
    }

    /**
     * Colours data cells by the parity of their data row, even rows dimmed, matching the parity
     * addRow uses.
     */
    private void updateCellBackgrounds() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int row = rowIndexOfChild(view);
            int column = columnIndexOfChild(view);

            if (column < 0) {
                continue;
            }

            if (row < 0) {
                continue;
            }

            if (row % 2 == 0) { // Row
                view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.backgroundDimmed, getContext().getTheme()));
            } else {
                view.setBackgroundColor(MainActivity.getThemeColor(getContext(), android.R.attr.windowBackground));
            }
        }
    }

    /**
     * Returns the first data row that matches every condition entry, or -1. The search runs only
     * when indices report a primary or unique index for the condition's column names; keys are
     * matched exactly and values by Objects.equals.
     */
    public int getRowIndex(Map<String, String> condition) {
        if (getRowCount() == 0) {
            return -1;
        }

        ArrayList<MySQLIndex.Which> uniqueWhich = new ArrayList<>(Arrays.asList(new MySQLIndex.Which[] {MySQLIndex.Which.PRIMARY, MySQLIndex.Which.UNIQUE}));
        ArrayList<MySQLIndex> uniqueIndices = indices.getAllByColumnNames(new ArrayList<>(condition.keySet()), uniqueWhich);

        if (uniqueIndices.size() == 0) { // No unique or primary index with these columns - cannot determine the rowIndex, because it is not guaranteed that we can distinguish this row from the other ones only by these columns
            return -1;
        }

        Map<String, String> rowData;
        for (int row = 0; row < getRowCount(); row++) {
            rowData = getRowData(row);
            if (rowData == null) { // No data
                continue;
            }

            boolean matchCondition = true;

            for (Map.Entry<String, String> conditionEntry : condition.entrySet()) {
                String conditionColumn = conditionEntry.getKey();

                if (!rowData.containsKey(conditionColumn)) { // Does not have the specified column
                    matchCondition = false;

                    break;
                }

                if (!Objects.equals(rowData.get(conditionColumn), conditionEntry.getValue())) { // Values do not match for this column
                    matchCondition = false;

                    break;
                }
            }

            if (matchCondition) {
                return row;
            }
        }

        return -1;
    }

    public boolean removeRow(Map<String, String> condition) {
        int row = getRowIndex(condition);

        return removeRow(row);
    }

    /**
     * Sets the value of the first cell in the row whose column has exactly columnName; returns
     * false when the row or the column is not found.
     */
    public boolean updateCellValue(int rowIndex, String columnName, Object value) {
        if (getRowCount() == 0) {
            return false;
        }

        Cell cell;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int row = rowIndexOfChild(childView);
            int column = columnIndexOfChild(childView);

            if (row != rowIndex) {
                continue;
            }

            if (column < 0) {
                continue;
            }

            MySQLColumn _column = columns.get(column);

            if (!_column.name.equals(columnName)) {
                continue;
            }

            if (childView instanceof Cell) {
                cell = (Cell) childView;

                cell.setValue(value);

                return true;
            }
        }

        return false;
    }

    /**
     * Drops a data column: its cells in every row, its definition and its width. The cells are
     * collected before columns shrinks, because columnIndexOfChild divides by the current column
     * count.
     */
    public boolean removeColumn(int columnIndex) {
        if (getRowCountTotal() == 0) { // There are no columns
            return false;
        }

        if (columnIndex < 0 || columnIndex >= getColumnCount()) { // Index out of bounds
            return false;
        }

        ArrayList<View> removeViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int column = columnIndexOfChild(childView);

            if (column == columnIndex) {
                removeViews.add(childView);
            }
        }

        columns.remove(columnIndex);

        int[] newColumnWidths = new int[columns.size() + 1];
        int counter = 0;
        // Example: widths {60, 135, 150, 135} with columnIndex 1 skip index 2 and become {60, 135,
        // 135}.
        for (int i = 0; i < columnWidths.length; i++) {
            if (i == columnIndex + 1) { // Width of the removed column (index 0 is the row number column)
                 continue;
            }

            newColumnWidths[counter++] = columnWidths[i];
        }

        columnWidths = newColumnWidths;

        preventRedraw = true;

        for (View view : removeViews) {
            removeView(view);
        }

        preventRedraw = false;

        // Re-clamps the offsets against the narrower content and requests a layout.
        scroll(scrollX, scrollY);

        return true;
    }

    /**
     * Matches the name trimmed and case-insensitively; an unknown name gives -1, which
     * removeColumn rejects.
     */
    public boolean removeColumn(String columnName) {
        int index = -1;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.trim().toLowerCase().equals(columnName.trim().toLowerCase())) {
                index = i;

                break;
            }
        }

        return removeColumn(index);
    }

    /**
     * Replaces the definition with the same exact name and updates its header at child index
     * column + 1; returns false when no name matches.
     */
    public boolean updateColumnDefinition(MySQLColumn column) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(column.name)) {
                columns.set(i, column);
                // The header shows and hands out its own copy of the definition.
                ((HeaderCell) getChildAt(i + 1)).setColumnDefinition(column);

                requestLayout();

                return true;
            }
        }

        return false;
    }

    /**
     * Maps each column name of the row to its cell's text value; NULL cells keep their key with a
     * null value. Returns null for a row out of range.
     */
    public Map<String, String> getRowData(int rowIndex) {
        if (!hasRow(rowIndex)) {
            return null;
        }

        View childView;
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            int column = columnIndexOfChild(childView);
            int row = rowIndexOfChild(childView);

            if (!(childView instanceof Cell)) {
                continue;
            }

            // Skip the row number column
            if (column < 0) {
                continue;
            }

            if (row == rowIndex) {
                Cell cell = (Cell) childView;
                MySQLColumn _column = columns.get(column);

                result.put(_column.name, cell.getStringValue());
            }
        }

        return result;
    }

    public Map<String, String> getRowData(Map<String, String> condition) {
        int rowIndex = getRowIndex(condition);

        return getRowData(rowIndex);
    }

    /**
     * Same as getRowData but keyed by the column definition objects held in columns.
     */
    public Map<MySQLColumn, String> getRowDataWithDefinitions(int rowIndex) {
        if (!hasRow(rowIndex)) {
            return null;
        }

        View childView;
        Map<MySQLColumn, String> result = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            int column = columnIndexOfChild(childView);
            int row = rowIndexOfChild(childView);

            if (!(childView instanceof Cell)) {
                continue;
            }

            // Skip the row number column
            if (column < 0) {
                continue;
            }

            if (row == rowIndex) {
                Cell cell = (Cell) childView;

                result.put(columns.get(column), cell.getStringValue());
            }
        }

        return result;
    }

    /**
     * Ignores calls, so the reverse drawing order enabled in init stays on.
     */
    @Override
    protected void setChildrenDrawingOrderEnabled(boolean enabled) {
    }

    /**
     * Draws children in reverse index order. The header row, added first, is drawn last and stays
     * over scrolled rows, and within it the empty header over the row-number column is drawn on
     * top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return childCount - i - 1;
    }

    /**
     * A data or row-number cell: one ellipsizing TextView centred with side margins of textSize
     * px, plus right and bottom border lines. It keeps the raw value apart from the shortened text
     * it shows.
     */
    public class Cell extends FrameLayout {
        private Object value = null;
        private TextView textView;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Cell(Context context) {
            super(context);

            init();
        }

        private void init() {
            this.setWillNotDraw(false);

            setBackgroundColor(MainActivity.getThemeColor(getContext(), android.R.attr.windowBackground));

            textView = new TextView(getContext());
            // LayoutParams
            LayoutParams textViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewLP.leftMargin = textViewLP.rightMargin = textSize;
            textViewLP.gravity = Gravity.CENTER;
            textView.setLayoutParams(textViewLP);
            // Ellipsize
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Text size
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            super.addView(textView);

            setMaxLines(cellMaxLines);
        }

        /**
         * Each cell draws only its right and bottom borders, offset by half the stroke so the
         * lines stay inside its bounds; neighbouring cells supply the other edges.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int width = getWidth();
            int height = getHeight();

            // Borders
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            canvas.drawLine(width - (borderWidth / 2f), 0, width - (borderWidth / 2f), height, paint);
            canvas.drawLine(0, height - (borderWidth / 2f), width, height - (borderWidth / 2f), paint);
        }

        public Object getValue() {
            return value;
        }

        /**
         * Both null and the text null in any letter case, with surrounding spaces trimmed, count
         * as SQL NULL and give null.
         */
        public String getStringValue() {
            if (value == null || (value instanceof String && ((String) value).trim().toLowerCase().equals("null"))) {
                return null;
            }

            return String.valueOf(value);
        }

        /**
         * NULL values are stored as null and shown as NULL; other values are kept whole while the
         * shown text is cut to MAX_CELL_PREVIEW_VALUE_LENGTH characters.
         */
        public void setValue(Object value) {
            this.value = value;

            if (value == null || (value instanceof String && ((String) value).trim().toLowerCase().equals("null"))) {
                this.value = null;

                textView.setText("NULL");

                return;
            }

            String valueText = String.valueOf(value);
            if (valueText.length() > MAX_CELL_PREVIEW_VALUE_LENGTH) {
                valueText = valueText.substring(0, MAX_CELL_PREVIEW_VALUE_LENGTH);
            }

            textView.setText(valueText);
        }

        /**
         * Clamps to 1..4 lines.
         */
        public void setMaxLines(int lines) {
            if (lines < 1) {
                lines = 1;
            }
            if (lines > 4) {
                lines = 4;
            }

            textView.setMaxLines(lines);
        }

        /**
         * Ignores outside additions; init adds the TextView through super.addView, so it stays the
         * only child.
         */
        @Override
        public void addView(View child) {
        }
    }

    /**
     * A column header: a weighted text column with the column name and, smaller and dimmed, its
     * type name, followed by an arrow that shows the ordering direction and is hidden while
     * unordered.
     */
    public class HeaderCell extends LinearLayout {
        private MySQLColumn columnDefinition;
        private LinearLayout llTexts;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private ShapeView svArrow;
        private boolean orderByThis = false;
        private boolean orderAscending = true;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public HeaderCell(Context context) {
            super(context);

            init();
        }

        /**
         * Orientation, gravity and children are set through super because the overrides below
         * ignore calls.
         */
        private void init() {
            this.setWillNotDraw(false);

            // Orientation
            super.setOrientation(HORIZONTAL);
            // Gravity
            super.setGravity(Gravity.CENTER_VERTICAL);

            llTexts = new LinearLayout(getContext());
            // LayoutParams
            LayoutParams llTextsLP = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            llTextsLP.leftMargin = llTextsLP.rightMargin = Functions.dpToPx(getContext(), 10);
            llTexts.setLayoutParams(llTextsLP);
            // Orientation
            llTexts.setOrientation(VERTICAL);
            // Gravity
            llTexts.setGravity(Gravity.CENTER);

            super.addView(llTexts);


            tvTitle = new TextView(getContext());
            // LayoutParams
            LayoutParams tvTitleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvTitleLP.leftMargin = tvTitleLP.rightMargin = Functions.dpToPx(getContext(), 5);
            tvTitleLP.topMargin = (int)(textSize * .32);
            tvTitle.setLayoutParams(tvTitleLP);
            // Max lines
            tvTitle.setLines(1);
            // Ellipsize
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            // Text size
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            llTexts.addView(tvTitle);


            tvSubtitle = new TextView(getContext());
            // LayoutParams
            LayoutParams tvSubtitleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A small negative top margin pulls the subtitle up against the title.
            tvSubtitleLP.topMargin = (int)(textSize * -0.1);
            tvSubtitleLP.bottomMargin = (int)(textSize * .32);
            tvSubtitle.setLayoutParams(tvSubtitleLP);
            // Max lines
            tvSubtitle.setLines(1);
            // Ellipsize
            tvSubtitle.setEllipsize(TextUtils.TruncateAt.END);
            // Text size
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * .8f);
            // Text color
            tvSubtitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.textDimmed, getContext().getTheme()));

            llTexts.addView(tvSubtitle);

            svArrow = new ShapeView(getContext());
            // LayoutParams
            LayoutParams svArrowLP = new LayoutParams(Functions.dpToPx(getContext(), 12), Functions.dpToPx(getContext(), 9));
            svArrowLP.leftMargin = svArrowLP.rightMargin = Functions.dpToPx(getContext(), 10);
            svArrowLP.topMargin = svArrowLP.bottomMargin = Functions.dpToPx(getContext(), 5);
            svArrow.setLayoutParams(svArrowLP);
            // Visibility
            svArrow.setVisibility(GONE);
            // Configuration
            svArrow.setType(ShapeView.Type.TRIANGLE_DOWN);
            svArrow.setBorderWidth(0);
            svArrow.setBorderColor(Color.TRANSPARENT);
            svArrow.setFillColor(ResourcesCompat.getColor(getResources(), R.color.text, getContext().getTheme()));

            super.addView(svArrow);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int width = getWidth();
            int height = getHeight();

            // Borders
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            canvas.drawLine(width - (borderWidth / 2f), 0, width - (borderWidth / 2f), height, paint);
            canvas.drawLine(0, height - (borderWidth / 2f), width, height - (borderWidth / 2f), paint);
        }

        public MySQLColumn getColumnDefinition() {
            return columnDefinition;
        }

        /**
         * Shows the definition's name as title and its type name as subtitle.
         */
        public void setColumnDefinition(MySQLColumn columnDefinition) {
            this.columnDefinition = columnDefinition;

            tvTitle.setText(columnDefinition.name);
            tvSubtitle.setText(columnDefinition.type.getName());
        }

        /**
         * Sets or clears ordering with an upward arrow and leaves orderAscending as it was; the
         * click handler uses it to clear a descending header.
         */
        public void setOrderByThis(boolean orderByThis) {
            this.orderByThis = orderByThis;

            if (orderByThis) {
                svArrow.setVisibility(VISIBLE);
                svArrow.setType(ShapeView.Type.TRIANGLE_UP);
            } else {
                svArrow.setVisibility(GONE);
            }
        }

        /**
         * Sets the state and the arrow together: up for ascending, down for descending, hidden
         * when not ordered.
         */
        public void setOrderByThis(boolean orderByThis, boolean orderAscending) {
            this.orderByThis = orderByThis;
            this.orderAscending = orderAscending;

            if (orderByThis) {
                svArrow.setVisibility(VISIBLE);
                if (orderAscending) {
                    svArrow.setType(ShapeView.Type.TRIANGLE_UP);
                } else {
                    svArrow.setType(ShapeView.Type.TRIANGLE_DOWN);
                }
            } else {
                svArrow.setVisibility(GONE);
                svArrow.setType(ShapeView.Type.TRIANGLE_UP);
            }
        }

        /**
         * Ignores calls so callers cannot change the layout fixed in init.
         */
        @Override
        public void setGravity(int gravity) {
        }

        @Override
        public void setOrientation(int orientation) {
        }

        @Override
        public void addView(View child) {
        }
    }

    /**
     * Callbacks for user actions. Row indices are 0-based data rows; orderByColumn and
     * orderingCanceled return whether the header should change its arrow.
     */
    public static interface InteractionListener {
        void cellClick(int rowIndex, String columnName, Cell cellView);
        /**
         * row holds the pressed row's values, narrowed to the columns of a unique key when one is
         * available.
         */
        void cellLongClick(int rowIndex, MySQLColumn columnDefinition, Map<MySQLColumn, String> row, Object value);
        void columnUpdate(MySQLColumn columnDefinition);
        void rowUpdate(int rowIndex);
        boolean orderByColumn(String columnName, boolean ascending);
        boolean orderingCanceled();
    }

    /**
     * Called from scroll() whenever content taller than the view reaches the bottom, and again on
     * later calls while it stays there.
     */
    public static interface OnScrollAtTheBottomListener {
        void scrollAtTheBottom();
    }
}
