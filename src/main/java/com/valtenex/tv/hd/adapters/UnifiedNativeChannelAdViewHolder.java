/*
 * Holds the two containers of a channel ad row, looked up once when the holder is created: a
 * TemplateView that ChannelAdAdapter fills with Admob ads, and a LinearLayout that receives
 * rendered Facebook native banners.
 */
package com.valtenex.tv.hd.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.R;
import com.google.android.ads.nativetemplates.TemplateView;

public class UnifiedNativeChannelAdViewHolder extends RecyclerView.ViewHolder {

    public TemplateView getAdView() {
        return adView;
    }
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
    private TemplateView adView;

    private LinearLayout linearLayout;
    UnifiedNativeChannelAdViewHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.my_template_small);
        linearLayout = view.findViewById(R.id.main_LL_small);
    }
}
