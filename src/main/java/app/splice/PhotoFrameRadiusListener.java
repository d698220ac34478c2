/*
 * Converts corner seek bar drags into a corner radius on the current splice editor. It writes the
 * radius to SpliceInfo and its fraction of the maximum to the frame record, then syncs and
 * reports. The record is saved once when the touch ends.
 */
package app.splice;

import com.veltatix.editor.splice.presenter.PhotoFramePresenter;
import com.veltatix.editor.view.MagicProgress;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.SpliceEditor;
import app.tortarel.EditorReport;

class PhotoFrameRadiusListener implements MagicProgress.OnProgressChangeListener {
    final PhotoFrameMenuFragment menu;

    PhotoFrameRadiusListener(PhotoFrameMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onTouchEnd() {
        // Saving at touch end stores a whole drag as a single record.
        menu.presenter.saveRecord(null);
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Ignores progress that code set, such as in setFrameParams.
        if (!fromUser) {
            return;
        }
        // Despite its name this holds a radius, not progress: 0 to 100 scaled by maxCornerRadius
        // and truncated, so 25 with a maximum of 40 gives 10.
        int curProgress = (int) (progress * 1.0f / 100 * menu.maxCornerRadius);
        PhotoFramePresenter presenter = menu.presenter;
        SpliceEditor spliceEditor = presenter.getCurrentFrameEffect();
        if (spliceEditor != null) {
            SpliceInfo spliceInfo = spliceEditor.getSpliceInfo();
            // Caps the radius at the editor's maximum, which may be smaller than the fragment's
            // stored value.
            if (curProgress > spliceInfo.getMaxCornerRadius()) {
                curProgress = spliceInfo.getMaxCornerRadius();
            }
            spliceInfo.setCornerRadius(curProgress);
            SplicePhotoFrameRecord frameRecord = spliceEditor.getFrameRecord();
            if (frameRecord == null) {
                frameRecord = spliceEditor.createFrameRecord();
            }
            // Stored as a fraction of the maximum, 10 of 40 being 0.25.
            float width = curProgress * 1.0f / spliceInfo.getMaxCornerRadius();
            frameRecord.setCornerRadius(width);
            presenter.syncCacheMode();
            presenter.reportFrameParams();
        }
        // Reached whether or not a frame effect exists.
        EditorReport.addTag("frame");
    }
}
