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
import com.sollanex.mysqlmanager.classes.MySQLAttribute;

import java.util.List;

/**
 * Spinner listing every MySQLAttribute value, in values() order, under its localized name.
 */
public class MySQLAttributeSpinner extends AppCompatSpinner {

    /**
     * Constructor
     * @param context The Context to use
     */
    public MySQLAttributeSpinner( Context context ) {
        super( context );
        this.init();
    }

    /**
     * Constructor
     * @param context The Context to use
     * @param attrs The attributes to use
     */
    public MySQLAttributeSpinner( Context context, AttributeSet attrs ) {
        super( context, attrs );
        this.init();
    }

    /**
     * Constructor
     * @param context The Context to use
     * @param attrs The attributes to use
     * @param defStyle The style to use
     */
    public MySQLAttributeSpinner( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        this.init();
    }

    //region CONSTRUCTOR ACTIONS
    /**
     * Initialize the view
     */
    private void init() {
        MySQLAttribute[] attributes = MySQLAttribute.values();
        // Passes the spinner's own gravity so item labels line up with the spinner. Resource 0 is
        // unused because the views inflate spinner_item themselves.
        this.setAdapter( new Adapter( this.getContext(), 0, attributes, this.getGravity() ) );
    }
    //endregion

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
     * Returns the attribute selected
     * @return MySQLAttribute The attribute
     */
    public MySQLAttribute getSelectedAttribute() {
        if ( this.getAdapter() instanceof Adapter ) {
            // Returns the attribute at the current selection, or null if no Adapter was accepted.
            return ( ( Adapter ) this.getAdapter() ).getItem( this.getSelectedItemPosition() );
        }
        return( null );
    }

    /**
     * Select a MySQLAttribute to display
     * @param attribute The option to select
     * @return boolean "true" if the option is set, "false" otherwise
     */
    public boolean setSelectedAttribute( MySQLAttribute attribute ) {
        if ( this.getAdapter() instanceof Adapter ) {
            Adapter adapter = ( Adapter ) this.getAdapter();
            for ( int i = 0; i < adapter.getCount(); i++ ) {
                MySQLAttribute attr = adapter.getItem( i );
                // Compares enum constants by identity. A null or unlisted attribute returns false
                // and leaves the selection unchanged.
                if ( attr == attribute ) {
                    this.setSelection( i );
                    return( true );
                }
            }
        }
        return( false );
    }

    /**
     * Adapter to list MySQL attributes in a spinner
     */
    public static class Adapter extends ArrayAdapter< MySQLAttribute > {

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
        public Adapter( Context context, int resource, List< MySQLAttribute > objectList ) {
            super( context, resource, objectList );
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objects Array of objects where to compute the items listed
         * @param gravity The Gravity for the list items
         */
        public Adapter( Context context, int resource, MySQLAttribute[] objects, int gravity ) {
            super( context, resource, objects );
            this.gravity = gravity;
        }

        //region ADAPTER ACTIONS
        /**
         * Return an item to list
         * @param position The position in the array of data (or in the list)
         * @param convertView "null" is a new view must be inflated
         * @param parent The parent Group View
         * @return View The prepared View for the position
         */
        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            MySQLAttribute attribute = this.getItem( position );
            if ( convertView == null ) {
                // Gravity is applied only when a view is inflated; recycled views already carry
                // it.
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( attribute != null ) {
                // Uses the localized name from attribute.getName, resolved with the adapter's
                // context.
                label.setText( attribute.getName( this.getContext() ) );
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
            MySQLAttribute attribute = this.getItem( position );
            if ( convertView == null ) {
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( attribute != null ) {
                // Uses the same labels as getView so the open list matches the closed spinner.
                label.setText( attribute.getName( this.getContext() ) );
            }
            return( convertView );
        }
        //endregion

    }

}
