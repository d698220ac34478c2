/*
 * Checks a scanned code against the drug-trace format and, on a match, asks an Mtop API for a
 * trace link, which it then opens as a page. handle answers through ScanResultCallback in one of
 * three ways: false at once for text that does not match, true at once while an earlier lookup is
 * still pending, and otherwise from the finish listener once the lookup completes. The requesting
 * flag is shared between handle and that listener, so only one lookup runs at a time.
 */
package com.alrivik.feature.study.main.scancode;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import raldetec.RaldeTecReporter;
import app.context2.Logger2;
import app.util5.StringUtils2;
import mtopconfig.MtopInstanceHolder;

import java.util.regex.Pattern;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class DrugCodeHandler {
    /**
     * matches() tests the whole string: an 8 followed by exactly 19 digits, 20 digits in all. A
     * 19-digit or 21-digit code fails.
     */
    private static final Pattern drugCodePattern = Pattern.compile("^8\\d{19}");
    /**
     * True from the moment a lookup starts until its finish listener runs.
     */
    private boolean requesting = false;

    public void handle(@NonNull ScanResult2 scanResult, @NonNull final ScanResultCallback handleCallback) {
        final String text = scanResult.text;
        if (TextUtils.isEmpty(text)) {
            handleCallback.onResult(false, scanResult);
            return;
        }
        if (!drugCodePattern.matcher(text).matches()) {
            handleCallback.onResult(false, scanResult);
            return;
        }

        // A matching code scanned while a lookup is pending is claimed as handled without a second
        // request. Only the first scan's callback gets the lookup result.
        if (requesting) {
            handleCallback.onResult(true, scanResult);
            return;
        }
        requesting = true;

        Mtop mtop = MtopInstanceHolder.getMtop();

        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.sm.quark.vt.drugsTrace.search");
        request.setVersion("1.0");
        request.setNeedEcode(false);
        request.setNeedSession(false);

        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("code", text);
        request.setData(param.toJSONString());

        // Connection and socket timeouts are both 5000 ms.
        mtop.build(request, MtopInstanceHolder.getTtid())
                .setConnectionTimeoutMilliSecond(5000)
                .setSocketTimeoutMilliSecond(5000)
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                        // Cleared before anything else, so every exit below frees the handler for
                        // the next scan, including an exception.
                        requesting = false;
                        if (isCancelled(DrugCodeHandler.this)) {
                            return;
                        }
                        // Stays false on each failure path. The finally block reports it, so an
                        // API error, an empty body, an unexpected link or a parse exception all
                        // reach the caller as not handled.
                        boolean handleDrugUrl = false;
                        try {
                            MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                            if (!mtopResponse.isApiSuccess()) {
                                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DrugCodeHandler_5e73f31d), Toast.LENGTH_SHORT);
                                return;
                            }

                            byte[] bytes = mtopResponse.getBytedata();
                            if (bytes == null) {
                                return;
                            }

                            String bytedata = new String(bytes, "UTF-8");
                            com.alibaba.fastjson.JSONObject drugTraceResponse = JSON.parseObject(bytedata);
                            String trace_url = drugTraceResponse.getString("data");

                            if (!StringUtils2.startsWithIgnoreCase(trace_url, "qklink://")) {
                                if (!isCancelled(DrugCodeHandler.this)) {
                                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DrugCodeHandler_36725698), Toast.LENGTH_SHORT);
                                }
                                return;
                            }

                            if (!isCancelled(DrugCodeHandler.this)) {
                                // On success the scan is reported, the detection window is hidden
                                // and the page is opened. The scan then counts as handled.
                                RaldeTecReporter.reportScheme(scanResult.extras, "med", scanResult.text);
                                scanResult.detectResult.switchWindowVisibility(false);
                                openResultPage(DrugCodeHandler.this, trace_url);
                                handleDrugUrl = true;
                            }
                        } catch (Exception e) {
                            // failures are reported through the callback below as not handled
                        } finally {
                            // Also runs after the early returns in the try, so a started lookup
                            // ends with one onResult call.
                            if (!isCancelled(DrugCodeHandler.this)) {
                                handleCallback.onResult(handleDrugUrl, scanResult);
                            }
                        }
                    }
                })
                .asyncRequest();
    }

    static boolean isCancelled(DrugCodeHandler DrugCodeHandler) {
        return false;
    }

    static void setRequesting(DrugCodeHandler DrugCodeHandler, boolean v) {
        DrugCodeHandler.requesting = v;
    }

    /**
     * Wraps the link, with loadFrom set to camera, in an org.json object for openPageForJs. Any
     * failure is logged, not thrown, so the caller still marks the scan handled.
     */
    static void openResultPage(DrugCodeHandler DrugCodeHandler, String resultUrl) {
        try {
            JSONObject param = new JSONObject();
            param.put("url", resultUrl);
            param.put("loadFrom", "camera");
            JSApiBizHandler.openPageForJs(param);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
