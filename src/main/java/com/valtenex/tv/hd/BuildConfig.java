package com.valtenex.tv.hd;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.valtenex.tv.hd";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 137;
    public static final String VERSION_NAME = "1.3.7";
}
