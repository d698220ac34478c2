/*
 * On click, reports a toast exposure and then shows a short toast, in the window's context, asking
 * the user to add a cover before publishing.
 */
package com.talvovex.publish;

import android.view.View;
import android.widget.Toast;

public final class CoverRequiredClickListener implements View.OnClickListener {
    public final AIStudioPublishWindow window;

    public CoverRequiredClickListener(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        PublishStatReporter.reportToastExpose();
        Toast.makeText(this.window.getContext(), "请添加封面后再发布内容", Toast.LENGTH_SHORT).show();
    }
}
