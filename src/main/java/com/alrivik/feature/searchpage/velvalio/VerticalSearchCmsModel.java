/*
 * Receives CMS updates for "cms_vertical_search" and keeps the records in a CmsDataStore. It
 * downloads the file that the first record points to, unless the stored record already has a local
 * path for the same URL. When VerticalSearchDownloadListener reports completion,
 * onDownloadComplete unzips a .zip into the default directory or uses the file as is. It then
 * writes the path into the first record and saves the list again, and getCmsData reads back from
 * the store.
 */
package com.alrivik.feature.searchpage.velvalio;

import android.text.TextUtils;

import cms.CmsDataStore;
import app.cms.convert.AbsPelreTo;
import com.uc.quark.DownloadRequest.Builder2;
import com.uc.quark.QuarkDownloader;
import com.alrivik.services.cms.data.AbsCMSData;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.download3.DownloadTask2;
import app.fileio2.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import fileext.FileExtensionUtil;
import util.zip.ZipUtil;

public class VerticalSearchCmsModel extends AbsPelreTo {

    private String downloadPath;
    /**
     * Persistent copy of the records; cmsDataList keeps the list from the last onUpdate, and
     * onDownloadComplete edits that list's first entry.
     */
    private CmsDataStore<VerticalSearchCmsData> cmsCache;

    /**
     * cms数据暂存
     */
    private List<VerticalSearchCmsData> cmsDataList;

    public VerticalSearchCmsModel() {
        super("cms_vertical_search");
        cmsCache = new CmsDataStore<>("cms_vertical_search", this);
    }

    @Override
    public AbsCMSData newData() {
        return new VerticalSearchCmsData();
    }

    @Override
    public AbsCMSData create(AbsCMSData data, JSONArray array) throws Exception {
        VerticalSearchCmsData model = (VerticalSearchCmsData) data;
        if (array != null) {
            int NUM_CONFIG = array.length();
            try {
                for (int i = 0; i < NUM_CONFIG; i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    model.mFileUrl = object.optString("file_url", "");
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdate(int type, List list, boolean isDefault) {
        cmsDataList = (List<VerticalSearchCmsData>) list;
        if (cmsDataList.size() > 0) {
            VerticalSearchCmsData cmsData = cmsDataList.get(0);
            if (cmsData != null) {
                String url = cmsData.mFileUrl;
                // An empty URL means nothing is saved and nothing is downloaded.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                List<VerticalSearchCmsData> cmsDatas = cmsCache.load();
                // A download is skipped only when the stored first record has a path and the same
                // URL. A failed or unfinished download leaves the path empty, so the next update
                // with that URL tries again.
                if (cmsDatas != null && !cmsDatas.isEmpty()) {
                    VerticalSearchCmsData data = cmsDatas.get(0);
                    if (data != null && !TextUtils.isEmpty(data.mFilePath)) {
                        if (data.mFileUrl.equals(url)) {
                            return;
                        }
                    }
                }
                // The new records are saved before the download with mFilePath still unset, and
                // the path is added by onDownloadComplete.
                cmsCache.save(list);
                // The local target is the CMS base directory plus the file name taken from the
                // URL; for example, base "/x/" and URL ".../pack.zip" give "/x/pack.zip".
                String fileName = FileExtensionUtil.getFileName(url, "");
                downloadPath = CmsCacheConfig.getInstance().getBaseUrl() + fileName;
                Map<String, String> params = new HashMap<>();
                params.put("biz_type", "search_page");
                params.put("biz_stype", "input_enhance");
                Builder2 builder = new Builder2();
                builder.setFilePath(downloadPath);
                builder.setBaseUrl(url);
                builder.setFileName(fileName);
                builder.setContentType(url);
                builder.setAllowResume(true);
                builder.setSupportRange(false);
                builder.setParams(params);
                DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(builder.build());
                downloadTask.setStateListener(new VerticalSearchDownloadListener(this));
                downloadTask.reset();
            }
        }
    }

    /**
     * The path is read from the task's notification title and must name an existing file. The work
     * is posted through ThreadManager rather than run in the listener call.
     */
    static void onDownloadComplete(final VerticalSearchCmsModel aModel, final DownloadTask2 task) {
        if (aModel.cmsDataList != null && !aModel.cmsDataList.isEmpty()) {
            VerticalSearchCmsData data = aModel.cmsDataList.get(0);
            if (data != null) {
                final String path = task.getNotificationTitle();
                if (!TextUtils.isEmpty(path) && FileUtils2.isFileExist(path)) {
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // In a zip, only a top-level entry named data.json sets the path,
                                // as defaultDir + "data.json". For example, "img/data.json" has a
                                // separator and is ignored. The whole archive is then extracted.
                                boolean zipPackage = path.endsWith(".zip");
                                if (zipPackage) {
                                    List<File> list = ZipUtil.listEntries(path, true, true);
                                    // An empty archive is not extracted and the path stays unset,
                                    // but the list is still saved.
                                    if (!list.isEmpty()) {
                                        for (File file : list) {
                                            String fPath = file.getPath();
                                            if (!fPath.contains(File.separator) && file.getName().equals("data.json")) {
                                                aModel.cmsDataList.get(0).mFilePath = aModel.getDefaultDir() + file.getName();
                                            }
                                        }
                                        ZipUtil.extractZipStrict(path, aModel.getDefaultDir());
                                    }
                                } else {
                                    aModel.cmsDataList.get(0).mFilePath = path;
                                }
                                // Saving the path here lets a later onUpdate with the same URL
                                // return early.
                                aModel.cmsCache.save(aModel.cmsDataList);
                            } catch (Throwable e) {

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Every zip is extracted into this one fixed directory, whatever its URL.
     */
    private String getDefaultDir() {
        return CmsCacheConfig.getInstance().getBaseUrl() + "verticalsearch/default/";
    }

    /**
     * Reads from the persistent store, not from the in-memory list of the last update.
     */
    public List<VerticalSearchCmsData> getCmsData() {
        return cmsCache.load();
    }
}
