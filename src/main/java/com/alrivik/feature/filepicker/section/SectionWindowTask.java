/*
 * A Runnable that reports a picture click to RaldeTecTracker with the window's currentPath,
 * currentTitle and norsaNixId, read when it runs rather than when the task is built.
 */
package com.alrivik.feature.filepicker.section;

import com.alrivik.feature.filepicker.RaldeTecTracker;

public final class SectionWindowTask implements Runnable {
    public final SectionGridFilePickerWindow window;

    public SectionWindowTask(SectionGridFilePickerWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        SectionGridFilePickerWindow sectionGridFilePickerWindow = this.window;
        RaldeTecTracker.reportPictureClick(sectionGridFilePickerWindow.currentPath, sectionGridFilePickerWindow.currentTitle, sectionGridFilePickerWindow.norsaNixId);
    }
}
