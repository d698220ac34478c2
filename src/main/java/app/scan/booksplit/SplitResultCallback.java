package app.scan.booksplit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.book.BookSplitHelper;
import com.alrivik.feature.study.main.book.ScanBookListener;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.book.ScanBookVModel;

/**
 * Receives the split page(s) of one book capture and hands them to the scan-book tab, together with
 * the capture mode, orientation and A/B position recorded when the shot was taken.
 */
public class SplitResultCallback implements ScanBookListener {
    private final ScanBookTabManager manager;
    private final ScanBookTabManager.BookCaptureMode captureMode;
    private final int orientation;
    private final ScanBookVModel.AB_POSITION abPosition;

    public SplitResultCallback(ScanBookTabManager manager, ScanBookTabManager.BookCaptureMode captureMode, int orientation,
            ScanBookVModel.AB_POSITION abPosition) {
        this.manager = manager;
        this.captureMode = captureMode;
        this.orientation = orientation;
        this.abPosition = abPosition;
    }

    public void onSplitResult(@NonNull BookSplitHelper.SplitResult result) {
        ScanBookTabManager.onSplitResult(manager, captureMode, orientation, abPosition, result);
    }
}
