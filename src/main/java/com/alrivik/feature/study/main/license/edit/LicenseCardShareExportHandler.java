/*
 * Shares or exports a license card through the default share/export flow, using the card held by
 * the edit view model passed to the constructor. Free sharing is switched off. The title and
 * auto-naming depend on whether the card is of the GENERAL type. Each value the view model's
 * finish stream emits is logged as a recognition success. Identification builds a recognition
 * record from the current card and sends it as a create-identify request, and any link message is
 * written back as the view model's name.
 */
package com.alrivik.feature.study.main.license.edit;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.identify.IdentifyCreateManager;
import com.bririlin.scank.feature.asset.model.IdentifyResult;
import com.bririlin.scank.feature.asset.model.RequestParams;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.request.Response;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.model.LicenseRecognitionTask;
import com.alrivik.feature.study.main.license.model.LicenseStatLogger;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * @Description 证件
 */
public class LicenseCardShareExportHandler extends DefaultShareExportHandler {

    private LicenseCardEditViewModel editViewModel;

    public LicenseCardShareExportHandler(String bizName, boolean showInQuarkDoc, LicenseCardEditViewModel viewModel) {
        super(bizName, showInQuarkDoc);
        editViewModel = viewModel;
        // Set after the parent constructor has run, so every instance starts with the inherited
        // free-share flag off.
        mFreeShare = false;
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // Reads editViewModel and its controller without a null check, so the constructor must
        // receive a non-null view model.
        mViewModel.finishWithZenvaDex().addObserver(sync ->
                LicenseStatLogger.logRecognizeSuccess(editViewModel.getController().licenseType, sync, "share_table"));
    }

    @Override
    protected String getCustomTitle() {
        // A missing view model or card counts as GENERAL and gets the fixed title; any other type
        // returns null.
        return editViewModel == null || editViewModel.getCard() == null || editViewModel.getCard().getLicenseType() == LicenseType.GENERAL ?
                ResourceUtil.getString(R.string.LicenseCardShareExportHandler_521883d1)
                : null;
    }

    @Override
    protected boolean isAutoNameEnabled() {
        // Same test as getCustomTitle: only GENERAL, or a missing view model or card, keeps the
        // parent's setting, and every other type turns auto-naming off.
        return editViewModel == null || editViewModel.getCard() == null || editViewModel.getCard().getLicenseType() == LicenseType.GENERAL ?
                super.isAutoNameEnabled() : false;
    }

    @Override
    public void onMessage(boolean success, String link) {
        super.onMessage(success, link);
        // The link is stored as the name whether or not success is true.
        editViewModel.getNameLive().setValue(link);
    }

    @Override
    protected void identifyAsset(ValueCallback2<Response<IdentifyResult>> callback) {
        runLoading(ResourceUtil.getString(R.string.LicenseCardShareExportHandler_7e19d332));
        AssetIncreaseTaskRecord record = new LicenseRecognitionTask().buildRecognizeRecord(editViewModel.getCard());
        RequestParams params = IdentifyCreateManager.Companion.toRequestParams(record);
        // Puts the identify type for this business name on the params before they are sent.
        IdentifyCreateManager.Companion.setIdentifyType(mBizName, params);
        new IdentifyCreateManager().requestCreateIdentify(params, callback);
    }
}
