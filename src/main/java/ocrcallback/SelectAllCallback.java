package ocrcallback;

import s41.OcrEditViewModel;

/**
 * Run once the OCR data is complete: posts the save event, as select-all does at once when the
 * data is already there.
 */
public final class SelectAllCallback implements Runnable {
    public final OcrEditViewModel viewModel;

    public SelectAllCallback(OcrEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.getSaveEvent().postEvent(null);
    }
}
