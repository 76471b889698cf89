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
import com.sollanex.mysqlmanager.classes.MySQLEvent;

import java.util.List;

/**
 * Spinner listing every MySQLEvent.Interval constant, in values() order.
 */
public class MySQLEventIntervalSpinner extends AppCompatSpinner {

    public MySQLEventIntervalSpinner( Context context ) {
        super( context );

        this.init();
    }

    public MySQLEventIntervalSpinner( Context context, AttributeSet attrs ) {
        super( context, attrs );

        this.init();
    }

    public MySQLEventIntervalSpinner( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );

        this.init();
    }

    /**
     * Initialize the widget
     */
    private void init() {
        // Passes the spinner's own gravity so item labels line up with the spinner. Resource 0 is
        // unused because the views inflate spinner_item themselves.
        this.setAdapter( new Adapter( this.getContext(), 0, MySQLEvent.Interval.values(), this.getGravity() ) );
    }

    /**
     * Set the adapter to use
     * @param adapter The adapter
     */
    @Override
    public void setAdapter( SpinnerAdapter adapter ) {
        // Any other adapter type is ignored, so the casts in the getters always see this Adapter.
        if ( adapter instanceof Adapter ) {
            super.setAdapter( adapter );
        }
    }

    /**
     * Returns the interval selected
     * @return MySQLEvent.Interval The interval
     */
    public MySQLEvent.Interval getSelectedInterval() {
        if ( this.getAdapter() instanceof Adapter ) {
            // Returns the interval at the current selection, or null if no Adapter was accepted.
            return( ( Adapter ) this.getAdapter() ).getItem( this.getSelectedItemPosition() );
        }
        return( null );
    }

    /**
     * Set the selected interval in the widget
     * @param interval The interval
     * @return boolean "true" if the interval has been set, "false" otherwise
     */
    public boolean setSelectedInterval( MySQLEvent.Interval interval ) {
        if ( this.getAdapter() instanceof Adapter ) {
            Adapter adapter = ( Adapter ) this.getAdapter();
            for ( int i = 0; i < adapter.getCount(); i++ ) {
                MySQLEvent.Interval interv = adapter.getItem( i );
                // Compares enum constants by identity. A null or unlisted interval returns false
                // and leaves the selection unchanged.
                if ( interv == interval ) {
                    this.setSelection( i );
                    return( true );
                }
            }
        }
        return( false );
    }

    /**
     * Adapter to list MySQLEvent.Interval in a spinner
     */
    public static class Adapter extends ArrayAdapter< MySQLEvent.Interval > {

        private int gravity = Gravity.START;

        /**
         * Builds an empty adapter; items must be added before anything is shown.
         */
        public Adapter( Context context, int resource, int gravity ) {
            super( context, resource );
            this.gravity = gravity;
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objects List of objects where to compute the items listed
         * @param gravity The gravity to set
         */
        public Adapter( Context context, int resource, List< MySQLEvent.Interval > objects, int gravity ) {
            super( context, resource, objects );
            this.gravity = gravity;
        }

        /**
         * Constructor
         * @param context A Context on which the Adapter operates
         * @param resource The default resource where to list the array items
         * @param objects Array of objects where to compute the items listed
         * @param gravity The gravity to set
         */
        public Adapter( Context context, int resource, MySQLEvent.Interval[] objects, int gravity ) {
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
            MySQLEvent.Interval interval = this.getItem( position );
            if ( convertView == null ) {
                // Gravity is applied only when a view is inflated; recycled views already carry
                // it.
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( interval != null ) {
                // Shows the enum constant name from name(), not a localized string.
                label.setText( interval.name() );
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
            MySQLEvent.Interval interval = this.getItem( position );
            if ( convertView == null ) {
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( interval != null ) {
                // Uses the same labels as getView so the open list matches the closed spinner.
                label.setText( interval.name() );
            }
            return( convertView );
        }

    }

}
