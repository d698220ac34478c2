package com.alrivik.feature.study.main;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.certificate.CertificateTabManager;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.feature.study.main.tab.config.TabWindowConfig;

import app.util5.StringUtils2;

public class CustomCertTabManager extends CertificateTabManager {

    public CustomCertTabManager(CameraTabContext tabContext) {
        super(tabContext);
        String subTabId = tabContext.subTabId.getSubTab();
        // The image type is the text after the last underscore of the sub-tab id; with no
        // underscore lastIndexOf gives -1, so the whole id is used.
        String imageType = subTabId.substring(subTabId.lastIndexOf("_") + 1);
        if (!StringUtils2.isBlank(imageType)) {
            // A non-numeric suffix or an unknown id must not fail tab creation, so any error
            // leaves the photo size unchanged.
            try {
                int typeId = Integer.parseInt(imageType);
                PhotoSizeModel photoSizeModel = PhotoSizeModel.SizeRepository.getById(typeId);
                if (photoSizeModel != null) {
                    // postValue is used so the constructor can run off the main thread; observers
                    // see the value later.
                    photoSizeState.getCurrentSize().postValue(photoSizeModel);
                }
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    @Nullable
    @Override
    public TabWindowConfig getWindowConfig() {
        // Custom certificate tabs always allow both camera faces, whatever the parent class
        // configures.
        TabWindowConfig tabWindowConfig = new TabWindowConfig();
        tabWindowConfig.setEnabled(true);
        tabWindowConfig.setCameraFace(TabStaticConfigProvider.SupportCameraFace.ALL_SUPPORT);
        return tabWindowConfig;
    }
}
