package ja1;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.share.nozip.PdfFileNoCompressWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Presenter of the PDF no-compress page: gets the window's callbacks and closes the page when its
 * back button emits the exit event.
 */
public class PdfFileNoCompressPresenter extends CyleRioWindow2 {
    private final PdfFileNoCompressParam param;
    private final PdfFileNoCompressViewModel viewModel;
    private PdfFileNoCompressWindow window;

    public PdfFileNoCompressPresenter(WindowManager2 windowManager, PdfFileNoCompressParam param,
                                      PdfFileNoCompressViewModel viewModel) {
        super(windowManager);
        this.param = param;
        this.viewModel = viewModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getExitEvent().observeEvent(getWindowLifeCycleOwner2(), o -> mWindowManager.popWindow(false));
    }

    public void setWindow(PdfFileNoCompressWindow window) {
        this.window = window;
    }
}
