/*
 * Static helpers for the edit page: converting file paths to and from image cache keys, gating an
 * action on login, and unwrapping page models from preview view models. createTempCache registers
 * a path as a file cache wrapped as a smart image and returns its key. resolveCacheText and
 * resolveCacheTexts look keys up in the shared cacher and read the path back from file or
 * smart-image entries.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

import login.LoginListener;
import login.LoginManager;

public class CyleRioUtils {
    /**
     * 为文件路径创建缓存并返回其key
     */
    public static String createTempCache(String path) {
        // A null or empty path returns an empty string and caches nothing.
        if (TextUtils.isEmpty(path))
            return "";

        // The constructor receives 10 * 60 * 1000 = 600000 ms, which is ten minutes.
        CacheItem.FileCache fileCache = new CacheItem.FileCache(10 * 60 * 1000L);
        fileCache.setFilePath(path);

        // The key returned belongs to the smart-image wrapper made from the file cache.
        return CacheItem.SmartImageCache.convertToSmartImage(fileCache).getKey();
    }

    /**
     * 根据缓存key获取本地图片路径（支持Bitmap缓存、FileCache）
     *
     * @param cacheId 缓存key
     */
    public static String resolveCacheText(String cacheId) {
        if (TextUtils.isEmpty(cacheId))
            return null;
        String path = null;
        // Only FileCache and SmartImageCache entries yield a path. Any other entry type is logged
        // twice and yields null, and so does a missing key.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);
        if (cacheItem instanceof CacheItem.FileCache) {
            CacheItem.FileCache fileCache = (CacheItem.FileCache) cacheItem;
            path = fileCache.getFilePath();
        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
            CacheItem.SmartImageCache fileCache = (CacheItem.SmartImageCache) cacheItem;
            path = fileCache.getPath2();
        } else if (cacheItem != null) {
            Logger2.logError("only support bitmap and file cache id");
            CyleRioLog.logError(CyleRioLog.logTag, "only support bitmap and file cache id ");
        }
        return path;
    }

    /**
     * 根据缓存key列表获取本地图片路径列表（支持Bitmap缓存、FileCache）
     *
     * @param cacheIds 缓存key列表
     * @return 缓存id与其对应图片路径的映射
     */
    public static Map<String, String> resolveCacheTexts(@NonNull List<String> cacheIds) {
        // LinkedHashMap keeps the input order. Keys resolving to no path or an empty path are left
        // out, and a repeated key keeps its first position.
        Map<String, String> map = new LinkedHashMap<>();
        for (String cacheId : cacheIds) {
            CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);
            String path = null;
            if (cacheItem instanceof CacheItem.FileCache) {
                CacheItem.FileCache fileCache = (CacheItem.FileCache) cacheItem;
                path = fileCache.getFilePath();
            } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                CacheItem.SmartImageCache fileCache = (CacheItem.SmartImageCache) cacheItem;
                path = fileCache.getPath2();
            } else if (cacheItem != null) {
                Logger2.logError("only support bitmap and file cache id");
                CyleRioLog.logError(CyleRioLog.logTag, "only support bitmap and file cache id ");
            }
            if (TextUtils.isEmpty(path))
                continue;
            map.put(cacheId, path);
        }
        return map;
    }

    /**
     * 确保用户已登录，未登录则先发起登录
     *
     * @param entry 登录入口
     * @param callback 登录结果回调
     */
    public static void ensureLogin(AccountDefine.LoginEntry entry, @NonNull ValueCallback<Boolean> callback) {
        // Only the UNLOGGED state starts a login. Any other state calls back true at once on the
        // caller's thread.
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ArrayList<Object> args = new ArrayList<>();
            // The message arguments are positional: a false flag, an AccountDefine built from the
            // given entry, and the string "2".
            args.add(Boolean.FALSE);
            args.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, entry, AccountDefine.BindEntry.OTHERS));
            args.add("2");

            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_LOGIN, 0, 0, args);
            // Added after the login message is sent. On the first login, logout or cancel it calls
            // back (true only for login) and removes itself. Profile and account-change events
            // leave it registered.
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLogin() {
                    callback.onReceiveValue(true);
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onProfileUpdated() {
                }

                @Override
                public void onLogout() {
                    callback.onReceiveValue(false);
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onAccountChanged() {
                }

                @Override
                public void onLoginCancel() {
                    callback.onReceiveValue(false);
                    LoginManager.getInstance().removeListener(this);
                }
            });
        } else {
            callback.onReceiveValue(true);
        }
    }

    /**
     * 从页面预览viewModel列表中提取对应的页面模型列表
     *
     * @param viewModelList 页面预览viewModel列表
     */
    @Nullable
    public static List<PaperPageModel> extractImageResults(@Nullable List<PagePreviewViewModel<PaperPageModel>> viewModelList) {
        // Null input returns null, and an empty list returns an empty list.
        if (viewModelList == null) return null;
        ArrayList<PaperPageModel> list = new ArrayList<>(viewModelList.size());
        for (PagePreviewViewModel<PaperPageModel> viewModel : viewModelList) {
            list.add(viewModel.getPageModel());
        }
        return list;
    }
}
