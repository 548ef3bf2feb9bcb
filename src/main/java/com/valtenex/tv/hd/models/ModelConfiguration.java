package com.valtenex.tv.hd.models;

import com.google.gson.annotations.SerializedName;

/**
 * One key and value of the server's "configurations" list, read by the splash screen.
 */
public class ModelConfiguration {

    public ModelConfiguration(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
