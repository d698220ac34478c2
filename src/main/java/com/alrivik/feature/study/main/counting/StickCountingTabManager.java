/*
 * Camera tab that runs the stick counting feature inside the shared web container, under the
 * STICK_COUNTING tab id.
 */
package com.alrivik.feature.study.main.counting;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.web.WebContainerTabManager;

public class StickCountingTabManager extends WebContainerTabManager {

    public StickCountingTabManager(CameraTabContext context) {
        super(context, NorsaNixID.STICK_COUNTING);
    }
}
