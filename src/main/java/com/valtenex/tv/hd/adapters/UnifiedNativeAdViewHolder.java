/*
 * Holds the two containers of an event ad row, looked up once when the holder is created: a
 * TemplateView that EventsAdAdapter fills with Admob ads, and a RelativeLayout that receives
 * rendered Facebook native ads.
 */
package com.valtenex.tv.hd.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.R;
import com.google.android.ads.nativetemplates.TemplateView;

public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

    public TemplateView getAdView() {
        return adView;
    }
    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }
    private TemplateView adView;

    private RelativeLayout relativeLayout;
    UnifiedNativeAdViewHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.my_template);
        relativeLayout = view.findViewById(R.id.main_LL);
    }
}
