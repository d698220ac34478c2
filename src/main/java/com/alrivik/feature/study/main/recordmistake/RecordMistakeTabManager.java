/*
 * Manages the mistake-record camera tab: it builds a WordTask processor, connects the task
 * controller's callbacks to it, and sends imported or sample images to the paper-collect page.
 * Captured or selected items become pages on the processor. An imported list is instead cached
 * file by file and opened in paper collect through buildCameraCacheJson. Both the import path and
 * processTipsSample register each image path in the shared CacheManager and pass only cache keys,
 * with the "camera" source, to PaperCollectHelper. The callbacks that route items exist only after
 * initTask has run.
 */
package com.alrivik.feature.study.main.recordmistake;

import app.capture.CaptureItem;
import app.capture.ScanSource;
import app.context2.Logger2;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.BaseMultiPicturesTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import paper.collect.PaperCollectHelper;
import word.table.WordTask;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题记录 Tab 的管理类
 */
public class RecordMistakeTabManager extends BaseMultiPicturesTabManager {

    /**
     * Import is enabled at construction, before initTask ever runs.
     */
    public RecordMistakeTabManager(CameraTabContext tabContext) {
        super(tabContext);
        setImportEnabled(true);
    }

    /**
     * Runs at most once per processor: a non-null tabProcessor returns early, so repeated calls
     * keep the first WordTask and its callback registration. The import loading flag comes from
     * the CMS parameter cms_word_tab_import_show_loading, compared to "1" ignoring case; with the
     * default "1", loading is shown unless the config holds another value.
     */
    @Override
    protected void initTask() {
        if (tabProcessor != null) {
            return;
        }
        tabProcessor = createTabProcessor();
        taskController.setShowImportLoading("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_word_tab_import_show_loading", "1")));
        // The processor is created just above and handed over first, so the callbacks below can
        // use tabProcessor without a null check.
        taskController.initialize(tabProcessor, new TaskCallback() {
            @Override
            public void onListUpdate(List<CaptureItem> captureItemList, String action) {
                // Imported items skip addPage and go straight to the paper-collect page
                // through the file cache.
                finishImport(RecordMistakeTabManager.this, captureItemList);
                if (taskController != null) {
                    taskController.resetMultiTake();
                }
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onItemsChanged(List<CaptureItem> list) {
                // Each changed item becomes a page in list order; an empty list adds nothing.
                for (CaptureItem item : list) {
                    tabProcessor.addPage(item);
                }
            }

            @Override
            public void onItemSelected(CaptureItem pictureData) {
                tabProcessor.addPage(pictureData);
            }

        });
        updateMaxShootCount();
    }

    @Override
    protected String getEffectTag() {
        return ResourceUtil.getString(R.string.RecordMistakeTabManager_ec0a37be);
    }

    @Override
    protected boolean isFormScanningTab() {
        return true;
    }

    @Override
    protected String getTabKey() {
        return NorsaNixID.MISTAKE_RECORD.getUniqueTabId();
    }

    @Override
    protected WordTask createTabProcessor() {
        return new WordTask("mistake_record");
    }

    /**
     * Returns false, so this tab does not ask to be initialized on creation.
     */
    @Override
    protected boolean shouldInitOnCreate() {
        return false;
    }

    /**
     * Opens paper collect with the imported images, then resets multi-take only when multi-take is
     * disabled, and finally schedules removal of the import loading view. The onListUpdate
     * callback resets multi-take again afterwards whenever taskController is non-null.
     */
    private static void finishImport(RecordMistakeTabManager manager, List<CaptureItem> captureItemList) {
        buildCameraCacheJson(captureItemList);
        if (!manager.taskController.isMultiTakeEnabled() && manager.taskController != null) {
            manager.taskController.resetMultiTake();
        }
        manager.taskController.scheduleLoadingRemoval();
    }

    /**
     * Builds one JSON entry per item that has a file image and opens paper collect with the array,
     * even when it is empty. Items without a file image are skipped, so three items with the
     * second lacking an image yield two entries. A JSONException logs and stops the loop, keeping
     * the entries added before it.
     */
    public static void buildCameraCacheJson(List<CaptureItem> captureItemList) {
        JSONArray ids = new JSONArray();
        for (int i = 0, size = captureItemList.size(); i < size; i++) {
            try {
                JSONObject jb = new JSONObject();
                ScanSource fileImage = captureItemList.get(i).getFileImage();
                if (fileImage != null) {
                    String path = fileImage.getPath();
                    // Each path is registered as a file cache built with 10 * 60 * 1000 = 600000
                    // ms at level 0; only its key goes into the JSON, with cacheId and
                    // originalCacheId starting out equal.
                    CacheItem.FileCache fileCache = new CacheItem.FileCache(10 * 60 * 1000L);
                    fileCache.setFilePath(path);
                    fileCache.setLevel(0);
                    CacheManager.getInstance().getCacher().put(fileCache);
                    jb.put("cacheId", fileCache.getKey());
                    jb.put("originalCacheId", fileCache.getKey());
                    jb.put("wiped", false);
                    jb.put("needAutoCrop", true);
                    ids.put(jb);
                }
            } catch (JSONException e) {
                Logger2.error("", e);
                break;
            }
        }
        PaperCollectHelper.openPaperCollect(ids, "camera");
    }

    /**
     * Opens paper collect for the sample image of a tips dialog, registered like an import but
     * without setting a level. A null sample file returns before anything is cached; a
     * JSONException is swallowed, and the array may then be empty when paper collect opens.
     */
    @Override
    public void processTipsSample(CameraTipsDialogModel dialogModel) {
        File cacheFile = CameraTipsDialogModel.getImgFromSample(dialogModel);
        if (cacheFile == null) {
            return;
        }
        CacheItem.FileCache fileCache = new CacheItem.FileCache(10 * 60 * 1000L);
        fileCache.setFilePath(cacheFile.getAbsolutePath());
        CacheManager.getInstance().getCacher().put(fileCache);
        JSONArray ids = new JSONArray();
        JSONObject jb = new JSONObject();
        try {
            jb.put("cacheId", fileCache.getKey());
            jb.put("originalCacheId", fileCache.getKey());
            jb.put("wiped", false);
            jb.put("needAutoCrop", true);
            ids.put(jb);
        } catch (JSONException e) {
        }
        PaperCollectHelper.openPaperCollect(ids, "camera");
    }
}
