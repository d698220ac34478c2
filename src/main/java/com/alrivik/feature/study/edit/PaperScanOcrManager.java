/*
 * Paper-scan OCR manager that forwards lifecycle, error, text and tab events to a
 * CyleRioViewModel. It creates OCR task launchers lazily and caches one per tab type. Cached
 * launchers receive the new config each time setConfig is called. The view model must be set
 * through setViewModel before any method that uses it without a null check.
 */
package com.alrivik.feature.study.edit;

import app.scan.ScanTabOcrParam;
import app.scan.crop.CropParams;

import com.bririlin.kmp.base.utils.ValueCallback2;

import scan.ocr.CameraResultTask;
import scan.ocr.DocScanOcrTask;
import scan.ocr.OcrTaskLauncher;
import scan.ocr.TabScanOcrTask;

import java.util.HashMap;
import java.util.Map;

public class PaperScanOcrManager extends BaseTabOcrManager {

    /**
     * Set from outside after construction. onStart, onPause, onReset, setEditable, onError and
     * showText read it without a null check.
     */
    private CyleRioViewModel viewModel;

    @Override
    public void onStart() {
        viewModel.getOcrStartEvent().emit(true);
    }

    @Override
    public void onPause() {
        viewModel.getOcrPauseEvent().emit(true);
    }

    @Override
    public void onResume() {
        if (viewModel != null) {
            viewModel.ocrResumeEvent.postValue(true);
        }
    }

    @Override
    public void onReset() {
        viewModel.getOcrResetEvent().emit(true);
    }

    @Override
    public void setEditable(boolean editable) {
        viewModel.getOcrEditable().postValue(editable);
    }

    @Override
    public void onError(String content) {
        viewModel.getOcrErrorEvent().emit(content);
    }

    @Override
    public void showText(String text) {
        viewModel.getOcrTextEvent().emit(text);
    }

    @Override
    public void selectTab(int index) {
        if (viewModel != null) {
            viewModel.getSelectedOcrTab().postValue(index);
        }
    }

    /**
     * Reads the current tab from the view model, or returns 0 when no view model is set.
     */
    @Override
    public int getCurrentTab() {
        if (viewModel != null) {
            return viewModel.getCurrentOcrTab().getValue();
        }
        return 0;
    }

    /**
     * Holds one launcher per tab type key, added on first request.
     */
    private final Map<String, OcrTaskLauncher> tabOcrMap = new HashMap<>();

    public PaperScanOcrManager() {
        super("paperscan_scantab");
    }

    /**
     * "pictureword" and "table" each get their own CameraResultTask instance under their own key.
     * An unknown type returns null and is not cached, so it is checked again on every call. A new
     * launcher gets the manager's session id, its tabType field and its current config.
     */
    @Override
    protected OcrTaskLauncher getOcrClientFor(String tabType) {
        Map<String, OcrTaskLauncher> map = tabOcrMap;
        OcrTaskLauncher client = map.get(tabType);
        if (client == null) {
            switch (tabType) {
                case "pictureword":
                case "table": {
                    client = new CameraResultTask(cameraHelper, getResultHelper(), sessionId, this, this.tabType, this.config);
                    break;
                }
                case "pdf": {
                    client = new DocScanOcrTask(cameraHelper, getResultHelper(), sessionId, this, this.tabType, this.config);
                    break;
                }
                case "pdf_origin": {
                    client = new TabScanOcrTask(cameraHelper, getResultHelper(), sessionId, this, this.tabType, this.config);
                    break;
                }
                default: {
                    client = null;
                }
            }
            if (client != null) {
                map.put(tabType, client);
            }
        }
        return client;
    }

    /**
     * The base config is updated first, and then the same config is handed to every launcher
     * already cached. Launchers created later take the config from the field.
     */
    @Override
    public void setConfig(CropParams config) {
        super.setConfig(config);
        Map<String, OcrTaskLauncher> map = tabOcrMap;
        if (!map.isEmpty()) {
            for (OcrTaskLauncher client : map.values()) {
                client.setCallback(config);
            }
        }
    }

    /**
     * Synchronized on this manager, so concurrent submits go through the base implementation one
     * at a time.
     */
    @Override
    public synchronized void submit(ScanTabOcrParam param, ValueCallback2<BaseTabOcrManager.OcrResult> callback, boolean suc) {
        super.submit(param, callback, suc);
    }

    public void setViewModel(CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
