/*
 * Holds what one certificate-photo edit needs and builds it from a JSON payload. fromJsonObject
 * turns the "fids" array into AssetItems, either directly or by mapping identify results, and
 * wraps them as AssetModels. It tags the origin and format images from each item's URL-encoded
 * ext, parses the top-level ext into CertificateParams plus cache-image models, and copies the
 * "ut" tracking map. The other members are plain state, and the setters that return this allow
 * chained configuration.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.IdentifyResult;
import com.bririlin.scank.feature.asset.model.OriginPic;
import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.selsara.util.GsonHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;

import app.certificate.online.BaseCertificateProcessor;

import codec.UrlCodec;
import codec.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateTask {

    private int editType;
    private String pageEntry;
    private String from;
    private Integer pendingCount;

    private AssetItem parentItem;
    private List<AssetItem> assetItems;

    private List<AssetModel> assetModels;

    /**
     * Models for the cache images named by the params' object keys. This stays null when ext is
     * empty or its parsing throws before they are built.
     */
    private List<AssetModel> cacheModels;

    private CertificateParams params;
    private String fileName;
    private String bizType;
    private String cameraType;
    private String scene;
    private Bitmap bitmap;
    private Map<String, String> utParams = new HashMap<>();

    private String extraInfo;
    private String toolType;

    private String tagName;

    @NonNull
    private CameraVipPurchasePanelManager.VIP_TYPE vipType;

    private BaseCertificateProcessor processor;

    /**
     * Index into assetItems of the item tagged imageType "origin", or -1. Index 0 is never
     * considered.
     */
    private int originIndex;

    /**
     * Index into assetItems of the item tagged "format", or -1. fromJsonObject falls back to 1
     * when no item carries either tag.
     */
    private int formatIndex;

    /**
     * Set to 0 once fromJsonObject has at least one item, pointing at the extra leading model in
     * assetModels; -1 otherwise.
     */
    private int firstItemIndex;

    /**
     * Defaults for a task built by hand; fromJsonObject overwrites from, toolType, editType and
     * the indices wherever the payload allows.
     */
    public CertificateTask() {
        originIndex = -1;
        formatIndex = -1;
        firstItemIndex = -1;
        vipType = CameraVipPurchasePanelManager.VIP_TYPE.VIP;
        cameraType = "camera_selfie";
        bizType = null;
        extraInfo = null;
        tagName = null;
    }

    /**
     * Fastjson's getString and getInteger return null for absent keys, so optional fields are
     * checked before use. The payload's "parentId" becomes this parent item's fid, which every
     * converted and cache item then uses as its parentId.
     */
    public static CertificateTask fromJsonObject(JSONObject json) {

        CertificateTask task = new CertificateTask();

        String source = json.getString("source");
        AssetItem item = new AssetItem();
        item.setParentId(json.getString("grandParentId"));
        item.setFid(json.getString("parentId"));
        item.setSource(source);
        task.parentItem = item;
        task.fileName = json.getString("fileName");

        String fromStr = json.getString("from");
        // An absent or empty "from" is treated as "asset", which also decides below how "fids" is
        // parsed.
        task.from = TextUtils.isEmpty(fromStr) ? "asset" : fromStr;

        String toolTypeStr = json.getString("toolType");
        if (!TextUtils.isEmpty(toolTypeStr)) {
            task.toolType = toolTypeStr;
        } else {
            task.toolType = "imageFilter";
        }

        // Payload editType 1 maps to internal 3; any other value, including an absent one, maps to
        // 4.
        Integer editTypeInt = json.getInteger("editType");
        if (editTypeInt != null && editTypeInt == 1) {
            task.editType = 3;
        } else {
            task.editType = 4;
        }

        JSON arr = json.getJSONArray("fids");
        List<AssetItem> items;
        // Only the "asset" source carries AssetItem JSON directly. Every other source sends
        // identify results, which are rebuilt field by field, using the list position as order and
        // the second file URL as the origin picture's URL.
        if (TextUtils.equals("asset", task.from)) {
            items = GsonHelper.createGson().fromJson(arr.toJSONString(), new TypeToken<List<AssetItem>>() {
            }.getType());
        } else {
            List<IdentifyResult> idResults = GsonHelper.createGson().fromJson(arr.toJSONString(), new TypeToken<List<IdentifyResult>>() {
            }.getType());
            items = new ArrayList<>();
            for (int i = 0; i < idResults.size(); ++i) {
                IdentifyResult idResult = idResults.get(i);
                AssetItem it = new AssetItem();
                items.add(it);
                OriginPic originPic = new OriginPic();
                originPic.setDetailUrl(idResult.getSecondFileUrl());
                originPic.setFid(idResult.getFid());
                it.setOriginPic(originPic);
                it.setDetailUrl(idResult.getFileUrl());
                it.setParentId(item.getFid());
                it.setCategory(idResult.getCategory());
                it.setFid(idResult.getFid());
                it.setExt(idResult.getExt());
                it.setRiskType(idResult.getRiskType());
                it.setSource(idResult.getSource());
                it.setCreatedTime(idResult.getCreateTime());
                it.setUpdatedTime(idResult.getUpdateTime());
                it.setOrder(i);
                it.setFileName(idResult.getName());
            }
        }
        task.assetItems = items;
        // The first item is converted once with the true flag and placed in front. The whole list,
        // including that first item again, is then appended with false, and firstItemIndex 0 marks
        // the leading model.
        if (!items.isEmpty()) {
            task.assetModels = AssetModel.toModels(items.subList(0, 1), true);
            task.assetModels.addAll(AssetModel.toModels(items, false));
            task.firstItemIndex = 0;
        } else {
            task.assetModels = new ArrayList<>();
        }

        //区分原图和格式处理后的图
        for (int i = 1; i < items.size(); i++) {
            AssetItem assetItem = items.get(i);
            JSONObject jsonObject = null;
            try {
                if (!TextUtils.isEmpty(assetItem.getExt())) {
                    jsonObject = JSON.parseObject(UrlCodec.decode(assetItem.getExt()));
                }
            } catch (Throwable throwable) {

            }
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("imageType"))) {
                String imageType = jsonObject.getString("imageType");
                if ("origin".equals(imageType)) {
                    task.originIndex = i;
                } else if ("format".equals(imageType)) {
                    task.formatIndex = i;
                }
            }
        }

        // If only one of the two tags was found, the other index stays -1.
        if (!items.isEmpty() && task.originIndex < 0 && task.formatIndex < 0) {
            //未标注图片类型时默认第二张为格式图
            task.formatIndex = 1;
        }

        // The top-level ext is URL-decoded before parsing. Any exception in the block below is
        // swallowed, so params can be set while cacheModels stays null.
        String extStr = json.getString("ext");
        extStr = UrlCodec.decode(extStr);
        if (!TextUtils.isEmpty(extStr)) {
            try {
                CertificateParams params = JSON.parseObject(extStr, CertificateParams.class);
                task.params = params;
                List<AssetItem> cacheItems = new ArrayList<>();
                // Up to three cache items are built, in the order standardCacheImage,
                // filterCacheImage, filterBaseCacheImage, and only for keys that are not empty.
                // Each object key serves as both URLs and, through UrlUtils.toFid, as the fid.
                if (!TextUtils.isEmpty(params.getRequestCacheObjectKey())) {
                    String key = params.getRequestCacheObjectKey();
                    AssetItem cacheItem = new AssetItem();
                    OriginPic originPic = new OriginPic();
                    originPic.setDetailUrl(key);
                    String fid = UrlUtils.toFid(key, false);
                    originPic.setFid(fid);
                    cacheItem.setOriginPic(originPic);
                    cacheItem.setParentId(item.getFid());
                    cacheItem.setDetailUrl(key);
                    cacheItem.setFid(fid);
                    cacheItem.setFileName("standardCacheImage");
                    cacheItems.add(cacheItem);
                }
                if (!TextUtils.isEmpty(params.getResultCacheObjectKey())) {
                    String key = params.getResultCacheObjectKey();
                    AssetItem cacheItem = new AssetItem();
                    OriginPic originPic = new OriginPic();
                    originPic.setDetailUrl(key);
                    String fid = UrlUtils.toFid(key, false);
                    originPic.setFid(fid);
                    cacheItem.setOriginPic(originPic);
                    cacheItem.setParentId(item.getFid());
                    cacheItem.setDetailUrl(key);
                    cacheItem.setFid(fid);
                    cacheItem.setFileName("filterCacheImage");
                    cacheItems.add(cacheItem);
                }
                if (!TextUtils.isEmpty(params.getBaseResultCacheObjectKey())) {
                    String key = params.getBaseResultCacheObjectKey();
                    AssetItem cacheItem = new AssetItem();
                    OriginPic originPic = new OriginPic();
                    originPic.setDetailUrl(key);
                    String fid = UrlUtils.toFid(key, false);
                    originPic.setFid(fid);
                    cacheItem.setOriginPic(originPic);
                    cacheItem.setParentId(item.getFid());
                    cacheItem.setDetailUrl(key);
                    cacheItem.setFid(fid);
                    cacheItem.setFileName("filterBaseCacheImage");
                    cacheItems.add(cacheItem);
                }
                // A background filter that names an id but carries no colours is filled from the
                // gradient entry whose colour name equals that id. The loop does not stop at a
                // match, so the last equal entry is used.
                if (params.getBgFilterModel() != null && params.getBgFilterModel().getColors() == null && !TextUtils.isEmpty(params.getBgFilterModel().mId)) {
                    List<GradientBgModel> dravoLioList = GradientBgModel.getDravoLioList();
                    if (dravoLioList != null) {
                        for (int i = 0; i < dravoLioList.size(); i++) {
                            GradientBgModel GradientBgModel = dravoLioList.get(i);
                            if (GradientBgModel != null && TextUtils.equals(params.getBgFilterModel().mId, GradientBgModel.getColorName())) {
                                params.getBgFilterModel().setColorName(GradientBgModel.getColorName());
                                params.getBgFilterModel().setColors(GradientBgModel.getColors());
                            }
                        }
                    }
                }
                task.cacheModels = AssetModel.toModels(cacheItems, false);
            } catch (Exception e) {
            }
        }

        // The ut map is taken from the payload with an unchecked cast. original_type and pic_id
        // are written into it before its entries are copied into utParams, and page_entry also
        // becomes pageEntry.
        Map<String, String> ut = (Map<String, String>) json.get("ut");
        if (ut != null) {
            ut.put("original_type", "off");
            ut.put("pic_id", item.getFid());
            task.pageEntry = ut.get("page_entry");
            if (!ut.isEmpty()) {
                task.utParams.putAll(ut);
            }
        }
        return task;
    }

    public void setPendingCount(Integer pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setParams(CertificateParams params) {
        this.params = params;
    }

    public CertificateTask setEditType(int editType) {
        this.editType = editType;
        return this;
    }

    public CertificateTask setPageEntry(String pageEntry) {
        this.pageEntry = pageEntry;
        return this;
    }

    public CertificateTask setFrom(String from) {
        this.from = from;
        return this;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setVipType(@NonNull CameraVipPurchasePanelManager.VIP_TYPE vipType) {
        this.vipType = vipType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public CertificateTask setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public CertificateTask setProcessor(BaseCertificateProcessor processor) {
        this.processor = processor;
        return this;
    }

    public Integer getPendingCount() {
        return pendingCount;
    }

    public List<AssetItem> getAssetItems() {
        return assetItems;
    }

    public List<AssetModel> getAssetModels() {
        return assetModels;
    }

    /**
     * Linear search by exact name that returns null when nothing matches. cacheModels must be
     * non-null, which holds only after fromJsonObject has parsed a non-empty ext.
     */
    public AssetModel findCacheModel(String name) {
        for (AssetModel model : cacheModels) {
            if (TextUtils.equals(name, model.getName())) {
                return model;
            }
        }
        return null;
    }

    public CertificateParams getParams() {
        return params;
    }

    public int getEditType() {
        return editType;
    }

    public String getPageEntry() {
        return pageEntry;
    }

    public List<AssetModel> getCacheModels() {
        return cacheModels;
    }

    /**
     * "identify_folder" gives "personal_folder" and "asset" gives "scan_king"; anything else,
     * including null, gives "default".
     */
    public String getSourceType() {
        if (TextUtils.equals(from, "default")) {
            return "default";
        }
        if (TextUtils.equals(from, "identify_folder")) {
            return "personal_folder";
        }
        if (TextUtils.equals(from, "asset")) {
            return "scan_king";
        }
        return "default";
    }

    public String getFileName() {
        return fileName;
    }

    public int getFormatIndex() {
        return formatIndex;
    }

    public String getFrom() {
        return from;
    }

    public int getOriginIndex() {
        return originIndex;
    }

    @Nullable
    public String getBizType() {
        return bizType;
    }

    public int getFirstItemIndex() {
        return firstItemIndex;
    }

    public AssetItem getParentItem() {
        return parentItem;
    }

    public String getCameraType() {
        return cameraType;
    }

    public String getScene() {
        return scene;
    }

    @NonNull
    public CameraVipPurchasePanelManager.VIP_TYPE getVipType() {
        return vipType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Map<String, String> getUtParams() {
        return utParams;
    }

    public String getTagName() {
        return tagName;
    }

    public BaseCertificateProcessor getProcessor() {
        return processor;
    }

    public String getToolType() {
        return this.toolType;
    }

    /**
     * A task whose ext was absent or could not be parsed has null params and so reports false.
     */
    public boolean isFilterEnabled() {
        return this.params != null && this.params.isValid() && this.params.hasFilter();
    }
}
