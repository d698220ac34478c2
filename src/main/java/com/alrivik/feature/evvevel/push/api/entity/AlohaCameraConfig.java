/*
 * Holds the settings for the camera flow: recording, music-trim and output duration limits in
 * milliseconds, entry ids, publish defaults and duration modes. Every value is set through a plain
 * setter with no range checks, so a minimum above its maximum is stored as given.
 * AlohaObjectConverter.config2String reads every getter here to build its JSON string, so a new
 * field needs both a getter and a matching put there to appear in that output.
 */
package com.alrivik.feature.evvevel.push.api.entity;

import java.util.ArrayList;

/**
 * camera方案的配置项
 */
public class AlohaCameraConfig {

    /**
     * Default limits in milliseconds: 15000 is 15 s, 60000 is 60 s. The fields below repeat these
     * literals instead of referring to the constants, so changing a constant does not change a
     * field default.
     */
    public static final long MAX_MUSIC_DURATION = 15000L;
    public static final long MAX_RECORD_DURATION = 15000L;
    public static final long MAX_UPLOAD_DURATION = 60000L;
    public static final long MIN_MUSIC_DURATION = 3000L;
    public static final long MIN_RECORD_DURATION = 5000L;
    public static final long MIN_UPLOAD_DURATION = 5000L;
    public static final long MUSIC_TRIM_PAGE_DURATION = 20000L;

    /**
     * 相机视频录制最大时间
     **/
    private long maxRecordDuration = 15000L;
    /**
     * 相机视频录制最小时间
     **/
    private long minRecordDuration = 5000L;
    /**
     * 相机音乐最大剪切时间
     **/
    private long maxMusicDuration = 15000L;
    /**
     * 相机音乐最小剪切时间
     **/
    private long minMusicDuration = 3000L;
    /**
     * 相机生成视频长度的最大值
     **/
    private long maxUploadDuration = 60000L;
    /**
     * 相机生成视频长度的最小值
     **/
    private long minUploadDuration = 5000L;
    /**
     * 音乐剪切时长页最大时长
     **/
    private long musicTrimPageDuration = 20000L;

    /**
     * 发布页 承载的物料 ID
     **/
    private String materialId;
    /**
     * 发布页 承载的文案
     **/
    private String defaultPublishContent;
    /**
     * Defaults to false; the converter writes it as 1 or 0, not as a JSON boolean.
     */
    private boolean recordInSquare;

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * 进入 aloha 的 模块id
     **/
    private String moduleId;
    /**
     * 进入 aloha 的 模块名称
     **/
    private String moduleName;
    /**
     * 进入 aloha 的 操作 id
     **/
    private int mEnterOp;
    /**
     * 进入 aloha 的 页面 id
     **/
    private int mEnterFrom = -1;
    /**
     * 相机入口的位置 id
     **/
    private String mCameraPosId;
    /**
     * aloha 贴图图片对应的 appId
     **/
    private String imageAppId;
    /**
     * 进入 aloha 的包名
     **/
    private String packageName;
    /**
     * 时长模式列表
     **/
    private ArrayList<AlohaDuration> durationModeList = new ArrayList<>();
    /**
     * 默认时长模式
     **/
    private int defaultDurationMode;
    /**
     * 白名单数据
     **/
    private String dayuWhiteListData;

    /**
     * Stored as is, with no check against the minimum, zero or negative values.
     */
    public void setMaxRecordDuration(long duration) {
        maxRecordDuration = duration;
    }

    public void setMinRecordDuration(long duration) {
        minRecordDuration = duration;
    }

    /**
     * Music limits default to 3000 to 15000 ms and are stored without any check against each
     * other.
     */
    public void setMaxMusicDuration(long duration) {
        maxMusicDuration = duration;
    }

    public void setMinMusicDuration(long duration) {
        minMusicDuration = duration;
    }

    /**
     * Output video limits default to 5000 to 60000 ms, wider than the 5000 to 15000 ms recording
     * range.
     */
    public void setMaxUploadDuration(long duration) {
        maxUploadDuration = duration;
    }

    public void setMinUploadDuration(long duration) {
        minUploadDuration = duration;
    }

    /**
     * Defaults to 20000 ms, longer than the 15000 ms default music maximum.
     */
    public void setMusicTrimPageDuration(long duration) {
        musicTrimPageDuration = duration;
    }

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public long getMinRecordDuration() {
        return minRecordDuration;
    }

    public long getMaxMusicDuration() {
        return maxMusicDuration;
    }

    public long getMinMusicDuration() {
        return minMusicDuration;
    }

    public long getMaxUploadDuration() {
        return maxUploadDuration;
    }

    public long getMinUploadDuration() {
        return minUploadDuration;
    }

    public long getMusicTrimPageDuration() {
        return musicTrimPageDuration;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public boolean isRecordInSquare() {
        return recordInSquare;
    }

    public void setRecordInSquare(boolean recordInSquare) {
        this.recordInSquare = recordInSquare;
    }

    public String getDefaultPublishContent() {
        return defaultPublishContent;
    }

    public void setDefaultPublishContent(String defaultPublishContent) {
        this.defaultPublishContent = defaultPublishContent;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getEnterOp() {
        return mEnterOp;
    }

    public void setEnterOp(int enterOp) {
        this.mEnterOp = enterOp;
    }

    /**
     * Returns -1 until setEnterFrom is called, while getEnterOp returns 0 by default.
     */
    public int getEnterFrom() {
        return mEnterFrom;
    }

    public void setEnterFrom(int enterFrom) {
        this.mEnterFrom = enterFrom;
    }

    public String getCameraPosId() {
        return mCameraPosId;
    }

    public void setCameraPosId(String bId) {
        this.mCameraPosId = bId;
    }

    public String getImageAppId() {
        return imageAppId;
    }

    public void setImageAppId(String imageAppId) {
        this.imageAppId = imageAppId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Always returns 0 and has no backing field or setter, so the converter's newYearTip key is
     * always 0.
     */
    public int getShowNewYearTip(){
        return 0;
    }

    /**
     * Returns the held list itself, not a copy, so callers can add modes to it directly. It starts
     * empty; setDurationModeList can replace it with null, and config2String then omits the key.
     */
    public ArrayList<AlohaDuration> getDurationModeList() {
        return durationModeList;
    }

    public void setDurationModeList(ArrayList<AlohaDuration> durationModeList) {
        this.durationModeList = durationModeList;
    }

    /**
     * Starts at 0 and is stored as given, with no check against the size of the duration mode
     * list.
     */
    public int getDefaultDurationMode() {
        return defaultDurationMode;
    }

    public void setDefaultDurationMode(int defaultDurationMode) {
        this.defaultDurationMode = defaultDurationMode;
    }

    public String getDayuWhiteListData() {
        return dayuWhiteListData;
    }

    /**
     * Writes the field that getDayuWhiteListData reads, though the word order of the two names
     * differs.
     */
    public void setWhiteListDayuData(String dayuWhiteListData) {
        this.dayuWhiteListData = dayuWhiteListData;
    }
}
