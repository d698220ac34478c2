package com.veltatix.editor.caption.presenter;

import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.engine.impl.IBaseInfo;

/**
 * A caption style (type 3) or watermark (type 24) the bridge offers, described as an engine asset
 * so AssetsManager can build the picker list from it, as FilterTemplateModel does for filters.
 * Watermarks have only a cover; their id is their place in the bridge list.
 */
class CaptionAssetInfo implements IBaseInfo {
    private final String id;
    private final String coverPath;
    private final String downloadUrl;
    private final String fontPath;
    private final String benefits;
    private int type;
    private String assetPath;
    private boolean downloaded;
    private String commonInfo;
    private Object tag;
    private float effectStrength;

    private CaptionAssetInfo(String id, int type, String coverPath, String downloadUrl, String fontPath, String benefits) {
        this.id = id;
        this.type = type;
        this.coverPath = coverPath;
        this.downloadUrl = downloadUrl;
        this.fontPath = fontPath;
        this.benefits = benefits;
    }

    static CaptionAssetInfo fromCaption(CaptionData data) {
        return new CaptionAssetInfo(data.getCaptionId(), 3, data.getCover(), data.getPackageUrl(), data.getFontUrl(), data.getBenefits());
    }

    static CaptionAssetInfo fromWaterMark(WaterMarkData data, int index) {
        return new CaptionAssetInfo(String.valueOf(index), 24, data.getCover(), null, null, null);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFontPath() {
        return fontPath;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public void setIsDownloaded(boolean isDownload) {
        this.downloaded = isDownload;
    }

    @Override
    public boolean isSVip() {
        return "svip".equals(benefits);
    }

    @Override
    public String getName() {
        return id;
    }

    @Override
    public String getCoverPath() {
        return coverPath;
    }

    @Override
    public String getPackageId() {
        return id;
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public String getCommonInfo() {
        return commonInfo;
    }

    @Override
    public void setCommonInfo(String commonInfo) {
        this.commonInfo = commonInfo;
    }

    @Override
    public IBaseInfo copy() {
        CaptionAssetInfo info = new CaptionAssetInfo(id, type, coverPath, downloadUrl, fontPath, benefits);
        info.update(this);
        return info;
    }

    @Override
    public void update(IBaseInfo data) {
        if (data == null) {
            return;
        }
        assetPath = data.getAssetPath();
        downloaded = data.isDownloaded();
        commonInfo = data.getCommonInfo();
        tag = data.getTag();
        effectStrength = data.getEffectStrength();
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public float getEffectStrength() {
        return effectStrength;
    }

    @Override
    public void setEffectStrength(float strength) {
        this.effectStrength = strength;
    }
}
