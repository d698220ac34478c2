/*
 * Developer action that resets the shared CmsCameraEntranceProvider singleton when it is triggered
 * from the developer menu.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.brivanix.operation.CmsCameraEntranceProvider;
import devsetting.ActionCallback;

public final class
BrivaNixOperationAction implements ActionCallback {
    @Override
    public final void execute() {
        CmsCameraEntranceProvider.getInstance().reset();
    }
}
