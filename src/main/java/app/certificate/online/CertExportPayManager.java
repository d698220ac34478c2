/*
 * Decides whether a certificate export may proceed, building on ExportSvipPayManager.
 * fetchCommodity asks CameraPayApi for commodity data and caches each non-null response under
 * bizId concatenated with the privilege key. checkExport reads that cache: it either passes at
 * once or fetches and lets ExportPayCallback resolve the loading and right callbacks.
 * startPurchase opens the purchase panel and keeps panelShowing in step with it. On the paths
 * shown, a stats map is attached through SelfieExportTracer before the right callback fires.
 */
package app.certificate.online;

import android.util.Pair;

import app.camera.stat.SelfieExportTracer;
import app.context2.AppContextHolder;
import app.scan.visualresult.VisualResultStats;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.ExportSvipPayRequest;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.pay.CameraPayApi;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证件照特供类
 */
public class CertExportPayManager extends ExportSvipPayManager {

    /**
     * The flag is handed to the base class unchanged.
     */
    public CertExportPayManager(boolean needRightCheck) {
        super(needRightCheck);
    }

    @Override
    public void fetchCommodity(String bizId, String privilegeKey, IExportManager.ExportResultType exportResultType, ValueCallback2<PayResponse<Commodity>> callback) {

        CameraPayApi.CommodityParams params = new CameraPayApi.CommodityParams();
        params.setBizId(bizId);
        params.setProductId(privilegeKey);
        // Any non-null response is cached, even a failed one. checkExport later re-checks the code
        // and the data before treating a cached entry as usable.
        CameraPayApi.fetchCommodity(params, response -> {
            if (response != null) {
                responseCache.put(bizId + privilegeKey, response);
            }
            // The callback may be null, in which case only the cache is updated.
            if (callback != null) {
                callback.onReceiveValue(response);
            }
        });
    }


    @Override
    protected void startPurchase(String categoryId, IExportManager.ExportResultType exportResultType, String requestId, String feeType, ValueCallback2<Boolean> callback) {
        // Set before the panel opens and cleared only by the dismiss listener, so it stays true
        // while the panel is on screen.
        panelShowing = true;
        CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getContext(), resolvePrivilegeKey(categoryId, exportResultType, requestId, null), resolveCategory(categoryId, null), dialog -> {
            panelShowing = false;
        });
        // The page-show report is sent right after the open call, without waiting for the panel to
        // close.
        VisualResultStats.reportPayMeltaBexPageShow(categoryId, exportResultType);
    }

    /**
     * Each path ends in exactly one rightCallback call. Only the fetch path also touches the
     * loading callback, and it may do so twice: once to show loading and once with the outcome.
     */
    public void checkExport(ExportSvipPayRequest request) {
        reportPrivilege(request);

        // These are defaults. ExportPayCallback overwrites dim_0 and dim_2 and adds freeCount when
        // a fetch completes.
        HashMap<String, String> stats = new HashMap<>();
        stats.put("needRightCheck", String.valueOf(enabled));
        stats.put("hasConsume", "false");
        stats.put("dim_0", "-");
        stats.put("dim_1", "false");
        stats.put("dim_2", "false");
        ValueCallback2<PayResult2> rightCallback = request.getRightCallback();
        ValueCallback2<Boolean> boolCallback = request.getLoadingCallback();
        List<String> ids = request.getIds();
        IExportManager.ExportResultType exportType = request.getExportResultType();
        Pair<String, String> pair = resolveExportTab(request.getRequestId(), request.getExportResultType());
        // When no export tab resolves for the request, the export passes with count -1 and no
        // fetch is made.
        if (pair == null) {
            PayResult2 payResult = new PayResult2(RightState.OK);
            payResult.count = -1;
            SelfieExportTracer.addRightCheckAttributes(stats);
            rightCallback.onReceiveValue(payResult);
            return;
        }
        // When the right check is disabled, the result is the same as with no tab: OK with count
        // -1.
        if (!enabled) {
            PayResult2 payResult = new PayResult2(RightState.OK);
            payResult.count = -1;
            SelfieExportTracer.addRightCheckAttributes(stats);
            rightCallback.onReceiveValue(payResult);
            return;
        }
        String bizId = pair.first;
        String privilegePath = pair.second;
        Map<String, PayResponse<Commodity>> cacheResponse = responseCache;
        // A null or empty id list means there is no prior consumption. The commodity is always
        // fetched, and the outcome comes from ExportPayCallback.
        if (ids == null || ids.isEmpty()) {
            PayResponse<Commodity> responseData = cacheResponse.get(bizId + privilegePath);
            // 没有产品权益数据，先显示加载框
            if (responseData == null || responseData.getCode() != PayResponse.Code.SUCCESS || responseData.getData() == null) {
                boolCallback.onReceiveValue(true);
            }
            fetchCommodity(bizId, privilegePath, exportType, new ExportPayCallback(stats, boolCallback, exportType, rightCallback));
            return;
        }
        // A non-empty id list passes straight away. The count is the cached freeCount, and
        // freeCount stays 0 in the stats when nothing usable is cached.
        PayResponse<Commodity> result = cacheResponse.get(bizId + privilegePath);
        PayResult2 payResult = new PayResult2(RightState.OK);
        int freeCount = 0;
        if (result != null && result.getData() != null) {
            Commodity commodity = result.getData();
            payResult.count = commodity.freeCount;
            freeCount = commodity.freeCount;
        }
        ULog.i("CertExportPay", "已经核销，直接通过校验: freeCount= " + freeCount);
        stats.put("freeCount", String.valueOf(freeCount));
        stats.put("hasConsume", "true");
        SelfieExportTracer.addRightCheckAttributes(stats);
        rightCallback.onReceiveValue(payResult);
    }
}
