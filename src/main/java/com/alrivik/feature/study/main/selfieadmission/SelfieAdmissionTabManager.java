/*
 * Ties the general container tab behaviour to the selfie admission sub-tab by handing
 * NorsaNixID.SELFIE_ADMISSION to the parent constructor, adding no behaviour of its own.
 */
package com.alrivik.feature.study.main.selfieadmission;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;

public class SelfieAdmissionTabManager extends GenealContainerTabManager {
    public SelfieAdmissionTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext, NorsaNixID.SELFIE_ADMISSION);
    }
}
