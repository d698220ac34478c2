/*
 * Handles the result of the paid-access check that precedes copying. NEED_PAY clears the status
 * text. SVIP or FREE_COUNT raises the copy flag and copies the stored value.
 */
package com.alrivik.feature.study.main.universal.result;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;

class SvipPayStateReceiver implements ValueCallback2 {

    final UniversalResultPresenter resultWindow;
    /**
     * Value handed to copyText once access is granted.
     */
    final String url;

    SvipPayStateReceiver(UniversalResultPresenter universalResultPresenter, String str) {
        this.resultWindow = universalResultPresenter;
        this.url = str;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Object freeCostResult) {
        FreeCostResult freeCostResult2 = (FreeCostResult) freeCostResult;
        // NEED_PAY clears the status text but copies nothing. States other than the three named
        // change nothing.
        if (freeCostResult2.state == SvipFreeCostCommonLayout.State.NEED_PAY) {
            UniversalResultPresenter.getViewModel(this.resultWindow).getStatusText().setValue(null);
        }
        SvipFreeCostCommonLayout.State resultState = freeCostResult2.state;
        if (resultState == SvipFreeCostCommonLayout.State.SVIP || resultState == SvipFreeCostCommonLayout.State.FREE_COUNT) {
            // The copy flag is set before copyText is called.
            UniversalResultPresenter.setCopyFlag(this.resultWindow, true);
            UniversalResultPresenter.copyText(this.resultWindow, this.url);
        }
    }
}
