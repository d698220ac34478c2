package samplewindow;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Window callbacks of a sample (example image) window, and the way its view closes it.
 */
public class SampleWindowHelper extends CyleRioWindow2 {
    private AbsWindow window;

    public SampleWindowHelper(WindowManager2 windowManager) {
        super(windowManager);
    }

    public void bindWindow(AbsWindow window) {
        this.window = window;
    }

    /** Pops the sample window. */
    public void close() {
        mWindowManager.popWindow(false);
    }
}
