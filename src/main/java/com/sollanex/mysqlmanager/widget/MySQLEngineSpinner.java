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
import com.sollanex.mysqlmanager.classes.MySQLEngine;
import com.sollanex.mysqlmanager.classes.MySQLEngines;

import java.util.List;

/**
 * Spinner of MySQLEngine entries. It has no adapter until setEngines is called, so
 * getSelectedEngine returns null before then.
 */
public class MySQLEngineSpinner extends AppCompatSpinner {

    public MySQLEngineSpinner( Context context ) {
        super( context );

        this.init();
    }

    public MySQLEngineSpinner( Context context, AttributeSet attrs ) {
        super( context, attrs );

        this.init();
    }

    public MySQLEngineSpinner( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );

        this.init();
    }

    /**
     * Initialize the view
     */
    private void init() {

    }

    /**
     * Set the adapter to use
     * @param adapter The Adapter
     */
    @Override
    public void setAdapter( SpinnerAdapter adapter ) {
        // Any other adapter type is ignored, so the casts in the getters always see this Adapter.
        if ( adapter instanceof Adapter ) {
            super.setAdapter( adapter );
        }
    }

    //region ENGINES
    /**
     * Set the engines to use
     * @param engines The engines to use
     */
    public void setEngines( MySQLEngines engines ) {
        // Reads the default before the adapter is replaced. The engines object itself becomes the
        // item list.
        MySQLEngine selectedEngine = engines.getSupported().getDefault();
        // Resource 0 is unused because the views inflate spinner_item themselves. The spinner's
        // gravity is passed for the labels.
        this.setAdapter( new Adapter( this.getContext(), 0, engines, this.getGravity() ) );
        // With no default, the selection is left to the spinner.
        if ( selectedEngine != null ) {
            this.setSelectedEngine( selectedEngine );
        }
    }

    /**
     * Return the engine selected by the user
     * @return MySQLEngine The engine selected by the user
     */
    public MySQLEngine getSelectedEngine() {
        if ( this.getAdapter() instanceof Adapter ) {
            // Returns the engine at the current selection, or null when no adapter has been set.
            return( ( Adapter ) this.getAdapter() ).getItem( this.getSelectedItemPosition() );
        }
        return( null );
    }

    /**
     * Select a MySQLEngine to display
     * @param engine The engine to select
     * @return boolean "true" if the engine is set, "false" otherwise
     */
    public boolean setSelectedEngine( MySQLEngine engine ) {
        if ( this.getAdapter() instanceof Adapter ) {
            Adapter adapter = ( Adapter ) this.getAdapter();
            for ( int i = 0; i < adapter.getCount(); i++ ) {
                MySQLEngine enginePosition = adapter.getItem( i );
                // Compares by reference, so only an instance taken from the current list matches.
                // An equal copy returns false.
                if ( enginePosition == engine ) {
                    this.setSelection( i );
                    return( true );
                }
            }
        }
        return( false );
    }
    //endregion

    /**
     * Adapter to list MySQLEngine in a spinner
     */
    public static class Adapter extends ArrayAdapter< MySQLEngine > {

        private int gravity = Gravity.START;

        /**
         * Builds an empty adapter; engines must be added before anything is shown.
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
        public Adapter( Context context, int resource, List< MySQLEngine > objects, int gravity ) {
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
        public Adapter( Context context, int resource, MySQLEngine[] objects, int gravity ) {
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
            MySQLEngine engine = this.getItem( position );
            if ( convertView == null ) {
                // Gravity is applied only when a view is inflated; recycled views already carry
                // it.
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( engine != null ) {
                // Shows the engine's name field as it is, with no localization.
                label.setText( engine.name );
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
            MySQLEngine engine = this.getItem( position );
            if ( convertView == null ) {
                convertView = LayoutInflater.from( this.getContext() ).inflate( R.layout.spinner_item, parent, false );
                ( ( TextView ) convertView ).setGravity( this.gravity );
            }

            TextView label = ( ( TextView ) convertView );
            if ( engine != null ) {
                // Uses the same labels as getView so the open list matches the closed spinner.
                label.setText( engine.name );
            }
            return( convertView );
        }

    }

}
