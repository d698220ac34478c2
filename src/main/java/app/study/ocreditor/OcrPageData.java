/*
 * Holds what the OCR editor needs for one page: its size and offset, the image url, and one map of
 * extra parameters that three getters return. It implements IndexedParamHolder with fixed answers:
 * an id from the identity hash, index 0 and never ready. Parameter writes through setParams or
 * putParam keep nothing, so the map changes only through setExtraParams.
 */
package app.study.ocreditor;

import androidx.annotation.NonNull;

import app.walle.IndexedParamHolder;

import java.util.Map;

public class OcrPageData implements IndexedParamHolder {

    private OcrAttachViewInfo.ViewOffset pageInfo;
    private String imageUrl;

    private Map<String, String> extraParams;

    public OcrAttachViewInfo.ViewOffset getPageInfo() {
        return pageInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /** The params the OCR editor's stats report with (OcrEditStats); the extra params. */
    public Map<String, String> getStatParams() {
        return extraParams;
    }

    /** Same map as getStatParams, under the name the interact handlers use. */
    public Map<String, String> getParams() {
        return extraParams;
    }

    public void setPageInfo(OcrAttachViewInfo.ViewOffset pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public String getName() {
        return "";
    }

    @NonNull
    @Override
    public String getId() {
        // Derived from the identity hash, so pages that look equal usually still get different
        // ids.
        return String.valueOf(this.hashCode());
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setParams(@NonNull Map<String, String> params) {

    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {

    }
}
