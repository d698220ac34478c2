/*
 * Loads asset thumbnails into list ImageViews and caches the local paths it resolves. bindPreview
 * picks a preview URL, tags the view with a ThumbnailTag built from the asset's identity and that
 * URL, and shows a placeholder or an office icon. For other assets it then runs an Rx chain whose
 * result is delivered on the main thread. The static loadThumbnailByFid and loadThumbnailByUrl ask
 * the AssetBridge for a local path, either by file id or by picture id plus URL, and report each
 * outcome through a callback wrapped around the emitter. Both share this instance's two caches,
 * which only ever store non-empty paths.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;

import app.bridge2.AssetBridge;
import app.bridge2.BridgeRegistry;
import com.bririlin.kmp.base.utils.ValueCallback2;
import app.support.Optional;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片加载器，负责将资产缩略图加载到视图中
 */
public class AssetImageLoader implements AssetListObserver {
    /**
     * Maps picture id concatenated with URL to the image path returned by lookupImageCache. It is
     * filled only with non-empty paths.
     */
    private final ConcurrentHashMap<String, String> urlCache = new ConcurrentHashMap<>();
    /**
     * Maps fid concatenated with localFid to the thumbnail path returned by requestThumbnail. Only
     * non-empty paths are stored, so a miss is asked of the bridge again on the next load.
     */
    private final ConcurrentHashMap<String, String> fidCache = new ConcurrentHashMap<>();
    /**
     * Read once when the class is initialised; isDebugEnabled exposes it to ThumbnailTarget.
     */
    private static boolean debugEnabled = BridgeRegistry.isReady();

    /**
     * Binds one list cell and works on the view directly, so it has to be called on the main
     * thread like any other ImageView update.
     */
    public void bindPreview(int position, ImageView imageView, AssetItemViewModel item) {

        // 优先级：预览图 > 缩略图 > 详情图
        String previewUrl = null;
        if (!TextUtils.isEmpty(item.getItem().getPreviewUrl())) {
            previewUrl = item.getItem().getPreviewUrl();
        } else if (!TextUtils.isEmpty(item.getItem().getThumbnailUrl())) {
            previewUrl = item.getItem().getThumbnailUrl();
        } else if (!TextUtils.isEmpty(item.getItem().getDetailUrl())) {
            previewUrl = item.getItem().getDetailUrl();
        }

        final String resolvedPreviewUrl = previewUrl;

        // Any change in fid, localFid, picture id, chosen URL or update tag gives a new key and so
        // a new load, and null parts concatenate as the text "null". For example, the same fid
        // with a bumped update tag gives a different key but the same fid.
        String key = item.getItem().getFid() + item.getItem().getLocalFid() + item.getItem().getThumbnailPicId() + previewUrl + item.getItem().getUpdateTag();
        // This is the tag left by the previous bind of this view, which may be a recycled cell, or
        // null on first use.
        ThumbnailTag currentTag = (imageView.getTag() instanceof ThumbnailTag) ? (ThumbnailTag) imageView.getTag() : null;
        final ThumbnailTag nextTag = new ThumbnailTag(key, item.getItem().getFid(), item.getItem().getLocalFid());

        // ===【去重逻辑】===
        // 标签相同说明已绑定同一资源，直接返回
        if (currentTag != null && currentTag.equals(nextTag)) {
            return;
        }

        // The placeholder is shown only when the view switches to a different asset. A new key for
        // the same fid and localFid keeps the old picture visible until the new one arrives.
        if (currentTag == null || !TextUtils.equals(currentTag.fid, nextTag.fid) || !TextUtils.equals(currentTag.localFid, nextTag.localFid)) {
            imageView.setImageResource(R.drawable.sk_asset_item_default_image);
        }

        if (debugEnabled) {
            String filename = item.getItem().getFileName();
            int hashCode = imageView.hashCode();
            String filename2 = item.getItem().getFileName();
            int hashCode2 = imageView.hashCode();
            String thumbnailUrl = item.getItem().getThumbnailUrl();
        }
        // The tag is set before any asynchronous work, so ThumbnailTarget can compare it with the
        // tag it captured and drop results for a view that has since been rebound.
        imageView.setTag(nextTag);

        // Office documents get a fixed type icon and never start a load. An office item that
        // matches none of the four types keeps whatever the view shows after the placeholder step.
        if (item.getItem().isOfficeItem()) {
            if (item.getItem().isOfficeWord()) {
                imageView.setImageResource(R.drawable.icon_office_word_padding);
            } else if (item.getItem().isOfficeExcel()) {
                imageView.setImageResource(R.drawable.icon_office_excel_padding);
            } else if (item.getItem().isOfficePdf()) {
                imageView.setImageResource(R.drawable.icon_office_pdf_padding);
            } else if (item.getItem().isOfficePpt()) {
                imageView.setImageResource(R.drawable.icon_office_ppt_padding);
            }
            return;
        }

        // The item goes through PresenterMapper with the chosen URL and then AssetPresenterLoader.
        // ThumbLoadConsumer observes the result on the main thread and gets the tag and key, while
        // errors go to ThumbLoadErrorConsumer with only the position.
        Observable.just(item).flatMap(new PresenterMapper(this, resolvedPreviewUrl)).flatMap(new AssetPresenterLoader(this, item)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ThumbLoadConsumer(this, previewUrl, imageView, item, position, nextTag, key), new ThumbLoadErrorConsumer(position));

    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Identifies the load a view is bound to. Equality over key, fid and localFid decides both the
     * early return in bindPreview and whether ThumbnailTarget applies a result.
     */
    static final class ThumbnailTag {
        String key;
        String fid;
        String localFid;

        public ThumbnailTag(String key, String fid, String localFid) {
            this.key = key;
            this.fid = fid;
            this.localFid = localFid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ThumbnailTag)) return false;
            ThumbnailTag that = (ThumbnailTag) o;
            // TextUtils.equals treats two nulls as equal, so assets without a localFid still
            // compare equal. hashCode hashes the same three fields to stay consistent with this.
            return TextUtils.equals(key, that.key) && TextUtils.equals(fid, that.fid) && TextUtils.equals(localFid, that.localFid);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, fid, localFid);
        }

        @Override
        public String toString() {
            return "Tag{" + "key='" + key + '\'' + ", fid='" + fid + '\'' + ", localFid='" + localFid + '\'' + '}';
        }
    }

    /**
     * Resolves a local thumbnail by file id. A cache hit answers synchronously, and when both ids
     * are empty the answer is null with no bridge call. Otherwise the bridge request carries only
     * the non-empty ids and is answered in its callback.
     */
    public static void loadThumbnailByFid(AssetImageLoader loader, AssetItemViewModel item, ObservableEmitter emitter) {

        final String fid = item.getItem().getFid();
        final String localFid = item.getItem().getLocalFid();

        ValueCallback callback = new SubscriberValueCallbackAlt(emitter);
        // For example, fid "a" with a null localFid gives the key "anull".
        final String fidCacheKey = fid + localFid;
        if (loader.fidCache.containsKey(fidCacheKey)) {
            callback.onReceiveValue(loader.fidCache.get(fidCacheKey));
        } else {


            if (TextUtils.isEmpty(fid) && TextUtils.isEmpty(localFid)) {
                callback.onReceiveValue(null);
            } else {
                JSONObject asset = new JSONObject();
                if (!TextUtils.isEmpty(fid)) {
                    asset.put("fid", fid);
                }
                if (!TextUtils.isEmpty(localFid)) {
                    asset.put("localFid", localFid);
                }

                AssetBridge assetBridge = BridgeRegistry.getBridge(AssetBridge.class);
                assetBridge.requestThumbnail(asset, new ValueCallback2<JSONObject>() {
                    @Override
                    public void onReceiveValue(JSONObject value) {
                        // A null reply, a missing "data" object or an empty thumbnailPath all
                        // answer null and leave the cache untouched.
                        if (value != null) {
                            JSONObject data = value.getJSONObject("data");
                            String thumbnailPath = null;
                            if (data != null) {
                                thumbnailPath = data.getString("thumbnailPath");
                            }
                            if (!TextUtils.isEmpty(thumbnailPath)) {
                                loader.fidCache.put(fidCacheKey, thumbnailPath);
                                callback.onReceiveValue(thumbnailPath);
                            } else {
                                callback.onReceiveValue(null);
                            }
                        } else {
                            callback.onReceiveValue(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolves a cached image for a URL. An empty URL emits Optional.empty and completes at once,
     * without the callback or the bridge.
     */
    public static void loadThumbnailByUrl(AssetImageLoader loader, String url, AssetItemViewModel item, ObservableEmitter emitter) {

        if (TextUtils.isEmpty(url)) {
            emitter.onNext(Optional.empty());
            emitter.onComplete();
            return;
        }

        String picId = item.getItem().getThumbnailPicId();

        ValueCallback callback = new SubscriberValueCallback(emitter);

        // The picture id is part of the key, so the same URL under different picture ids is cached
        // and looked up separately.
        String key = picId + url;

        if (TextUtils.isEmpty(url)) {
            callback.onReceiveValue(null);
        } else if (loader.urlCache.containsKey(key)) {
            callback.onReceiveValue(loader.urlCache.get(key));
        } else {
            JSONObject data = new JSONObject();
            data.put("picid", picId);
            data.put("url", url);
            AssetBridge assetBridge = BridgeRegistry.getBridge(AssetBridge.class);
            // The bridge is asked with both picid and url, and its reply is handled in the
            // callback below.
            assetBridge.lookupImageCache(data, new ValueCallback2<JSONObject>() {
                @Override
                public void onReceiveValue(JSONObject value) {
                    if (value == null) {
                        callback.onReceiveValue(null);
                    } else {

                        JSONObject data = value.getJSONObject("data");
                        // A response without a "data" object yields a null path. The path is passed
                        // on even when it is empty, but only a non-empty path is cached.
                        String path = data != null ? data.getString("imagePath") : null;
                        callback.onReceiveValue(path);
                        if (!TextUtils.isEmpty(path)) {
                            loader.urlCache.put(key, path);
                        }
                    }
                }
            });
        }
    }


}
