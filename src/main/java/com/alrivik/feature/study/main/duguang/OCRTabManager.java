/*
 * Word (OCR) tab in the multi-picture flow, keyed "word". It hooks the bottom menu's select,
 * thumbnail-list and page-list events to camera-use scene observers that live as long as this tab.
 */
package com.alrivik.feature.study.main.duguang;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.BaseMultiPicturesTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import word.table.WordTask;

public class OCRTabManager extends BaseMultiPicturesTabManager {

    public OCRTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
        // Each observer uses this manager as lifecycle owner; a page-list change reports the
        // camera-use scene.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().observe(this,new CameraUseSceneObserver2());
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observe(this,new CameraUseSceneCacheObserver());
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).pageListEvent.observe(this,new CameraUseSceneObserver());
    }

    @Override
    public String getTabKey() {
        return "word";
    }

    @Override
    protected String getEffectTag() {
        return ResourceUtil.getString(R.string.OCRTabManager_a1529d4f);
    }

    @Override
    protected boolean shouldInitOnCreate() {
        return true;
    }

    @Override
    protected boolean isFormScanning() {
        return true;
    }

    @Override
    protected boolean isFormScanningTab() {
        return true;
    }

    @Override
    protected WordTask createTabProcessor() {
        // The task key matches getTabKey.
        return new WordTask("word");
    }

    @Override
    public void onActive() {
        super.onActive();
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }
}
