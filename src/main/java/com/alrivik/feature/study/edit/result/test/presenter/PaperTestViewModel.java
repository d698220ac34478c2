package com.alrivik.feature.study.edit.result.test.presenter;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.io.File;
import java.util.List;

/**
 * State of the paper-edit test page (developer test window): the import directory and the files to
 * import, whether a case is running, its progress and the run log. PaperTestPresenter fills it.
 */
public class PaperTestViewModel {

    private final WindowManager2 windowManager;
    private final MutableLiveData<Boolean> exporting = new MutableLiveData<>();
    private final MutableLiveData<String> importDir = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<List<File>> exportedFiles = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer, Integer>> progress = new MutableLiveData<>();
    private final MutableLiveData<String> progressText = new MutableLiveData<>();
    /** The run log; appended from the case's listener, which may call from a worker thread. */
    private final StringBuilder log = new StringBuilder();

    public PaperTestViewModel(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public MutableLiveData<Boolean> getExporting() {
        return exporting;
    }

    public MutableLiveData<String> getImportDir() {
        return importDir;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<List<File>> getExportedFiles() {
        return exportedFiles;
    }

    /** (current, max) of the running case. */
    public MutableLiveData<Pair<Integer, Integer>> getProgress() {
        return progress;
    }

    public MutableLiveData<String> getProgressText() {
        return progressText;
    }

    public void clearLog() {
        synchronized (log) {
            log.setLength(0);
        }
    }

    /** The run log so far. */
    public String getLog() {
        synchronized (log) {
            return log.toString();
        }
    }

    /** Adds one line to the run log. */
    public void appendLog(String line) {
        synchronized (log) {
            log.append(line).append('\n');
        }
    }
}
