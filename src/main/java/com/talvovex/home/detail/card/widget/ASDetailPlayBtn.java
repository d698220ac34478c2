package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * The round play icon laid centred over a paused video or an image card; callers size it as a
 * square of {@link #sizePx} and toggle its visibility with the playback state.
 */
public class ASDetailPlayBtn extends ImageView {
    /** Side of the square the button is laid out in. */
    public static final int sizePx = DimenUtil.dpToPx(56f);

    public ASDetailPlayBtn(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(ResourceUtil.getDrawable("as_detail_play.png"));
    }
}
