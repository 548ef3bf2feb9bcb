/*
 * Gson-mapped channel entry with a name, a stream URL, a live flag, a priority, a type string and
 * an image URL. ModelCategories and ModelEvents each hold a list of these under "channels". A
 * separate selected flag lives only in memory and is toggled by the setter.
 */
package com.valtenex.tv.hd.models;

import com.google.gson.annotations.SerializedName;

public class ModelEventChannels {

    /**
     * Gson bypasses this constructor because there is no no-argument one, so none of its
     * assignments run during parsing.
     */
    public ModelEventChannels(String channel_name, String channel_url, Boolean live_status, Integer priority_status, String channel_type, String image_url) {
        this.channel_name = channel_name;
        this.channel_url = channel_url;
        this.live_status = live_status;
        this.priority_status = priority_status;
        this.channel_type = channel_type;
        this.image_url = image_url;
    }

    @SerializedName("name")
    private String channel_name;

    /**
     * The JSON key is "url". Nothing here checks that the string is present or well formed.
     */
    @SerializedName("url")
    private String channel_url;

    /**
     * This Boolean is null if "live" is missing, so unboxing it directly can throw
     * NullPointerException.
     */
    @SerializedName("live")
    private Boolean live_status;

    /**
     * This Integer is null when "priority" is absent. Sorting by it needs a null-aware comparison.
     */
    @SerializedName("priority")
    private Integer priority_status;

    /**
     * This is kept as a raw string, with no mapping to a fixed set of values.
     */
    @SerializedName("channel_type")
    private String channel_type;

    @SerializedName("image_url")
    private String image_url;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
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

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
