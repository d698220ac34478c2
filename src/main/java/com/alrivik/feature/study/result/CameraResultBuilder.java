/*
 * Holds the settings and data a camera result is built from. These are a sub-tab id, a tag, a
 * time, a cache item, button and enabled switches, a string extras map and a MutableConfig store
 * of typed options. The type parameter is the concrete subclass, so the chained setters return
 * that subclass through an unchecked cast. The nested subclasses add request data, Bundle data or
 * QR data. FlagHolder is a shared mutable switch owned by RequestResultBuilder.
 */
package com.alrivik.feature.study.result;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;
import java.util.Map;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * T must be the extending class itself, as it is in each nested subclass. Otherwise the (T) this
 * casts in the setters fail at the caller's assignment.
 */
public abstract class CameraResultBuilder<T> {

    /**
     * This is a Boolean option key. It is set through setConfig and read through getConfig with a
     * caller-chosen default.
     */
    public static final Config.Option2<Boolean> RETAKE_WHEN_CLOSE =
            Config.Option2.create("camera.result.window.retake_when_close", Boolean.class);

    /**
     * A new store is created for each builder, so options never leak between builders.
     */
    private final MutableConfig configStore;
    private NorsaNixID subTabId;
    private boolean enabled;
    private boolean showBackButton;
    private boolean showCloseButton;
    /**
     * This is set by time(long), which returns void, so unlike the other setters it cannot sit in
     * a chain.
     */
    private long time;
    private String tag;
    private CacheItem cache;
    /**
     * There is no setter for this map. getExtras returns the live map, and callers add entries to
     * it directly.
     */
    private HashMap<String, String> extras;

    /**
     * A new builder starts enabled, with both the back and close buttons hidden.
     */
    public CameraResultBuilder() {
        enabled = true;
        showBackButton = false;
        showCloseButton = false;
        extras = new HashMap<>();
        configStore = MutableConfig.create();
    }

    /**
     * Stores the value under the option key in this builder's own store and returns the concrete
     * builder type, so the call can be chained.
     */
    public <ValueT> T setConfig(@NonNull Config.Option2<ValueT> option,
                                @Nullable ValueT value) {
        configStore.put(option, value);
        return (T) this;
    }

    public CacheItem getCache() {
        return cache;
    }

    public NorsaNixID getSubTabId() {
        return subTabId;
    }

    /** The same as getSubTabId: the camera tab the result belongs to. */
    public NorsaNixID getCameraTabID() {
        return getSubTabId();
    }

    public String getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public <ValueT> ValueT getConfig(Config.Option2<ValueT> option, ValueT defaultValue) {
        return configStore.getOrDefault(option, defaultValue);
    }

    /** Same as {@link #getConfig}. */
    public <ValueT> ValueT getValue(Config.Option2<ValueT> option, ValueT defaultValue) {
        return getConfig(option, defaultValue);
    }

    public boolean isBackButtonShown() {
        return showBackButton;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCloseButtonShown() {
        return showCloseButton;
    }

    /**
     * Sets the same field as cache(CacheItem), but does not return the builder.
     */
    public void setCache(CacheItem cache) {
        this.cache = cache;
    }

    public T subTabId(NorsaNixID subTabId) {
        this.subTabId = subTabId;
        return (T) this;
    }

    public T backButtonShown(boolean showBackButton) {
        this.showBackButton = showBackButton;
        return (T) this;
    }

    public T closeButtonShown(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return (T) this;
    }

    public T enabled(boolean enabled) {
        this.enabled = enabled;
        return (T) this;
    }

    public T tag(String tag) {
        this.tag = tag;
        return (T) this;
    }

    public void time(long time) {
        this.time = time;
    }

    public T cache(CacheItem cache) {
        this.cache = cache;
        return (T) this;
    }

    /**
     * Adds nothing to the base class. It only binds T, so the base settings can be used on their
     * own.
     */
    public static class DefaultResultBuilder extends CameraResultBuilder<DefaultResultBuilder> {

    }

    /**
     * Adds the question text, a retry count, a future for the answer data, the shared flags and
     * three deprecated legacy fields to the base settings.
     */
    public static class RequestResultBuilder extends CameraResultBuilder<RequestResultBuilder> {

        /**
         * This is created once per builder and returned as the same instance by getFlags. Changes
         * made through it are therefore seen by every holder of this builder.
         */
        private final FlagHolder flags;
        private String question;
        @Deprecated
        private StudyNativeRequestHepler.ImageProcessParam imageProcessParam;
        @Deprecated
        private String legacyTag;
        @Deprecated
        private StudyNativeRequestHepler.RequestParam<?> legacyRequest;
        private int retryCount;
        /**
         * This stays null until setAnswerCallback is called. The builder only stores the future
         * and never completes or listens to it.
         */
        private ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerCallback;

        public RequestResultBuilder() {
            super();
            flags = new FlagHolder();
            // Starts at -1 rather than Java's default of 0 and stays there until setRetryCount is
            // called.
            retryCount = -1;
        }

        @Deprecated
        public RequestResultBuilder setImageProcessParam(StudyNativeRequestHepler.ImageProcessParam imageProcessParam) {
            this.imageProcessParam = imageProcessParam;
            return this;
        }

        @Deprecated
        public RequestResultBuilder setLegacyTag(String legacyTag) {
            this.legacyTag = legacyTag;
            return this;
        }

        public RequestResultBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestResultBuilder setAnswerCallback(ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerCallback) {
            this.answerCallback = answerCallback;
            return this;
        }

        @Deprecated
        public RequestResultBuilder setLegacyRequest(StudyNativeRequestHepler.RequestParam<?> legacyRequest) {
            this.legacyRequest = legacyRequest;
            return this;
        }

        public @NonNull
        FlagHolder getFlags() {
            return flags;
        }

        public String getQuestion() {
            return question;
        }

        @Deprecated
        public StudyNativeRequestHepler.ImageProcessParam getImageProcessParam() {
            return imageProcessParam;
        }

        @Deprecated
        public String getLegacyTag() {
            return legacyTag;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> getAnswerCallback() {
            return answerCallback;
        }

        @Deprecated
        public StudyNativeRequestHepler.RequestParam<?> getLegacyRequest() {
            return legacyRequest;
        }

        public RequestResultBuilder setQuestion(String question) {
            this.question = question;
            return this;
        }

    }

    /**
     * Wraps one boolean that starts true. isEditEnabled reads it and setEnabled writes it, the
     * same as isFlag and setFlag.
     */
    public static class FlagHolder {
        private boolean flag = true;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /** The flag is the result's edit switch (CameraImageResultBgView shows its edit button by it). */
        public boolean isEditEnabled() {
            return isFlag();
        }

        /** Same as {@link #setFlag}. */
        public void setEnabled(boolean enabled) {
            setFlag(enabled);
        }
    }

    /**
     * Carries a Bundle and a link to another builder of any kind. Both stay null until their void
     * setters are called.
     */
    public static class BundleResultBuilder extends CameraResultBuilder<BundleResultBuilder> {

        private Bundle bundle;
        private CameraResultBuilder<?> parentBuilder;

        public Bundle getBundle() {
            return bundle;
        }

        public CameraResultBuilder<?> getParentBuilder() {
            return parentBuilder;
        }

        public void setBundle(Bundle resultProcessBundle) {
            bundle = resultProcessBundle;
        }

        public void setParentBuilder(CameraResultBuilder<?> parentBuilder) {
            this.parentBuilder = parentBuilder;
        }
    }

    public static class QrResultBuilder extends CameraResultBuilder<QrResultBuilder> {

        private String text;
        /**
         * This map is separate from the base class's extras map and stays null until setExtras is
         * called.
         */
        private Map<String, String> extras2;
        /**
         * 二维码识别的缓存信息
         */
        private CacheItem.BitmapCache cacheInfo;
        /**
         * 二维码自己的识别结果
         */
        private DrataTraResult qrResult;

        /**
         * The implicit super() still runs, so the base defaults apply here as well.
         */
        public QrResultBuilder() {

        }

        public Map<String, String> getExtras2() {
            return extras2;
        }

        public DrataTraResult getQrResult() {
            return qrResult;
        }

        public String getText() {
            return text;
        }

        public CacheItem.BitmapCache getCacheInfo() {
            return cacheInfo;
        }

        /**
         * This writes extras2, not the base extras map, so getExtras still returns the base map
         * and getExtras2 returns this one.
         */
        public QrResultBuilder setExtras(Map<String, String> extras2) {
            this.extras2 = extras2;
            return this;
        }

        public QrResultBuilder setQrResult(DrataTraResult qrResult) {
            this.qrResult = qrResult;
            return this;
        }

        public QrResultBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public QrResultBuilder setCacheInfo(CacheItem.BitmapCache cacheInfo) {
            this.cacheInfo = cacheInfo;
            return this;
        }

    }

}
