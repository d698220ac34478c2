package wordprepare;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Window callbacks of the word result prepare window; keeps the task parameters and the window it
 * is bound to.
 */
public class WordPreparePresenter extends CyleRioWindow2 {
    private final WordTaskParams params;
    private AbsWindow window;

    public WordPreparePresenter(WindowManager2 windowManager, WordTaskParams params) {
        super(windowManager);
        this.params = params;
    }

    public void bindWindow(AbsWindow window) {
        this.window = window;
    }
}
