/*
 * Hides the soft keyboard for the result window whenever the observed value changes; the value
 * itself is ignored.
 */
package com.alrivik.feature.study.main.universal.result;

import androidx.lifecycle.Observer;

import appenv.AppEnvironment;
import com.ucweb.common.util.SystemUtil;

class WindowTextObserver implements Observer {

    final UniversalResultWindow window;

    WindowTextObserver(UniversalResultWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(Object text) {
        SystemUtil.hideInputMethod(AppEnvironment.getContext(), this.window);
    }
}
