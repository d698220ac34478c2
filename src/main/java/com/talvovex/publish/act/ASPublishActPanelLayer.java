/*
 * Hosts the activity picker page in a lightly dimmed dialog layer that closes on an outside tap,
 * as a single centered, clickable vertical row holding a full-width, 380dp-high web container with
 * 24dp rounded corners.
 */
package com.talvovex.publish.act;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvovex.home.tab.space.ASWebViewNewContainer;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import app.sysinfo.DimenUtil;

class ASPublishActPanelLayer extends BaseDialogLayer {
    private ASWebViewNewContainer webContainer;

    public ASPublishActPanelLayer(@NonNull Context context) {
        super(context);
        setDim(0.1f);
        setCanceledOnTouchOutside(true);

        addCenteredRow();
        LinearLayout row = getCurrentRow();
        row.setClickable(true);
        row.setOrientation(LinearLayout.VERTICAL);

        // The container is told not to destroy itself on detach, so the loaded page survives
        // dismissing and reopening the layer; ASPublishActEntryView.release destroys it instead.
        webContainer = new ASWebViewNewContainer(getContext(), hashCode()) {
            @Override
            public boolean shouldDestroyOnDetach() {
                return false;
            }
        };
        webContainer.setRadius(DimenUtil.dpToPx(24.0f));
        LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(380.0f));
        row.addView(webContainer, wlp);
    }

    public ASWebViewNewContainer getWebContainer() {
        return webContainer;
    }
}
