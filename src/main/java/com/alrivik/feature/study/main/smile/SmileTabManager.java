/*
 * Ties the general container tab behaviour to the smile sub-tab by handing NorsaNixID.FACE_SMILE
 * to the parent constructor, adding no behaviour of its own.
 */
package com.alrivik.feature.study.main.smile;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;

public class SmileTabManager extends GenealContainerTabManager {
    public SmileTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext, NorsaNixID.FACE_SMILE);
    }
}
