package com.alrivik.feature.study.main.studycollege;

import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;

/**
 * Camera tab for the QUESTION_COLLEGE sub tab.
 */
public class CollegeTabManager extends CameraTabManager {

    public CollegeTabManager(CameraTabContext context) {
        super(context);
    }
}
