/*
 * Tracks which export types have been done for one file type. It has one LiveData flag per type, a
 * detect strategy, and the shared ShareExportRecorder. The strategy's pre-check result drives the
 * flags: a FALSE result posts false to every flag. hasExportRecord and confirmExport read and
 * write the recorder under a key built from the export data and file id. preCheck must run first
 * for the strategy to publish a result.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import collection.CollectionUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ExportStateManager {

    public final IExportManager.ExportResultType fileType;// 当前分享流的 类型
    /**
     * Shared with callers through getPreCheckResult, so the LiveData returned there is the
     * strategy's own.
     */
    private final ExportDetectStrategy strategy;

    //如果需要定制化export处理流程，取签名中对应的item
    private final ConcurrentHashMap<IExportManager.ExportType, MutableLiveData<Boolean>> exportStates;

    /**
     * With null itemType the map stays empty and no observer is registered. With types given,
     * duplicates collapse to one key, and each flag starts at false.
     */
    public ExportStateManager(
            @NonNull IExportManager.ExportResultType fileType,
            LifecycleOwner lifecycleOwner,
            @NonNull ExportDetectStrategy strategy,
            @Nullable IExportManager.ExportType... itemType) {
        this.fileType = fileType;
        this.strategy = strategy;
        if (itemType == null) {
            this.exportStates = new ConcurrentHashMap<>();
            return;
        }
        exportStates = new ConcurrentHashMap<>(itemType.length);
        for (IExportManager.ExportType sub : itemType) {
            exportStates.put(sub, new MutableLiveData<>(false));
        }

        // LiveData delivers its current value to a new active observer. A strategy that starts at
        // false therefore resets every flag once it is observed.
        if (lifecycleOwner != null) {
            this.strategy.getPreCheckResult().observe(lifecycleOwner, value -> {
                // This compares against the Boolean.FALSE instance; a TRUE value or null leaves
                // the flags unchanged.
                if (value == Boolean.FALSE) {
                    for (IExportManager.ExportType item : exportStates.keySet()) {
                        MutableLiveData<Boolean> v2 = exportStates.get(item);
                        // postValue queues the update for the main thread, so a reader on that
                        // thread sees false only afterwards.
                        v2.postValue(false);
                    }
                }
            });
        } else {
            // observeForever keeps the observer active regardless of any lifecycle.
            this.strategy.getPreCheckResult().observeForever(value -> {
                if (value == Boolean.FALSE) {
                    for (IExportManager.ExportType item : exportStates.keySet()) {
                        MutableLiveData<Boolean> v2 = exportStates.get(item);
                        v2.postValue(false);
                    }
                }
            });
        }
    }


    /**
     * For a tracked type, asks the recorder. For an untracked type, returns true only when nothing
     * is tracked. For example, with no types given any type gives true; with {A} tracked, asking
     * about B gives false.
     */
    public boolean hasExportRecord(ShareExportData data, String fileId, IExportManager.ExportType type) {
        if (exportStates.containsKey(type)) {
            ShareRecordKey key = ShareRecordKey.of(data, fileId);
            return ShareExportRecorder.getInstance().hasExportType(key, fileType, type);
        } else {
            return exportStates.size() == 0;
        }
    }

    public MutableLiveData<Boolean> getPreCheckResult() {
        return strategy.getPreCheckResult();
    }


    /**
     * Does nothing unless exportTask is the same instance the recorder holds for this key and file
     * type. This keeps a stale task from marking a newer export. An untracked type is never
     * marked.
     */
    public void confirmExport(
            ShareExportData data,
            String fileId, IExportManager.ExportType type,
            ExportDetectStrategy.ExportTask exportTask) {
        ShareRecordKey key = ShareRecordKey.of(data, fileId);
        ExportDetectStrategy.ExportTask task = ShareExportRecorder.getInstance()
                .getResult(key, fileType);
        if (exportTask != task) {
            return;
        }
        if (exportStates.containsKey(type)) {
            key = ShareRecordKey.of(data, fileId);
            ShareExportRecorder.getInstance()
                    .markExported(key, fileType, type);
        }
    }


    public void preCheck(ShareExportData data, @NonNull String fileId) {
        strategy.preCheck(data, fileId);
    }

    @Override
    public String toString() {
        String a = String.valueOf(fileType);
        String b = String.valueOf(getPreCheckResult().getValue());

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Each state-map entry is written into sb between the brackets.
        CollectionUtils.forEach(exportStates.entrySet(), new MapEntryAppender(sb));
        sb.append("]");
        return "ExportState{" +
                "file_type=" + a +
                ", local_gen=" + b +
                ", export_state=" + sb.toString() +
                ", strategy=" + strategy +
                "}";
    }

}
