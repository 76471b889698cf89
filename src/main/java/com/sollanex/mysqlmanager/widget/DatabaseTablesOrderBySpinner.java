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
import com.sollanex.mysqlmanager.classes.DatabaseTablesOrderBy;

import java.util.List;

/**
 * Spinner listing every DatabaseTablesOrderBy value, in values() order, under its localized name.
 */
public class DatabaseTablesOrderBySpinner extends AppCompatSpinner {

    public DatabaseTablesOrderBySpinner( Context context ) {
        super( context );

        this.init();
    }

    public DatabaseTablesOrderBySpinner( Context context, AttributeSet attrs ) {
        super( context, attrs );

        this.init();
    }

    public DatabaseTablesOrderBySpinner( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );

        this.init();
    }

    /**
     * Initialize the view
     */
    private void init() {
        // Passes the spinner's own gravity so item labels line up with the spinner. Resource 0 is
        // unused because the views inflate spinner_item themselves.
        this.setAdapter( new Adapter( this.getContext(), 0, DatabaseTablesOrderBy.values(), this.getGravity() ) );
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
     * Returns the table order selected
     * @return DatabaseTablesOrderBy The order
     */
    public DatabaseTablesOrderBy getSelectedOrder() {
        if ( this.getAdapter() instanceof Adapter ) {
            // Returns the constant at the current selection, or null if the adapter was never
            // accepted.
            return ( ( Adapter ) this.getAdapter() ).getItem( this.getSelectedItemPosition() );
        }
        return( null );
    }

    /**
     * Select an order to display
     * @param order The DatabaseTablesOrderBy to select
     * @return boolean "true" if the order is set, "false" otherwise
     */
    public boolean setSelectedOrder( DatabaseTablesOrderBy order ) {
        if ( this.getAdapter() instanceof Adapter ) {
            Adapter adapter = ( Adapter ) this.getAdapter();
            for ( int i = 0; i < adapter.getCount(); i++ ) {
                DatabaseTablesOrderBy databaseOrder = adapter.getItem( i );
                // Compares enum constants by identity. A null or unlisted order returns false and
                // leaves the selection unchanged.
                if ( databaseOrder == order ) {
                    this.setSelection( i );
                    return( true );
                }
            }
        }
        return( false );
    }

    /**
     * Adapter to list table orders in a spinner
     */
    public static class Adapter extends ArrayAdapter< DatabaseTablesOrderBy > {

        /**
         * Every constructor overwrites this with the gravity it is given.
         */
        private int gravity = Gravity.START;

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param gravity The gravity to set
         */
        public Adapter( Context context, int resource, int gravity ) {
            // Builds an empty adapter; items must be added before anything is shown.
            super( context, resource );
            this.gravity = gravity;
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objectList List of objects where to compute the items listed
         * @param gravity The gravity to set
         */
        public Adapter( Context context, int resource, List< DatabaseTablesOrderBy > objectList, int gravity ) {
            super( context, resource, objectList );
            this.gravity = gravity;
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objects Array of objects where to compute the items listed
         * @param gravity The gravity to set
         */
        public Adapter( Context context, int resource, DatabaseTablesOrderBy[] objects, int gravity ) {
            super( context, resource, objects );
            this.gravity = gravity;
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
            DatabaseTablesOrderBy order = this.getItem( position );
            if ( convertView == null ) {
                // Gravity is applied only when a view is inflated; recycled views already carry
                // it.
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( order != null ) {
                // Uses the localized name from order.getName, resolved with the adapter's context.
                label.setText( order.getName( this.getContext() ) );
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
            DatabaseTablesOrderBy order = this.getItem( position );
            if ( convertView == null ) {
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( order != null ) {
                // Uses the same labels as getView so the open list matches the closed spinner.
                label.setText( order.getName( this.getContext() ) );
            }
            return( convertView );
        }

    }

}
