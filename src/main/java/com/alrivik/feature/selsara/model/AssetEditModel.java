/*
 * Holds the editing state of one asset image shown in an editor list. Each side, the processed
 * detail image and the original picture, has a current showing state and its own undo and redo
 * stacks, and mShowOrigin chooses which side every accessor and edit uses. A single baseline state
 * (mInitState) is shared by both sides and is rebuilt from the asset item for the active side on
 * each setShowOrigin call, so a new model stays empty until that call. Every state carries a plain
 * image path and URL plus a wipe-write path and URL, and mUseWipeWrite chooses which one is shown.
 * The fetch and refresh methods download missing images on a worker thread, and toAssetEditModels
 * keeps existing models alive across list refreshes by matching fid or local fid.
 */
package com.alrivik.feature.selsara.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset2.AssetImageLoader;

import file.detect.FileUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cms.PelreTo;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import codec.UrlUtils;

public class AssetEditModel extends AssetModel {

    /**
     * Suffix added to the pic cache id so the wipe-write image gets its own cache entry, e.g.
     * cache id "abc" becomes "abc_wipe".
     */
    public static final String WIPE_CACHE_KEY = "_wipe";
    /**
     * Wipe-write setting the model was created with. isChanged compares mUseWipeWrite against it,
     * so toggling wipe-write alone counts as a change. When true, setShowOrigin treats the item's
     * detail URL as the wipe URL and mNoWipeUrl as the plain URL.
     */
    private final boolean mOriginUseWipeWrite;
    /**
     * List position given at construction, used in trace-map keys. The refresh and setShowOrigin
     * trace entries are only written for indexes 0 to 14.
     */
    public int mIndex;

    /**
     * Generated for each instance rather than taken from the item, so two models built for the
     * same item get different ids.
     */
    private final String mId;
    private AssetItem mAssetItem;
    private String mOriginId;
    private String mDetailId;
    private String mLocalFid;
    /**
     * Read from the ext key "no_wipe_url"; it becomes the plain baseline URL when the model was
     * created with wipe-write.
     */
    private String mNoWipeUrl;
    /**
     * Map passed in by the caller and written directly; entries are keyed by an action name plus
     * mIndex, so a later write for the same index replaces the earlier one.
     */
    private final Map<String, String> mTraceMap;
    /**
     * Baseline that undo and removeWipeWriteImage fall back to when the do stack empties. It is
     * shared by both sides: setShowOrigin overwrites its URLs and paths, and the setInit* methods
     * mirror changes only into a showing state that is still of ORIGIN type.
     */
    @NonNull
    private final EditState mInitState;
    /**
     * Current state of the detail side. It is a fresh EditState after each edit, a stack entry
     * after undo or redo, or mInitState itself once everything has been undone.
     */
    @Nullable
    private EditState mShowingState;
    /**
     * 仅用于展示原图
     */
    private EditState mOriginShowState;
    /**
     * Do stacks hold applied edits with the newest last; redo stacks hold undone edits. The origin
     * pair is used while mShowOrigin is true, and getDoStateStack and getReDoStateStack choose
     * between the pairs.
     */
    private final List<EditState> mDoStateStack = new ArrayList<>();
    private final List<EditState> mRedoStateStack = new ArrayList<>();
    private final List<EditState> mOriginDoStateStack = new ArrayList<>();
    private final List<EditState> mOriginRedoStateStack = new ArrayList<>();
    /**
     * Counts are posted with postValue after each stack change so observers on any thread see the
     * stack sizes; getDoCount and getRedoCount return the pair matching mShowOrigin.
     */
    private final MutableLiveData<Integer> mDoCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> mRedoCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> mOriginDoCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> mOriginRedoCount = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> mShowingCompareLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowWipeWriteLoading = new MutableLiveData<>();
    /**
     * Stays null until setShowOrigin or setUseWipeWrite writes it. setShowOrigin sets true only
     * while it is still null, so it never overrides a value set by setUseWipeWrite.
     */
    private MutableLiveData<Boolean> mHasUseWipeWriteData = new MutableLiveData<>();
    private boolean mUseWipeWrite;
    private boolean mShowOrigin;
    /**
     * Set only after forceRefreshRemoteUrlSync has downloaded a file that exists, and never
     * cleared here; later refreshes then reuse the existing file instead of downloading again.
     */
    private volatile boolean mHasRefreshRemoteUrl;
    /**
     * A mark of -1 is what isDeleted reports as deleted.
     */
    private int mMark;
    private int mOrder;
    private String name;


    /**
     * mShowOrigin starts false and all three states start empty of paths and URLs; callers must
     * call setShowOrigin to fill the baseline, as toAssetEditModels does.
     */
    public AssetEditModel(AssetItem item, boolean originUseWipeWrite, int index, Map<String, String> traceMap) {
        mOriginUseWipeWrite = originUseWipeWrite;
        mAssetItem = item;
        mTraceMap = traceMap;
        mId = PaperNodeTask.generateTaskId();
        mIndex = index;
        try {
            // A null parse result skips the key reads and leaves every id to the fallbacks below.
            JSONObject jsonObject = JSON.parseObject(mAssetItem.getExt());
            if (jsonObject != null) {
                mOriginId = jsonObject.getString("originId");
                mDetailId = jsonObject.getString("detailId");
                mLocalFid = jsonObject.getString("localFid");
                mNoWipeUrl = jsonObject.getString("no_wipe_url");
            }
        } catch (Exception e) {
            // invalid ext, fall back to the item's own ids below
        } finally {
            // Being in finally, these checks also cover ext JSON that parsed but lacked the keys
            // or held empty values.
            if (TextUtils.isEmpty(mOriginId)) {
                mOriginId = mAssetItem.getOriginPic().getFid();
            }
            if (TextUtils.isEmpty(mDetailId)) {
                mDetailId = mAssetItem.getFid();
            }
        }
        // Local fid prefers the ext value and falls back to the item's own local fid.
        if (mLocalFid == null || mLocalFid.isEmpty()) {
            mLocalFid = mAssetItem.getLocalFid();
        }
        // Three separate objects: editing the showing states never writes into the baseline, and
        // the setInit* methods copy baseline changes into them.
        mInitState = new EditState(EditState.EditType.ORIGIN);
        mShowingState = new EditState(EditState.EditType.ORIGIN);
        mOriginShowState = new EditState(EditState.EditType.ORIGIN);
    }
    /**
     * Treats two URLs as equal when both are empty, when they are identical, or when each has
     * exactly one "?" and the parts before it match. For example "a.jpg?sig=1" and "a.jpg?sig=2"
     * match, while "a.jpg" and "a.jpg?sig=1" do not, because the first splits into only one part;
     * "a.jpg?" also splits into one part.
     */
    private static boolean isSameUrl(final String currentUrl, final String newUrl) {
        if (TextUtils.isEmpty(currentUrl) && TextUtils.isEmpty(newUrl)) {
            return true;
        }
        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(newUrl)) {
            return false;
        }
        if (TextUtils.equals(currentUrl, newUrl)) {
            return true;
        }
        String[] currentParts = currentUrl.split("\\?");
        String[] newParts = newUrl.split("\\?");
        if (currentParts.length != 2 || newParts.length != 2) {
            return false;
        }
        return TextUtils.equals(currentParts[0], newParts[0]);
    }

    private EditState getTopDoState() {
        if (getDoStateStack().isEmpty()) {
            return null;
        }
        return getDoStateStack().get(getDoStateStack().size() - 1);
    }

    /**
     * The stack depends on mShowOrigin at the time of the call, so a setShowOrigin between calls
     * switches which history later edits, undos and redos touch.
     */
    private List<EditState> getDoStateStack() {
        return mShowOrigin ? mOriginDoStateStack : mDoStateStack;
    }

    private List<EditState> getReDoStateStack() {
        return mShowOrigin ? mOriginRedoStateStack : mRedoStateStack;
    }

    /**
     * Updates the baseline and mirrors it only into the showing state of the active side, and only
     * while that state is still ORIGIN type, so edited states keep their own path. The early
     * return skips the writes when the path is unchanged.
     */
    private void setInitImagePath(String path) {
        if (TextUtils.equals(path, mInitState.getImagePath())) {
            return;
        }
        mInitState.setImagePath(path);
        if (mOriginShowState != null && mOriginShowState.getType() == EditState.EditType.ORIGIN && mShowOrigin) {
            mOriginShowState.setImagePath(path);
        }
        if (mShowingState != null && mShowingState.getType() == EditState.EditType.ORIGIN && !mShowOrigin) {
            mShowingState.setImagePath(path);
        }
    }

    /**
     * Same mirroring rule as setInitImagePath, applied to the wipe-write path.
     */
    private void setInitWipeWritePath(String path) {
        if (TextUtils.equals(path, mInitState.getWipeWritePath())) {
            return;
        }
        mInitState.setWipeWritePath(path);
        if (mOriginShowState != null && mOriginShowState.getType() == EditState.EditType.ORIGIN && mShowOrigin) {
            mOriginShowState.setWipeWritePath(path);
        }
        if (mShowingState != null && mShowingState.getType() == EditState.EditType.ORIGIN && !mShowOrigin) {
            mShowingState.setWipeWritePath(path);
        }
    }

    /**
     * Rebuilds the model list for new items while reusing existing models so their edit history
     * survives a refresh. Old models are keyed by fid, or by local fid (ext value first) when the
     * fid is empty; with duplicate keys the later model wins. Each new item looks up by fid first,
     * then by local fid.
     */
    public static List<AssetEditModel> toAssetEditModels(List<AssetItem> assetItems, List<AssetEditModel> currentModels, boolean originShow, boolean originUseWipeWrite, boolean useWipeWrite, Map<String, String> traceMap) {
        if (assetItems == null || assetItems.isEmpty()) {
            return new ArrayList<>();
        }
        Map<String, AssetEditModel> oldMap = new HashMap<>();
        if (currentModels != null) {
            for (AssetEditModel model : currentModels) {
                String localFid = model.getAssetItem().getExtLocalFid();
                if (localFid == null || localFid.isEmpty()) {
                    localFid = model.getAssetItem().getLocalFid();
                }
                if (!TextUtils.isEmpty(model.getAssetItem().getFid())) {
                    oldMap.put(model.getAssetItem().getFid(), model);
                } else if (!TextUtils.isEmpty(localFid)) {
                    oldMap.put(localFid, model);
                }
            }
        }

        ArrayList<AssetEditModel> result = new ArrayList<>(assetItems.size());
        for (int i = 0; i < assetItems.size(); i++) {
            AssetItem assetItem = assetItems.get(i);
            String localFid = assetItem.getExtLocalFid();
            if (localFid == null || localFid.isEmpty()) {
                localFid = assetItem.getLocalFid();
            }
            AssetEditModel oldModel = null;
            if (oldMap.get(assetItem.getFid()) != null) {
                oldModel = oldMap.get(assetItem.getFid());
            } else if (oldMap.get(localFid) != null) {
                oldModel = oldMap.get(localFid);
            }
            // An old model is reused if it has edits or a wipe toggle on either side, has no fid
            // yet, or its detail URL matches the new one ignoring the query. getFid follows the
            // old model's mShowOrigin. For example, an unedited model with detail URL "x.jpg?t=1"
            // is reused for a new item with "x.jpg?t=2" but replaced for "y.jpg".
            if (oldModel != null && (oldModel.isOriginOrShowChange() || TextUtils.isEmpty(oldModel.getFid()) || isSameUrl(oldModel.mAssetItem.getDetailUrl(), assetItem.getDetailUrl()))) {
                if (TextUtils.isEmpty(oldModel.getFid())) {
                    // 同步FID
                    oldModel.updateAssetItem(assetItem);
                }
                // Only unedited models get their baseline reloaded; edited models keep their
                // current side and states.
                if (!oldModel.isOriginOrShowChange()) {
                    oldModel.setShowOrigin(originShow);
                }
                result.add(oldModel);
            } else {
                AssetEditModel model = new AssetEditModel(assetItem, originUseWipeWrite, i, traceMap);
                // setUseWipeWrite runs before setShowOrigin, while the baseline has no wipe path,
                // so with useWipeWrite true it leaves mHasUseWipeWriteData null; setShowOrigin
                // then sets it true if the model was created with wipe-write. LiveData.setValue
                // must be called on the main thread.
                model.setUseWipeWrite(useWipeWrite);
                model.setOrder(assetItem.getNnOrder());
                model.setName(assetItem.getFileName());
                model.setShowOrigin(originShow);
                // New models without both an item fid and a local fid are left out of the result.
                if (!TextUtils.isEmpty(model.getAssetItem().getFid()) || !TextUtils.isEmpty(model.getLocalFid())) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * Showing image paths are compared only when both files exist; otherwise the paths count as
     * the same. Remote URLs are compared ignoring the query. For example, both files missing with
     * URLs "a?x" and "a?y" gives true. Both values follow each model's current mShowOrigin and
     * mUseWipeWrite.
     */
    @Override
    public boolean areContentsTheSame(BaseItemViewModel baseItemViewModel) {
        if (baseItemViewModel instanceof AssetEditModel) {
            AssetEditModel newData = (AssetEditModel) baseItemViewModel;
            // Checks this model's own showing file, not the other model's.
            boolean newFileExist = FileUtil2.fileExists(getShowingImagePath());
            boolean isCachePathSame = true;
            if (newFileExist && FileUtil2.fileExists(newData.getShowingImagePath())) {
                isCachePathSame = TextUtils.equals(getShowingImagePath(), newData.getShowingImagePath());
            }
            String url1 = getRemoteUrl();
            String url2 = newData.getRemoteUrl();
            if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2)) {
                return isCachePathSame;
            }
            return isSameUrl(url1, url2) && isCachePathSame;
        }
        return super.areContentsTheSame(baseItemViewModel);
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel baseItemViewModel) {
        if (baseItemViewModel instanceof AssetEditModel) {
            if (baseItemViewModel == this) {
                return true;
            }
            AssetEditModel newModel = (AssetEditModel) baseItemViewModel;
            // The item fid decides identity whenever this model has one, so a model with a fid
            // never matches one without, even if their local fids are equal; with neither id the
            // superclass decides.
            if (!TextUtils.isEmpty(mAssetItem.getFid())) {
                return TextUtils.equals(mAssetItem.getFid(), newModel.getAssetItem().getFid());
            } else if (!TextUtils.isEmpty(mLocalFid)) {
                return TextUtils.equals(mLocalFid, newModel.mLocalFid);
            }
        }
        return super.areItemsTheSame(baseItemViewModel);
    }

    public boolean canRedo() {
        return !getReDoStateStack().isEmpty();
    }

    public boolean canRefreshRemoteUrl() {
        // False when the upload state is "5" or when either side has edits or a wipe toggle.
        return !("5".equals(mAssetItem.getUploadState()) || isOriginOrShowChange());
    }

    public boolean canUndo() {
        return !getDoStateStack().isEmpty();
    }

    /**
     * Records a new edit on the active side and makes it the showing state. The trace entry is
     * written before validation, so rejected calls are traced too. An empty path, no showing
     * state, or a path equal to the current image path returns false with nothing changed.
     */
    public boolean doChangeImage(EditState.EditType type, final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        mTraceMap.put("update_image_" + mIndex, getFid() + ","
                + getPicCacheId() + "," + mShowOrigin + "," + FileUtils2.toTraceValue(path) + "," + type.name());
        if (getShowingState() == null) {
            return false;
        }
        if (TextUtils.equals(path, getShowingState().getImagePath())) {
            return false;
        }
        String oldWipe = null;
        String oldWipeUrl = null;
        // With wipe-write on and a wipe path present, the new path is kept as a wipe-write result.
        // The new state keeps the old image path and URL, so for current image "/a.jpg" and new
        // path "/b.jpg" the state holds image "/a.jpg" and wipe "/b.jpg", flagged wipe-write.
        if (mUseWipeWrite && !TextUtils.isEmpty(getShowingState().getWipeWritePath())) {
            oldWipe = getShowingState().getImagePath();
            oldWipeUrl = getShowingState().getRemoteUrl();
        }
        if (mShowOrigin) {
            mOriginShowState = new EditState(type);
        } else {
            mShowingState = new EditState(type);
        }
        if (!TextUtils.isEmpty(oldWipe)) {
            getShowingState().setImagePath(oldWipe);
            getShowingState().setRemoteUrl(oldWipeUrl);
            getShowingState().setWipeWritePath(path);
            getShowingState().setWipeWrite(true);
        } else {
            getShowingState().setImagePath(path);
        }
        EditState newState = getShowingState();
        getDoStateStack().add(newState);
        getDoCount().postValue(getDoStateStack().size());
        // A new edit drops the redo history of the active side.
        getReDoStateStack().clear();
        getRedoCount().postValue(0);
        return true;
    }

    @WorkerThread
    public String fetchInitImagePathSync() {
        // Returns the baseline file if it exists; otherwise downloads the baseline URL under
        // getPicCacheId and stores the result as the baseline path, or returns null when there is
        // no URL.
        String path = getInitImagePath();
        if (path != null && FileUtil2.fileExists(path)) {
            return path;
        }
        String remoteUrl = getInitRemoteUrl();
        if (!TextUtils.isEmpty(remoteUrl)) {
            path = AssetImageLoader.getInstance().downloadImage(getPicCacheId(), remoteUrl, false);
            setInitImagePath(path);
            return path;
        }
        return null;
    }

    /**
     * 获取当前显示图片路径。会下载远程图片
     *
     * @return 当前显示图片路径
     */
    @SuppressLint("RestrictedApi")
    @WorkerThread
    public String fetchShowImagePathSync() {
        // Downloads only when the showing file is missing. The result is stored through setInit*,
        // which reaches the showing state only while it is ORIGIN type, so a download for an
        // edited state is returned but not recorded.
        String path = getShowingImagePath();
        if (FileUtil2.fileExists(path)) {
            return path;
        }
        String remoteUrl = getRemoteUrl();
        if (!TextUtils.isEmpty(remoteUrl)) {
            boolean isWipeUrl = mUseWipeWrite && getShowingState() != null && !TextUtils.isEmpty(getShowingState().getWipeWriteRemoteUrl());
            // The wipe URL is cached under the suffixed id so it does not replace the plain image
            // cached under the same pic cache id.
            String id = isWipeUrl ? getPicCacheId() + WIPE_CACHE_KEY : getPicCacheId();
            path = AssetImageLoader.getInstance().downloadImage(id, remoteUrl, false);
            if (isWipeUrl) {
                setInitWipeWritePath(path);
            } else {
                setInitImagePath(path);
            }
            return path;
        }
        return null;
    }

    @WorkerThread
    public synchronized String forceRefreshRemoteUrlSync() {
        // Returns null without downloading when PelreTo.getBoolean for this key returns false.
        if (!PelreTo.getBoolean("cms_detail_enable_refresh_picture", true)) {
            return null;
        }
        String path = getShowingImagePath();
        String remoteUrl = getRemoteUrl();
        String picCacheId = getPicCacheId();
        if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(picCacheId)) {
            return null;
        }
        // After one successful refresh, repeat calls return the existing file; a missing file
        // triggers a new download.
        if (mHasRefreshRemoteUrl && FileUtil2.fileExists(path)) {
            return path;
        }
        boolean isWipeUrl = mUseWipeWrite && getShowingState() != null && !TextUtils.isEmpty(getShowingState().getWipeWriteRemoteUrl());
        String id = isWipeUrl ? picCacheId + WIPE_CACHE_KEY : picCacheId;
        path = AssetImageLoader.getInstance().downloadImage(id, remoteUrl, false);
        // The refreshed flag is set only when the download produced an existing file, so a failed
        // attempt is retried on the next call.
        if (FileUtil2.fileExists(path)) {
            if (isWipeUrl) {
                setInitWipeWritePath(path);
            } else {
                setInitImagePath(path);
            }
            mHasRefreshRemoteUrl = true;
        }
        if (mIndex < 15) {
            mTraceMap.put("refresh_image_" + mIndex, getFid() + "," + picCacheId + "," + remoteUrl + "," + FileUtils2.toTraceValue(path));
        }
        return path;
    }

    @Override
    public AssetItem getAssetItem() {
        return mAssetItem;
    }

    /**
     * When the active side has changes its showing state is returned; otherwise the state of the
     * other side is returned, mShowingState while the original is shown and mOriginShowState
     * otherwise.
     */
    public EditState getChangeEditState() {
        if (isChanged()) {
            return getShowingState();
        } else {
            return mShowOrigin ? mShowingState : mOriginShowState;
        }
    }

    /**
     * Always uses the detail side whatever mShowOrigin is: mDetailId, then the item fid, then a
     * cache key built from the detail URL without its query.
     */
    public String getDetailPicCacheIdId() {
        String detailPicCacheIdId = TextUtils.isEmpty(mDetailId) ? mAssetItem.getFid() : mDetailId;
        if (TextUtils.isEmpty(detailPicCacheIdId)) {
            String detailUrl = mAssetItem.getDetailUrl();
            if (!TextUtils.isEmpty(detailUrl)) {
                String[] urlParts = detailUrl.split("\\?");
                if (urlParts.length == 2) {
                    detailPicCacheIdId = UrlUtils.toCacheKey(urlParts[0], false);
                } else {
                    detailPicCacheIdId = UrlUtils.toCacheKey(detailUrl, false);
                }
            }
        }
        return detailPicCacheIdId;
    }


    public MutableLiveData<Integer> getDoCount() {
        return mShowOrigin ? mOriginDoCount : mDoCount;
    }

    @Override
    public String getFid() {
        // Follows mShowOrigin, so the same model reports the original picture's fid while the
        // original is shown.
        return mShowOrigin ? mAssetItem.getOriginPic().getFid() : mAssetItem.getFid();
    }

    public MutableLiveData<Boolean> getHasUseWipeWriteData() {
        return mHasUseWipeWriteData;
    }

    public String getId() {
        return mId;
    }

    @WorkerThread
    @Override
    public String getImagePath() {
        // Downloads only when the showing path is empty; a non-empty path whose file is missing is
        // returned unchanged.
        return (TextUtils.isEmpty(getShowingImagePath()) ? fetchShowImagePathSync() : getShowingImagePath());
    }

    public String getInitImagePath() {
        return mInitState.getImagePath();
    }

    public String getInitPreviewPath() {
        // The cache key is built from the preview URL without its query. The cached path is
        // returned only when AssetImageLoader.isExpired reports true for it, and null otherwise.
        final String initUrl = mShowOrigin ? mAssetItem.getOriginPic().getPreviewUrl() : mAssetItem.getPreviewUrl();
        if (!TextUtils.isEmpty(initUrl)) {
            String path;
            String[] strings = initUrl.split("\\?");
            if (strings.length == 2) {
                path = UrlUtils.toCacheKey(strings[0], false);
            } else {
                path = UrlUtils.toCacheKey(initUrl, false);
            }
            final String cachePath = AssetImageLoader.getInstance().getCachedImage(path);
            if (AssetImageLoader.isExpired(cachePath)) {
                return cachePath;
            }
        }
        return null;
    }

    public String getInitRemoteUrl() {
        return mInitState.getRemoteUrl();
    }

    public String getLocalFid() {
        return mLocalFid;
    }

    @Override
    public int getMark() {
        return mMark;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getPicCacheId() {
        // Order of choice: the side's id from ext or constructor fallback, then getFid, then a
        // cache key from the side's detail URL without its query. For example, with the detail
        // side shown, empty ids and detail URL "p/x.jpg?s=1", the key comes from
        // toCacheKey("p/x.jpg", false).
        String picCacheId = mShowOrigin ? mOriginId : mDetailId;
        if (TextUtils.isEmpty(picCacheId)) {
            picCacheId = getFid();
        }
        if (TextUtils.isEmpty(picCacheId)) {
            String detailUrl = mShowOrigin ? mAssetItem.getOriginPic().getDetailUrl() : mAssetItem.getDetailUrl();
            if (!TextUtils.isEmpty(detailUrl)) {
                String[] urlParts = detailUrl.split("\\?");
                if (urlParts.length == 2) {
                    picCacheId = UrlUtils.toCacheKey(urlParts[0], false);
                } else {
                    picCacheId = UrlUtils.toCacheKey(detailUrl, false);
                }
            }
        }
        return picCacheId;
    }

    /**
     * Unlike getRemoteUrl, with wipe-write on this returns the wipe URL even when it is empty,
     * with no fallback to the plain URL.
     */
    public String getRealRemoteUrl() {
        String url = null;
        if (getShowingState() != null) {
            url = getShowingState().getWipeWriteRemoteUrl();
            if (!mUseWipeWrite) {
                url = getShowingState().getRemoteUrl();
            }
        }
        return url;
    }

    public MutableLiveData<Integer> getRedoCount() {
        return mShowOrigin ? mOriginRedoCount : mRedoCount;
    }

    @Override
    public String getRemoteUrl() {
        if (getShowingState() != null) {
            String wipeUrl = getShowingState().getWipeWriteRemoteUrl();
            // With wipe-write on, an empty wipe URL falls back to the plain URL.
            return mUseWipeWrite && !TextUtils.isEmpty(wipeUrl) ? wipeUrl : getShowingState().getRemoteUrl();
        }
        return null;
    }

    public MutableLiveData<Boolean> getShowWipeWriteLoading() {
        return mShowWipeWriteLoading;
    }

    /**
     * Prefers the wipe or plain path according to mUseWipeWrite. It falls back to the other path
     * only when the preferred file is missing, the other file exists, and the preferred side has
     * no remote URL to download from. For example, with wipe-write on, no wipe file and no wipe
     * URL, but an existing plain file, the plain path is returned.
     */
    public String getShowingImagePath() {
        if (getShowingState() != null) {
            String wipePath = getShowingState().getWipeWritePath();
            String notWipePath = getShowingState().getImagePath();
            if (mUseWipeWrite) {
                if (!FileUtil2.fileExists(wipePath) && FileUtil2.fileExists(notWipePath) && TextUtils.isEmpty(getShowingState().getWipeWriteRemoteUrl())) {
                    return notWipePath;
                } else {
                    return wipePath;
                }
            } else {
                if (!FileUtil2.fileExists(notWipePath) && FileUtil2.fileExists(wipePath) && TextUtils.isEmpty(getShowingState().getRemoteUrl())) {
                    return wipePath;
                } else {
                    return notWipePath;
                }
            }
        }
        return null;
    }


    public MutableLiveData<Boolean> getShowingOrigin() {
        return mShowingCompareLiveData;
    }

    @Nullable
    public EditState getShowingState() {
        return mShowOrigin ? mOriginShowState : mShowingState;
    }

    public String getWipeWriteImagePath() {
        if (getShowingState() != null && mUseWipeWrite) {
            return getShowingState().getWipeWritePath();
        }
        return null;
    }

    public String getWipeWriteUrl() {
        if (getShowingState() != null && mUseWipeWrite) {
            return getShowingState().getWipeWriteRemoteUrl();
        }
        return null;
    }

    public boolean hasChange(EditState.EditType type) {
        // A change made only by the wipe toggle passes this check but finds no matching state, so
        // it returns false.
        if (!isChanged()) {
            return false;
        }
        for (EditState state : getDoStateStack()) {
            if (state.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public boolean hasShowImageWipeWrite() {
        EditState showState = getShowingState();
        if (showState == null) {
            return false;
        }
        // True only with wipe-write on and when AssetImageLoader.isExpired reports true for the
        // showing state's wipe path.
        return mUseWipeWrite && AssetImageLoader.isExpired(showState.getWipeWritePath());
    }

    public boolean hasWipeWriteWithEdit() {
        EditState showState = getShowingState();
        if (showState == null) {
            return false;
        }
        // Checks the showing state and both stacks of the active side, so an undone wipe-write
        // edit still counts until the redo stack is cleared.
        ArrayList<EditState> states = new ArrayList<>();
        states.add(showState);
        states.addAll(getDoStateStack());
        states.addAll(getReDoStateStack());
        for (EditState state : states) {
            if (state.getType() != EditState.EditType.ORIGIN && state.isWipeWrite()) {
                return true;
            }
        }
        return false;
    }

    public boolean isChanged() {
        // Covers only the active side, while isOriginOrShowChange covers both.
        return !getDoStateStack().isEmpty() || (mUseWipeWrite != mOriginUseWipeWrite);
    }

    public boolean isDeleted() {
        return mMark == -1;
    }

    public boolean isOriginOrShowChange() {
        return !mOriginDoStateStack.isEmpty() || !mDoStateStack.isEmpty() || (mUseWipeWrite != mOriginUseWipeWrite);
    }

    public boolean isShowOrigin() {
        return mShowOrigin;
    }

    public boolean isUseWipeWrite() {
        return mUseWipeWrite;
    }

    public EditState.EditType redoChangeImage() {
        if (!canRedo()) {
            return null;
        }
        // The popped state goes back onto the do stack and becomes the showing state of the active
        // side.
        EditState editState = getReDoStateStack().isEmpty() ? null : getReDoStateStack().remove(getReDoStateStack().size() - 1);
        getRedoCount().postValue(getReDoStateStack().size());
        if (editState != null) {
            getDoStateStack().add(editState);
            getDoCount().postValue(getDoStateStack().size());
            if (mShowOrigin) {
                mOriginShowState = editState;
            } else {
                mShowingState = editState;
            }
            return editState.getType();
        }
        return null;
    }

    public void removeWipeWriteImage() {
        EditState top = getShowingState();
        // When the showing state is a wipe-write result, every wipe-write state is removed from
        // the active do stack, not just the top one.
        if (top != null && top.isWipeWrite()) {
            Iterator<EditState> iterator = getDoStateStack().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isWipeWrite()) {
                    iterator.remove();
                }
            }
        }

        // The showing state then falls back to the top remaining edit or the baseline, and redo is
        // cleared even when nothing was removed.
        top = getTopDoState();
        if (mShowOrigin) {
            mOriginShowState = top == null ? mInitState : top;
        } else {
            mShowingState = top == null ? mInitState : top;
        }
        getDoCount().postValue(getDoStateStack().size());
        getReDoStateStack().clear();
        getRedoCount().postValue(0);
    }

    /**
     * Unlike the path setters this always writes, and it mirrors only into an ORIGIN-type showing
     * state of the active side.
     */
    public void setInitRemoteUrl(String initRemoteUrl) {
        mInitState.setRemoteUrl(initRemoteUrl);
        if (mOriginShowState != null && mOriginShowState.getType() == EditState.EditType.ORIGIN && mShowOrigin) {
            mOriginShowState.setRemoteUrl(initRemoteUrl);
        }
        if (mShowingState != null && mShowingState.getType() == EditState.EditType.ORIGIN && !mShowOrigin) {
            mShowingState.setRemoteUrl(initRemoteUrl);
        }
    }

    public void setInitWipeWriteRemoteUrl(String initWipeRemoteUrl) {
        mInitState.setWipeWriteRemoteUrl(initWipeRemoteUrl);
        if (mOriginShowState != null && mOriginShowState.getType() == EditState.EditType.ORIGIN && mShowOrigin) {
            mOriginShowState.setWipeWriteRemoteUrl(initWipeRemoteUrl);
        }
        if (mShowingState != null && mShowingState.getType() == EditState.EditType.ORIGIN && !mShowOrigin) {
            mShowingState.setWipeWriteRemoteUrl(initWipeRemoteUrl);
        }
    }

    @Override
    public void setMark(int mark) {
        mMark = mark;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public void setRemoteUrl(String url) {
        // The baseline and both states are written only when the active side has no showing state.
        if (getShowingState() != null) {
            getShowingState().setRemoteUrl(url);
        } else {
            mInitState.setRemoteUrl(url);
            if (mOriginShowState != null) {
                mOriginShowState.setRemoteUrl(url);
            }

            if (mShowingState != null) {
                mShowingState.setRemoteUrl(url);
            }
        }
    }

    public void setShowOrigin(boolean showOrigin) {
        // mShowOrigin is assigned first because getPicCacheId below must use the id of the new
        // side. With the original shown, the wipe URL and path stay null, which clears the
        // baseline's wipe fields.
        mShowOrigin = showOrigin;
        String url;
        String path;
        String wipeUrl = null;
        String wipePath = null;
        AssetImageLoader loader = AssetImageLoader.getInstance();
        String picCacheId = getPicCacheId();
        if (mShowOrigin) {
            url = mAssetItem.getOriginPic().getDetailUrl();
            path = loader.getCachedImage(picCacheId);
            // The item's own path replaces the cached one unless AssetImageLoader.isExpired
            // reports true for the cached path.
            if (!AssetImageLoader.isExpired(path)) {
                path = mAssetItem.getOriginPath();
            }
        } else {
            path = loader.getCachedImage(picCacheId);
            // For models created with wipe-write, the plain URL comes from mNoWipeUrl and the wipe
            // image is looked up under the suffixed cache id. The plain path here has no item-path
            // fallback.
            if (mOriginUseWipeWrite) {
                url = mNoWipeUrl;
                wipeUrl = mAssetItem.getDetailUrl();
                wipePath = loader.getCachedImage(picCacheId + WIPE_CACHE_KEY);
                if (!AssetImageLoader.isExpired(wipePath)) {
                    wipePath = mAssetItem.getDetailPath();
                }
                if (mHasUseWipeWriteData.getValue() == null) {
                    mHasUseWipeWriteData.setValue(true);
                }
            } else {
                url = mAssetItem.getDetailUrl();
                if (!AssetImageLoader.isExpired(path)) {
                    path = mAssetItem.getDetailPath();
                }
            }
            if (mIndex < 15) {
                mTraceMap.put("image_" + mIndex, mAssetItem.getFid() + "," + picCacheId + "," + url + "," + FileUtils2.toTraceValue(path));
            }
        }
        setInitRemoteUrl(url);
        setInitWipeWriteRemoteUrl(wipeUrl);
        // Only paths whose files exist are kept; otherwise the baseline path is cleared to null.
        if (FileUtil2.fileExists(path)) {
            setInitImagePath(path);
        } else {
            setInitImagePath(null);
        }
        if (FileUtil2.fileExists(wipePath)) {
            setInitWipeWritePath(wipePath);
        } else {
            setInitWipeWritePath(null);
        }
    }

    public void setUseWipeWrite(boolean useWipeWrite) {
        mUseWipeWrite = useWipeWrite;
        // LiveData.setValue must run on the main thread, so this setter must be called there.
        // Turning wipe-write off clears a pending loading flag.
        if (!useWipeWrite && mShowWipeWriteLoading.getValue() == Boolean.TRUE) {
            mShowWipeWriteLoading.setValue(false);
        }
        // Turning wipe-write on leaves the flag unchanged when the wipe file does not exist yet.
        if (!useWipeWrite) {
            mHasUseWipeWriteData.setValue(false);
        } else if (FileUtil2.fileExists(getWipeWriteImagePath())) {
            mHasUseWipeWriteData.setValue(true);
        }
    }

    public void setWipeWritePath(String wipeWritePath) {
        if (getShowingState() != null) {
            getShowingState().setWipeWritePath(wipeWritePath);
        }
        // While nothing has been edited the baseline gets the value too, so undoing back to the
        // baseline keeps it; the showing state may be mInitState itself.
        if (getDoStateStack().isEmpty()) {
            mInitState.setWipeWritePath(wipeWritePath);
        }
    }

    public void setWipeWriteRemoteUrl(String wipeWriteRemoteUrl) {
        if (getShowingState() != null) {
            getShowingState().setWipeWriteRemoteUrl(wipeWriteRemoteUrl);
        }
        if (getDoStateStack().isEmpty()) {
            mInitState.setWipeWriteRemoteUrl(wipeWriteRemoteUrl);
        }
    }

    /**
     * 回退
     *
     * @return 被回退的编辑类型，如果不可回退则返回null
     */
    public EditState.EditType undoChangeImage() {
        if (!canUndo()) {
            return null;
        }
        // The showing state becomes the new top edit, or the baseline once the stack is empty, and
        // the popped state is pushed onto redo.
        EditState editState = getDoStateStack().isEmpty() ? null : getDoStateStack().remove(getDoStateStack().size() - 1);
        getDoCount().postValue(getDoStateStack().size());

        if (editState != null) {
            EditState top = getTopDoState();
            if (mShowOrigin) {
                mOriginShowState = top == null ? mInitState : top;
            } else {
                mShowingState = top == null ? mInitState : top;
            }
            getReDoStateStack().add(editState);
            getRedoCount().postValue(getReDoStateStack().size());
            return editState.getType();
        }
        return null;
    }

    public void updateAssetCache() {
        // The state is chosen as in getChangeEditState, and its files are read and written inside
        // the lambda handed to ThreadManager.g.
        ThreadManager.g(() -> {
            EditState editState = null;
            if (isChanged()) {
                editState = getShowingState();
            } else {
                editState = mShowOrigin ? mShowingState : mOriginShowState;
            }
            if (editState != null) {
                String wipePath = editState.getWipeWritePath();
                String path = editState.getImagePath();
                if (mUseWipeWrite && AssetImageLoader.isExpired(wipePath)) {
                    // Files are saved under the detail cache id even while the original is shown,
                    // with the suffixed key for the wipe image; a trace entry is written only for
                    // the plain image.
                    AssetImageLoader.getInstance().saveImage(getDetailPicCacheIdId() + WIPE_CACHE_KEY,
                            FileUtils3.readFileBytesAt(wipePath));
                }
                if (AssetImageLoader.isExpired(path)) {
                    AssetImageLoader.getInstance().saveImage(getDetailPicCacheIdId(), FileUtils3.readFileBytesAt(path));
                    mTraceMap.put("update_cache_" + mIndex, getFid() + "," + getDetailPicCacheIdId() + "," + FileUtils2.toTraceValue(path));
                }
            }
        });
    }

    public void updateAssetItem(AssetItem assetItem) {
        // Only the item is replaced; the ids and no-wipe URL read from ext in the constructor are
        // not read again.
        mAssetItem = assetItem;
    }
}
