/*
 * Read side of one matched resource: which bundle and version served it, how it was matched, and
 * its MIME type, raw header and content, read in chunks or all at once.
 */
package com.uc.pars.api;

public interface Resource {

    /**
     * Values returned by getMatchSource; NONE (0) means no bundle matched.
     */
    class MatchSource {
        /**
         * 没有匹配到。
         */
        public static final int NONE = 0;
        /**
         * 匹配到本地包
         */
        public static final int DISK = 1;
        /**
         * 从内存中取出的本地包。
         */
        public static final int MEMORY = 2;

    }

    public interface HitRules {
        int FULL_MATCH    = 1;
        int START_MATCH    = 2;// 表示从path的start位置开始要完整匹配
        int REWRITE_MATCH  = 3;
    }

    /**
     * 返回匹配到的Bundle
     */
    String getMatchBundle();

    /**
     * @see MatchSource
     */
    int getMatchSource();

    int getMatchReason();

    String getVer();

    String getKey();

    void destroy();

    String getMimeType();

    int read(byte[] buf, int length);

    byte[] readFullBytes();

    long size();

    String getRawHeader();

    String getPath();

}
