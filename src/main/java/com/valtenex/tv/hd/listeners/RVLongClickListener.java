/*
 * Long-press callback that receives the pressed view and its adapter position.
 */
package com.valtenex.tv.hd.listeners;

import android.view.View;

public interface RVLongClickListener {
    void recyclerViewListLongClicked(View v, int position);
}
