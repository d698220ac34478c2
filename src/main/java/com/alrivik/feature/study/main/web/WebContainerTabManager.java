/*
 * Tab manager for a given sub-tab whose presenter is a new CountingTabTask built from the same
 * subTabId on each createPresenter call. Everything else is inherited from
 * GenealContainerTabManager.
 */
package com.alrivik.feature.study.main.web;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;

import scene.CameraSceneFactory;
import app.counting.CountingTabTask;

public class WebContainerTabManager extends GenealContainerTabManager {
    public WebContainerTabManager(CameraTabContext cameraTabContext, NorsaNixID subTabId) {
        super(cameraTabContext, subTabId);
    }

    @Override
    public CameraSceneFactory createPresenter() {
        return new CountingTabTask(subTabId);
    }
}
