/*
 * Mutable holder for one item to play. It records which engine type plays it, the reader type
 * checked by the keep-alive logic, ids, url, titles, start position, stat data, request headers
 * and flags. It can link to a further bean through preloadPlayBean, and toString prints most
 * fields for logging.
 */
package com.alrivik.feature.audio.engine;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayBean {
    /**
     * Engine type values for mType; AudioPlayerFactory only builds engines for XUNFEI and APOLLO
     * and returns null for the rest.
     */
    public static final int NORVEZA = 0;
    public static final int XIMALAYA = 1;
    public static final int XUNFEI = 2;

    public static final int APOLLO = 3;

    /**
     * 核心transcode类型成品
     */
    public static final int WEB_NOVEL_TTS_SERVER_TRANSCODE = 0;

    /**
     * 端侧transcode类型通用成品
     */
    public static final int WEB_NOVEL_TTS_CLIENT_TRANSCODE = 1;

    /**
     * web通用TTS成品
     */
    public static final int WEB_COMMON_TTS = 2;

    /**
     * Defaults to APOLLO, so a bean with no explicit type goes to the Apollo engine in
     * AudioPlayerFactory.
     */
    private int mType = APOLLO;
    /**
     * Holds one of the WEB_* reader constants, whose numbers overlap the engine types but apply
     * only here. The default 0 equals WEB_NOVEL_TTS_SERVER_TRANSCODE, and NovelTTSKeepAliveManager
     * treats only WEB_NOVEL_TTS_CLIENT_TRANSCODE as started TTS.
     */
    private int mReaderType = 0;
    private String mId;
    private String mFid;
    private String mAlbumId;
    private String mUrl;
    private String mTitle;
    private String mSubTitle;
    private int mChapterIndex;
    /**
     * Starting position as set by the caller; no range check is applied.
     */
    private int mInitPosition;
    /**
     * Kept by reference: getStatData returns the same map instance the caller passed in, so
     * outside edits show up here.
     */
    private HashMap<String,String> mStatData;
    /**
     * Defaults to true.
     */
    private boolean mNeedNotify = true;
    /**
     * Stored by reference like the stat data; may be null when no headers were set.
     */
    private Map<String,String> mHeaders;
    private int mBizType;
    /**
     * Link to the next bean to preload; nothing here prevents a chain or a bean linking to itself.
     */
    private AudioPlayBean preloadPlayBean; // 预加载下一组

    /**
     * 是否不直接播放
     */
    private boolean mNotDirectPlay;

    /**
     * 是不是一个临时bean
     */
    private boolean isTemp;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getReaderType() {
        return mReaderType;
    }

    public void setReaderType(int readerType) {
        mReaderType = readerType;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getFid() {
        return mFid;
    }

    public void setFid(String fid) {
        mFid = fid;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getChapterIndex() {
        return mChapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        mChapterIndex = chapterIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public void setInitPosition(int initPosition) {
        mInitPosition = initPosition;
    }

    public HashMap<String, String> getStatData() {
        return mStatData;
    }

    public void setStatData(HashMap<String, String> statData) {
        mStatData = statData;
    }

    public boolean isNeedNotify() {
        return mNeedNotify;
    }

    public void setNeedNotify(boolean mNeedNotify) {
        this.mNeedNotify = mNeedNotify;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public boolean isNotDirectPlay() {
        return mNotDirectPlay;
    }

    public void setNotDirectPlay(boolean notDirectPlay) {
        mNotDirectPlay = notDirectPlay;
    }

    public int getBizType() {
        return mBizType;
    }

    public void setBizType(int bizType) {
        mBizType = bizType;
    }

    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    public AudioPlayBean getPreloadPlayBean() {
        return preloadPlayBean;
    }

    public void setPreloadPlayBean(AudioPlayBean preloadPlayBean) {
        this.preloadPlayBean = preloadPlayBean;
    }

    /**
     * Leaves out mFid, mChapterIndex, mInitPosition, mBizType, the temp and direct-play flags and
     * preloadPlayBean, so printing never follows the preload link.
     */
    @Override
    public String toString() {
        return "AudioPlayBean{" +
                "mType=" + mType +
                ", mReaderType=" + mReaderType +
                ", mId='" + mId + '\'' +
                ", mAlbumId='" + mAlbumId + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSubTitle='" + mSubTitle + '\'' +
                ", mStatData=" + mStatData +
                ", mNeedNotify=" + mNeedNotify +
                ", mHeaders=" + mHeaders +
                "}";
    }
}
