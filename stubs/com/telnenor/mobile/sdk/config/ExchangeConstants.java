package com.telnenor.mobile.sdk.config;

/**
 * Stand-in for the host shell's constants that the container reads.
 */
public class ExchangeConstants {
    public static final String LOG_TAG = "MunionContainer";
    public static final String sdk_version = "5.0";
    /** Rows that set the container's height, each CONTAINER_HEIGHT dp high. */
    public static int CONTAINER_LIST_COUNT = 3;
    public static int CONTAINER_HEIGHT = 60;
    /** When true the container keeps the height that its parent gives it. */
    public static boolean CONTAINER_AUTOEXPANDED = false;
}
