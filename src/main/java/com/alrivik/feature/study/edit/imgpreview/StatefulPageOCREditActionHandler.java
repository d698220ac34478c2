/*
 * Routes each OCR action of the stateful page editor to an ImageOcrManager request, using the data
 * source of the viewModel field's current tool. Every request method wraps its work in a try, so a
 * failure reports null to the caller's callback instead of throwing. Formula, document and
 * handwriting requests first put a wrapper on the caller's ValueHolder that pushes each non-null
 * result into viewModel2's request-params live data and then forwards it. The stats report wraps
 * the callback the same way, but turns the result's stat_map into timing properties, optional
 * debug text and a stat event.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imageocr.ImageOcrService;
import com.alrivik.feature.study.edit.imageocr.ImageOcrManager;
import com.alrivik.feature.study.imageocr.DefaultActionHandler;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import imageedit.stat.EditStatTask;
import imageedit.stat.OcrEditStats;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.study.ocreditor.OcrEditorController;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;

/**
 * Stateful版本 ocr actions
 */
public class StatefulPageOCREditActionHandler extends DefaultActionHandler {

    /**
     * Receives results and debug text; the request methods read their data source through the
     * viewModel field instead.
     */
    protected final CyleRioViewModel viewModel2;
    protected final ImageOcrService ocrService;

    public StatefulPageOCREditActionHandler(@NonNull OcrEditorController controller, @NonNull CyleRioViewModel viewModel) {
        super(controller);
        this.viewModel2 = viewModel;
        // Built from the controller's view model, while every request method casts it back to
        // ImageOcrManager, so another AiModelSupport type would raise a ClassCastException that
        // the catch blocks turn into a null result for the callback.
        this.ocrService = new ImageOcrManager(controller.getViewModel());
    }


    /**
     * The holder goes through unchanged, so results reach the caller without any viewModel2
     * update.
     */
    @Override
    public void recognizeText(ValueHolder<RequestParams2> callback) {
        // A missing OCR data value throws inside the try, so no request is sent and the callback
        // receives null.
        try {
            ((ImageOcrManager) ocrService).requestInstance(viewModel.getTool().getValue().getDataSource(), callback);
        } catch (Exception e) {
            // With no inner callback, the failure is dropped silently.
            if (callback.callback != null) {
                callback.callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Same shape as recognizeText, but asks the manager for local tokens.
     */
    @Override
    public void recognizeTable(ValueHolder<RequestParams2> callback) {
        try {
            ((ImageOcrManager) ocrService).requestLocalTokens(viewModel.getTool().getValue().getDataSource(), callback);
        } catch (Exception e) {
            if (callback.callback != null) {
                callback.callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Result flow: manager, then wrapper, then a viewModel2 update for non-null values, then the
     * original callback, which also receives nulls.
     */
    @Override
    public void recognizeFormula(ValueHolder<RequestParams2> callback) {
        try {
            // It is captured before the holder is overwritten; reading callback.callback inside
            // the wrapper would make it call itself.
            ValueCallback<RequestParams2> originalCallback = callback.callback;
            // The caller's holder is changed in place and keeps this wrapper after the call.
            callback.callback = new ValueCallback<RequestParams2>() {
                @Override
                public void onReceiveValue(RequestParams2 value) {
                    if (value != null) {
                        viewModel2.getRequestParamsLiveData().update(value);
                    }
                    if (originalCallback != null) {
                        originalCallback.onReceiveValue(value);
                    }
                }
            };
            ((ImageOcrManager) ocrService).requestOneTap(viewModel.getTool().getValue().getDataSource(), callback);
        } catch (Exception e) {
            // If requestOneTap threw, this is already the wrapper, so the null passes through it,
            // skips the live-data update and reaches the original callback.
            if (callback.callback != null) {
                callback.callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Same wrapping as recognizeFormula, but sends the document tokens request.
     */
    @Override
    public void recognizeDocument(ValueHolder<RequestParams2> callback) {
        try {
            ValueCallback<RequestParams2> originalCallback = callback.callback;
            callback.callback = new ValueCallback<RequestParams2>() {
                @Override
                public void onReceiveValue(RequestParams2 value) {
                    if (value != null) {
                        viewModel2.getRequestParamsLiveData().update(value);
                    }
                    if (originalCallback != null) {
                        originalCallback.onReceiveValue(value);
                    }
                }
            };
            ((ImageOcrManager) ocrService).requestTokens(viewModel.getTool().getValue().getDataSource(), callback);
        } catch (Exception e) {
            if (callback.callback != null) {
                callback.callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Each non-null result with a stat_map produces an imageocr_click_cost event before the
     * original callback gets the result.
     */
    @Override
    public void reportOcrStats(ValueHolder<RequestParams2> requestParams) {
        try {
            ValueCallback<RequestParams2> originalCallback = requestParams.callback;
            requestParams.callback = new ValueCallback<RequestParams2>() {
                @Override
                public void onReceiveValue(RequestParams2 params) {
                    if (params != null) {
                        // Results without params or without stat_map skip all stats work but are
                        // still forwarded below.
                        if (null != params.params && params.params.get("stat_map") != null) {
                            try {
                                // Any failure from here on, such as a missing or non-numeric
                                // timing value, is swallowed by the empty catch below: no event is
                                // sent, but the callback still runs.
                                Map<String, String> statMap = (Map<String, String>) params.params.get("stat_map");

                                // Debug text is built only when the camera_imageocr_debug setting
                                // is on; a parse failure in it also stops the stat event, because
                                // both share this try.
                                if (SettingFlags.getBoolean("camera_imageocr_debug", false)) {
                                    String debugStr = "总耗时 : " + statMap.get("alg_tt");
                                    debugStr += "\n建连耗时（dns+tcp+ssl） : " + statMap.get("alg_ct");//建连耗时
                                    debugStr += "\n服务端总耗时（包括算法） : " + statMap.get("alg_filter_total_time");
                                    debugStr += "\n算法处理耗时 : " + statMap.get("alg_filter_req_time");//算法处理耗时
                                    debugStr += "\n上传算法图耗时 : " + statMap.get("alg_upload_ret_time");//上传算法图耗时
                                    debugStr += "\n数据上下行耗时 : " + (Integer.valueOf(statMap.get("alg_tt")) - Integer.valueOf(statMap.get("alg_filter_total_time")) - Integer.valueOf(statMap.get("alg_ct")));//数据上下行耗时=tt-服务端总耗时（alg_filter_total_time）-建连耗时（alg_ct）
                                    debugStr += "\n总耗时2 : " + statMap.get("alg_all_total_time");
                                    debugStr += "\nchid : " + statMap.get("alg_r_chid");//chid
                                    debugStr += "\n\n点击复制上述内容";
                                    viewModel2.getDebugInfoLiveData().postValue(debugStr);
                                }

                                // Copying the request headers keeps them unchanged; null headers
                                // make the copy throw, which skips the event.
                                Map<String, String> properties = new HashMap<>(requestParams.headers);

                                properties.put("alg_tt", statMap.get("alg_tt"));//总耗时
                                properties.put("alg_ct", statMap.get("alg_ct"));//建连耗时
                                properties.put("alg_filter_total_time", statMap.get("alg_filter_total_time"));//服务端总耗时（包括算法）
                                properties.put("alg_filter_req_time", statMap.get("alg_filter_req_time"));//算法处理耗时
                                properties.put("alg_upload_ret_time", statMap.get("alg_upload_ret_time"));//上传算法图耗时
                                // Example: alg_tt 900, alg_filter_total_time 500 and alg_ct 100
                                // give 900 - 500 - 100 = 300.
                                properties.put("alg_data_trans_time", String.valueOf(Integer.valueOf(statMap.get("alg_tt")) - Integer.valueOf(statMap.get("alg_filter_total_time")) - Integer.valueOf(statMap.get("alg_ct"))));//数据上下行耗时=tt-服务端总耗时（alg_filter_total_time）-建连耗时（alg_ct）
                                properties.put("alg_all_total_time", statMap.get("alg_all_total_time"));//总耗时2

                                properties.put("alg_filter_service_time", statMap.get("alg_filter_service_time"));
                                properties.put("alg_real_time", statMap.get("alg_real_time"));

                                // Same subtraction starting from alg_all_total_time, e.g. 1000 -
                                // 500 - 100 = 400.
                                properties.put("alg_data_trans_time2", String.valueOf(Integer.valueOf(statMap.get("alg_all_total_time")) - Integer.valueOf(statMap.get("alg_filter_total_time")) - Integer.valueOf(statMap.get("alg_ct"))));//alg_all_total_time-alg_filter_total_time-alg_ct数据上下行耗时

                                properties.put("alg_r_chid", statMap.get("alg_r_chid"));//chid
                                // A highlight_type that is not a String throws here and skips the
                                // event.
                                properties.put("highlight_type", (String) params.params.get("highlight_type"));

                                // connect_interval measures from the previous report because
                                // lastTimeMillis moves to now below, while f_connect_interval
                                // measures from startTimeMillis, which this method never changes.
                                long now = System.currentTimeMillis();
                                properties.put("connect_interval", String.valueOf(now - OcrEditStats.lastTimeMillis));

                                properties.put("f_connect_interval", String.valueOf(now - OcrEditStats.startTimeMillis));

                                OcrEditStats.lastTimeMillis = now;

                                StatEvent event = StatEvent.create("quark_scan_king", "imageocr_click_cost", SpmUtils.joinWithDots("visual","0","0","0"));
                                // The event and its properties go to ThreadManager.execute as one
                                // EditStatTask.
                                ThreadManager.execute(new EditStatTask(event, properties));
                            } catch (Exception e) {

                            }
                        }
                    }
                    // Forwarded whether or not the stats work succeeded, including null results.
                    if (originalCallback != null) {
                        originalCallback.onReceiveValue(params);
                    }
                }
            };
            ((ImageOcrManager) ocrService).requestImageOcr(viewModel.getTool().getValue().getDataSource(), requestParams);
        } catch (Exception e) {
            // If requestImageOcr threw, this is the wrapper, which passes the null on to the
            // original callback.
            if (requestParams.callback != null) {
                requestParams.callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Same wrapping as recognizeFormula, but sends the edit-image OCR request.
     */
    @Override
    public void recognizeHandwriting(ValueHolder<RequestParams2> callback) {
        try {
            ValueCallback<RequestParams2> originalCallback = callback.callback;
            callback.callback = new ValueCallback<RequestParams2>() {
                @Override
                public void onReceiveValue(RequestParams2 value) {
                    if (value != null) {
                        viewModel2.getRequestParamsLiveData().update(value);
                    }
                    if (originalCallback != null) {
                        originalCallback.onReceiveValue(value);
                    }
                }
            };
            ((ImageOcrManager) ocrService).requestEditImageOcr(viewModel.getTool().getValue().getDataSource(), callback);
        } catch (Exception e) {
            if (callback.callback != null) {
                callback.callback.onReceiveValue(null);
            }
        }
    }

    /**
     * Like recognizeText, with the global tokens request and no viewModel2 update.
     */
    @Override
    public void recognizeSimple(ValueHolder<RequestParams2> callback) {
        try {
            ((ImageOcrManager) ocrService).requestGlobalTokens(viewModel.getTool().getValue().getDataSource(), callback);
        } catch (Exception e) {
            if (callback.callback != null) {
                callback.callback.onReceiveValue(null);
            }
        }
    }
}
