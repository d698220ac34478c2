/*
 * Developer action whose only effect is calling stop on the shared UrlConnectionDetector instance.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.base.connectcheck.UrlConnectionDetector;
import devsetting.ActionCallback;

public final class DetectUrlConnection implements ActionCallback {
    @Override
    public final void run() {
        UrlConnectionDetector.getInstance().stop();
    }
}
