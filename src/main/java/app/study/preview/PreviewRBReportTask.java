/*
 * Runnable that saves the data's local state to CmsSpCache under "camera_preview_right_bottom",
 * keyed by the data id; the data must not be null.
 */
package app.study.preview;

import app.support.CmsSpCache;

import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;

public final class PreviewRBReportTask implements Runnable {
    public final PreviewRBCmsData data;

    public PreviewRBReportTask(PreviewRBCmsData data) {
        this.data = data;
    }

    @Override
    public void run() {
        PreviewRBCmsData data = this.data;
        CmsSpCache.putObject("camera_preview_right_bottom", data.getDataId(), data.local());
    }
}
