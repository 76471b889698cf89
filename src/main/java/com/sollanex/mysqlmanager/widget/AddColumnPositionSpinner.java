package com.sollanex.mysqlmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sollanex.mysqlmanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Spinner of positions for a new column. The first entry is an empty name, shown as "First"; every
 * other entry is a column name, shown as "After `name`".
 */
public class AddColumnPositionSpinner extends AppCompatSpinner {

    public AddColumnPositionSpinner( Context context ) {
        super( context );

        // Gives the spinner an adapter holding only the "First" entry before any columns are set.
        this.init();
    }

    public AddColumnPositionSpinner( Context context, AttributeSet attrs ) {
        super( context, attrs );

        this.init();
    }

    public AddColumnPositionSpinner( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );

        this.init();
    }

    /**
     * Initialize the spinner
     */
    private void init() {
        this.setColumnNames( new ArrayList< String >() );
    }

    /**
     * Set the adapter on the spinner
     * @param adapter The adapter to use
     */
    @Override
    public void setAdapter( SpinnerAdapter adapter ) {
        // Any other adapter type is ignored, so the casts in the getters always see this Adapter.
        if ( adapter instanceof Adapter ) {
            super.setAdapter( ( ( Adapter ) adapter ) );
        }
    }

    /**
     * Set the column names
     * @param columnNames The column names
     */
    public void setColumnNames( ArrayList< String > columnNames ) {
        // The caller's list is changed: "" is inserted at index 0. For example [id, name] becomes
        // ["", id, name]. Passing the same list twice adds a second "" entry.
        columnNames.add( 0, "" );
        // Resource 0 is passed because getView and getDropDownView inflate spinner_item
        // themselves.
        this.setAdapter( new Adapter( this.getContext(), 0, columnNames ) );
    }

    /**
     * Returns the selected column name
     * @return String The selected column name
     */
    public String getSelectedColumnName() {
        if ( this.getAdapter() instanceof Adapter ) {
            // Returns "" when the "First" entry is selected.
            return ( ( Adapter ) this.getAdapter() ).getItem( this.getSelectedItemPosition() );
        }
        return( null );
    }

    /**
     * Set the selected column to display
     * @param columnName The column to select
     * @return boolean "true" if the column is set, "false" otherwise
     */
    public boolean setSelectedColumnName( String columnName ) {
        if ( this.getAdapter() instanceof Adapter ) {
            Adapter adapter = ( Adapter ) this.getAdapter();
            for ( int i = 0; i < adapter.getCount(); i++ ) {
                // Objects.equals compares by text and allows null. Passing "" selects "First". If
                // names repeat, the first match wins.
                if ( Objects.equals( columnName, adapter.getItem( i ) ) ) {
                    this.setSelection( i );
                    return( true );
                }
            }
        }
        return( false );
    }

    /**
     * Adapter to list column positions in a spinner
     */
    public static class Adapter extends ArrayAdapter< String > {

        /**
         * No constructor sets this, so labels always use START.
         */
        private int gravity = Gravity.START;
        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         */
        public Adapter( Context context, int resource ) {
            super( context, resource );
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objectList List of objects where to compute the items listed
         */
        public Adapter( Context context, int resource, List< String > objectList ) {
            super( context, resource, objectList );
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objects Array of objects where to compute the items listed
         */
        public Adapter( Context context, int resource, String[] objects ) {
            super( context, resource, objects );
        }

        /**
         * Return an item to list
         * @param position The position in the array of data (or in the list)
         * @param convertView "null" is a new view must be inflated
         * @param parent The parent Group View
         * @return View The prepared View for the position
         */
        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            String columnName = this.getItem( position );
            if ( convertView == null ) {
                // Gravity is applied only when a view is inflated; recycled views already carry
                // it.
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( columnName != null ) {
                // The empty name marks the first position and is shown as "First".
                if ( columnName.length() == 0 ) {
                    label.setText( this.getContext().getString( R.string.First ) );
                } else {
                    label.setText( this.getContext().getString( R.string.After ) + " `" + columnName + "`" );
                }
            }
            return( convertView );
        }

        /**
         * Return an item on the dropdown list
         * @param position The position in the array of data (or in the list)
         * @param convertView "null" is a new view must be inflated
         * @param parent The parent Group View
         * @return View The prepared View for the position
         */
        @Override
        public View getDropDownView( int position, View convertView, ViewGroup parent ) {
            String columnName = this.getItem( position );
            if ( convertView == null ) {
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( columnName != null ) {
                // Uses the same labels as getView so the open list matches the closed spinner.
                if ( columnName.length() == 0 ) {
                    label.setText( this.getContext().getString( R.string.First ) );
                } else {
                    label.setText( this.getContext().getString( R.string.After ) + " `" + columnName + "`" );
                }
            }
            return( convertView );
        }

    }

}
