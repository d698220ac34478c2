/*
 * Collects everything one share request needs (text, links, images, target platform, source type,
 * lists and key-value extras) into public fields that only the nested Builder fills. Callers chain
 * the Builder setters, set some of its public fields directly, and then call build, which checks
 * the source type, copies the values across and derives text. Maps and lists are handed over by
 * reference, not copied.
 */
package app.share5;

import android.content.DialogInterface;

import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享参数类，通过 Builder 构造
 *
 */
public class ShareParams {

    public String channel;
    public String sourceUrl;
    public String description;
    public String content;
    public String url;
    public String imageUrl;
    /** Small icon shown with the shared link. */
    public String iconUrl;
    public String title;
    public SharePlatform platform;
    /**
     * Never null in a built instance, because build throws a RuntimeException without it.
     */
    public ShareSourceType sourceType;
    public String appId;
    public String link;
    public String summary;
    /** The share text: what Builder.setText gave, else the content. */
    public String text;
    public boolean enabled;
    /**
     * Never null after build. Both maps are the Builder's own instances, so entries put into the
     * Builder after build also show up here.
     */
    public Map<String, String> customValues;
    public Map<String, String> extraParams;
    public List<String> fileList;
    /**
     * 界面消失监听，弱引用持有
     */
    public WeakReference<DialogInterface.OnDismissListener> dismissListener;
    /**
     * Starts true; build overwrites it with the Builder's dialogEnabled, which also starts true.
     */
    public boolean dialogEnabled = true;
    public List<String> tagList;
    public List<String> keywordList;
    public List<String> imageList;
    /** The only share channels the share sheet offers; null offers all. */
    public List<String> channels;
    /**
     * 扩展信息参数
     */
    public ShareExtra extraInfo;

    /**
     * The constructor is private, so only Builder.build creates instances.
     */
    private ShareParams() {
    }


    public static class Builder {

        /**
         * These Builder fields are public and set directly, with no setter; build passes the same
         * list objects on.
         */
        public List<String> tagList;
        public List<String> keywordList;
        public List<String> fileList;
        public List<String> channels;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean dialogEnabled = true;

        private String url;
        private String title;
        private String link;
        private String channel;
        private String sourceUrl;
        private String description;
        private String content;
        private String summary;
        private String imageUrl;
        private String iconUrl;
        private SharePlatform platform;
        private ShareSourceType sourceType;
        private ShareExtra extraInfo;
        private String appId;
        private boolean enabled;
        private List<String> imageList;
        /**
         * Both maps are created with the Builder, so putCustomValue, setText and setEntry never
         * meet a null map.
         */
        private Map<String, String> customValues = new HashMap<>();
        private Map<String, String> extraParams = new HashMap<>();


        public Builder setSourceType(ShareSourceType type) {
            this.sourceType = type;
            return this;
        }

        public Builder setPlatform(SharePlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
        public Builder setChannel(String channel) {
            this.channel= channel;
            return this;
        }
        public Builder setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /** The share text (title and url); kept in the extra params under "text". */
        public Builder setText(String text) {
            // A null text is stored as well; build then falls back to content.
            extraParams.put("text", text);
            return this;
        }

        /** Where the share was started ("menu" ...); kept in the extra params under "entry". */
        public Builder setEntry(String entry) {
            extraParams.put("entry", entry);
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder putCustomValue(String key, String value) {
            this.customValues.put(key, value);
            return this;
        }

        /**
         * A null map is ignored. Otherwise its entries overwrite any existing keys, so a "text" or
         * "entry" key here replaces an earlier setText or setEntry.
         */
        public Builder putAllExtraParams(Map<String, String> params) {
            if(params==null){
                return this;
            }
            this.extraParams.putAll(params);
            return this;
        }

        public Builder setExtraInfo(ShareExtra extraInfo){
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setImageList(List<String> imageList) {
            this.imageList = imageList;
            return this;
        }
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Only sourceType is required; url and title may still be null when build returns.
         */
        public ShareParams build() {
            if (sourceType == null) {
                throw new RuntimeException("url,title and shareSourceType must is not null!!");
            }
            ShareParams params = new ShareParams();
            params.url = this.url;
            params.title = this.title;
            params.content = this.content;
            params.imageUrl = this.imageUrl;
            params.iconUrl = this.iconUrl;
            params.description = this.description;
            params.sourceType = this.sourceType;
            params.platform = this.platform;
            params.enabled = this.enabled;
            params.summary = this.summary;
            params.link = link;
            params.imageList = imageList;
            params.fileList = fileList;
            params.tagList = tagList;
            params.channels = channels;
            params.keywordList = keywordList;
            params.extraInfo = extraInfo;
            params.appId = this.appId;
            params.channel=this.channel;
            params.sourceUrl=this.sourceUrl;
            params.dialogEnabled = dialogEnabled;
            // Left null when no listener was set. Otherwise the listener is held weakly, so it can
            // be collected and get() may return null.
            if (dismissListener!=null){
                params.dismissListener = new WeakReference<>(dismissListener);
            }
            params.customValues = this.customValues;
            params.extraParams = this.extraParams;
            // Example: setText("A") with setContent("B") gives "A"; with no setText call, or after
            // setText(null), text is "B".
            params.text = extraParams != null && extraParams.get("text") != null ? extraParams.get("text") : content;
            return params;
        }
    }

}
