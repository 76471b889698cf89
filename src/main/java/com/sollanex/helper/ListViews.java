package com.sollanex.helper;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ListViews {

    /**
     * Gets a list of all checked items of the dataset for the given list view
     * @param listView The list view to check for data items
     * @param adapter The adapter to get the data from
     * @param <T> The type of data included
     * @return An array list of the checked items
     */
    public static <T> ArrayList<T> getCheckedItems(ListView listView, ArrayAdapter<T> adapter) {
        ArrayList<T> result = new ArrayList<>();

        // This is null when the list has no choice mode. It can also hold false entries for
        // unchecked positions, which is why valueAt is tested.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                int position = checked.keyAt(i);
                if (checked.valueAt(i)) {
                    T item = adapter.getItem(position);
                    // Null items are skipped, so the result can be shorter than the number of
                    // checked positions.
                    if (item != null) result.add(item);
                }
            }
        }

        return result;
    }

    /**
     * Gets the full content height of the given list view
     * @param listView The list view to get the height of
     * @return The height in pixels
     */
    public static int getContentHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();

        if (mAdapter == null) return 0;

        int height = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is inflated fresh with no recycled view and measured without width or
            // height limits. The cost grows with the item count.
            View mView = mAdapter.getView(i, null, listView);

            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            height += mView.getMeasuredHeight();

        }

        // With n rows there are n - 1 dividers. For example 3 rows of 40 px with 2 px dividers
        // give 124 px.
        return height + (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
    }

}
