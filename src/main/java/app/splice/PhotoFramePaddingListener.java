/*
 * Applies inner seek bar drags as frame padding on the current splice editor, updating SpliceInfo
 * and the frame record on each user step. It saves the record only when the touch ends.
 */
package app.splice;

import com.veltatix.editor.splice.presenter.PhotoFramePresenter;
import com.veltatix.editor.view.MagicProgress;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.SpliceEditor;
import app.tortarel.EditorReport;

class PhotoFramePaddingListener implements MagicProgress.OnProgressChangeListener {
    final PhotoFrameMenuFragment menu;

    PhotoFramePaddingListener(PhotoFrameMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onTouchEnd() {
        // One save per drag instead of one per progress step.
        menu.presenter.saveRecord(null);
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Skips progress set from code, such as by setFrameParams.
        if (!fromUser) {
            return;
        }
        // Scales 0 to 100 onto the fragment's maxPadding and truncates; 50 with maxPadding 30
        // gives 15.
        int value = (int) (progress * 1.0f / 100 * menu.maxPadding);
        PhotoFramePresenter presenter = menu.presenter;
        SpliceEditor spliceEditor = presenter.getCurrentFrameEffect();
        if (spliceEditor != null) {
            SpliceInfo spliceInfo = spliceEditor.getSpliceInfo();
            // Keeps padding within the editor's limit if the fragment's maximum is larger.
            if (value > spliceInfo.getMaxPadding()) {
                value = spliceInfo.getMaxPadding();
            }
            spliceInfo.setPadding(value);
            SplicePhotoFrameRecord frameRecord = spliceEditor.getFrameRecord();
            if (frameRecord == null) {
                frameRecord = spliceEditor.createFrameRecord();
            }
            // The record keeps padding as a fraction of the maximum; 15 of 30 gives 0.5.
            float width = value * 1.0f / spliceInfo.getMaxPadding();
            frameRecord.setPadding(width);
            presenter.syncCacheMode();
            presenter.reportFrameParams();
        }
        // Added even when there is no current frame effect.
        EditorReport.addTag("frame");
    }
}
