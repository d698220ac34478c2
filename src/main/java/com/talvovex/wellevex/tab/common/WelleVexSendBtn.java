/*
 * An image button that shows the tinted send icon and marks its disabled state by fading to 30%
 * opacity and refusing clicks.
 */
package com.talvovex.wellevex.tab.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * ai gen panel send btn.
 *
 */
public class WelleVexSendBtn extends AppCompatImageView {
    /**
     * Worked out once at class load as 28dp in pixels for callers that size this button.
     */
    public static final int ICON_SIZE;

    static {
        int density = ResourceUtil.density;
        ICON_SIZE = DimenUtil.dpToPx(28);
    }

    public WelleVexSendBtn(@NonNull Context context) {
        super(context);
        setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_send_btn, "Icon_Black"));
    }

    /**
     * Also drops clickability, so a disabled button swallows no clicks as a clickable view would.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
        setClickable(enabled);
    }
}
