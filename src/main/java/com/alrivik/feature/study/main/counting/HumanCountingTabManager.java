/*
 * Camera tab that runs the human counting feature inside the shared web container, under the
 * HUMAN_COUNTING tab id.
 */
package com.alrivik.feature.study.main.counting;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.web.WebContainerTabManager;

public class HumanCountingTabManager extends WebContainerTabManager {

    public HumanCountingTabManager(CameraTabContext context) {
        super(context, NorsaNixID.HUMAN_COUNTING);
    }
}
