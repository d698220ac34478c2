/*
 * Holds the settings and derived page statistics of one edit session, shared by the session
 * objects that receive it. The constructor fixes the identifiers, reads the remote-crop switch
 * into autoPick and creates the camera settings and cache helpers. Most setters return this so
 * several flags can be chained in one expression. countPages must be called again after every list
 * change, because the counters are only snapshots and are never updated on their own.
 * isReadyToProcess and hasTaskOrCamera combine the active task with camera settings.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback8.RequestRegistry;
import app.camera.stat2.AlbumDetector;
import appenv.AppEnvironment;

import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.camera.CameraSettings;

import java.util.List;

import cache.SessionCache;

public class EditSessionConfig {
    @NonNull
    private final CyleRioFilterManager session;
    /**
     * Select-all state; PaperSession.setSelectAll compares against it so listeners are only told
     * about real changes.
     */
    private boolean selected;
    private boolean scanning;
    /**
     * Generated once per instance, so every config owns a distinct task id for its lifetime.
     */
    @NonNull
    private final String taskId;
    @NonNull
    private final String sessionId;
    /**
     * When non-null, isReadyToProcess and hasTaskOrCamera skip the camera-setting checks.
     */
    private RequestRegistry activeTask;

    private TranslateArgs pageFilter;

    // 默认开启
    private boolean autoPick = true;
    private boolean enabled = true;
    /**
     * Upper page limit, 500 unless setMaxPages changes it; nothing in this class enforces it.
     */
    private int maxPages = 500;
    private boolean forceRefresh = false;
    private boolean locked = false;
    private boolean batch = false;
    private boolean autoCrop = false;

    @Deprecated
    private final CameraSettings cameraHelper;
    private final SessionCache cacheStore;

    /**
     * The five counters are written only by countPages, which resets all of them to zero first.
     */
    private int pageCount;
    private int validPageCount;
    private int invalidPageCount;
    private int shootCount;
    private int photoCount;

    private boolean previewing;
    private boolean exporting;

    /**
     * The helpers are built eagerly from the application context, so construction must happen
     * after AppEnvironment has a context.
     */
    public EditSessionConfig(@NonNull String sessionId, @NonNull CyleRioFilterManager session) {
        this.session = session;
        this.sessionId = sessionId;
        taskId = PaperNodeTask.generateTaskId();
        autoPick = ScanPelreTo.isRemoteCropEnabled();
        cameraHelper = new CameraSettings(AppEnvironment.getContext());
        cacheStore = new SessionCache();
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isExporting() {
        return exporting;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public EditSessionConfig setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public void setScanning(boolean flag) {
        scanning = flag;
    }

    public void setExporting(boolean exporting) {
        this.exporting = exporting;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public void setActiveTask(@Nullable RequestRegistry task) {
        activeTask = task;
    }

    public EditSessionConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public EditSessionConfig setForceRefresh(boolean force) {
        this.forceRefresh = force;
        return this;
    }

    public EditSessionConfig setBatch(boolean batch) {
        this.batch = batch;
        return this;
    }

    /** Set through CyleRioContext.setAutoCrop; read back by CyleRioContext.isAutoCropEnabled. */
    public EditSessionConfig setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
        return this;
    }

    public boolean isAutoCrop() {
        return autoCrop;
    }

    public EditSessionConfig setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public EditSessionConfig setPageFilter(TranslateArgs pageFilter) {
        this.pageFilter = pageFilter;
        return this;
    }

    /**
     * Recomputes all counters from scratch, so repeated calls never accumulate. Each page adds one
     * to pageCount, exactly one of valid or invalid, and exactly one of shoot or photo. For three
     * pages where one image path fails AlbumDetector.isValidPage and two carry a capture mode, the
     * result is pageCount 3, valid 2, invalid 1, shoot 2, photo 1. A null list leaves everything
     * at zero.
     */
    public void countPages(@Nullable List<PaperPageModelInternal> list) {
        pageCount = 0;
        validPageCount = 0;
        invalidPageCount = 0;
        shootCount = 0;
        photoCount = 0;
        if (list == null) {
            return;
        }
        for (PaperPageModelInternal model : list) {
            // 计算列表页码
            pageCount++;
            final String filePath = model.getImagePath();
            // 预计算合法与不合法页状态
            if (!AlbumDetector.isValidPage(filePath)) {
                invalidPageCount++;
            } else {
                validPageCount++;
            }
            // A page taken with the camera carries its capture mode; a picked photo has none.
            if (model.getCaptureMode() != null) {
                shootCount++;
            } else {
                photoCount++;
            }
        }
    }

    public int getShootCount() {
        return shootCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getInvalidPageCount() {
        return invalidPageCount;
    }

    @NonNull
    public CyleRioFilterManager getSession() {
        return session;
    }

    public RequestRegistry getActiveTask() {
        return activeTask;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getMaxPages() {
        return maxPages;
    }

    @NonNull
    public String getTaskId() {
        return taskId;
    }

    public int getValidPageCount() {
        return validPageCount;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public SessionCache getCacheStore() {
        return cacheStore;
    }

    public TranslateArgs getPageFilter() {
        return pageFilter;
    }

    /**
     * With an active task only the enabled flag counts; without one, the camera settings must also
     * report auto-crop enabled. This reads the camera settings, not the autoCrop field set by
     * setAutoCrop.
     */
    public boolean isReadyToProcess() {
        if (activeTask != null) {
            return enabled;
        }
        return enabled && cameraHelper.isAutoCropEnabled();
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * True whenever a task is active; otherwise the camera settings' auto-rotate value decides.
     */
    public boolean hasTaskOrCamera() {
        if (activeTask != null) {
            return true;
        }
        return cameraHelper.isAutoRotateEnabled();
    }

    public boolean isBatch() {
        return batch;
    }

    public boolean isAutoPick() {
        return autoPick;
    }

    public EditSessionConfig setAutoPick(boolean autoPick) {
        this.autoPick = autoPick;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelected() {
        return selected;
    }
}
