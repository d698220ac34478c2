/*
 * Controls the read-mode feedback window. It pushes the window onto the window stack and pops it
 * on a back press or a successful submit. On success it also shows a toast and reports a statistic
 * with the entry point, current page URL, source id, type and text. Of its WindowCallbacks
 * methods, only key handling does anything.
 */
package app.readmodel.feedback;

import reader.display.ReaderWebViewHelper;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.webview.extract.StatReporter;

import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.alrivik.feature.webwindow.readmodel.feedback.ReadModelFeedBackWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ui.edittext.ContextMenuItem;

import presenter.BasePresenter;

public class FeedbackPresenter implements BasePresenter, WindowCallbacks {
    /**
     * If this is null, dismissal, submit handling and the top-layer key check do nothing.
     * showFeedback still pushes whatever it holds.
     */
    ReadModelFeedBackWindow feedbackWindow;
    private final WindowManager2 windowController;
    private String sourceId;

    public FeedbackPresenter(ReadModelFeedBackWindow feedbackView, String sourceId, WindowManager2 windowController) {
        this.feedbackWindow = feedbackView;
        this.windowController = windowController;
        this.sourceId = sourceId;
    }

    public void dismissFeedback() {
        if (feedbackWindow == null) {
            return;
        }
        windowController.popWindow(true);
    }

    public void onSubmitSuccess(String type, String text) {
        if (feedbackWindow == null) {
            return;
        }
        ToastManager.getInstance().showToast("提交成功，感谢反馈", Toast.LENGTH_SHORT);
        // The statistic is sent after the pop, with ReadModelController.mEnter supplying the entry
        // point.
        windowController.popWindow(true);
        StatReporter.statFeedbackSubmit(ReadModelController.mEnter, ReaderWebViewHelper.getCurrentUrl(), sourceId, type, text);
    }

    /** Same as {@link #showFeedback()}. */
    public void show() {
        showFeedback();
    }

    public void showFeedback() {
        windowController.pushWindow(feedbackWindow, true);
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {}

    @Override
    public void onContextMenuShow() {}

    @Override
    public void onContextMenuHide() {}

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {}

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {}

    @Override
    public void onWindowExitEvent(boolean b) {}

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // The window's top layer gets the first chance at every key, and if it consumes the event,
        // back handling is skipped.
        if (feedbackWindow != null && feedbackWindow.topLayerHandleKeyEvent(event)) {
            return true;
        }
        // Back dismisses only on key up. The down event returns false, so one press closes the
        // window once.
        if (absWindow != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissFeedback();
            consumed = true;
        }
        return consumed;
    }
}
