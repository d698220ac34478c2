/*
 * Navigation bubble target that carries a reference to the launcher view it was constructed with.
 */
package com.alrivik.feature.navigation.view;

import navigation.NaviBubbleHelper;

public final class LauncherViewDropCallback implements NaviBubbleHelper.NaviBubbleTarget {

    public final LauncherView launcherView;

    public LauncherViewDropCallback(LauncherView launcherView) {
        this.launcherView = launcherView;
    }
}
