/*
 * Shared string keys plus two int flag values drawn from a private counter.
 */
package com.alrivik.config;

public class ConventionalValues {

    public static final String VIDEO_INFO = "VIDEO_INFO";
    public static final String TITLE = "TITLE";
    public static final String URL = "URL";
    public static final String SHOW_TIPS = "SHOW_TIPS";
    public static final String IS_FOREGROUND = "IS_FOREGROUND";
    public static final String ASYNC = "ASYNC";
    public static final String NEED_RESTRICT_BY_COUNT = "NEED_RESTRICT_BY_COUNT";
    public static final String NEED_SHOW_MAX_COUNT_TIP = "NEED_SHOW_MAX_COUNT_TIP";
    public static final String TRACELESS = "TRACELESS";

    private static int sBaseId = 1;

    /**
     * 生成唯一ID
     *
     * @return 唯一ID
     */
    private static int generateID() {
        return sBaseId++;
    }

    /**
     * Static initializers run in textual order after sBaseId = 1, so TRUE is 1 and FALSE is 2;
     * declaring these above the counter or swapping them changes the values.
     */
    public final static int TRUE = generateID();
    public final static int FALSE = generateID();

}
