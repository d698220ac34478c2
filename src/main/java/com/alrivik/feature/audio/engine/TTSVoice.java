/*
 * Describes one selectable TTS voice: the player and online or offline type it belongs to, display
 * data, offline download url, md5, size and progress, a sub-category, and whether it is selected
 * in a list. @Keep stops code shrinking from removing or renaming the class.
 */
package com.alrivik.feature.audio.engine;

import androidx.annotation.Keep;

@Keep
public class TTSVoice {
    /**
     * Values for ttsType.
     */
    public static final int TYPE_OFFLINE = 0;
    public static final int TYPE_ONLINE = 1;

    /**
     * Values for ttsSubType, which starts at UNKNOWN.
     */
    public static final int TTS_SUB_TYPE_UNKNOWN = 0;
    /**
     * 情感音色
     */
    public static final int TTS_SUB_TYPE_EMOTIONAL = 1;
    /**
     * 方言音色
     */
    public static final int TTS_SUB_TYPE_DIALECT = 2;
    /**
     * 更多在线音色
     */
    public static final int TTS_SUB_TYPE_MORE_ONLINE = 3;

    private int playerType;
    private int ttsType;
    private String voiceId;
    private String personName;
    private String voiceDesc;
    private String iconUrl;
    /**
     * Holds a TTSVoiceDownloadState value. Because those values are non-final statics, this
     * default is whatever none held when the object was built.
     */
    private int downloadState = TTSVoiceDownloadState.none;
    /**
     * Stored as given; nothing clamps it to 0 to 100.
     */
    private int downloadedPercent;
    private long totalSize;
    private String offlineDownloadUrl;
    /**
     * Expected MD5 of the offline resource; this class stores it but does no checking itself.
     */
    private String offlineResMd5;
    private int ttsSubType = TTS_SUB_TYPE_UNKNOWN;

    /**
     * 列表里的当前voice是否选中
     */
    private boolean isSelected;

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getTtsType() {
        return ttsType;
    }

    public void setTtsType(int ttsType) {
        this.ttsType = ttsType;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public void setVoiceDesc(String voiceDesc) {
        this.voiceDesc = voiceDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadedPercent() {
        return downloadedPercent;
    }

    public void setDownloadedPercent(int downloadedPercent) {
        this.downloadedPercent = downloadedPercent;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getOfflineDownloadUrl() {
        return offlineDownloadUrl;
    }

    public void setOfflineDownloadUrl(String offlineDownloadUrl) {
        this.offlineDownloadUrl = offlineDownloadUrl;
    }

    public String getOfflineResMd5() {
        return offlineResMd5;
    }

    public void setOfflineResMd5(String offlineResMd5) {
        this.offlineResMd5 = offlineResMd5;
    }

    public int getTtsSubType() {
        return ttsSubType;
    }

    public void setTtsSubType(int ttsSubType) {
        this.ttsSubType = ttsSubType;
    }

    /**
     * Sets only these four fields, so the rest keep their defaults, for example downloadState
     * none, ttsSubType UNKNOWN and isSelected false.
     */
    public TTSVoice(int playerType, int ttsType, String personName, String voiceId) {
        this.playerType = playerType;
        this.ttsType = ttsType;
        this.personName = personName;
        this.voiceId = voiceId;
    }

    /**
     * Leaves every field at its default, so playerType and ttsType are both 0, which equals
     * TYPE_OFFLINE.
     */
    public TTSVoice() {

    }
}
