package guidewidget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The agreement guide widget the home login-style guide card shows (SKLoginStyleGuideView): a
 * view holding its presenter, told when the asset lifecycle of the card has finished.
 */
public class GuideWidget extends FrameLayout {
    private GuideWidgetPresenter presenter;
    private boolean finished;

    public GuideWidget(Context context) {
        super(context);
    }

    public void setPresenter(GuideWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    public View getView() {
        return this;
    }

    /** The card's asset lifecycle ended (AssetLifecycleListener.onFinished, forwarded by the card). */
    public void onFinished() {
        this.finished = true;
    }
}
