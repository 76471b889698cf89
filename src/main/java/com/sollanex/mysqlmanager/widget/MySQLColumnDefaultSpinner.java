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
import com.sollanex.mysqlmanager.classes.MySQLDefaultValueType;

import java.util.List;

/**
 * Spinner listing every MySQLDefaultValueType value, in values() order, under its localized name.
 */
public class MySQLColumnDefaultSpinner extends AppCompatSpinner {

    public MySQLColumnDefaultSpinner( Context context ) {
        super( context );

        this.init();
    }

    public MySQLColumnDefaultSpinner( Context context, AttributeSet attrs ) {
        super( context, attrs );

        this.init();
    }

    public MySQLColumnDefaultSpinner( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );

        this.init();
    }

    /**
     * Prepare the view
     */
    private void init() {
        // Passes the spinner's own gravity so item labels line up with the spinner. Resource 0 is
        // unused because the views inflate spinner_item themselves.
        this.setAdapter( new Adapter( this.getContext(), 0, MySQLDefaultValueType.values(), this.getGravity() ) );
    }

    /**
     * Set the adapter to use
     * @param adapter The adapter
     */
    @Override
    public void setAdapter( SpinnerAdapter adapter ) {
        // Any other adapter type is ignored, so the casts in the getters always see this Adapter.
        if ( adapter instanceof Adapter ) {
            super.setAdapter( ( ( Adapter ) adapter ) );
        }
    }

    /**
     * Returns the selected option
     * @return MySQLDefaultValueType The selected option or null
     */
    public MySQLDefaultValueType getSelectedOption() {
        if ( this.getAdapter() instanceof Adapter ) {
            // Returns the option at the current selection, or null if no Adapter was accepted.
            return ( ( Adapter ) this.getAdapter() ).getItem( this.getSelectedItemPosition() );
        }
        return( null );
    }

    /**
     * Select a MySQLDefaultValueType to display
     * @param columnDefaultValueType The option to select
     * @return boolean "true" if the option is set, "false" otherwise
     */
    public boolean setSelectedOption( MySQLDefaultValueType columnDefaultValueType ) {
        if ( this.getAdapter() instanceof Adapter ) {
            Adapter adapter = ( Adapter ) this.getAdapter();
            for ( int i = 0; i < adapter.getCount(); i++ ) {
                MySQLDefaultValueType option = adapter.getItem( i );
                // Matches on the id field, so any instance with the same id selects the option.
                // The argument must not be null, because its id is read.
                if ( option.id == columnDefaultValueType.id ) {
                    this.setSelection( i );
                    return( true );
                }
            }
        }
        return( false );
    }

    /**
     * Adapter to list MySQL default value types in a spinner
     */
    public static class Adapter extends ArrayAdapter< MySQLDefaultValueType > {

        /**
         * Only the array constructor sets gravity; the other two keep START.
         */
        private int gravity = Gravity.START;

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         */
        public Adapter( Context context, int resource ) {
            // Builds an empty adapter with START gravity; items must be added before anything is
            // shown.
            super( context, resource );
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objectList List of objects where to compute the items listed
         */
        public Adapter( Context context, int resource, List< MySQLDefaultValueType > objectList ) {
            super( context, resource, objectList );
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objects Array of objects where to compute the items listed
         * @param gravity The gravity to set
         */
        public Adapter( Context context, int resource, MySQLDefaultValueType[] objects, int gravity ) {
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
            MySQLDefaultValueType option = this.getItem( position );
            if ( convertView == null ) {
                // Gravity is applied only when a view is inflated; recycled views already carry
                // it.
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( option != null ) {
                // Uses the localized name from option.getName, resolved with the adapter's
                // context.
                label.setText( option.getName( this.getContext() ) );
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
            MySQLDefaultValueType option = this.getItem( position );
            if ( convertView == null ) {
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( option != null ) {
                // Uses the same labels as getView so the open list matches the closed spinner.
                label.setText( option.getName( this.getContext() ) );
            }
            return( convertView );
        }

    }

}
