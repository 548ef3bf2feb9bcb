/*
 * Gson-mapped ad settings: a provider name, a list of placement entries and an on/off flag. Each
 * field is bound to the JSON key given in its @SerializedName.
 */
package com.valtenex.tv.hd.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelAds {


    /**
     * The class has no no-argument constructor, so Gson fills the fields reflectively and never
     * runs this constructor.
     */
    public ModelAds(String ad_provider, List<ModelAdsLocation> ad_locations, boolean enable) {
        this.ad_provider = ad_provider;
        this.ad_locations = ad_locations;
        this.enable = enable;
    }

    @SerializedName("ad_provider")
    private String ad_provider;

    @SerializedName("ad_locations")
    private List<ModelAdsLocation> ad_locations;

    /**
     * This is a primitive, so a missing "enable" key leaves it false rather than null.
     */
    @SerializedName("enable")
    private boolean enable;

    public String getAd_provider() {
        return ad_provider;
    }

    public void setAd_provider(String ad_provider) {
        this.ad_provider = ad_provider;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object.
     */
    public List<ModelAdsLocation> getAd_locations() {
        return ad_locations;
    }

    public void setAd_locations(List<ModelAdsLocation> ad_locations) {
        this.ad_locations = ad_locations;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
