/*
 * Row-click callback that receives the clicked view and its adapter position.
 */
package com.valtenex.tv.hd.listeners;

import android.view.View;

public interface RVClickListener {
    void recyclerViewListClicked(View v, int position);
}
