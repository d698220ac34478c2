/*
 * Fetches the CMS resource "cms_quark_sug_card", whose items carry a file URL, and downloads that
 * file into the CMS cache directory when the URL differs from the one already cached. newData and
 * create build a SearchUBoxCmsData from the CMS JSON, and onUpdate receives the parsed list.
 * onUpdate keeps the list in cmsDataList, saves it to the CmsDataStore and creates a download
 * task. That task's listener, SearchUBoxDownloadListener, calls handleDownloadedFile, which reads
 * cmsDataList, so it only acts after onUpdate has stored a non-empty list.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;

import app.cms.convert.AbsPelreTo;
import app.download3.DownloadTask2;

import cms.CmsDataStore;

import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.services.cms.data.AbsCMSData;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fileio2.FileUtils2;

import fileext.FileExtensionUtil;

public class SearchUBoxCmsModel extends AbsPelreTo {

    /**
     * Holds the latest list passed to onUpdate; handleDownloadedFile needs it to be non-empty with
     * a non-null first entry.
     */
    private List<SearchUBoxCmsData> cmsDataList;
    /**
     * Persists the list under the same key given to the superclass; its first entry's URL and
     * mFilePath decide whether onUpdate downloads again.
     */
    private CmsDataStore<SearchUBoxCmsData> cache = new CmsDataStore<>("cms_quark_sug_card", this);
    /**
     * Overwritten on each download that onUpdate starts.
     */
    private String downloadPath;

    public SearchUBoxCmsModel() {
        super("cms_quark_sug_card");
    }


    @Override
    public AbsCMSData newData() {
        return new SearchUBoxCmsData();
    }

    /**
     * Each item overwrites mFileUrl, so for items with file_url "a" then "b" the result holds "b";
     * an item without the key gives "".
     */
    @Override
    public AbsCMSData create(AbsCMSData absCMSData, JSONArray jsonArray) throws Exception {
        SearchUBoxCmsData cmsData = (SearchUBoxCmsData) absCMSData;
        if (jsonArray != null) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item != null) {
                        cmsData.mFileUrl = item.optString("file_url", "");
                    }
                } catch (Exception e) {
                    // A failing item ends parsing early and returns the data parsed so far,
                    // skipping later items.
                    return cmsData;
                }
            }
        }
        return cmsData;
    }

    @Override
    public void onUpdate(int code, List list, boolean fromCache) {
        cmsDataList = list;
        if (list.size() > 0) {
            SearchUBoxCmsData data = (SearchUBoxCmsData) list.get(0);
            if (data != null) {
                final String url = data.mFileUrl;
                // Entries without a URL never trigger a download.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // 检测缓存中是否有下载地址，如果有且两个地址相同，则不需要进行下载
                List<SearchUBoxCmsData> cachedData = cache.getDataList();
                // The download is skipped only if the cached first entry has a non-empty mFilePath
                // and the same URL; a changed URL, or a cache without a path, falls through to
                // downloading.
                if (cachedData != null && !cachedData.isEmpty() && cachedData.get(0) != null && !TextUtils.isEmpty(cachedData.get(0).mFilePath)) {
                    String cacheUrl = cachedData.get(0).mFileUrl;
                    if (cacheUrl.equals(url)) {
                        return;
                    }
                }

                // 设置到缓存中
                cache.saveDataList(list);
                // 利用 QuarkDownloader 进行下载
                String fileName = FileExtensionUtil.getFileName(url, "");
                // The cache directory is joined to the file name without adding a separator.
                downloadPath = CmsCacheConfig.getInstance().getCacheDir() + fileName;
                HashMap<String, String> downloadParams = new HashMap<>();
                downloadParams.put("biz_type", "search_page");
                downloadParams.put("biz_stype", "ubox_cms");
                DownloadRequest.Builder builder = new DownloadRequest.Builder();

                builder.setFilePath(downloadPath)
                        .setBaseUrl(url)
                        .setFileName(fileName)
                        .setContentType(url)
                        .setAllowResume(true)
                        .setSupportRange(false)
                        .setParams(downloadParams);

                DownloadRequest request = builder.build();
                DownloadTask2 downloadTask2 = QuarkDownloader.getInstance().createTask(request);
                // The listener holds this model so that a finished download is routed back to
                // handleDownloadedFile.
                downloadTask2.setStateListener(new SearchUBoxDownloadListener(this));
                downloadTask2.reset();
            }
        }
    }

    static String getUboxBaseUrl() {
        return CmsCacheConfig.getInstance().getCacheDir() + "ubox/sug/";
    }

    /**
     * Takes the file path from the task's getNotificationTitle; nothing happens unless cmsDataList
     * has a non-null first entry and a file exists at that path.
     */
    static void handleDownloadedFile(final SearchUBoxCmsModel model, final DownloadTask2 downloadTask2) {
        if (model.cmsDataList != null && !model.cmsDataList.isEmpty()) {
            if (model.cmsDataList.get(0) != null) {
                String downloadedZipFilePath = downloadTask2.getNotificationTitle();
                if (!TextUtils.isEmpty(downloadedZipFilePath)) {
                    if (FileUtils2.exists(downloadedZipFilePath)) {
                        // Hands the model and the path to SearchUBoxCmsModel$1 through
                        // ThreadManager.r, with 0 as the first argument.
                        ThreadManager.r(0, new SearchUBoxCmsModel$1(model, downloadedZipFilePath));
                    }
                }
            }
        }
    }

    /**
     * Package-level accessors for the private list and the private store.
     */
    static List<SearchUBoxCmsData> getCmsDataList(SearchUBoxCmsModel model) {
        return model.cmsDataList;
    }

    static CmsDataStore<SearchUBoxCmsData> getCache(SearchUBoxCmsModel model) {
        return model.cache;
    }

    /**
     * Returns what the store holds, which can differ from cmsDataList when onUpdate returns before
     * saving.
     */
    public List<SearchUBoxCmsData> getCachedData() {
        return cache.getDataList();
    }
}
