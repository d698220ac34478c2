/*
 * Maps the result of a membership check to a FreeCostResult for the wrapped callback.
 */
package study.member.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;

public final class SvipCheckCallback implements ValueCallback2 {
  public final ValueCallback2 callback;

  public SvipCheckCallback(ValueCallback2 callback) {
    this.callback = callback;
  }

  @Override // ValueCallback2
  public final void onReceiveValue(Object object) {
    Boolean isSvip = (Boolean) object;
    // Compared by reference with Boolean.TRUE, so Boolean.FALSE and null both yield NOT_PAY.
    if (isSvip == Boolean.TRUE) {
      callback.onReceiveValue((Object) (new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP)));
    } else {
      callback.onReceiveValue((Object) (new FreeCostResult(SvipFreeCostCommonLayout.State.NOT_PAY)));
    }
  }
}
