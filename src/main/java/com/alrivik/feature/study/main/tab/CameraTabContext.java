/*
 * Bundles what a camera tab manager needs as public mutable fields: the camera session, the
 * sub-tab id, the view-model hub, the window callback, the real-time detector and the permission
 * tracer.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;

import app.scan.vmodel.ExtendedViewModelHub;

import app.camerapermission.CameraPermTracer;

import app.camera.brightness.StudyWindowCallback;

public class CameraTabContext {

    /**
     * 相机session对象
     */
    public IStudyCameraSession cameraSession;

    /**
     * 当前子tab id
     */
    public NorsaNixID subTabId;

    /**
     * 全局的ViewModel
     */
    public ExtendedViewModelHub serviceLocator;

    /**
     * 拍题页面window
     */
    public StudyWindowCallback componentHost;

    /**
     * 实时识别
     */
    public RealTimeDetectManager detectManager;

    public CameraPermTracer scanHost;

    public CameraTabContext() {
    }

    /**
     * Copy constructor that takes every shared reference from source but substitutes the given
     * subTabId, so all copies point at the same session and helper objects. The source must be
     * non-null.
     */
    public CameraTabContext(NorsaNixID subTabId, CameraTabContext source) {
        this.cameraSession = source.cameraSession;
        this.subTabId = subTabId;
        this.serviceLocator = source.serviceLocator;
        this.componentHost = source.componentHost;
        this.detectManager = source.detectManager;
        this.scanHost = source.scanHost;
    }
}
