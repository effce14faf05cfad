package com.jallevia.xiyou;

public final class BuildConfig {
    public static final String APPLICATION_ID = "th.envn.siamgame.ggplay.sfyyqcbt";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "sea_cbt";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.6.0";
}
