package com.valtenex.tv.hd.models;

import com.google.gson.annotations.SerializedName;

/**
 * A place where an ad provider's ads may show, such as "Native" or a Constants.AdsLocation value.
 */
public class ModelAdsLocation {

    public ModelAdsLocation(String title) {
        this.title = title;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
