/*
 * Reports an error for one component. After the parent fills its slots, all values are cleared,
 * leaving only the component id in slot 0 and the error code in slot 1.
 */
package com.uc.webview.internal.setup.component;

import java.util.Arrays;

public final class ErrorStatusInfo extends ComponentReport {
    public ErrorStatusInfo(ComponentEntry componentEntry, int i) {
        super(componentEntry.info, componentEntry.item);
        Arrays.fill(this.values, (Object) null);
        this.values[0] = Long.toString(this.info.id);
        this.values[1] = Long.toString(i);
    }

    @Override
    public final String toString() {
        return "error: " + this.values[1] + ", " + super.toString();
    }
}
