/*
 * Runs one test case as an export job and mirrors its state into a shared view model. startExport
 * refuses to start while a run is marked as exporting. It then builds the case extras: the export
 * directory, plus the exported file list for edit tasks. It sets the loading, exporting and
 * progress values and starts the case with a listener. The listener writes progress, text and log
 * lines back into the view model and, on finish, clears loading and exporting and publishes 1 or
 * -1 through resultStatus.
 */
package com.alrivik.feature.study.edit.result.test.presenter;

import android.util.Pair;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import app.study.batch.AbstractEditTask;

import com.bririlin.browser.R;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PaperTestPresenter {

    /**
     * Holds 1 after a successful run and -1 after a failed one, and stays unset until the first
     * run finishes.
     */
    private MutableLiveData<Integer> resultStatus = new MutableLiveData<>();
    private EventLiveData<String> alterStartExport = new EventLiveData<>();
    private final CaseProcessor testCase;
    private final PaperTestViewModel viewModel;

    public PaperTestPresenter(CaseProcessor testCase, PaperTestViewModel viewModel) {
        this.testCase = testCase;
        this.viewModel = viewModel;
    }

    public void startExport() {
        // setValue(true) boxes to the cached Boolean.TRUE, so this reference comparison matches a
        // running export; a null value, as before any run, lets the export start.
        if (viewModel.getExporting().getValue() == Boolean.TRUE) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.TestCaseUIModel_25fd8f57), Toast.LENGTH_LONG);
            return;
        }
        CaseProcessor.CaseExtras extras = new CaseProcessor.CaseExtras();
        HashMap params = extras.params;
        // getValue returns null if the import directory was never set, in which case export_dir is
        // stored as null.
        params.put("export_dir", viewModel.getImportDir().getValue());
        viewModel.clearLog();
        // Loading is set before the file check, so the early return for an empty file list clears
        // the loading state again.
        viewModel.getLoadingState().setValue(true);
        //只有编辑测试需要选择文件
        if (testCase instanceof AbstractEditTask) {
            List<File> files = viewModel.getExportedFiles().getValue();
            if (files == null || files.isEmpty()) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.TestCaseUIModel_2d136f9e), Toast.LENGTH_LONG);
                viewModel.getLoadingState().setValue(false);
                return;
            }
            params.put("import_files", files);
        }
        // Exporting is marked only after the file check, so a rejected start never leaves the
        // guard above set; these setValue calls must run on the main thread.
        viewModel.getExporting().setValue(true);
        // Progress restarts at 0 of 100 until the first onProgress report replaces it.
        viewModel.getProgress().setValue(new Pair(0, 100));
        viewModel.appendLog("" + testCase.getInfo().name);
        testCase.start(extras, new CaseProcessor.ProcessListener() {
            @Override
            public void onProgress(int current, int max, String msg, CaseProcessor.ImportResult last) {
                // The callbacks use postValue, which may be called from any thread, so the case
                // can report from a worker thread.
                viewModel.getProgress().postValue(new Pair(current, max));
                viewModel.getProgressText().postValue(msg + " " + current + "/" + max);
            }

            @Override
            public void onFinish(boolean success, String exportDir) {
                String log = "-----" + (success ? "success" : "fail") + "--------\n" + exportDir;
                if (success) {
                    viewModel.appendLog(log);
                } else {
                    viewModel.appendLog(log);
                }
                viewModel.getLoadingState().postValue(false);
                // Clearing exporting afterwards lets the next startExport call pass its guard.
                resultStatus.postValue(success ? 1 : -1);
                viewModel.getExporting().postValue(false);
            }

            @Override
            public void onMessage(String msg) {
                viewModel.appendLog(msg);
            }
        });
    }

    public CaseProcessor getTestCase() {
        return testCase;
    }

    public MutableLiveData<Integer> getResultStatus() {
        return resultStatus;
    }
}
