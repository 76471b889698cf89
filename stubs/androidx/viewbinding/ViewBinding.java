// Stand-in for androidx.viewbinding (the androidx.databinding:viewbinding library is not served
// here); same API as the members this project uses.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A generated binding of a layout.
 */
public interface ViewBinding {
    /**
     * The outermost view of the bound layout.
     */
    @NonNull
    View getRoot();
}
