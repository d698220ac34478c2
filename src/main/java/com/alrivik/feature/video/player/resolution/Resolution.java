package com.alrivik.feature.video.player.resolution;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import util.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A single playable resolution plus its panel text, access right and transcode state. Instances
 * are mutated in place by the filtering code, so callers share state unless they clone.
 */
public class Resolution {

    private String name;//名字
    private String originName;//老的名字
    private String videoUrl;//视频url
    private String audioUrl;
    private int width;//宽
    private int height;//高
    private int rotate;
    private int duration;//时长
    private String displayTitle;//该分辨率要显示的标题
    private String subDisplayTitle;//该分辨率要显示的副标题
    private String displayDesc;//该分辨率要显示的描述
    private String entryTitle;//分辨率入口按钮上显示的文案
    private String label;
    private String transStatus;//转码状态
    private boolean accessAble;
    private boolean supportAI;//是否是ai分辨率
    private boolean fromCloud;
    /**
     * Defaults to 1. ResolutionUtils uses 2 for the synthetic SVIP entry row that has no URL or
     * name.
     */
    private int displayType = 1;
    private boolean vipStyle;//是否以会员样式显示
    private String right;//权限
    private int bitrate;//码率
    private String format;//视频格式
    private String sourceTag;

    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayType {
    }

    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransStatus {
    }

    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Right {
    }

    public void setAccessAble(boolean accessAble) {
        this.accessAble = accessAble;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDisplayDesc(String displayDesc) {
        this.displayDesc = displayDesc;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setDisplayType(@DisplayType int displayType) {
        this.displayType = displayType;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setRight(@Right String right) {
        this.right = right;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSubDisplayTitle(String subDisplayTitle) {
        this.subDisplayTitle = subDisplayTitle;
    }

    public void setSupportAI(boolean supportAI) {
        this.supportAI = supportAI;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setTransStatus(@TransStatus String transStatus) {
        this.transStatus = transStatus;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVipStyle(boolean vipStyle) {
        this.vipStyle = vipStyle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * fromCloud starts false and right stays null here, unlike the other constructors, which
     * default right to "normal".
     */
    public Resolution() {
        this.fromCloud = false;
    }

    public Resolution(String name) {
        this(name, "", "normal", false);
    }

    public Resolution(String name, String videoUrl) {
        this(name, videoUrl, "normal", false);
    }

    public Resolution(String name, String videoUrl, @Right String right, boolean fromCloud) {
        this.name = name;
        this.videoUrl = videoUrl;
        this.right = right;
        this.fromCloud = fromCloud;
    }

    @NonNull
    @Override
    public Resolution clone() {
        // originName and bitrate are not copied, so a clone starts with null originName and zero
        // bitrate. The AI clone in ResolutionUtils sets originName itself right after cloning.
        Resolution resolution = new Resolution();
        resolution.name = this.name;
        resolution.videoUrl = this.videoUrl;
        resolution.audioUrl = this.audioUrl;
        resolution.width = this.width;
        resolution.height = this.height;
        resolution.duration = this.duration;
        resolution.displayTitle = this.displayTitle;
        resolution.subDisplayTitle = this.subDisplayTitle;
        resolution.displayDesc = this.displayDesc;
        resolution.entryTitle = this.entryTitle;
        resolution.right = this.right;
        resolution.label = this.label;
        resolution.transStatus = this.transStatus;
        resolution.accessAble = this.accessAble;
        resolution.supportAI = this.supportAI;
        resolution.fromCloud = this.fromCloud;
        resolution.displayType = this.displayType;
        resolution.vipStyle = this.vipStyle;
        resolution.format = this.format;
        resolution.sourceTag = this.sourceTag;
        resolution.rotate = this.rotate;
        return resolution;
    }

    /**
     * Only a resolution named "local" is changed. It becomes accessible with "normal" right and
     * "success" transcode status, and any other name is left untouched.
     */
    public void markLocal() {
        if (TextUtils.equals(this.name, "local")) {
            accessAble = true;
            right = "normal";
            transStatus = "success";
        }
    }


    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    @DisplayType
    public int getDisplayType() {
        return displayType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getDuration() {
        return duration;
    }

    public String getEntryTitle() {
        return entryTitle;
    }

    public String getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getOriginName() {
        return originName;
    }

    @Right
    public String getRight() {
        return right;
    }

    /** The quality tier of this resolution ("normal" for the free ones): its right. */
    public String getQualityType() {
        return getRight();
    }

    public int getRotate() {
        return rotate;
    }

    public String getSubDisplayTitle() {
        return subDisplayTitle;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    @TransStatus
    public String getTransStatus() {
        return transStatus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "Resolution{" +
                "name='" + name + '\'' +
                ", originName='" + originName + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", rotate=" + rotate +
                ", duration=" + duration +
                ", displayTitle='" + displayTitle + '\'' +
                ", subDisplayTitle='" + subDisplayTitle + '\'' +
                ", displayDesc='" + displayDesc + '\'' +
                ", entryTitle='" + entryTitle + '\'' +
                ", right='" + right + '\'' +
                ", transStatus='" + transStatus + '\'' +
                ", accessAble=" + accessAble +
                ", supportAI=" + supportAI +
                ", fromCloud=" + fromCloud +
                ", displayType=" + displayType +
                ", vipStyle=" + vipStyle +
                '}';
    }

    public int getWidth() {
        return width;
    }

    public boolean isAccessAble() {
        return accessAble;
    }

    public boolean isM3u8() {
        // This is a null-safe exact match, so a null or differently cased format returns false.
        return StringUtils.equalsNullSafe(format, "m3u8");
    }

    public boolean hasName(String name) {
        // TextUtils.equals treats two nulls as equal, so hasName(null) is true for an unnamed
        // resolution.
        return TextUtils.equals(this.name, name);
    }

    public boolean isSupportAI() {
        return supportAI;
    }

    public boolean isVipStyle() {
        return vipStyle;
    }
}
