/*
 * Builds and edits a spatial geometry (point, line, polygon, their multi forms or a mixed set)
 * inside an alert dialog and hands the result to a listener. A row of type labels picks the kind;
 * a point is typed as x/y, while every other kind is a list of child-object rows, each built or
 * edited in a nested instance of this same dialog one depth level deeper. The constructors inflate
 * the layout and queue first the type selection, then the filling of an existing object, on the
 * type row's message queue; that order matters because selecting a type wipes the inputs.
 * Submitting reads the widgets back into a new object, validates it and reports it together with
 * the original.
 */
package com.sollanex.mysqlmanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sollanex.helper.Functions;
import com.sollanex.helper.Views;
import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.Geometries;
import com.sollanex.mysqlmanager.classes.Line;
import com.sollanex.mysqlmanager.classes.MultiLine;
import com.sollanex.mysqlmanager.classes.MultiPoint;
import com.sollanex.mysqlmanager.classes.MultiPolygon;
import com.sollanex.mysqlmanager.classes.Point;
import com.sollanex.mysqlmanager.classes.Polygon;
import com.sollanex.mysqlmanager.classes.SpatialObject;
import com.sollanex.mysqlmanager.databinding.CreateSpatialGeometryBinding;
import com.sollanex.mysqlmanager.layout.SpatialObjectRow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Public dialog setters and getButton are overridden as no-ops below, so the dialog's own setup
 * goes through super calls and outside callers cannot replace its title, view, buttons or cancel
 * handling.
 */
public class CreateSpatialObjectDialog extends AlertDialog {

    /**
     * Context kept separately so nested child dialogs can be opened with it from listeners.
     */
    private WeakReference<Context> contextWeakReference = new WeakReference<>(null);

    /**
     * Object being edited, or null when creating; it decides the Create/Update button label and is
     * passed back as the original on submit.
     */
    private SpatialObject spatialObject = null;

    private CreateSpatialGeometryBinding binding;
    /**
     * Nesting level of this dialog: 0 for one opened from outside, parent depth + 1 for each child
     * dialog; show() refuses to open past 10.
     */
    private int depth = 0;

    /**
     * Shared click handler of every type label; the label's tag holds the geometry class it stands
     * for.
     */
    private final View.OnClickListener onClickListenerType = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicking the already-selected label is ignored, so reselecting a type keeps the
            // typed coordinates and child rows.
            if (!(v.getTag() instanceof Class)) return;
            if (v.isSelected()) return;

            // Exactly the clicked label ends up selected; the selected state switches its text to
            // the accent colour through the colour list set in getTypeView.
            for (int i = 0; i < binding.typesCont.getChildCount(); i++) {
                View child = binding.typesCont.getChildAt(i);
                child.setSelected(Objects.equals(v, child));
            }

            // Any type change empties x/y and removes all child rows, since children built for one
            // type may not fit another.
            Class<?> v_tag = (Class<?>) v.getTag();
            if (v_tag == Point.class) {
                binding.x.setText("");
                binding.y.setText("");

                binding.pointCont.setVisibility(View.VISIBLE);
                binding.objectsCont.setVisibility(View.GONE);
                binding.objects.removeAllViews();
            } else {
                binding.x.setText("");
                binding.y.setText("");

                binding.pointCont.setVisibility(View.GONE);
                binding.objectsCont.setVisibility(View.VISIBLE);
                binding.objects.removeAllViews();
            }

            // Only the add button's caption depends on the child kind here; Point has no child
            // list, so it gets no caption.
            if (v_tag == Point.class) {
                // PASS
            } else if (v_tag == Line.class) {
                binding.addObject.setText(getContext().getString(R.string.Add_point));
            } else if (v_tag == Polygon.class) {
                binding.addObject.setText(getContext().getString(R.string.Add_line));
            } else if (v_tag == MultiPoint.class) {
                binding.addObject.setText(getContext().getString(R.string.Add_point));
            } else if (v_tag == MultiLine.class) {
                binding.addObject.setText(getContext().getString(R.string.Add_line));
            } else if (v_tag == MultiPolygon.class) {
                binding.addObject.setText(getContext().getString(R.string.Add_polygon));
            } else if (v_tag == Geometries.class) {
                binding.addObject.setText(getContext().getString(R.string.Add_object));
            } else {
                // PASS
            }
        }
    };

    private InteractionListener interactionListener;

    /**
     * Handles the edit/remove actions of child rows: edit reopens the row's object in a nested
     * dialog, remove just drops the row from the list.
     */
    private final SpatialObjectRow.InteractionListener interactionListenerDefiningObject = new SpatialObjectRow.InteractionListener() {
        @Override
        public void edit(SpatialObjectRow row) {
            createDefiningObject(row.getSpatialObject());
        }

        @Override
        public void remove(SpatialObjectRow row) {
            binding.objects.removeView(row);
        }
    };

    /**
     * Callback for the dialog's result; original is the object passed in for editing, or null when
     * a new object was created.
     */
    public interface InteractionListener {
        void objectSubmitted(SpatialObject object, SpatialObject original);

        void actionCanceled();
    }

    /**
     * Edit mode for an outside caller: the type row is hidden and locked to the object's class,
     * and the object's values are filled in once the queued type selection has run.
     */
    public CreateSpatialObjectDialog(
            Context context,
            SpatialObject spatialObject,
            InteractionListener interactionListener
    ) {
        // The chained constructor runs init while spatialObject is still null, so the title starts
        // as Create; setSpatialObject later switches it to the specific Edit title.
        this(context, spatialObject.getClass(), false, 0, interactionListener);
        this.spatialObject = spatialObject;
        // Posted after setTypeViews queued setSelectedType, so it runs second; selecting the type
        // first clears the inputs, and running this earlier would have its rows wiped and find no
        // defining type to accept them.
        binding.typesCont.post(new Runnable() {
            @Override
            public void run() {
                setSpatialObject(spatialObject);
            }
        });
    }

    /**
     * Same as the public edit constructor, but carries the nesting depth, for editing a child row
     * from a parent dialog.
     */
    private CreateSpatialObjectDialog(
            Context context,
            SpatialObject spatialObject,
            int depth,
            InteractionListener interactionListener
    ) {
        this(context, spatialObject.getClass(), false, depth, interactionListener);
        this.spatialObject = spatialObject;
        binding.typesCont.post(new Runnable() {
            @Override
            public void run() {
                setSpatialObject(spatialObject);
            }
        });
    }

    /**
     * Create mode with all types offered and Point preselected.
     */
    public CreateSpatialObjectDialog(Context context, InteractionListener interactionListener) {
        this(context, null, true, 0, interactionListener);
    }

    /**
     * Create mode starting on type; with anyType false the type row is hidden and the title names
     * that type.
     */
    public CreateSpatialObjectDialog(Context context, Class<?> type, boolean anyType, InteractionListener interactionListener) {
        this(context, type, anyType, 0, interactionListener);
    }

    /**
     * Create mode with all types offered and type preselected.
     */
    public CreateSpatialObjectDialog(Context context, Class<?> type, InteractionListener interactionListener) {
        this(context, type, true, 0, interactionListener);
    }

    /**
     * All other constructors end here; it stores depth and listener before init so the buttons and
     * nested dialogs see them.
     */
    public CreateSpatialObjectDialog(
            Context context,
            Class<?> type,
            boolean anyType,
            int depth,
            InteractionListener interactionListener
    ) {
        super(context);
        contextWeakReference = new WeakReference<>(context);
        this.depth = depth;
        this.interactionListener = interactionListener;
        init(type);
        // When the type is fixed, its labels stay in the hidden row; getSelectedType still reads
        // the selection from them.
        if (!anyType) {
            binding.typesCont.setVisibility(View.GONE);
            if (type == Point.class) {
                super.setTitle(getContext().getString(R.string.Create_point));
            } else if (type == Line.class) {
                super.setTitle(getContext().getString(R.string.Create_line));
            } else if (type == Polygon.class) {
                super.setTitle(getContext().getString(R.string.Create_polygon));
            } else if (type == MultiPoint.class) {
                super.setTitle(getContext().getString(R.string.Create_multi_point));
            } else if (type == MultiLine.class) {
                super.setTitle(getContext().getString(R.string.Create_multi_line));
            } else if (type == MultiPolygon.class) {
                super.setTitle(getContext().getString(R.string.Create_multi_polygon));
            } else if (type == Geometries.class) {
                super.setTitle(getContext().getString(R.string.Create_geometry_set));
            } else {
                // PASS
            }
        }
    }

    /**
     * Builds the view, buttons and cancel handling; must run once, before any code that touches
     * binding.
     */
    private void init(Class<?> type) {
        if (spatialObject == null) {
            super.setTitle(getContext().getString(R.string.Create_spatial_object));
        } else {
            super.setTitle(getContext().getString(R.string.Edit_spatial_object));
        }
        // The inflated view is handed to super.setView, because this class's own setView overrides
        // ignore their arguments.
        binding = CreateSpatialGeometryBinding.inflate(getLayoutInflater());
        super.setView(
                binding.getRoot(),
                Functions.dpToPx(getContext(), 22),
                Functions.dpToPx(getContext(), 0),
                Functions.dpToPx(getContext(), 22),
                Functions.dpToPx(getContext(), 0)
        );

        // Adding a child opens a nested dialog for a new child; editing existing children goes
        // through the row listener instead.
        binding.addObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDefiningObject(null);
            }
        });

        // A null type, as from the no-type constructor or a nested Geometries child, starts on
        // Point.
        if (type == null) type = Point.class;
        setTypeViews(type);

        // OK
        super.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getContext().getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // show() swaps in its own click handler for this button, so this handler
                        // is not the one that submits.
                        Class<?> selectedType = getSelectedType();
                        if (selectedType == Point.class) {
                        } else if (selectedType == Line.class) {
                        } else if (selectedType == Polygon.class) {
                        } else if (selectedType == MultiPoint.class) {
                        } else if (selectedType == MultiLine.class) {
                        } else if (selectedType == MultiPolygon.class) {
                        } else if (selectedType == Geometries.class) {
                        } else {
                        }

                    }
                }
        );
        // CANCEL
        super.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                getContext().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button and a plain cancel (back key or touch outside) both
                        // report actionCanceled.
                        if (interactionListener != null) interactionListener.actionCanceled();
                    }
                }
        );

        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (interactionListener != null) interactionListener.actionCanceled();
            }
        });
    }

    /**
     * Past the depth limit nothing is shown and the listener gets no callback; with top level at 0
     * this allows eleven nested levels, 0 through 10.
     */
    @Override
    public void show() {
        if (depth > 10) {
            Toast.makeText(
                    getContext(),
                    getContext().getString(R.string.Maximal_object_depth_exceeded),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        // The dialog buttons exist only after super.show() has built the dialog, so the positive
        // button is looked up afterwards.
        super.show();

        // super.getButton is needed because this class's getButton override always returns null.
        Button b = super.getButton(BUTTON_POSITIVE);
        if (b != null) {
            if (spatialObject == null) {
                b.setText(getContext().getString(R.string.to_Create));
            } else {
                b.setText(getContext().getString(R.string.to_Update));
            }
            // Replacing the button's click handler stops the dialog from closing on its own, so a
            // validation error leaves it open with its message in a Toast and only a valid object
            // dismisses it.
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a new object from the widgets; it may throw with a localized
                        // reason, which lands in the catch below.
                        SpatialObject updatedSpatialObject = getSpatialObject();
                        if (interactionListener != null)
                            interactionListener.objectSubmitted(updatedSpatialObject, spatialObject);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void setView(View view) {
        // PASS
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        // PASS
    }

    /**
     * Makes one selectable, all-caps label for a geometry class, tagged with that class; any class
     * outside the seven supported ones throws.
     */
    private TextView getTypeView(Class<?> type) {
        TextView view = new TextView(getContext());

        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setAllCaps(true);
        view.setPadding(
                Functions.dpToPx(getContext(), 10),
                Functions.dpToPx(getContext(), 10),
                Functions.dpToPx(getContext(), 10),
                Functions.dpToPx(getContext(), 10)
        );

        view.setTag(type);

        // First matching state wins: selected labels use the accent colour, and the empty state
        // set matches every other state with the normal text colour.
        view.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{
                                android.R.attr.state_selected
                        },
                        new int[]{

                        }
                },
                new int[]{
                        getContext().getResources().getColor(R.color.textAccent),
                        getContext().getResources().getColor(R.color.text)
                }
        ));

        if (type == Point.class) {
            view.setText(getContext().getString(R.string.Point));
        } else if (type == Line.class) {
            view.setText(getContext().getString(R.string.Line));
        } else if (type == Polygon.class) {
            view.setText(getContext().getString(R.string.Polygon));
        } else if (type == MultiPoint.class) {
            view.setText(getContext().getString(R.string.Multipoint));
        } else if (type == MultiLine.class) {
            view.setText(getContext().getString(R.string.Multiline));
        } else if (type == MultiPolygon.class) {
            view.setText(getContext().getString(R.string.Multipolygon));
        } else if (type == Geometries.class) {
            view.setText(getContext().getString(R.string.Geometry_set));
        } else {
            throw new RuntimeException("Unsupported spatial geometry type " + type.getSimpleName());
        }

        view.setOnClickListener(onClickListenerType);
        Views.setSelectableItemBackground(view);

        return view;
    }

    /**
     * Rebuilds the type row with the seven labels in fixed order and queues the initial selection.
     */
    private void setTypeViews(Class<?> selectedType) {
        binding.typesCont.removeAllViews();

        binding.typesCont.addView(getTypeView(Point.class));
        binding.typesCont.addView(getTypeView(Line.class));
        binding.typesCont.addView(getTypeView(Polygon.class));
        binding.typesCont.addView(getTypeView(MultiPoint.class));
        binding.typesCont.addView(getTypeView(MultiLine.class));
        binding.typesCont.addView(getTypeView(MultiPolygon.class));
        binding.typesCont.addView(getTypeView(Geometries.class));

        // Posted rather than selecting at once; the click it triggers updates the layout and
        // captions of the freshly built views, and constructors queue their own work after it.
        binding.typesCont.post(new Runnable() {
            @Override
            public void run() {
                setSelectedType(selectedType);
            }
        });
    }

    /**
     * Turns the current inputs into a new geometry of the selected type, or throws an exception
     * whose message tells the user what is missing.
     */
    private SpatialObject getSpatialObject() throws Exception {
        Class<?> selectedType = getSelectedType();
        if (selectedType == Point.class) {
            // Blank or unparsable fields read as null, so input like "abc" is rejected here as a
            // missing coordinate.
            Double x = getX();
            Double y = getY();
            if (x == null || y == null) {
                throw new Exception(getContext().getString(R.string.Please_define_both_coordinates));
            }

            return new Point(x, y);
        } else if (selectedType == Line.class) {
            Line line = new Line();
            ArrayList<Point> points = getDefiningObjects(Point.class);
            line.getPoints().addAll(points);

            // A line needs two or more points; one point or none throws.
            if (line.getPoints().size() < 2) {
                throw new Exception(getContext().getString(R.string.Please_define_at_least_two_points));
            }

            return line;
        } else if (selectedType == Polygon.class) {
            Polygon polygon = new Polygon();
            ArrayList<Line> lines = getDefiningObjects(Line.class);

            if (lines.size() == 0) {
                throw new Exception(getContext().getString(R.string.Please_define_at_least_one_region));
            } else {
                // Every ring must have three or more points; a single short ring rejects the whole
                // polygon.
                for (Line line : lines) {
                    if (line.getPoints().size() < 3) {
                        throw new Exception(getContext().getString(R.string.All_regions_must_consist_of_at_least_three_points));
                    }
                }
            }

            // The first child line is the outer boundary and the rest become holes: lines of 4, 3
            // and 5 points give a boundary of 4 points and two holes.
            polygon.getDefinition().getPoints().addAll(lines.get(0).getPoints());
            lines.remove(0);
            polygon.getHoles().addAll(lines);

            return polygon;
        } else if (selectedType == MultiPoint.class) {
            MultiPoint multiPoint = new MultiPoint();
            ArrayList<Point> points = getDefiningObjects(Point.class);

            if (points.size() == 0) {
                throw new Exception(getContext().getString(R.string.Please_define_at_least_one_point));
            }

            multiPoint.getPoints().addAll(points);

            return multiPoint;
        } else if (selectedType == MultiLine.class) {
            MultiLine multiLine = new MultiLine();
            ArrayList<Line> lines = getDefiningObjects(Line.class);

            if (lines.size() == 0) {
                throw new Exception(getContext().getString(R.string.Please_define_at_least_one_line));
            }

            multiLine.getLines().addAll(lines);

            return multiLine;
        } else if (selectedType == MultiPolygon.class) {
            MultiPolygon multiPolygon = new MultiPolygon();
            ArrayList<Polygon> polygons = getDefiningObjects(Polygon.class);

            if (polygons.size() == 0) {
                throw new Exception(getContext().getString(R.string.Please_define_at_least_one_polygon));
            }

            multiPolygon.getPolygons().addAll(polygons);

            return multiPolygon;
        } else if (selectedType == Geometries.class) {
            Geometries geometries = new Geometries();
            // SpatialObject.class matches every child, so a geometry set accepts any mix of kinds.
            ArrayList<SpatialObject> spatialObjects = getDefiningObjects(SpatialObject.class);

            if (spatialObjects.size() == 0) {
                throw new Exception(getContext().getString(R.string.Please_define_at_least_one_geometry));
            }

            geometries.getGeometries().addAll(spatialObjects);

            return geometries;
        } else {
            throw new Exception("Unknown geometry type");
        }
    }

    /**
     * Returns the parsed x value, or null when the field is blank or not a number; the parse error
     * is only logged.
     */
    public Double getX() {
        String value = binding.x.getText().toString();

        if (value.trim().length() > 0) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Null clears the field; otherwise writes the number's Java string form, such as 2.0 for 2.
     */
    public void setX(Double x) {
        if (x == null) {
            binding.x.setText("");
        } else {
            binding.x.setText(String.valueOf(x));
        }
    }

    /**
     * Same rules as getX, for the y field.
     */
    public Double getY() {
        String value = binding.y.getText().toString();

        if (value.trim().length() > 0) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setY(Double y) {
        if (y == null) {
            binding.y.setText("");
        } else {
            binding.y.setText(String.valueOf(y));
        }
    }

    /**
     * Collects the child rows' objects that are instances of c, in row order; rows without an
     * object or of another kind are skipped.
     */
    public <T> ArrayList<T> getDefiningObjects(Class<T> c) {
        ArrayList<T> objects = new ArrayList<>();
        for (int i = 0; i < binding.objects.getChildCount(); i++) {
            View child = binding.objects.getChildAt(i);
            if (!(child instanceof SpatialObjectRow)) continue;

            SpatialObject o = ((SpatialObjectRow) child).getSpatialObject();
            if (o == null) continue;

            // isAssignableFrom also accepts subclasses, so the cast below cannot fail for the
            // objects it receives.
            if (c.isAssignableFrom(o.getClass())) {
                try {
                    objects.add(c.cast(o));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return objects;
    }

    /**
     * Returns the class tag of the first selected label, or null while no label is selected yet,
     * for instance before the posted selection has run.
     */
    public Class<?> getSelectedType() {
        for (int i = 0; i < binding.typesCont.getChildCount(); i++) {
            View child = binding.typesCont.getChildAt(i);
            if (!(child.getTag() instanceof Class)) continue;

            Class<?> child_tag = (Class<?>) child.getTag();
            if (child.isSelected()) return child_tag;
        }

        return null;
    }

    /**
     * Selects by simulating a click, so the type listener also resets inputs and captions; a class
     * with no label changes nothing.
     */
    public void setSelectedType(Class<?> selectedType) {
        for (int i = 0; i < binding.typesCont.getChildCount(); i++) {
            View child = binding.typesCont.getChildAt(i);
            if (!(child.getTag() instanceof Class)) continue;

            Class<?> child_tag = (Class<?>) child.getTag();
            if (Objects.equals(selectedType, child_tag)) {
                child.performClick();
                return;
            }
        }
    }

    /**
     * Maps the selected type to the kind of its child rows: lines and multipoints take points,
     * polygons and multilines take lines, multipolygons take polygons, a set takes anything, and a
     * point has none.
     */
    public Class<?> getDefiningObjectType() {
        Class<?> selectedType = getSelectedType();
        if (selectedType == Point.class) {
            return null;
        } else if (selectedType == Line.class) {
            return Point.class;
        } else if (selectedType == Polygon.class) {
            return Line.class;
        } else if (selectedType == MultiPoint.class) {
            return Point.class;
        } else if (selectedType == MultiLine.class) {
            return Line.class;
        } else if (selectedType == MultiPolygon.class) {
            return Polygon.class;
        } else if (selectedType == Geometries.class) {
            return SpatialObject.class;
        } else {
            return null;
        }
    }

    /**
     * Loads an object into the widgets and sets the matching Edit title; it expects the matching
     * type to be selected already.
     */
    private void setSpatialObject(SpatialObject spatialObject) {
        this.spatialObject = spatialObject;
        if (spatialObject == null) {
            super.setTitle(getContext().getString(R.string.Create_spatial_object));

            setX(null);
            setY(null);
            clearDefiningObjects();
        } else if (spatialObject instanceof Point) {
            super.setTitle(getContext().getString(R.string.Edit_point));

            // A point is the only kind shown through the x/y fields; its child list is emptied.
            Point point = (Point) this.spatialObject;
            setX(point.x);
            setY(point.y);
            clearDefiningObjects();
        } else if (spatialObject instanceof Line) {
            super.setTitle(getContext().getString(R.string.Edit_line));

            Line line = (Line) this.spatialObject;
            // Each kind clears the old rows before adding its children, so calling this twice does
            // not duplicate rows.
            clearDefiningObjects();
            for (Point child : line.getPoints()) {
                addDefiningObject(child);
            }
        } else if (spatialObject instanceof Polygon) {
            super.setTitle(getContext().getString(R.string.Edit_polygon));

            Polygon polygon = (Polygon) this.spatialObject;
            clearDefiningObjects();

            // The outer boundary is added first so getSpatialObject reads it back as the first
            // line, ahead of the holes.
            addDefiningObject(polygon.getDefinition());
            for (Line child : polygon.getHoles()) {
                addDefiningObject(child);
            }
        } else if (spatialObject instanceof MultiPoint) {
            super.setTitle(getContext().getString(R.string.Edit_multi_point));

            MultiPoint multiPoint = (MultiPoint) this.spatialObject;
            clearDefiningObjects();

            for (Point child : multiPoint.getPoints()) {
                addDefiningObject(child);
            }
        } else if (spatialObject instanceof MultiLine) {
            super.setTitle(getContext().getString(R.string.Edit_multi_line));

            MultiLine multiLine = (MultiLine) this.spatialObject;
            clearDefiningObjects();

            for (Line child : multiLine.getLines()) {
                addDefiningObject(child);
            }
        } else if (spatialObject instanceof MultiPolygon) {
            super.setTitle(getContext().getString(R.string.Edit_multi_polygon));

            MultiPolygon multiPolygon = (MultiPolygon) this.spatialObject;
            clearDefiningObjects();

            for (Polygon child : multiPolygon.getPolygons()) {
                addDefiningObject(child);
            }
        } else if (spatialObject instanceof Geometries) {
            super.setTitle(getContext().getString(R.string.Edit_geometry_set));

            Geometries geometries = (Geometries) this.spatialObject;
            clearDefiningObjects();

            for (SpatialObject child : geometries.getGeometries()) {
                addDefiningObject(child);
            }
        }
    }

    private void clearDefiningObjects() {
        binding.objects.removeAllViews();
    }

    /**
     * Opens a nested dialog one level deeper, either for a new child (null) or to edit an existing
     * one; nothing happens while Point is selected.
     */
    private void createDefiningObject(SpatialObject spatialObject) {
        Class<?> selectedType = getSelectedType();
        Class<?> definingObjectType = getDefiningObjectType();

        if (selectedType == Point.class) {
            // PASS
        } else {
            if (spatialObject == null) {
                boolean anyType = false;
                // A geometry-set child may be of any kind, so the nested dialog shows the full
                // type row, starting on Point.
                if (selectedType == Geometries.class) {
                    definingObjectType = null;
                    anyType = true;
                }
                // The nested dialog locks to the child type, so for a Line parent it opens
                // directly as a point editor; the submitted child is appended as a new row.
                new CreateSpatialObjectDialog(
                        contextWeakReference.get(),
                        definingObjectType,
                        anyType,
                        depth + 1,
                        new InteractionListener() {
                            @Override
                            public void objectSubmitted(SpatialObject object, SpatialObject original) {
                                addDefiningObject(object);
                            }

                            @Override
                            public void actionCanceled() {
                                // PASS
                            }
                        }
                ).show();
            } else {
                // Editing opens the child itself, so its own children can be edited further down.
                new CreateSpatialObjectDialog(
                        contextWeakReference.get(),
                        spatialObject,
                        depth + 1,
                        new InteractionListener() {
                            @Override
                            public void objectSubmitted(SpatialObject object, SpatialObject original) {
                                // The row is found again by equality with the object originally
                                // opened, and its object is replaced in place, keeping its
                                // position in the list.
                                SpatialObjectRow row = getDefiningObjectView(original);
                                if (row != null) {
                                    row.setSpatialObject(object);
                                }
                            }

                            @Override
                            public void actionCanceled() {
                                // PASS
                            }
                        }
                ).show();
            }
        }
    }

    /**
     * Returns the first row whose object equals the given one, or null if the row was removed
     * meanwhile.
     */
    private SpatialObjectRow getDefiningObjectView(SpatialObject spatialObject) {
        for (int i = 0; i < binding.objects.getChildCount(); i++) {
            View child = binding.objects.getChildAt(i);
            if (!(child instanceof SpatialObjectRow)) continue;

            SpatialObjectRow row = (SpatialObjectRow) child;
            // Relies on the objects' equals, so of two equal children the first row in the list is
            // the one returned.
            if (Objects.equals(row.getSpatialObject(), spatialObject)) {
                return row;
            }
        }

        return null;
    }

    /**
     * Appends a row for a child object; null objects, a selected Point type and objects not
     * matching the current child type are ignored.
     */
    private void addDefiningObject(SpatialObject spatialObject) {
        if (spatialObject == null) return;

        Class<?> definingObjectType = getDefiningObjectType();
        if (definingObjectType == null) return;

        // For example, a Polygon offered while MultiPoint is selected is dropped, because only
        // Point rows are allowed there.
        if (!definingObjectType.isAssignableFrom(spatialObject.getClass())) return;

        SpatialObjectRow spatialObjectRow = new SpatialObjectRow(getContext());
        spatialObjectRow.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        spatialObjectRow.setSpatialObject(spatialObject);
        // All rows share one listener, which finds its row through the argument it receives.
        spatialObjectRow.setInteractionListener(interactionListenerDefiningObject);

        binding.objects.addView(spatialObjectRow);
    }

    /**
     * Title changes from outside are ignored; the dialog sets its own titles through
     * super.setTitle.
     */
    @Override
    public void setTitle(int titleId) {
        // PASS
    }

    @Override
    public void setTitle(CharSequence title) {
        // PASS
    }

    @Override
    public void setMessage(CharSequence message) {
        // PASS
    }

    /**
     * Always null for outside callers; show() reaches the real button through super.getButton.
     */
    @Override
    public Button getButton(int which) {
        return null;
    }

    @Override
    public void setButton(int whichButton, CharSequence text, final DialogInterface.OnClickListener listener) {
        // PASS
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, final DialogInterface.OnClickListener listener) {
        // PASS
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // PASS
    }

    /**
     * Outside cancel listeners are ignored; init registered its own through super so cancelling
     * still reports actionCanceled.
     */
    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        // PASS
    }
}
