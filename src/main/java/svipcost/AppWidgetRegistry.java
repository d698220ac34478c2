package svipcost;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;

/**
 * Starts the SVIP / free-count check of one filter (PaperSvipFreeCostManager.requestSvipCheck)
 * and completes with its FreeCostResult.
 */
public final class AppWidgetRegistry implements CallbackToFutureAdapter.Resolver<FreeCostResult> {
    private final String bizId;
    private final String productId;
    private final PaperSvipFreeCostManager.ChargeFlag chargeFlag;

    public AppWidgetRegistry(String bizId, String productId, PaperSvipFreeCostManager.ChargeFlag chargeFlag) {
        this.bizId = bizId;
        this.productId = productId;
        this.chargeFlag = chargeFlag;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<FreeCostResult> completer) {
        return PaperSvipFreeCostManager.requestSvipCheck(bizId, productId, chargeFlag, completer);
    }
}
