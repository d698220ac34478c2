/*
 * Reacts to a Boolean result for an AI video template. The toast is dismissed whatever the result.
 * On TRUE the widget gets handleAction(8), and a PagVideoTaskRunnable carrying the template and
 * list is posted to run 400 ms later on the widget.
 */
package com.talvovex.wellevex2.tab;

import com.talvovex.wellevex.WelleVexHelper;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate;

import java.util.List;

public final class VideoTemplateCallback implements ValueCallback2 {
    public final WelleVex2BaseTabPresenter presenter;
    public final AiVideoTemplate videoTemplate;
    public final List templates;

    public VideoTemplateCallback(WelleVex2BaseTabPresenter presenter, AiVideoTemplate videoTemplate, List templates) {
        this.presenter = presenter;
        this.videoTemplate = videoTemplate;
        this.templates = templates;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean bool = (Boolean) value;
        WelleVex2BaseTabPresenter presenter = this.presenter;
        presenter.getClass();
        // Runs before the result check, so a FALSE or null result still clears the toast.
        WelleVexHelper.INSTANCE.dismissToast();
        if (bool == Boolean.TRUE) {
            presenter.widget.handleAction(8, null, null);
            // The runnable captures the presenter, template and list now; any change to the list
            // before it runs is seen by it.
            presenter.widget.postDelayed(new PagVideoTaskRunnable(presenter, videoTemplate, templates), 400L);
        }
    }
}
