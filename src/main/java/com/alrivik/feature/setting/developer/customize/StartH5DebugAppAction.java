/*
 * Developer action that starts the app identified as H5DebugApp233 through
 * VelreRiaHelper.startAppCompat.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.velreria.VelreRiaHelper;
import devsetting.ActionCallback;

public final class
StartH5DebugAppAction implements ActionCallback {
    @Override
    public final void execute() {
        VelreRiaHelper.startAppCompat("H5DebugApp233");
    }
}
