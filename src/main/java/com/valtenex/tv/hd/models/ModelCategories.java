/*
 * Gson-mapped category from the server data: a name, a live flag, a priority, two image URLs and a
 * nested list of channels. The keys "name", "live", "priority", "image_url" and "channels" match
 * those in ModelEvents, so both classes read the same channel objects.
 */
package com.valtenex.tv.hd.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelCategories {

    /**
     * Gson skips this constructor because there is no no-argument one. It exists for building
     * categories in code.
     */
    public ModelCategories(String category_name, Boolean live_status, Integer priority_status, String image_url, String thumbnail_image, List<ModelEventChannels> eventChannels) {
        this.category_name = category_name;
        this.live_status = live_status;
        this.priority_status = priority_status;
        this.image_url = image_url;
        this.thumbnail_image = thumbnail_image;
        this.eventChannels = eventChannels;
    }

    /**
     * Parsing depends on the annotation value, not the Java field name. Renaming the field leaves
     * parsing unchanged, but editing "name" does not.
     */
    @SerializedName("name")
    private String category_name;

    /**
     * This is a boxed Boolean, so it stays null when "live" is absent. Unboxing it in a condition
     * would then throw NullPointerException.
     */
    @SerializedName("live")
    private Boolean live_status;

    /**
     * This is null when "priority" is missing. Compare it with care, because auto-unboxing a null
     * Integer throws.
     */
    @SerializedName("priority")
    private Integer priority_status;

    @SerializedName("image_url")
    private String image_url;

    @SerializedName("thumbnail_image")
    private String thumbnail_image;

    /**
     * Each JSON element in "channels" becomes a ModelEventChannels. An absent key leaves this list
     * null, not empty.
     */
    @SerializedName("channels")
    private List<ModelEventChannels> eventChannels;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public Boolean getLive_status() {
        return live_status;
    }

    public void setLive_status(Boolean live_status) {
        this.live_status = live_status;
    }

    public Integer getPriority_status() {
        return priority_status;
    }

    public void setPriority_status(Integer priority_status) {
        this.priority_status = priority_status;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumbnail_image() {
        return thumbnail_image;
    }

    public void setThumbnail_image(String thumbnail_image) {
        this.thumbnail_image = thumbnail_image;
    }

    /**
     * Returns the stored list reference, so sorting or filtering it in place alters this category.
     */
    public List<ModelEventChannels> getEventChannels() {
        return eventChannels;
    }

    public void setEventChannels(List<ModelEventChannels> eventChannels) {
        this.eventChannels = eventChannels;
    }
}
