/*
 * Developer action whose run method has an empty body and does nothing.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;

public final class NoopDevAction implements ActionCallback {
    @Override
    public final void run() {
    }
}
