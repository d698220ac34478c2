/*
 * Handles the result of the paid-access check that precedes Word export. SVIP or FREE_COUNT raises
 * the export flag and exports the stored value through exportWordDocx.
 */
package com.alrivik.feature.study.main.universal.result;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;

class SvipStateReceiver implements ValueCallback2 {

    final UniversalResultPresenter resultWindow;
    /**
     * Value handed to exportWordDocx once access is granted.
     */
    final String url;

    SvipStateReceiver(UniversalResultPresenter universalResultPresenter, String str) {
        this.resultWindow = universalResultPresenter;
        this.url = str;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Object freeCostResult) {
        FreeCostResult freeCostResult2 = (FreeCostResult) freeCostResult;
        SvipFreeCostCommonLayout.State resultState = freeCostResult2.state;
        // Only SVIP and FREE_COUNT proceed. Unlike the copy receiver, NEED_PAY leaves the status
        // text alone.
        if (resultState == SvipFreeCostCommonLayout.State.SVIP || resultState == SvipFreeCostCommonLayout.State.FREE_COUNT) {
            // The export flag is set before exportWordDocx is called.
            UniversalResultPresenter.setWordExportFlag(this.resultWindow, true);
            UniversalResultPresenter.exportWordDocx(this.resultWindow, this.url);
        }
    }
}
