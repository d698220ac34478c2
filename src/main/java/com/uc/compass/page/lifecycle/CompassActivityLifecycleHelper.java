/*
 * Forwards each Activity lifecycle call one-to-one to the lifecycle held by the
 * CompassLifecycleHelper base class. A host Activity can therefore drive the page lifecycle
 * directly from its own callbacks, with no translation or reordering.
 */
package com.uc.compass.page.lifecycle;

import com.uc.compass.export.WebCompass;

/**
 * Activity Lifecycle Helper
 */
public class CompassActivityLifecycleHelper extends CompassLifecycleHelper implements WebCompass.ILifecycle {

    @Override
    public void performCreate() {
        getLifecycle().performCreate();
    }

    @Override
    public void performDestroy() {
        getLifecycle().performDestroy();
    }

    @Override
    public void performPause() {
        getLifecycle().performPause();
    }

    @Override
    public void performResume() {
        getLifecycle().performResume();
    }

    @Override
    public void performStart() {
        getLifecycle().performStart();
    }

    @Override
    public void performStop() {
        getLifecycle().performStop();
    }
}
