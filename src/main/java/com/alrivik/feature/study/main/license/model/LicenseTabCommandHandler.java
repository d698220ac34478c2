/*
 * Handles certificate messages from the JS side by their type. "request-specifications" is
 * answered with the license configuration, taken from the CMS or, when that is empty, from a
 * bundled asset file. "change-specification" parses a SizeInfo and looks for a known LicenseType
 * whose name matches the license id or whose UI name matches the size name. If none matches, it
 * builds a one-step custom type from the size, with flags read from two CMS lists. The chosen type
 * is then posted to LicenseScanTabManager.onLicenseSelected. Any other message type is ignored.
 */
package com.alrivik.feature.study.main.license.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.effect.scanstep.ScanStep;
import com.alrivik.feature.study.main.license.LicenseItemCMSData;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.LicenseUIData;
import com.alrivik.feature.study.main.license.view.LicenseOcrItem;
import com.alrivik.feature.study.main.license.view.graduation.CommonScaleYCerttView;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.camera.stat.CertStats;
import app.file2.FileUtils3;
import app.license.genre.GenreDefaults;
import app.util5.StringUtils2;

public final class LicenseTabCommandHandler implements StudyWindowController.JsResultCallback {
    public final LicenseScanTabManager tabManager;

    public LicenseTabCommandHandler(LicenseScanTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onResult(JsApiCertHandler.CertMessage certMessage) {
        LicenseScanTabManager manager = tabManager;
        String type = certMessage.type;
        if ("request-specifications".equals(type)) {
            // The CMS configuration comes first; an empty value falls back to the asset file.
            String licenseConfig = LicenseItemCMSData.getAllLicenseConfig();
            if (TextUtils.isEmpty(licenseConfig)) {
                licenseConfig = FileUtils3.readAssetText("camera/default_scan_license.json", AppContextHolder.getApplicationContext());
            }
            try {
                // The reply goes out as a JS event with type "response-specifications" and the
                // config string under data. A JSONException skips the reply, but the stat below is
                // still recorded.
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", "response-specifications");
                jSONObject.put("data", licenseConfig);
                JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", jSONObject);
            } catch (JSONException e) {
            }
            CertStats.onSpecificationsRequested();
            return;
        } else if ("change-specification".equals(type)) {
            String data = certMessage.data;
            // An empty payload is ignored and no selection is made.
            if (!TextUtils.isEmpty(data)) {
                SizeInfo sizeInfo = JSON.parseObject(data, SizeInfo.class);
                LicenseType licenseType;
                // The size id is used only as the name of a custom type.
                String id = String.valueOf(sizeInfo.getSizeId());
                // A linear search where the first match wins. A type matches when its name equals
                // the license id or its UI name equals the size name.
                Iterator<LicenseType> iterator = LicenseType.getLicenseTypes().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        licenseType = null;
                        break;
                    }
                    LicenseType _licenseType = iterator.next();
                    if (TextUtils.equals(sizeInfo.getLicenseId(), _licenseType.getName())
                            || TextUtils.equals(sizeInfo.getSizeName(), _licenseType.getUiData().getName())) {
                        licenseType = _licenseType;
                        break;
                    }
                }
                if (licenseType == null) {
                    // The CMS black list and white list set the step flags by size name
                    String sizeName = sizeInfo.getSizeName();
                    boolean shouldCrop;
                    String blackList = CMSService.getInstance().getParamConfig("auto_rotate_name_black_list", "");
                    boolean blackListEmpty = StringUtils2.isBlank(blackList);
                    boolean cropEnabled = false;
                    // A blank black list leaves this true, so auto-advance stays on by default.
                    boolean notInBlackList = true;
                    if (!blackListEmpty) {
                        String[] split = StringUtils2.split2(blackList, ",");
                        int i = 0;
                        if (split.length > 0) {
                            int length = split.length;
                            while (i < length) {
                                String s = split[i];
                                ++i;
                                // A size name found in the comma-separated black list turns
                                // auto-advance off for the custom type.
                                if (StringUtils2.equalsIgnoreCaseLength(s, sizeName)) {
                                    notInBlackList = false;
                                    break;
                                }
                            }
                        }
                    }
                    // shouldCrop is passed to setAutoAdvance below, not to setCropEnabled.
                    shouldCrop = notInBlackList;
                    // A size name found in the white list turns on crop. The call is given a
                    // three-name default list.
                    String whiteList = CMSService.getInstance().getParamConfig("rotate_display_white_list", "出生医学证明（新版）,营业执照,注册化工工程师");
                    if (!StringUtils2.isBlank(whiteList)) {
                        String[] split = StringUtils2.split2(whiteList, ",");
                        int i = 0;
                        if (split.length > 0) {
                            int length = split.length;
                            while (i < length) {
                                String s = split[i];
                                ++i;
                                if (StringUtils2.equalsIgnoreCaseLength(s, sizeName)) {
                                    cropEnabled = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The custom type is shown with the size name, the generic license drawable
                    // and the given width and height.
                    LicenseUIData uiData = new LicenseUIData(sizeInfo.getSizeName(), R.drawable.general_license, sizeInfo.getWidth(), sizeInfo.getHeight());
                    LicenseType.ScanStepList stepList = new LicenseType.ScanStepList();
                    // Each scan step builds its view with the CommonScaleYCerttView constructor.
                    ScanStep.ScanStepFactory factory = CommonScaleYCerttView::new;
                    String guideTitle = sizeInfo.getSizeName();
                    LicenseType.ScanGuide guide = new LicenseType.ScanGuide(guideTitle);
                    // The ratio is width over height. For example, 210 by 297 gives about 0.707.
                    // This is float division, so a zero height gives Infinity or NaN, not an
                    // exception.
                    float ratio = (float)sizeInfo.getWidth() * 1.0F / (float)sizeInfo.getHeight();
                    LicenseType.ScanStepConfig config = new LicenseType.ScanStepConfig(factory, guide, ratio);
                    config.setCropEnabled(cropEnabled);
                    config.setAutoAdvance(shouldCrop);
                    stepList.addStep(config);

                    LicenseOcrItem item = GenreDefaults.createOcrItem();
                    // The custom type takes the size id as its name, false for the boolean flag,
                    // and the default OCR item from GenreDefaults.
                    licenseType = new LicenseType(id, uiData, stepList, false, item);
                }
                // An effectively final copy, so the lambda can capture it.
                LicenseType type2 = licenseType;
                // The selection reaches the manager later through ThreadManager.post, not inside
                // this callback.
                ThreadManager.post(2, () -> {
                    LicenseScanTabManager.onLicenseSelected(manager, type2);
                });
            }
        }
    }
}
