/*
 * Decides how a purchase request proceeds once commodity data arrives. Failed or empty responses
 * report ERROR, and members report SVIP. Callers not using free counts get FREE_COUNT with the
 * current count. A remaining free use starts a pre-order handled by FreeCountCallback; otherwise
 * NEED_PAY is reported and the purchase panel opens with SvipCheckCallback. In every branch
 * onSuccess, when set, receives only Boolean.FALSE, and the results go to onFailure.
 */
package study.member.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.main.paint.widget.VipPurchaseController;
import com.alrivik.feature.study.pay.CameraPayApi;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

public final class PurchaseCallback implements ValueCallback2 {
  public final VipPurchaseController view;
  public final ValueCallback2 onSuccess;
  public final ValueCallback2 onFailure;
  public final boolean useFreeCount;
  public final String source;
  public final String commodityId;
  /**
   * Passed to the purchase panel; the pre-order uses commodityId as its product id instead.
   */
  public final String productId;
  public final String referrer;
  public final Map extras;

  public PurchaseCallback(VipPurchaseController view, ValueCallback2 onSuccess, ValueCallback2 onFailure, boolean useFreeCount, String source, String commodityId, String productId, String referrer, Map map) {
    this.view = view;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
    this.useFreeCount = useFreeCount;
    this.source = source;
    this.commodityId = commodityId;
    this.productId = productId;
    this.referrer = referrer;
    this.extras = map;
  }

  @Override
  public final void onReceiveValue(Object o) {
    PayResponse payResponse = (PayResponse) o;
    VipPurchaseController controller = view;
    ValueCallback2 onSuccess = this.onSuccess;
    ValueCallback2 onFailure = this.onFailure;
    boolean isUserSvip = true;
    // A null response, a non-SUCCESS code or missing data all take the ERROR path.
    if (payResponse == null || payResponse.getCode() != PayResponse.Code.SUCCESS || payResponse.getData() == null) {
      if (onSuccess != null) {
        onSuccess.onReceiveValue(Boolean.FALSE);
      }
      onFailure.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.ERROR));
    } else {
      Commodity commodity = (Commodity) payResponse.getData();
      final boolean isMemeberValid = ScanMemberManager.getInstance().isMemberType(commodity.memberType);
      // Membership counts when the commodity's memberType matches ScanMemberManager or, failing
      // that, when CameraMemberHelper reports a valid member.
      isUserSvip = isMemeberValid ? true : CameraMemberHelper.isMemberValid();
      if (isUserSvip) {
        if (onSuccess != null) {
          onSuccess.onReceiveValue(Boolean.FALSE);
        }
        onFailure.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP));
      } else {
        if (!useFreeCount) {
          if (onSuccess != null) {
            onSuccess.onReceiveValue(Boolean.FALSE);
          }
          // The count is reported as it is, without a decrement, since no order is made.
          onFailure.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.FREE_COUNT, commodity.freeCount));
        } else {
          // The pre-order is handed to ThreadManager.execute; its outcome reaches onSuccess and
          // onFailure through FreeCountCallback, not through this method.
          final boolean freeCountAvailabel = commodity.freeCount > 0;
          if (freeCountAvailabel) {
            final ValueCallback2 callback = new FreeCountCallback(onSuccess, onFailure, commodity);
            CameraPayApi.PreOrderParams params = new CameraPayApi.PreOrderParams();
            params.setBizId(this.source);
            params.setProductId(this.commodityId);
            params.setCheckCreated(false);
            int defaultValue = CameraPayApi.DEFAULT_VALUE;
            ThreadManager.execute(() -> {
              CameraPayApi.precreateOrder(params, callback);
            });
          } else {
            if (onSuccess != null) {
              onSuccess.onReceiveValue(Boolean.FALSE);
            }
            // onFailure can be called twice on this path: NEED_PAY now, then SVIP or NOT_PAY
            // whenever SvipCheckCallback is invoked.
            onFailure.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.NEED_PAY));
            final SvipCheckCallback callback = new SvipCheckCallback(onFailure);
            String referrer = this.referrer;
            Map extras = this.extras;
            controller.openPurchasePanel(productId, referrer, extras, callback);
          }
        }
      }
    }
  }
}
