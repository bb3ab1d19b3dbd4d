package com.briletec.tax;

/**
 * All fields are compile-time constants and are inlined into callers, so changing one means
 * recompiling those callers. ENABLE_LOG follows DEBUG.
 */
public final class AppBuildConfig {

    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * The application id.
     */
    public static final String APPLICATION_ID = "com.briletec.tax";

    /**
     * The name of the build type, e.g. "debug".
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The name of the product flavor built, e.g. "demo".
     */
    public static final String FLAVOR = "GooglePlay";

    /**
     * The version code.
     */
    public static final int VERSION_CODE = 14;

    /**
     * The version name.
     */
    public static final String VERSION_NAME = "1.4.0";

    /**
     * Whether enable the logging messages.
     */
    public static final boolean ENABLE_LOG = DEBUG;

    /**
     * The time when the application is built.
     */
    public static final String BUILD_TIME = "2020/03/02 15:40:22";
}
