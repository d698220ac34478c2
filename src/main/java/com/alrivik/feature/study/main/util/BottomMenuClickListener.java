/*
 * Handles a tap on a bottom-menu entry for a set of picked files. It briefly disables the view,
 * turns the files into cache entries that expire after ten minutes, and posts them to
 * BottomMenuVModel. The files are first written into a JSON object and then read back from it, so
 * the second half only uses the path of each file. A single entry goes to thumbnailListEvent and
 * several go to pageListEvent. No usable file, or any GIF, leads to a null post on
 * thumbnailListEvent.
 */
package com.alrivik.feature.study.main.util;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context2.Logger2;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ViewModelHub;

public final class BottomMenuClickListener implements View.OnClickListener {

    public final RecentPicHelper host;
    /**
     * Expected to hold FileData items; onClick casts it to that type without checking.
     */
    public final List files;
    public final ExtendedViewModelHub viewModelProvider;

    public BottomMenuClickListener(RecentPicHelper host, List files, ExtendedViewModelHub viewModelProvider) {
        this.host = host;
        this.files = files;
        this.viewModelProvider = viewModelProvider;
    }

    @Override
    public final void onClick(View view) {
        List<FileData> files = this.files;

        List<CacheItem.FileCache> cacheItems = null;

        // Disabling the view and re-enabling it one second later through SetClickableRunnable
        // stops a quick second tap from building and posting the cache entries twice.
        view.setClickable(false);
        ThreadManager.postDelayed(2, new SetClickableRunnable(view), 1000L);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            int statusCode = 1;
            jsonObject.put("status", statusCode);

            // An empty list leaves out the data key. The parsing step below then finds no array,
            // so nothing is cached and null is posted.
            if (!files.isEmpty()) {
                for (FileData file : files) {
                    JSONObject imgObj = new JSONObject();
                    imgObj.put("file_path", file.getFullPath());
                    imgObj.put("file_type", file.getType());
                    imgObj.put("file_name", file.getDisplayName());
                    imgObj.put("modify_time", file.getModifyTime());
                    imgObj.put("data_source", file.getDataSource());
                    imgObj.put("duration", file.getDuration());
                    imgObj.put("install_state", file.getInstallState());
                    imgObj.put("size", file.getSize());
                    jsonArray.put(imgObj);
                }
                jsonObject.put("data", jsonArray);
            }
        } catch (JSONException ignore) {
        }
        String resultJson = jsonObject.toString();

        try {
            JSONObject result = new JSONObject(resultJson);
            if (result.optInt("status", 0) != 0) {
                JSONArray jsonArray2 = result.optJSONArray("data");
                if (jsonArray2 != null) {
                    List<CacheItem.FileCache> caches = new ArrayList<>();
                    for (int i = 0; i < jsonArray2.length(); ++i) {
                        JSONObject imgObj = jsonArray2.optJSONObject(i);
                        if (imgObj == null) {
                            continue;
                        }
                        String filePath = imgObj.optString("file_path");
                        if (TextUtils.isEmpty(filePath)) {
                            continue;
                        }
                        // A GIF anywhere in the selection shows a toast and drops the whole batch:
                        // caches becomes null and the loop ends, so null is posted even if the
                        // other images were fine. Entries already put into the cacher earlier in
                        // the loop are not removed.
                        if (filePath.toLowerCase().endsWith(".gif")) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RecentPicViewUtils_44451085), 0);
                            caches = null;
                            break;
                        }
                        // Each entry lives 600000 ms, that is ten minutes, and gets a fresh key
                        // from ImageSourceCacher before it is stored in the shared cacher.
                        CacheItem.FileCache cache = new CacheItem.FileCache(600000L);
                        cache.setKey(ImageSourceCacher.generateKey());
                        cache.setTimestamp(System.currentTimeMillis());
                        cache.setTtl(600000L);
                        cache.setFilePath(filePath);
                        CacheManager.getInstance().getCacher().put(cache);
                        caches.add(cache);
                    }
                    cacheItems = caches;
                }
            }
        } catch (JSONException ignore) {
            Logger2.logException("", ignore);
        }

        ViewModelHub vmHost = viewModelProvider;
        // Example: three images give pageListEvent a list of three entries, while one image gives
        // thumbnailListEvent that single entry.
        if (cacheItems == null || cacheItems.isEmpty()) {
            vmHost.getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(null);
        } else if (cacheItems.size() == 1) {
            vmHost.getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(cacheItems.get(0));
        } else {
            vmHost.getViewModel(BottomMenuVModel.class).pageListEvent.post(cacheItems);
        }
    }
}
