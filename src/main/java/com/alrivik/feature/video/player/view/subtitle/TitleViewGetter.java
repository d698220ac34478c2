/*
 * Each call to invoke looks up the title TextView inside the wrapped view with findViewById,
 * running the lookup again on every call.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class TitleViewGetter implements Function0<TextView> {
    public final View view;

    public TitleViewGetter(View view) {
        this.view = view;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.view.findViewById(com.bririlin.browser.R.id.tv_title);
    }
}
