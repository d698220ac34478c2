/*
 * Filter-effect menu view whose compare feature is turned on by CertConfig.isNewCertServeEnabled;
 * both constructors simply pass their arguments to the parent view.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import app.camera.stat.CertConfig;

import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;

public class NewFilterEffectMenuView extends FilterEffectMenuView {
    @Override
    protected boolean isCompareEnabled() {
        // The config is checked on each call, so a change takes effect the next time the parent
        // asks.
        return CertConfig.isNewCertServeEnabled();
    }

    public NewFilterEffectMenuView(@NonNull Context context) {
        super(context);
    }

    public NewFilterEffectMenuView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
