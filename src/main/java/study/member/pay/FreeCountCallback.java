/*
 * Turns the result of a free-use pre-order into a FreeCostResult for the caller.
 */
package study.member.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

public final class FreeCountCallback implements ValueCallback2 {
  public final ValueCallback2 onDone;
  public final ValueCallback2 onResult;
  public final Commodity commodity;

  public FreeCountCallback(ValueCallback2 onDone, ValueCallback2 onResult, Commodity commodity) {
    this.onDone = onDone;
    this.onResult = onResult;
    this.commodity = commodity;
  }

  /**
   * onDone, when set, always gets Boolean.FALSE first, before onResult gets the outcome.
   */
  @Override // ValueCallback2
  public final void onReceiveValue(Object value) {
    PayResponse payResponse = (PayResponse) value;
    ValueCallback2 onDone = this.onDone;
    if (onDone != null) {
      onDone.onReceiveValue(Boolean.FALSE);
    }
    // On success one free use is counted as spent: a commodity with freeCount 3 reports FREE_COUNT
    // with 2. Any other code reports ERROR.
    if (payResponse.getCode() == PayResponse.Code.SUCCESS) {
      onResult.onReceiveValue((Object) (new FreeCostResult(SvipFreeCostCommonLayout.State.FREE_COUNT, commodity.freeCount - 1)));
    } else {
      onResult.onReceiveValue((Object) (new FreeCostResult(SvipFreeCostCommonLayout.State.ERROR)));
    }
  }
}
