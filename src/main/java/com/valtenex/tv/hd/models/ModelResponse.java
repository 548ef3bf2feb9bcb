/*
 * Gson fills each field from the JSON key named in its SerializedName. A key missing from the JSON
 * leaves its field null. live is a Boolean rather than a boolean, so an absent flag reads as null,
 * not false.
 */
package com.valtenex.tv.hd.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the "details" call: the live flag, splash configuration, ads, events and categories.
 */
public class ModelResponse {

    public ModelResponse(Boolean live, List<ModelConfiguration> configurations, List<ModelAds> app_ads, List<ModelEvents> events, List<ModelCategories> categories) {
        this.live = live;
        this.configurations = configurations;
        this.app_ads = app_ads;
        this.events = events;
        this.categories = categories;
    }

    @SerializedName("live")
    private Boolean live;

    @SerializedName("configurations")
    private List<ModelConfiguration> configurations;

    @SerializedName("app_ads")
    private List<ModelAds> app_ads;

    @SerializedName("events")
    private List<ModelEvents> events;

    @SerializedName("categories")
    private List<ModelCategories> categories;

    /**
     * Callers must allow for null here, because unboxing an absent live flag throws.
     */
    public Boolean getLive() {
        return live;
    }

    public List<ModelConfiguration> getConfigurations() {
        return configurations;
    }

    public List<ModelAds> getApp_ads() {
        return app_ads;
    }

    public List<ModelEvents> getEvents() {
        return events;
    }

    public List<ModelCategories> getCategories() {
        return categories;
    }
}
