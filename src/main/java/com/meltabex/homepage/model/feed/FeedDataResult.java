/*
 * Response model for the feed. Besides what CommonResponse carries, it holds a Data payload made
 * of a category tree, a list of feed items and an SDK config code. Each DataItem wraps a
 * DataItemInfo, which can carry a PreviewInfo with a list of ExtendsInfo media entries. Most
 * setters return this for chaining, but several return void and cannot be chained.
 */
package com.meltabex.homepage.model.feed;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Only the data payload is added here. The feed callbacks treat a null getData() the same as a
 * null result.
 */
public class FeedDataResult extends CommonResponse {

    public Data getData() {
        return data;
    }

    /**
     * Returns this, so it can be chained after construction.
     */
    public FeedDataResult setData(Data data) {
        this.data = data;
        return this;
    }

    private Data data;

    /**
     * Payload of the response. categoryList feeds category callbacks and list holds the items for
     * a page; any field may be null when absent.
     */
    public static class Data implements Serializable {

        public List<Category> getCategoryList() {
            return categoryList;
        }

        public List<DataItem> getList() {
            return list;
        }

        public String getSdkconfigCode() {
            return sdkconfigCode;
        }

        /**
         * The list is stored by reference, so later changes by the caller show through this
         * getter.
         */
        public Data setCategoryList(List<Category> categoryList) {
            this.categoryList = categoryList;
            return this;
        }

        public Data setList(List<DataItem> list) {
            this.list = list;
            return this;
        }

        public Data setSdkconfigCode(String sdkconfigCode) {
            this.sdkconfigCode = sdkconfigCode;
            return this;
        }

        /**
         * Plain string with no parsing here. It is exposed through getSdkconfigCode alongside the
         * lists.
         */
        private String sdkconfigCode;
        private List<Category> categoryList;
        private List<DataItem> list;
    }

    /**
     * Node in a category tree. children holds nested Category nodes of the same type and may be
     * null or empty for a leaf.
     */
    public static class Category implements Serializable {
        public List<Category> getChildren() {
            return children;
        }

        /**
         * id is a primitive long, so an unset id reads as 0 rather than null.
         */
        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The getter keeps the field's name isSubscript, while its setter is setSubscript.
         */
        public boolean isSubscript() {
            return isSubscript;
        }

        /**
         * Returns this for chaining, like the other Category setters.
         */
        public Category setChildren(List<Category> children) {
            this.children = children;
            return this;
        }

        public Category setId(long id) {
            this.id = id;
            return this;
        }

        public Category setName(String name) {
            this.name = name;
            return this;
        }

        public Category setSubscript(boolean subscript) {
            isSubscript = subscript;
            return this;
        }

        private boolean isSubscript;
        private String name;
        private long id;
        private List<Category> children;
    }

    /**
     * One feed entry. Its title, type and sdkCode sit beside a nested DataItemInfo that holds the
     * media details.
     */
    public static class DataItem implements Serializable {
        public String getSdkCode() {
            return sdkCode;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public DataItemInfo getData() {
            return data;
        }

        public DataItem setSdkCode(String sdkCode) {
            this.sdkCode = sdkCode;
            return this;
        }
        /**
         * Returns void, unlike the other DataItem setters. setTitle must therefore be called last
         * in a chain or as its own statement.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public DataItem setType(String type) {
            this.type = type;
            return this;
        }

        public DataItem setData(DataItemInfo data) {
            this.data = data;
            return this;
        }

        /**
         * False for a newly constructed item until setPriorData changes it.
         */
        public boolean isPriorData() {
            return isPriorData;
        }

        public DataItem setPriorData(boolean priorData) {
            isPriorData = priorData;
            return this;
        }

        /**
         * True for a newly constructed item until setFirstUse(false) is called.
         */
        public boolean isFirstUse() {
            return isFirstUse;
        }

        public DataItem setFirstUse(boolean firstUse) {
            isFirstUse = firstUse;
            return this;
        }

        private String sdkCode;
        private String title;
        private String type;
        private DataItemInfo data;
        /**
         * Initial values apply to objects built through the constructor: isPriorData starts false
         * and isFirstUse starts true.
         */
        private boolean isPriorData = false;
        private boolean isFirstUse = true;
    }

    /**
     * Media and template details for a feed item, covering ids, URLs, size, format, tags and an
     * optional nested PreviewInfo.
     */
    public static class DataItemInfo  implements Serializable {

        public String getAssetId() {
            return assetId;
        }

        public String getFormat() {
            return format;
        }

        /**
         * width and height are primitive ints, so they read as 0 when never set.
         */
        public int getHeight() {
            return height;
        }

        public String getImg() {
            return img;
        }

        public String getPptId() {
            return pptId;
        }

        public String getPreviewImageUrl() {
            return previewImageUrl;
        }

        public PreviewInfo getPreviewInfo() {
            return previewInfo;
        }

        public List<String> getPreviewUrl() {
            return previewUrl;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Starts false and can only be changed through the void setPay.
         */
        public boolean isPay() {
            return pay;
        }

        public String getSourceAssetId() {
            return sourceAssetId;
        }

        public DataItemInfo setAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        public DataItemInfo setFormat(String format) {
            this.format = format;
            return this;
        }

        public DataItemInfo setHeight(int height) {
            this.height = height;
            return this;
        }

        public DataItemInfo setImg(String img) {
            this.img = img;
            return this;
        }

        /**
         * Returns void, so it cannot be chained the way most DataItemInfo setters can.
         */
        public void setPay(boolean pay) {
            this.pay = pay;
        }

        public DataItemInfo setPptId(String pptId) {
            this.pptId = pptId;
            return this;
        }

        public DataItemInfo setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public DataItemInfo setPreviewInfo(PreviewInfo previewInfo) {
            this.previewInfo = previewInfo;
            return this;
        }

        public DataItemInfo setPreviewUrl(List<String> previewUrl) {
            this.previewUrl = previewUrl;
            return this;
        }

        /**
         * Also returns void. Use it as a separate statement, or as the last call after a chain of
         * fluent setters.
         */
        public void setSourceAssetId(String sourceAssetId) {
            this.sourceAssetId = sourceAssetId;
        }

        public DataItemInfo setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public DataItemInfo setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public DataItemInfo setTemplateName(String templateName) {
            this.templateName = templateName;
            return this;
        }

        public DataItemInfo setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public DataItemInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public DataItemInfo setType(String type) {
            this.type = type;
            return this;
        }

        public DataItemInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        public DataItemInfo setWidth(int width) {
            this.width = width;
            return this;
        }

        private String templateId;
        private String templateName;
        private String sourceAssetId;

        /**
         * A list of preview URLs, kept separate from the single previewImageUrl string below.
         */
        private List<String> previewUrl;
        private PreviewInfo previewInfo;

        private String assetId;

        private String pptId;

        private String type;
        private String url;

        //预览图
        private String previewImageUrl;

        /**
         * Defaults to false.
         */
        private boolean pay = false;

        private String img;
        private int width;
        private int height;

        private String format;
        private String title;
        private String thumbnail;
        private List<String> tags;
    }

    /**
     * Preview media for an item: a main URL, a video and a partial video URL, dimensions, a
     * thumbnail, a glide URL and extra entries in extendsData.
     */
    public static class PreviewInfo implements Serializable{
        public List<ExtendsInfo> getExtendsData() {
            return extendsData;
        }

        public String getGlideUrl() {
            return glideUrl;
        }

        public int getHeight() {
            return height;
        }

        /**
         * The accessor keeps the underscore of its field name, so it is getPartial_video_url
         * rather than camel case.
         */
        public String getPartial_video_url() {
            return partial_video_url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getUrl() {
            return url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public int getWidth() {
            return width;
        }

        public PreviewInfo setExtendsData(List<ExtendsInfo> extendsData) {
            this.extendsData = extendsData;
            return this;
        }

        /**
         * Returns void, so it breaks a fluent chain of PreviewInfo setters.
         */
        public void setGlideUrl(String glideUrl) {
            this.glideUrl = glideUrl;
        }

        public PreviewInfo setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Returns void as well, unlike setUrl, setWidth or setHeight.
         */
        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public PreviewInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        public PreviewInfo setVideo_url(String video_url) {
            this.video_url = video_url;
            return this;
        }

        public PreviewInfo setWidth(int width) {
            this.width = width;
            return this;
        }

        public PreviewInfo setPartial_video_url(String partial_video_url) {
            this.partial_video_url = partial_video_url;
            return this;
        }

        private String url;
        private String video_url;
        private int width;
        private int height;
        private String thumbnail;
        private String glideUrl;
        /**
         * Extra preview media entries of type ExtendsInfo; null when none were set.
         */
        private List<ExtendsInfo> extendsData;
        private String partial_video_url;
    }

    /**
     * An additional media entry with a URL, a video URL, a partial video URL and int dimensions
     * that default to 0. Every setter returns this.
     */
    public static class ExtendsInfo implements Serializable{
        public int getHeight() {
            return height;
        }

        public String getPartial_video_url() {
            return partial_video_url;
        }

        public String getUrl() {
            return url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public int getWidth() {
            return width;
        }

        public ExtendsInfo setHeight(int height) {
            this.height = height;
            return this;
        }

        public ExtendsInfo setPartial_video_url(String partial_video_url) {
            this.partial_video_url = partial_video_url;
            return this;
        }

        public ExtendsInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        public ExtendsInfo setVideo_url(String video_url) {
            this.video_url = video_url;
            return this;
        }

        public ExtendsInfo setWidth(int width) {
            this.width = width;
            return this;
        }

        private String url;
        private String video_url;
        private int width;
        private int height;

        private String partial_video_url;
    }
}
