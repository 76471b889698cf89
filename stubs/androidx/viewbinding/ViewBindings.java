// Stand-in for androidx.viewbinding (the androidx.databinding:viewbinding library is not served
// here); same API as the members this project uses.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * Lookup helpers for generated bindings.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * Searches the subtrees of rootView's direct children for the id; rootView itself is not
     * matched. Returns null when rootView is not a ViewGroup or nothing has the id.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
