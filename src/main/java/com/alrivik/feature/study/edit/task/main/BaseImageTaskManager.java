/*
 * Keeps an ordered list of page infos built from captured items, each paired with a processing
 * task that runs on one shared task manager. The manager's concurrency limit is read from remote
 * parameter config when the object is built. addPage asks the subclass for an info and a process
 * chain, wraps the chain in a task, registers it and records both the pair and the info.
 * removePage and clearAll undo this and release the manager's tasks for each info. Pairs are
 * matched to infos by reference, not by equals.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.SystemUtil;
import app.capture.CaptureItem;
import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseImageTaskManager<T extends BaseImageInfo> implements MellaZoPhotoViewerHelper<T> {

    protected final PaperTaskManager<T> taskManager;

    /**
     * Insertion-ordered pairs of info and task, kept in step with infos; findTask scans it
     * linearly, so the first pair holding the same object wins.
     */
    private final List<Pair<T, PaperNodeTask>> taskPairs;

    protected boolean paused = false;

    protected final ArrayList<T> infos;

    public String tag;

    public BaseImageTaskManager(String tag) {
        PaperTaskManager.Builder2<T> builder = new PaperTaskManager.Builder2<>();

        // 64-bit devices read one config key with 3 passed as the parse default, and 32-bit
        // devices read another with 1, so the limit differs by architecture even when neither key
        // is set.
        boolean isHighConfig = SystemUtil.is64Bit();
        if (isHighConfig) {
            builder.setMaxConcurrency(StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_max_pre_concurrent_num", null), 3));
        } else {
            builder.setMaxConcurrency(StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_max_pre_concurrent_num_for_32", null), 1));
        }
        taskManager = builder.build();
        taskPairs = new ArrayList<>();
        infos = new ArrayList<>();
        this.tag = tag;
    }

    /**
     * The cache path is the file image path, replaced by the preview path only when previewFirst
     * is set and the preview path is not blank; with previewFirst false the file path is used even
     * if a preview exists, and with neither image no path is set at all.
     */
    public static String buildCacheKey(CaptureItem item, boolean previewFirst) {
        CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
        if (item.getFileImage() != null) {
            cache.setPath(item.getFileImage().getPath());
        }
        if (previewFirst && item.getPreviewImage() != null && !StringUtils2.isBlank(item.getPreviewImage().getPath())) {
            cache.setPath(item.getPreviewImage().getPath());
        }
        CacheManager.getInstance().getCacher().put(cache);
        // Only flagged items get their key mapped to the stored path in preferences, under a fixed
        // preferences name, so the stored copy can be found again by key.
        if (item.isFlagged()) {
            String key = cache.getKey();
            String path = cache.getStoredPath();
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "94c51e038a9d2933e6193af6f83852ec", key, path);
        }
        return cache.getKey();
    }

    @Override
    public void onReset() {

    }

    @Override
    public List getInfos() {
        return infos;
    }

    /**
     * Drops every page and pair and releases the tasks of each info, like removePage.
     */
    @Override
    public void clearAll() {
        // Tasks are released while infos is still filled, because the loop walks that list and
        // clearing it first would release nothing.
        for (T info : infos) {
            taskManager.releaseTasksFor(info);
        }
        taskPairs.clear();
        infos.clear();
        taskManager.resetName();
    }

    @Override
    public List<Pair<T, PaperNodeTask>> getTaskPairs() {
        return taskPairs;
    }

    @Override
    public T addPage(CaptureItem item) {
        T info = createInfo(item);
        info.tag = item.getRotation();
        PaperNodeTask task = new PaperNodeTask(createProcessNode(info));
        task.withBizName(tag);
        task.withTag("pre");
        // The hook runs before addTask, so a subclass can adjust the task before the manager holds
        // it.
        onTaskCreated(task, info);
        taskManager.addTask(info, task);
        taskPairs.add(new Pair<>(info, task));
        infos.add(info);
        return info;
    }

    public ArrayList<T> getPageList() {
        return infos;
    }

    public ArrayList<T> getImageList() {
        return getPageList();
    }

    @Override
    public PaperNodeTask findTask(T info) {
        for (Pair<T, PaperNodeTask> taskPair : taskPairs) {
            if (taskPair.first == info) {
                return taskPair.second;
            }
        }
        return null;
    }

    protected void onTaskCreated(PaperNodeTask task, T info) {

    }

    public void removePage(T info) {
        if (info == null) {
            return;
        }
        // ArrayList.remove drops only the first element equal by equals, while the loop below
        // removes every pair holding this exact object.
        infos.remove(info);

        // Matches are gathered first and removed afterwards, because removing from taskPairs
        // inside its for-each loop would throw ConcurrentModificationException.
        List<Pair<T, PaperNodeTask>> matchedList = new ArrayList<>();
        for (Pair<T, PaperNodeTask> taskPair : taskPairs) {
            if (taskPair.first == info) {
                matchedList.add(taskPair);
            }
        }
        taskPairs.removeAll(matchedList);

        taskManager.releaseTasksFor(info);
    }

    protected abstract T createInfo(CaptureItem item);

    protected abstract ProcessChainBuilder<?, Void, T> createProcessNode(T info);

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
