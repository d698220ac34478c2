package com.alrivik.feature.navigation.addnavigation.cms;

import android.text.TextUtils;

import app.cms.convert.AbsPelreTo;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import app.fileio2.FileUtils2;

import cms.CmsDataStore;

import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.services.cms.data.AbsCMSData;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import fileext.FileExtensionUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.zip.ZipUtil;

/**
 * CMS model of the plus-navigation sites: the CMS item names a data file (a data.json or a zip
 * with data.json at its root), which is downloaded into the CMS cache; the cached item then holds
 * the local path the navigation page reads. Works like SearchUBoxCmsModel.
 */
public class PlusNaviCmsModel extends AbsPelreTo {

    private static final String CMS_KEY = "cms_plus_navigation_sites";

    private static class Holder {
        static final PlusNaviCmsModel INSTANCE = new PlusNaviCmsModel();
    }

    public static PlusNaviCmsModel getInstance() {
        return Holder.INSTANCE;
    }

    private List<PlusNaviCmsData> cmsDataList;
    private final CmsDataStore<PlusNaviCmsData> cache = new CmsDataStore<>(CMS_KEY, this);

    private PlusNaviCmsModel() {
        super(CMS_KEY);
    }

    @Override
    public AbsCMSData newData() {
        return new PlusNaviCmsData();
    }

    @Override
    public AbsCMSData create(AbsCMSData absCMSData, JSONArray jsonArray) throws Exception {
        PlusNaviCmsData cmsData = (PlusNaviCmsData) absCMSData;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    cmsData.mFileUrl = item.optString("file_url", "");
                }
            }
        }
        return cmsData;
    }

    @Override
    public void onUpdate(int code, List list, boolean fromCache) {
        updateSites(code, list, fromCache);
    }

    /**
     * The cached sites items; the first one's mFilePath is the downloaded data file.
     */
    public List<PlusNaviCmsData> getSites() {
        return cache.getDataList();
    }

    /**
     * Takes a new sites list: when the first item's file URL differs from the cached one (or has
     * not been downloaded yet), the list is cached and the file downloaded.
     */
    public void updateSites(int code, List list, boolean fromCache) {
        cmsDataList = list;
        if (list == null || list.isEmpty()) {
            return;
        }
        PlusNaviCmsData data = (PlusNaviCmsData) list.get(0);
        if (data == null || TextUtils.isEmpty(data.mFileUrl)) {
            return;
        }
        final String url = data.mFileUrl;
        List<PlusNaviCmsData> cachedData = cache.getDataList();
        if (cachedData != null && !cachedData.isEmpty() && cachedData.get(0) != null
                && !TextUtils.isEmpty(cachedData.get(0).mFilePath) && url.equals(cachedData.get(0).mFileUrl)) {
            return;
        }
        cache.saveDataList(list);
        String fileName = FileExtensionUtil.getFileName(url, "");
        DownloadRequest request = new DownloadRequest.Builder()
                .setFilePath(CmsCacheConfig.getInstance().getCacheDir() + fileName)
                .setBaseUrl(url)
                .setFileName(fileName)
                .setContentType(url)
                .setAllowResume(true)
                .setSupportRange(false)
                .build();
        DownloadTask2 downloadTask2 = QuarkDownloader.getInstance().createTask(request);
        downloadTask2.setStateListener(new TaskStateListener() {
            @Override
            public void onStateChange(DownloadTask2 task, int state, long downloadedSize, long totalSize) {
                if (state == -3) {
                    onFileDownloaded(task);
                }
            }
        });
        downloadTask2.reset();
    }

    private static String getSitesDir() {
        return CmsCacheConfig.getInstance().getCacheDir() + "plusnavi/";
    }

    /**
     * Records the downloaded file's path in the first item (for a zip, the extracted root
     * data.json) and saves the list.
     */
    private void onFileDownloaded(DownloadTask2 task) {
        final List<PlusNaviCmsData> list = cmsDataList;
        final String path = task.getNotificationTitle();
        if (list == null || list.isEmpty() || list.get(0) == null || TextUtils.isEmpty(path) || !FileUtils2.exists(path)) {
            return;
        }
        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                try {
                    if (path.endsWith(".zip")) {
                        List<File> entries = ZipUtil.listEntries(path, true, true);
                        if (!entries.isEmpty()) {
                            for (File entry : entries) {
                                if (!entry.getPath().contains(File.separator) && entry.getName().equals("data.json")) {
                                    list.get(0).mFilePath = getSitesDir() + entry.getName();
                                }
                            }
                            ZipUtil.extractZipStrict(path, getSitesDir());
                        }
                    } else {
                        list.get(0).mFilePath = path;
                    }
                    cache.save(list);
                } catch (Throwable unused) {
                }
            }
        });
    }
}
