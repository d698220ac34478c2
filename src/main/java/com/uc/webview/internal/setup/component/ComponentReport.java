/*
 * Carries a component's identity and file item as string values for status reporting. Slot 0 holds
 * the component id. When an item is present, slots 1 to 4 hold its label, version, downloaded file
 * size and required version. toString gives the component name with the item description in
 * parentheses, marked with a down arrow when a download file is set.
 */
package com.uc.webview.internal.setup.component;

import java.io.File;

public class ComponentReport extends ParamsBase {
    public final ComponentInfo info;
    public FileItem item;
    public ComponentReport(ComponentInfo componentInfo, FileItem fileItem) {
        this.info = componentInfo;
        this.item = fileItem;
        this.values[0] = Long.toString(this.info.id);
        fillItemValues();
    }

    public final void fillItemValues() {
        if (this.item == null) {
            return;
        }
        this.values[1] = this.item.label;
        this.values[2] = this.item.version;
        File downloadFile = this.item.downloadFile;
        // The size is filled only for an existing regular file, so otherwise slot 3 keeps whatever
        // it held.
        if (downloadFile != null && downloadFile.isFile()) {
            this.values[3] = Long.toString(this.item.downloadFile.length());
        }
        this.values[4] = this.item.requiredVersion;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.info.name);
        if (this.item != null) {
            stringBuilder.append('(');
            if (this.item != null) {
                stringBuilder.append(this.item.describe());
                if (this.item.downloadFile != null) {
                    stringBuilder.append('↓');
                }
            }
            stringBuilder.append(')');
        }
        return stringBuilder.toString();
    }
}
