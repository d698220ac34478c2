package svipcost;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

/**
 * Turns the commodity query of a free-cost check into a FreeCostResult: ERROR when the query
 * failed, SVIP when the user's membership covers the commodity, otherwise FREE_COUNT with the
 * remaining free uses (only reported here; spending one is a separate pre-order).
 */
public final class WelleVex2WidgetHelper implements ValueCallback2<PayResponse<Commodity>> {
    private final ValueCallback2<FreeCostResult> callback;

    public WelleVex2WidgetHelper(ValueCallback2<FreeCostResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(PayResponse<Commodity> response) {
        if (response == null || response.getCode() != PayResponse.Code.SUCCESS || response.getData() == null) {
            callback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.ERROR));
            return;
        }
        Commodity commodity = response.getData();
        boolean isSvip = ScanMemberManager.getInstance().isMemberType(commodity.memberType)
                || CameraMemberHelper.isMemberValid();
        if (isSvip) {
            callback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP));
        } else {
            callback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.FREE_COUNT, commodity.freeCount));
        }
    }
}
