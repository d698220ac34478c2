/*
 * Turns a pay response into a FreeCostResult and passes it to the wrapped callback. A failed
 * response gives ERROR, a non-member gives FREE_COUNT with the commodity's free count, and a
 * member gives SVIP.
 */
package app.study.export;

import android.webkit.ValueCallback;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

public final class SvipFreeCostCallback implements ValueCallback2 {
    public final ValueCallback callback;

    public SvipFreeCostCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public final void onReceiveValue(Object obj) {
        Commodity commodity;
        PayResponse payResponse = (PayResponse) obj;
        // A null response, a non-SUCCESS code and missing data each map to ERROR with a count of
        // 0.
        if (payResponse == null || payResponse.getCode() != PayResponse.Code.SUCCESS || payResponse.getData() == null) {
            this.callback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.ERROR, 0));
            return;
        }
        // FREE_COUNT needs both checks to fail: the commodity's member type is not held and
        // CameraMemberHelper reports no valid membership. If either check passes, the result is
        // SVIP with count 0.
        if (!ScanMemberManager.getInstance().isMemberType(((Commodity) payResponse.getData()).memberType) && !CameraMemberHelper.isMemberValid()) {
            commodity = (Commodity) payResponse.getData();
            this.callback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.FREE_COUNT, commodity.freeCount));
            return;
        }
        this.callback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP, 0));
    }
}
