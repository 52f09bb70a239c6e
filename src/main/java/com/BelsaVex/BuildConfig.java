package com.BelsaVex;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.GlassClockWidgetBuPepa";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "comGlassClockWidgetBuPepa";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "3.0";
}
