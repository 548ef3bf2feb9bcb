/*
 * Gson-mapped event with a name, a live flag, a priority, a free-text status, an image URL and a
 * nested channel list. It shares the "name", "live", "priority", "image_url" and "channels" keys
 * with ModelCategories, but it has "status" where a category has a thumbnail.
 */
package com.valtenex.tv.hd.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelEvents {

    /**
     * Gson does not run this constructor, since the class lacks a no-argument one. It is for
     * creating events directly in code.
     */
    public ModelEvents(String event_name, Boolean live_status, Integer priority_status, String status, String image_url, List<ModelEventChannels> eventChannels) {
        this.event_name = event_name;
        this.live_status = live_status;
        this.priority_status = priority_status;
        this.status = status;
        this.image_url = image_url;
        this.eventChannels = eventChannels;
    }

    @SerializedName("name")
    private String event_name;

    /**
     * This is null when "live" is absent. Unboxing it in a condition then throws
     * NullPointerException.
     */
    @SerializedName("live")
    private Boolean live_status;

    @SerializedName("priority")
    private Integer priority_status;

    /**
     * A plain string, separate from the Boolean live flag. The two are never reconciled here, so
     * each must be read on its own.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("image_url")
    private String image_url;

    /**
     * Each element is parsed as a ModelEventChannels. If the "channels" key is missing, this stays
     * null rather than empty.
     */
    @SerializedName("channels")
    private List<ModelEventChannels> eventChannels;

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Returns the same list instance, so changes made by a caller show up in this event.
     */
    public List<ModelEventChannels> getEventChannels() {
        return eventChannels;
    }

    public void setEventChannels(List<ModelEventChannels> eventChannels) {
        this.eventChannels = eventChannels;
    }
}
