package com.alrivik.feature.study.main.organize;

import android.text.TextUtils;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;
import com.alrivik.feature.study.main.util.FileCopyDataBean;
import com.alrivik.feature.study.main.util.ScreenImageSniffer;
import com.alrivik.feature.study.main.util.SniffImageCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.filebrowser.FileExtUtil;
import sniffrecord.SniffRecordStore;

/**
 * Photo organize: classifies the recent album images with the screen sniffer's model (reusing a
 * stored class while the model version matches) and groups them by class, one
 * PhotoOrganizeViewModel per class, for the asset page (QUERY_PHOTO_ORGANIZE_DATA). start() runs
 * one pass in the background, stop() ends a running pass after the current image; isFinished()
 * tells whether the last pass ran to its end. Images the user already organized are left out.
 */
public class PhotoOrganizeManager {

    /** How many of the newest album images one pass looks at. */
    private static final int MAX_IMAGES = 200;

    private static volatile PhotoOrganizeManager sInstance;

    private final List<PhotoOrganizeViewModel> data = new ArrayList<>();
    private volatile boolean running;
    private volatile boolean stopRequested;
    private volatile boolean finished;

    public static PhotoOrganizeManager getInstance() {
        if (sInstance == null) {
            synchronized (PhotoOrganizeManager.class) {
                if (sInstance == null) {
                    sInstance = new PhotoOrganizeManager();
                }
            }
        }
        return sInstance;
    }

    /** Organizing needs the sniffer's image model, so it is on where screen sniffing is. */
    public boolean isEnabled() {
        return ScreenImageSniffer.isSniffEnabled();
    }

    public boolean isFinished() {
        return finished;
    }

    /** A copy of the groups found so far. */
    public synchronized List<PhotoOrganizeViewModel> getData() {
        return new ArrayList<>(data);
    }

    public synchronized void start() {
        if (running || !isEnabled()) {
            return;
        }
        running = true;
        stopRequested = false;
        finished = false;
        ThreadManager.execute(this::organize);
    }

    public void stop() {
        stopRequested = true;
    }

    private void organize() {
        boolean completed = false;
        try {
            List<FileData> images = MediaStoreQuery.queryImages(0, MAX_IMAGES);
            SniffRecordStore recordStore = new SniffRecordStore(AppContextHolder.getContext());
            Map<Integer, List<FileCopyDataBean>> groupMap = new TreeMap<>();
            AtomicInteger analysedCount = new AtomicInteger(0);
            AtomicInteger groupedCount = new AtomicInteger(0);
            if (images != null) {
                for (FileData image : images) {
                    if (stopRequested) {
                        break;
                    }
                    FileCopyDataBean bean = new FileCopyDataBean(image);
                    if (TextUtils.isEmpty(bean.getFullPath()) || !FileExtUtil.isImageFile(null, bean.getFileName())
                            || !FileUtils3.isReadableFile(bean.getFullPath())) {
                        continue;
                    }
                    FileCopyDataBean record = recordStore.findById(String.valueOf(bean.getId()));
                    if (record != null && record.isHasOrganizeEdit()) {
                        continue;
                    }
                    if (record != null && TextUtils.equals(record.getAlgoVersion(), ScreenImageSniffer.getModuleCid())
                            && record.getAnalyseResult() != null && record.getAnalyseResult() >= 0) {
                        if (!Objects.equals(record.getAnalyseResult(), ScreenImageSniffer.SKIP_RESULT)) {
                            bean.setAnalyseResult(record.getAnalyseResult());
                            List<FileCopyDataBean> group = groupMap.get(bean.getAnalyseResult());
                            if (group == null) {
                                group = new ArrayList<>();
                                groupMap.put(bean.getAnalyseResult(), group);
                            }
                            group.add(bean);
                        }
                        continue;
                    }
                    // One image at a time, as the sniffer does: the callback records and groups it.
                    CountDownLatch latch = new CountDownLatch(1);
                    ScreenImageSniffer.classifyWhenReady(bean,
                            new SniffImageCallback(bean, groupMap, recordStore, analysedCount, groupedCount, latch));
                    latch.await();
                }
            }
            publish(groupMap);
            completed = !stopRequested;
        } catch (Exception e) {
            // an interrupted or failed pass keeps what it published, unfinished
        } finally {
            finished = completed;
            running = false;
        }
    }

    private synchronized void publish(Map<Integer, List<FileCopyDataBean>> groupMap) {
        data.clear();
        for (Map.Entry<Integer, List<FileCopyDataBean>> entry : groupMap.entrySet()) {
            List<FileCopyDataBean> beans = entry.getValue();
            if (beans == null || beans.isEmpty()) {
                continue;
            }
            List<PhotoOrganizeViewModel.DataDTO> items = new ArrayList<>();
            for (FileCopyDataBean bean : beans) {
                items.add(new PhotoOrganizeViewModel.DataDTO(bean.getId(), bean.getFullPath(), bean.getModifyTime()));
            }
            Collections.sort(items, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            PhotoOrganizeViewModel model = new PhotoOrganizeViewModel()
                    .setGroupId(String.valueOf(entry.getKey()))
                    .setData(items);
            model.setTagCategory(entry.getKey());
            data.add(model);
        }
    }
}
