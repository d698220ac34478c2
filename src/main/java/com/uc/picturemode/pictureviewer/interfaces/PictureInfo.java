package com.uc.picturemode.pictureviewer.interfaces;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One picture of a page as the picture viewer shows it: its address, the picture before it, the
 * page it came from, size, title and texts, load state and any extra values callers attach.
 */
public class PictureInfo {

    /** How far the picture data has come. */
    public enum LoadStatus {
        UNLOAD,
        LOADING,
        SUCCESS,
        FAILED
    }

    /** What the user did with a picture; recorded on the picture. */
    public enum Action {
        CLICK,
        OP_HRE,
        OP_HRE_SUC
    }

    private String mUrl;
    private String mPreviousUrl;
    private String mPageUrl;
    private String mTitle;
    private String mName;
    private String mDescription;
    private boolean mForceOriginal;
    private LoadStatus mLoadStatus = LoadStatus.UNLOAD;
    private int mWidth;
    private int mHeight;
    private int mDataSize;
    private String mType;
    private String mIdentifier;
    private final HashMap<String, Object> mExtras = new HashMap<>();
    private final List<Action> mActions = new ArrayList<>();
    private PictureDataDispatcher mDataDispatcher;
    private String mThumbnailUrl;
    private String mSubtitle;
    private String mContent;
    private String mCachePath;
    private String mSourceKey;
    private String mFilePath;
    private String mFileId;
    private int mFocusXPercent = 50;
    private int mFocusYPercent = 50;
    private boolean mThumbnailLoaded;
    private boolean mPictureLoaded;
    private boolean mFromPictureList;
    private long mCreateTime;
    private long mLoadStartTime;
    private int mExpectedWidth = -1;
    private int mExpectedHeight = -1;

    public PictureInfo(String url, String previousUrl, LoadStatus loadStatus, int width, int height, int dataSize) {
        mUrl = url;
        mPreviousUrl = previousUrl;
        mLoadStatus = loadStatus;
        mWidth = width;
        mHeight = height;
        mDataSize = dataSize;
    }

    public PictureInfo(String title, String url, String previousUrl, String pageUrl) {
        mTitle = title;
        mUrl = url;
        mPreviousUrl = previousUrl;
        mPageUrl = pageUrl;
    }

    public PictureInfo(String title, String url, String previousUrl, String pageUrl, boolean forceOriginal,
                       String name, String description) {
        this(title, url, previousUrl, pageUrl);
        mForceOriginal = forceOriginal;
        mName = name;
        mDescription = description;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isForceOriginal() {
        return mForceOriginal;
    }

    public LoadStatus getLoadStatus() {
        return mLoadStatus;
    }

    public void setLoadStatus(LoadStatus loadStatus) {
        mLoadStatus = loadStatus;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getDataSize() {
        return mDataSize;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getIdentifier() {
        return mIdentifier != null ? mIdentifier : mUrl;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public Object getExtra(String key) {
        return mExtras.get(key);
    }

    public void putExtra(String key, Object value) {
        mExtras.put(key, value);
    }

    public void recordAction(Action action) {
        mActions.add(action);
    }

    public String getPictureUrl() {
        return mUrl;
    }

    /** The address of what the tab shows now: the picture once loaded, else its thumbnail. */
    public String getCurrentUrl() {
        if (!mPictureLoaded && mThumbnailLoaded && !TextUtils.isEmpty(mThumbnailUrl)) {
            return mThumbnailUrl;
        }
        return mUrl;
    }

    public boolean isSameUrl(String url) {
        return mUrl != null && mUrl.equals(url);
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getHref() {
        return mPageUrl;
    }

    public String getLinkUrl() {
        return mPageUrl;
    }

    public String getId() {
        return getIdentifier();
    }

    public String getKey() {
        return getIdentifier();
    }

    public boolean matchesKey(String key) {
        return key != null && key.equals(getKey());
    }

    public String getPreviousKey() {
        return mPreviousUrl;
    }

    public String getSourceKey() {
        return mSourceKey;
    }

    public void setSourceKey(String sourceKey) {
        mSourceKey = sourceKey;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }

    public String getSubtitle() {
        return mSubtitle != null ? mSubtitle : mName;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    /** The article text shown with the picture. */
    public String getContent() {
        return mContent != null ? mContent : mDescription;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /** The type that picks the factory building this picture's view. */
    public String getViewType() {
        return getType();
    }

    public int getFocusXPercent() {
        return mFocusXPercent;
    }

    public int getFocusYPercent() {
        return mFocusYPercent;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPictureSize(int width, int height) {
        setSize(width, height);
    }

    public void setImageSize(int width, int height) {
        setSize(width, height);
    }

    public int getPictureWidth() {
        return mWidth;
    }

    public int getPictureHeight() {
        return mHeight;
    }

    public int getImageWidth() {
        return mWidth;
    }

    public int getImageHeight() {
        return mHeight;
    }

    /** Size of the picture data in bytes, 0 when not known. */
    public int getLength() {
        return mDataSize;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setFromPictureList(boolean fromPictureList) {
        mFromPictureList = fromPictureList;
    }

    public boolean isThumbnailLoaded() {
        return mThumbnailLoaded;
    }

    public void setThumbnailLoaded(boolean loaded) {
        mThumbnailLoaded = loaded;
    }

    public boolean isPictureLoaded() {
        return mPictureLoaded;
    }

    public void setPictureLoaded(boolean loaded) {
        mPictureLoaded = loaded;
        if (loaded) {
            mLoadStatus = LoadStatus.SUCCESS;
        }
    }

    /** The last action recorded on this picture, or null when none was. */
    public Action getAction() {
        return mActions.isEmpty() ? null : mActions.get(mActions.size() - 1);
    }

    public long getLoadStartTime() {
        return mLoadStartTime;
    }

    public boolean hasLoadStartTime() {
        return mLoadStartTime > 0;
    }

    // region data loading: the picture's bytes come from its data dispatcher, whose listeners hear the result.

    public void setDataDispatcher(PictureDataDispatcher dispatcher) {
        mDataDispatcher = dispatcher;
    }

    public void setDataLoader(PictureDataDispatcher loader) {
        setDataDispatcher(loader);
    }

    public void addDataListener(PictureDataDispatcher.DataListener listener) {
        if (mDataDispatcher != null) {
            mDataDispatcher.addListener(listener);
        }
    }

    public void addListener(PictureDataDispatcher.DataListener listener) {
        addDataListener(listener);
    }

    public void removeDataListener(PictureDataDispatcher.DataListener listener) {
        if (mDataDispatcher != null) {
            mDataDispatcher.removeListener(listener);
        }
    }

    public void removeListener(PictureDataDispatcher.DataListener listener) {
        removeDataListener(listener);
    }

    /** Lets the dispatcher hand results to its listeners again. */
    public void prepareLoading() {
        if (mDataDispatcher != null) {
            mDataDispatcher.resume();
        }
    }

    public void prepareLoad() {
        prepareLoading();
    }

    /** The size a load without a size of its own asks for. */
    public void setExpectedSize(int width, int height) {
        mExpectedWidth = width;
        mExpectedHeight = height;
    }

    /** Asks for the picture at the given size (-1 for the expected size, else its own size). */
    public void loadPicture(int width, int height) {
        if (mDataDispatcher == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (width < 0 && height < 0) {
            width = mExpectedWidth;
            height = mExpectedHeight;
        }
        if (mLoadStartTime <= 0) {
            mLoadStartTime = System.currentTimeMillis();
        }
        if (mLoadStatus != LoadStatus.SUCCESS) {
            mLoadStatus = LoadStatus.LOADING;
        }
        mDataDispatcher.load(mUrl, width, height);
    }

    public void startLoad(int width, int height) {
        loadPicture(width, height);
    }

    public void load() {
        loadPicture(-1, -1);
    }

    public void startLoading() {
        loadPicture(-1, -1);
    }

    public void loadThumbnail() {
        if (mDataDispatcher != null && !TextUtils.isEmpty(mThumbnailUrl)) {
            mDataDispatcher.load(mThumbnailUrl, -1, -1);
        }
    }

    /** Stops handing results to listeners; a load not finished goes back to unloaded. */
    public void cancelLoading() {
        if (mDataDispatcher != null) {
            mDataDispatcher.pause();
        }
        if (mLoadStatus == LoadStatus.LOADING) {
            mLoadStatus = LoadStatus.UNLOAD;
        }
    }

    public void cancelLoad() {
        cancelLoading();
    }

    public void stopLoading() {
        cancelLoading();
    }

    /** Cancels loading and forgets the loaded data, so it is loaded again when next shown. */
    public void release() {
        cancelLoading();
        mLoadStatus = LoadStatus.UNLOAD;
        mThumbnailLoaded = false;
        mPictureLoaded = false;
        mLoadStartTime = 0;
    }

    /**
     * Hands the picture at url (found in the page as src) to the data dispatcher as a load request;
     * the callback hears "succeed" false when there is no dispatcher.
     */
    public void updateInfo(String url, String src, boolean forceReload, ValueCallback<Bundle> callback) {
        if (mDataDispatcher == null) {
            if (callback != null) {
                Bundle data = new Bundle();
                data.putBoolean("succeed", false);
                callback.onReceiveValue(data);
            }
            return;
        }
        PictureDataDispatcher.LoadRequest request = new PictureDataDispatcher.LoadRequest();
        request.tag = getIdentifier();
        request.pageUrl = url;
        request.title = mTitle;
        request.referrer = src;
        request.useCache = !forceReload;
        request.forceReload = forceReload;
        request.callback = callback;
        request.enabled = mLoadStatus == LoadStatus.SUCCESS || mPictureLoaded;
        mDataDispatcher.startLoad(request);
    }

    // endregion
}
