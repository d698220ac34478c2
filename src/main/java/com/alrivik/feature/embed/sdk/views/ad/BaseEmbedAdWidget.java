/*
 * Abstract FrameLayout base for embedded ad widgets; subclasses bind a non-null AdInfo, release
 * their resources, and reapply theme colors on request.
 */
package com.alrivik.feature.embed.sdk.views.ad;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ad.model.AdInfo;

public abstract class BaseEmbedAdWidget extends FrameLayout {
    public BaseEmbedAdWidget(Context context) {
        super(context);
    }

    public abstract void bindAdInfo(@NonNull AdInfo adInfo);

    public abstract void release();

    public abstract void applyTheme();


}
