/*
 * Click callback that also passes a SparseBooleanArray of the currently selected items.
 */
package com.valtenex.tv.hd.listeners;

import android.util.SparseBooleanArray;
import android.view.View;

public interface RVClickSelectListener {
    void recyclerViewListClicked(View v, int position, SparseBooleanArray selectedItems);
}
