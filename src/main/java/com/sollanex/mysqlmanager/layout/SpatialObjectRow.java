/*
 * A clickable row that summarises one spatial value with a title naming its geometry kind and a
 * description giving a point's coordinates or a count of its parts. Tapping the row calls edit and
 * tapping the remove control calls remove on the listener, passing the row itself so the owner can
 * read back its spatial object; with no listener set, both taps do nothing.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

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
import com.sollanex.mysqlmanager.databinding.SpatialObjectRowBinding;

public class SpatialObjectRow extends FrameLayout {
    private SpatialObjectRowBinding binding;
    private SpatialObject spatialObject;
    private InteractionListener interactionListener;

    public SpatialObjectRow(Context context) {
        super(context);
        init();
    }

    public SpatialObjectRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpatialObjectRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The bound layout is inflated without a parent and then added as this frame's only child.
        this.binding = SpatialObjectRowBinding.inflate(LayoutInflater.from(this.getContext()));
        this.addView(this.binding.getRoot());

        // The whole row, not just the inflated content, shows the pressed feedback and receives
        // the edit tap.
        Views.setSelectableItemBackground(this);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpatialObjectRow.this.interactionListener != null) {
                    SpatialObjectRow.this.interactionListener.edit(SpatialObjectRow.this);
                }
            }
        });
        this.binding.remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpatialObjectRow.this.interactionListener != null) {
                    SpatialObjectRow.this.interactionListener.remove(SpatialObjectRow.this);
                }
            }
        });
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public SpatialObject getSpatialObject() {
        return spatialObject;
    }

    /**
     * Null clears both texts. A value matching none of the listed kinds leaves the previous title
     * and description showing, though the stored object is replaced.
     */
    public void setSpatialObject(SpatialObject spatialObject) {
        this.spatialObject = spatialObject;
        if (this.spatialObject == null) {
            this.binding.title.setText("");
            this.binding.description.setText("");
        } else if (this.spatialObject instanceof Point) {
            Point point = (Point) spatialObject;
            this.binding.title.setText(this.getContext().getString(R.string.Point));
            // Coordinates are joined as "x, y" using the fields' default string form.
            this.binding.description.setText(point.x + ", " + point.y);
        } else if (this.spatialObject instanceof Line) {
            Line line = (Line) spatialObject;
            this.binding.title.setText(this.getContext().getString(R.string.Line));
            this.binding.description.setText(line.getPoints().size() + " " + this.getContext().getString(R.string.cnt_points));
        } else if (this.spatialObject instanceof Polygon) {
            Polygon polygon = (Polygon) spatialObject;
            this.binding.title.setText(this.getContext().getString(R.string.Polygon));
            // The outer ring counts as one region, so a polygon with 2 holes reads as 3 regions.
            this.binding.description.setText((polygon.getHoles().size() + 1) + " " + this.getContext().getString(R.string.cnt_regions));
        } else if (this.spatialObject instanceof MultiPoint) {
            MultiPoint multiPoint = (MultiPoint) spatialObject;
            this.binding.title.setText(this.getContext().getString(R.string.Multipoint));
            this.binding.description.setText(multiPoint.getPoints().size() + " " + this.getContext().getString(R.string.cnt_points));
        } else if (this.spatialObject instanceof MultiLine) {
            MultiLine multiLine = (MultiLine) spatialObject;
            this.binding.title.setText(this.getContext().getString(R.string.Multiline));
            this.binding.description.setText(multiLine.getLines().size() + " " + this.getContext().getString(R.string.cnt_lines));
        } else if (this.spatialObject instanceof MultiPolygon) {
            MultiPolygon multiPolygon = (MultiPolygon) spatialObject;
            this.binding.title.setText(this.getContext().getString(R.string.Multipolygon));
            this.binding.description.setText(multiPolygon.getPolygons().size() + " " + this.getContext().getString(R.string.cnt_polygons));
        } else if (this.spatialObject instanceof Geometries) {
            Geometries geometries = (Geometries) spatialObject;
            this.binding.title.setText(this.getContext().getString(R.string.Geometry_set));
            this.binding.description.setText(geometries.getGeometries().size() + " " + this.getContext().getString(R.string.cnt_geometries));
        }
    }

    /**
     * Both callbacks receive the row rather than its object, so the owner can also remove the view
     * or update it through setSpatialObject.
     */
    public interface InteractionListener {
        void edit(SpatialObjectRow spatialObjectRow);

        void remove(SpatialObjectRow spatialObjectRow);
    }
}
