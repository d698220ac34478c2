/*
 * Wraps one asset item as an item view model that tracks which image file to show, its cache key
 * and its remote URL. The AssetItem constructor resolves origin and detail image ids, and toModel
 * or toModels then pick the origin or detail variant and find a cached preview and local file. The
 * loadImageInto overloads display the image, getImagePath downloads it on demand, and changeImage
 * and applyCache swap in and cache an edited file.
 */
package com.alrivik.feature.selsara.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.selsara.view.AssetImageViewContainer;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.asset2.AssetImageLoader;
import app.sharing.AssetLocalUrlTask;
import app.file2.FileUtils3;
import file.detect.FileUtil2;
import masktype.MaskTypeBean;
import urlutil.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AssetModel extends BaseItemViewModel {
    private String fid;
    /**
     * Cache key for the image in AssetImageLoader: the origin or detail id when one is known,
     * otherwise the fid.
     */
    private String picId;
    private String name;
    /**
     * Path of a local image file. The loaders check that the file exists before using it, and
     * getImagePath fills it in after a download.
     */
    private String localUrl;
    private String remoteUrl;
    private String mPreviewPath;
    /** 图片旋转角度 */
    private int rotation;
    private MaskTypeBean mMaskTypeBean;
    private int mark;
    private AssetItem mAssetItem;
    public static final int STATE_ADD = 2;
    public static final int STATE_CHANGE = 1;
    public static final int STATE_DEL = -1;
    public static final String EXT_IMAGE_TYPE = "imageType";
    /**
     * Origin and detail image ids, read from the item's ext JSON or filled in from the origin
     * picture's fid and the item's fid.
     */
    private String mOriginId;
    private String mDetailId;

    public AssetModel() {
    }

    /**
     * Reads originId and detailId from the item's ext JSON. Any id that is missing or unreadable
     * is taken from the fids in the finally block.
     */
    public AssetModel(AssetItem assetItem) {
        try {
            this.mAssetItem = assetItem;
            // A parse failure is swallowed by the catch, and the early return on a null object
            // still runs the finally block, so the fallbacks run on every path.
            JSONObject objects = JSON.parseObject(assetItem.getExt());
            if (objects == null) {
                return;
            }
            mOriginId = objects.getString("originId");
            mDetailId = objects.getString("detailId");

        } catch (Exception e) {
            // ignore
        } finally {
            // Example: ext {"detailId":"d1"} keeps d1 as the detail id but takes the origin
            // picture's fid as the origin id.
            if (TextUtils.isEmpty(mOriginId)) {
                mOriginId = assetItem.getOriginPic().getFid();
            }
            if (TextUtils.isEmpty(mDetailId)) {
                mDetailId = assetItem.getFid();
            }
        }
    }

    /**
     * Fills an existing model from the item, using the origin picture's fid, URLs and path when
     * useOriginPic is set and the item's own otherwise. The model's stored origin or detail id
     * becomes picId, falling back to the fid, and the same model is returned.
     */
    public static AssetModel toModel(AssetModel model, AssetItem item, boolean useOriginPic) {
        AssetImageLoader assetImageLoader = AssetImageLoader.getInstance();
        String fid = useOriginPic ? item.getOriginPic().getFid() : item.getFid();
        String imageId = useOriginPic ? model.mOriginId : model.mDetailId;
        model.setFid(fid);
        model.setName(item.getFileName());
        model.setPicId(imageId != null ? imageId : fid);
        model.setRemoteUrl(useOriginPic ? item.getOriginPic().getDetailUrl() : item.getDetailUrl());
        String localCachePath = useOriginPic ? item.getOriginPath() : item.getDetailPath();
        String previewUrl = useOriginPic ? item.getOriginPic().getPreviewUrl() : item.getPreviewUrl();
        if (!TextUtils.isEmpty(previewUrl)) {
            // A URL with exactly one '?' loses its query before it is normalised, so img.jpg?t=1
            // becomes img.jpg and the lookup key does not depend on the query. Any other URL is
            // normalised whole.
            String[] split = previewUrl.split("\\?");
            if (split.length == 2) {
                previewUrl = UrlUtils.normalizeUrl(split[0], false);
            } else {
                previewUrl = UrlUtils.normalizeUrl(previewUrl, false);
            }
            String path = AssetImageLoader.getInstance().getCachedImage(previewUrl);
            if (AssetImageLoader.isValid(path)) {
                model.setPreviewPath(path);
            }
        }
        // When the item has no usable local path, the cache is asked by picId instead. localUrl is
        // then set only if the resulting file exists.
        if (!AssetImageLoader.isValid(localCachePath)) {
            localCachePath = assetImageLoader.getCachedImage(model.getPicId());
        }
        if (FileUtil2.fileExists(localCachePath)) {
            model.setLocalUrl(localCachePath);
        }
        return model;
    }

    /**
     * Builds a new model for each item with the same steps as toModel, keeping the input order.
     * Null or empty input gives a new empty list.
     */
    public static List<AssetModel> toModels(List<AssetItem> items, boolean useOriginPic) {
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }
        System.currentTimeMillis();

        List<AssetModel> models = new ArrayList<>(items.size());

        AssetImageLoader assetImageLoader = AssetImageLoader.getInstance();
        for (AssetItem item : items) {
            AssetModel model = new AssetModel(item);
            String fid = useOriginPic ? item.getOriginPic().getFid() : item.getFid();
            String imageId = useOriginPic ? model.mOriginId : model.mDetailId;
            model.setFid(fid);
            model.setName(item.getFileName());
            model.setPicId(imageId != null ? imageId : fid);
            model.setRemoteUrl(useOriginPic ? item.getOriginPic().getDetailUrl() : item.getDetailUrl());
            String localCachePath = useOriginPic ? item.getOriginPath() : item.getDetailPath();
            String previewUrl = useOriginPic ? item.getOriginPic().getPreviewUrl() : item.getPreviewUrl();
            if (!TextUtils.isEmpty(previewUrl)) {
                String[] split = previewUrl.split("\\?");
                if (split.length == 2) {
                    previewUrl = UrlUtils.normalizeUrl(split[0], false);
                } else {
                    previewUrl = UrlUtils.normalizeUrl(previewUrl, false);
                }
                String path = AssetImageLoader.getInstance().getCachedImage(previewUrl);
                if (AssetImageLoader.isValid(path)) {
                    model.setPreviewPath(path);
                }
            }
            if (!AssetImageLoader.isValid(localCachePath)) {
                localCachePath = assetImageLoader.getCachedImage(model.getPicId());
            }
            if (FileUtil2.fileExists(localCachePath)) {
                model.setLocalUrl(localCachePath);
            }
            models.add(model);
        }
        return models;
    }

    /**
     * Loads localUrl into a plain ImageView with fit-center scaling. It bypasses Glide's memory
     * and disk caches, so the file is read again on every load.
     */
    public void loadImageInto(ImageView imageView) {
        Glide.with(AppContextHolder.getContext()).asBitmap().load(localUrl)
                .apply(new RequestOptions().fitCenter().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)).into(new BitmapImageViewTarget(imageView) {
            // Left empty so the view keeps its current image while loading instead of applying the
            // base target's placeholder.
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                imageView.setImageBitmap(null);
            }

            @Override
            protected void setResource(Bitmap resource) {
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Shows localUrl when the file exists. Otherwise it shows the preview or nothing, turns the
     * ready check on only when a preview is shown, posts the loading indicator, and starts an
     * AssetLocalUrlTask for this model and view.
     */
    public void loadImageInto(AssetImageViewContainer assetImageView) {
        if (FileUtil2.fileExists(localUrl)) {
            assetImageView.setImageBitmap(localUrl);
        } else {
            if (!TextUtils.isEmpty(mPreviewPath)) {
                assetImageView.setImageBitmap(mPreviewPath);
                assetImageView.setEnableCheckReady(true);
            } else {
                assetImageView.setImageBitmap(null);
                assetImageView.setEnableCheckReady(false);
            }
            ThreadManager.post(() -> {
                AssetImageViewContainer.showLoading(assetImageView);
            });
            ThreadManager.getExecutor().execute(new AssetLocalUrlTask(this, assetImageView));
        }
    }

    /**
     * Returns a pending Glide bitmap request for getImagePath's file, or null when no path results
     * or the request cannot be built. Because getImagePath may download, this should also run off
     * the main thread.
     */
    @Nullable
    public FutureTarget<Bitmap> getImageBitmap() {
        String filePath = getImagePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FutureTarget<Bitmap> futureTarget = null;
        try {
            futureTarget = Glide.with(AppContextHolder.getContext())
                    .asBitmap().load(filePath)
                    .apply(new RequestOptions().skipMemoryCache(true))
                    .submit();
        } catch (Exception ignore) {
        }
        return futureTarget;
    }

    /**
     * An existing localUrl wins. Otherwise the download key is picId, or the remote URL without
     * its query when picId is empty. A downloaded file is stored in localUrl so later calls return
     * at once, and the method returns null when no file results.
     */
    @WorkerThread
    public String getImagePath() {
        if (FileUtil2.fileExists(localUrl)) {
            return localUrl;
        }
        String picId = getPicId();
        if (TextUtils.isEmpty(this.picId)) {
            String[] split = remoteUrl.split("\\?");
            if (split.length == 2) {
                picId = UrlUtils.normalizeUrl(split[0], false);
            } else {
                picId = UrlUtils.normalizeUrl(remoteUrl, false);
            }
        }
        String localUrl = AssetImageLoader.getInstance().downloadImage(picId, getRemoteUrl(), false);
        if (!FileUtil2.fileExists(localUrl)) {
            return null;
        }
        setLocalUrl(localUrl);
        return localUrl;
    }

    /**
     * Points the model at an edited local image. fid and picId go back to the item's fid and
     * detail id, and the remote URL and mask are cleared. An empty path is ignored, and mAssetItem
     * must have been set by the AssetItem constructor.
     */
    public void changeImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        setLocalUrl(imagePath);
        setFid(mAssetItem.getFid());
        setPicId(this.mDetailId != null ? this.mDetailId : mAssetItem.getFid());
        setRemoteUrl(null);
        setMaskTypeBean(null);
    }

    /**
     * Copies the local file's bytes into AssetImageLoader under picId on a background thread, so a
     * later toModel lookup by picId finds them. Does nothing when no local file exists.
     */
    public void applyCache() {
        if (FileUtil2.fileExists(localUrl)) {
            ThreadManager.execute(() -> {
                AssetImageLoader.getInstance().saveImage(getPicId(), FileUtils3.readFileBytesAt(localUrl));
            });
        }
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public AssetItem getAssetItem() {
        return mAssetItem;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getPreviewPath() {
        return mPreviewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.mPreviewPath = previewPath;
    }

    public MaskTypeBean getMaskTypeBean() {
        return mMaskTypeBean;
    }

    public void setMaskTypeBean(MaskTypeBean maskTypeBean) {
        mMaskTypeBean = maskTypeBean;
    }

    public String getOriginId() {
        return mOriginId;
    }

    public String getDetailId() {
        return mDetailId;
    }

    public void setOriginId(String originId) {
        this.mOriginId = originId;
    }

    public void setDetailId(String detailId) {
        this.mDetailId = detailId;
    }
}
