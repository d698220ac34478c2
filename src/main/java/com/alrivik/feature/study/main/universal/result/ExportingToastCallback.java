/*
 * Shows or clears the exporting notice in the presenter's result text, depending on a Boolean flag
 * passed to the callback.
 */
package com.alrivik.feature.study.main.universal.result;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;

class ExportingToastCallback implements ValueCallback2 {

    final UniversalResultPresenter resultWindow;

    ExportingToastCallback(UniversalResultPresenter universalResultPresenter) {
        this.resultWindow = universalResultPresenter;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Object param) {
        Boolean bool = (Boolean) param;
        // Boolean.TRUE sets the exporting string. FALSE or null sets the text to null, which
        // clears it. A non-Boolean argument fails the cast.
        UniversalResultPresenter.getViewModel(this.resultWindow).getResultText().setValue(bool == Boolean.TRUE ? ResourceUtil.getString(R.string.sk_exporting___) : null);
    }
}
