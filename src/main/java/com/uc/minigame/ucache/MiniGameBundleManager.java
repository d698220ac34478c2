/*
 * Looks up and downloads mini game bundles through the shared UCacheBundleManager and reports each
 * result to the caller's callback. fetchBundleInfo maps a game id to its main game's bundle name
 * and loads that bundle. For sub packages it copies the sub-package item's non-empty fields over
 * the returned BundleInfo before reporting it with the chosen cache type. queryBundleInfo
 * downloads a known bundle asynchronously and reports it as a remote result. Both report null when
 * the returned info is not a BundleInfo or its name differs from the requested one.
 */
package com.uc.minigame.ucache;

import env.AppEnv;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.minigame.game.subpkg.SubPackageHelper;
import com.uc.minigame.game.webview.WebViewPresenter;
import com.uc.ucache.bundlemanager.BundleResultCallback;
import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.Map;

import bundle.BundleInfoCallback;
import app.bundle.BundleInfo;

public class MiniGameBundleManager implements BundleStateListener {
    private static MiniGameBundleManager sInstance;
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            MiniGameBundleManager.this.getClass();
        }
    };

    private MiniGameBundleManager() {}

    /**
     * The field is read once without locking, and the class lock is taken only while it is unset,
     * so concurrent first callers still create a single instance.
     */
    public static MiniGameBundleManager getInstance() {
        MiniGameBundleManager instance = sInstance;
        if (instance != null) {
            return instance;
        }
        synchronized (MiniGameBundleManager.class) {
            if (sInstance == null) {
                sInstance = new MiniGameBundleManager();
            }
            return sInstance;
        }
    }

    public void fetchBundleInfo(String gameId, @NonNull BundleInfoCallback callback) {
        SubPackageHelper.GameSubPackageItem item = SubPackageHelper.getSubPackageItem(gameId);
        String main_game_id;
        // A sub package resolves to its main game's bundle: game "12" with main_game_id "10" loads
        // "minigame10". A game with no item or an empty main id uses its own id.
        if (item == null || TextUtils.isEmpty(main_game_id = item.main_game_id)) {
            main_game_id = gameId;
        }
        String bundleName = "minigame" + main_game_id;
        // The final argument is "" when the host app name is "UC" and "UCGame" otherwise.
        UCacheBundleManager.getInstance().loadBundleByName(bundleName, null, new IUCacheBundleInfoGetter() {
            @Override
            public void onCacheTypeChosen(UCacheBundleInfo info, IUCacheBundleInfoGetter.CacheType type) {
                // Only a BundleInfo whose name equals the requested bundle name is reported;
                // anything else is reported as null with the same cache type.
                boolean isMiniGameBundle = info instanceof BundleInfo;
                // The callback is cast to WebViewPresenter before reporting, so callers must pass
                // one; any other BundleInfoCallback throws ClassCastException.
                BundleInfoCallback resultCallback = callback;
                if (isMiniGameBundle) {
                    String name = info.getName();
                    if (bundleName.equals(name)) {
                        BundleInfo bundleInfo = (BundleInfo) info;
                        SubPackageHelper.GameSubPackageItem subItem = SubPackageHelper.getSubPackageItem(gameId);
                        if (subItem != null) {
                            String package_type = subItem.package_type;
                            // Sub packages carry their own game info over the main bundle's
                            if (!TextUtils.isEmpty(package_type) && TextUtils.equals(package_type, "sub")) {
                                if (!TextUtils.isEmpty(subItem.game_id)) {
                                    bundleInfo.setPackageName(subItem.game_id);
                                }
                                if (!TextUtils.isEmpty(subItem.game_name)) {
                                    bundleInfo.setBundleName(subItem.game_name);
                                }
                                if (!TextUtils.isEmpty(subItem.game_icon)) {
                                    bundleInfo.setBundleVersion(subItem.game_icon);
                                }
                                if (!TextUtils.isEmpty(subItem.game_des)) {
                                    bundleInfo.setBundleUrl(subItem.game_des);
                                }
                                if (!TextUtils.isEmpty(subItem.client_id)) {
                                    bundleInfo.setBundlePath(subItem.client_id);
                                }
                                if (!TextUtils.isEmpty(subItem.app_id)) {
                                    bundleInfo.setBundleTitle(subItem.app_id);
                                }
                                if (!TextUtils.isEmpty(subItem.pangolin_reward_id)) {
                                    bundleInfo.setBundleIcon(subItem.pangolin_reward_id);
                                }
                                if (!TextUtils.isEmpty(subItem.pangolin_banner_id)) {
                                    bundleInfo.setBundleSize(subItem.pangolin_banner_id);
                                }
                                if (!TextUtils.isEmpty(subItem.huicuan_reward_id)) {
                                    bundleInfo.setBundleDesc(subItem.huicuan_reward_id);
                                }
                                if (!TextUtils.isEmpty(subItem.huicuan_banner_id)) {
                                    bundleInfo.setBundleAuthor(subItem.huicuan_banner_id);
                                }
                            }
                        }
                        ((WebViewPresenter) resultCallback).onBundleInfoResult(bundleInfo, type);
                        return;
                    }
                }
                ((WebViewPresenter) resultCallback).onBundleInfoResult(null, type);
            }
        }, TextUtils.equals("UC", AppEnv.getInstance().getAppName()) ? "" : "UCGame");
    }

    public void queryBundleInfo(BundleInfo bundle, @NonNull BundleInfoCallback callback) {
        // The callback runs when the cache manager reports the download as ready.
        UCacheBundleManager.getInstance().downloadBundleAsync(bundle, null, new BundleResultCallback() {
            @Override
            public void onBundleReady(UCacheBundleInfo info) {
                boolean isMiniGameBundle = info instanceof BundleInfo;
                BundleInfoCallback resultCallback = callback;
                // A matching BundleInfo is reported with cache type Remote; any other result is
                // reported as null with NONE.
                if (isMiniGameBundle && bundle.getName().equals(info.getName())) {
                    BundleInfo bundleInfo = (BundleInfo) info;
                    IUCacheBundleInfoGetter.CacheType type = IUCacheBundleInfoGetter.CacheType.Remote;
                    ((WebViewPresenter) resultCallback).onBundleInfoResult(bundleInfo, type);
                } else {
                    IUCacheBundleInfoGetter.CacheType type = IUCacheBundleInfoGetter.CacheType.NONE;
                    ((WebViewPresenter) resultCallback).onBundleInfoResult(null, type);
                }
            }
        });
    }

    @Override
    public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> map) {
        for (UCacheBundleInfo info : map.values()) {
            boolean isMiniGameBundle = info instanceof BundleInfo;
        }
        map.size();
        SystemClock.uptimeMillis();
    }

    @Override
    public void onBundleDownload(UCacheBundleInfo info) {
        boolean isMiniGameBundle = info instanceof BundleInfo;
    }

    @Override
    public void onBundleLoaded(UCacheBundleInfo info) {
        boolean isMiniGameBundle = info instanceof BundleInfo;
    }

    @Override
    public void onBundleOffline(String bundleName) {}
}
