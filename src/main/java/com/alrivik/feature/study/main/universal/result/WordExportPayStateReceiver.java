package com.alrivik.feature.study.main.universal.result;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;

/**
 * Purchase answer for the plain word export: clears the status text when payment is needed. In
 * the SVIP or free-count states it sets the word export flag, then exports (the copy counterpart
 * is SvipPayStateReceiver).
 */
class WordExportPayStateReceiver implements ValueCallback2 {

    final UniversalResultPresenter presenter;
    final String text;

    WordExportPayStateReceiver(UniversalResultPresenter presenter, String text) {
        this.presenter = presenter;
        this.text = text;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Object freeCostResult) {
        FreeCostResult result = (FreeCostResult) freeCostResult;
        if (result.state == SvipFreeCostCommonLayout.State.NEED_PAY) {
            UniversalResultPresenter.getViewModel(this.presenter).getStatusText().setValue(null);
        }
        SvipFreeCostCommonLayout.State resultState = result.state;
        if (resultState == SvipFreeCostCommonLayout.State.SVIP || resultState == SvipFreeCostCommonLayout.State.FREE_COUNT) {
            UniversalResultPresenter.setWordExportFlag(this.presenter, true);
            UniversalResultPresenter.exportPlainWord(this.presenter, this.text);
        }
    }
}
