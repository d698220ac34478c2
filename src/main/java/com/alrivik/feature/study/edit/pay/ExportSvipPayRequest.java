/*
 * Immutable set of parameters for an export pay request, created through the nested builder
 * because the constructor is package-private. The builder takes the two required callbacks in its
 * constructor and the optional values through chained setters; build() passes every value into a
 * new request, which exposes them through getters. The ids list and extras map are stored as the
 * references given, without copying, so later changes by the caller show through.
 */
package com.alrivik.feature.study.edit.pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.List;
import java.util.Map;

public class ExportSvipPayRequest {

    /**
     * False unless the builder's setAutoPay was called with true.
     */
    private final boolean autoPay;
    private final String requestId;
    @SaveToPurchasePanelManager.PAGE_TYPE
    private final String pageType;
    @SaveToPurchasePanelManager.SOURCE
    private final String source;
    private final String pageSource;
    private final String scene;
    /**
     * Defaults to true when built through the builder.
     */
    private final boolean showDialog;
    private final List<String> ids;
    private final Map<String, String> extras;

    private final IExportManager.ExportResultType exportResultType;

    /**
     * Optional; null unless setResultCallback was called, so users of getResultCallback must allow
     * for null.
     */
    private final ValueCallback2<Boolean> resultCallback;

    @NonNull
    private final ValueCallback2<Boolean> loadingCallback;

    @NonNull
    private final ValueCallback2<ExportSvipPayManager.PayResult2> rightCallback;

    /**
     * Parameter order differs from field order, so positional arguments must be matched with care
     * when this constructor is called.
     */
    ExportSvipPayRequest(String requestId, IExportManager.ExportResultType exportResultType, boolean autoPay, List<String> ids, Map<String, String> extras, ValueCallback2<Boolean> loadingCallback, ValueCallback2<ExportSvipPayManager.PayResult2> rightCallback, boolean showDialog, String pageSource, String pageType, String source, ValueCallback2<Boolean> resultCallback, String scene) {
        this.requestId = requestId;
        this.exportResultType = exportResultType;
        this.autoPay = autoPay;
        this.ids = ids;
        this.extras = extras;
        this.loadingCallback = loadingCallback;
        this.rightCallback = rightCallback;
        this.showDialog = showDialog;
        this.pageSource = pageSource;
        this.pageType = pageType;
        this.source = source;
        this.resultCallback = resultCallback;
        this.scene = scene;
    }

    public String getRequestId() {
        return requestId;
    }

    @NonNull
    public ValueCallback2<ExportSvipPayManager.PayResult2> getRightCallback() {
        return rightCallback;
    }

    public List<String> getIds() {
        return ids;
    }

    @NonNull
    public ValueCallback2<Boolean> getLoadingCallback() {
        return loadingCallback;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getPageType() {
        return pageType;
    }

    public String getSource() {
        return source;
    }

    public IExportManager.ExportResultType getExportResultType() {
        return exportResultType;
    }

    public String getPageSource() {
        return pageSource;
    }

    public ValueCallback2<Boolean> getResultCallback() {
        return resultCallback;
    }

    public String getScene() {
        return scene;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so this is true only when both values are
     * non-empty strings; for example, a set pageType with a null source gives false.
     */
    public boolean hasPageAndSource() {
        return !TextUtils.isEmpty(pageType) && !TextUtils.isEmpty(source);
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public boolean isAutoPay() {
        return autoPay;
    }

    /**
     * Every unset value gets a default: showDialog true, autoPay false, and null for the other
     * optional fields. Each setter returns the builder so calls chain, and setting a value twice
     * keeps the last one.
     */
    public static class ExportSvipPayRequestBuilder {
        private IExportManager.ExportResultType exportResultTypeValue;
        @NonNull
        private final ValueCallback2<Boolean> loadingCallbackValue;
        @NonNull
        private final ValueCallback2<ExportSvipPayManager.PayResult2> rightCallbackValue;
        /**
         * The only default that differs from the field type's zero value.
         */
        private boolean showDialogValue = true;
        private List<String> idsValue;
        private Map<String, String> extrasValue;
        @SaveToPurchasePanelManager.PAGE_TYPE
        private String pageTypeValue;
        @SaveToPurchasePanelManager.SOURCE
        private String sourceValue;
        private String pageSourceValue;
        private String requestIdValue;
        private String sceneValue;

        private boolean autoPayValue;

        private ValueCallback2<Boolean> resultCallbackValue;

        public ExportSvipPayRequestBuilder(@NonNull ValueCallback2<Boolean> loadingCallback,
                                           @NonNull ValueCallback2<ExportSvipPayManager.PayResult2> rightCallback) {
            loadingCallbackValue = loadingCallback;
            rightCallbackValue = rightCallback;
        }

        /**
         * May be called more than once; each call creates a new request from the current values,
         * and requests built this way share the same list, map and callback objects.
         */
        public ExportSvipPayRequest build() {
            return new ExportSvipPayRequest(requestIdValue, exportResultTypeValue, autoPayValue, idsValue, extrasValue, loadingCallbackValue, rightCallbackValue, showDialogValue, pageSourceValue, pageTypeValue, sourceValue, resultCallbackValue, sceneValue);
        }

        public ExportSvipPayRequestBuilder setRequestId(String requestId) {
            this.requestIdValue = requestId;
            return this;
        }

        public ExportSvipPayRequestBuilder setIds(List<String> ids) {
            this.idsValue = ids;
            return this;
        }

        public ExportSvipPayRequestBuilder setShowDialog(boolean showDialog) {
            showDialogValue = showDialog;
            return this;
        }

        public ExportSvipPayRequestBuilder setAutoPay(boolean autoPay) {
            this.autoPayValue = autoPay;
            return this;
        }

        public ExportSvipPayRequestBuilder setExtras(Map<String, String> extras) {
            this.extrasValue = extras;
            return this;
        }

        public ExportSvipPayRequestBuilder setPageType(String pageType) {
            this.pageTypeValue = pageType;
            return this;
        }

        public ExportSvipPayRequestBuilder setSource(String source) {
            this.sourceValue = source;
            return this;
        }

        public ExportSvipPayRequestBuilder setExportResultType(IExportManager.ExportResultType exportResultType) {
            this.exportResultTypeValue = exportResultType;
            return this;
        }

        public ExportSvipPayRequestBuilder setPageSource(String pageSource) {
            this.pageSourceValue = pageSource;
            return this;
        }

        public ExportSvipPayRequestBuilder setResultCallback(ValueCallback2<Boolean> callback) {
            this.resultCallbackValue = callback;
            return this;
        }

        public ExportSvipPayRequestBuilder setScene(String scene) {
            sceneValue = scene;
            return this;
        }
    }
}
