package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbetor.print.inter.IPrintConnectStatus;
import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;

/**
 * Answers a print.connect call: status 0 once the printer is connected, status 1 with the
 * failure code when the attempt fails. The page learns of a later disconnect through the uuid it
 * asked for.
 */
final class PrinterConnectCallback implements IPrintConnectStatus {
    private final JsCallback jsCallback;
    private final String uuid;

    PrinterConnectCallback(DeliPrintApiHandler deliPrintApiHandler, JsCallback jsCallback, String uuid) {
        this.jsCallback = jsCallback;
        this.uuid = uuid;
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, DeliPrintApiHandler.statusJson(0, null, uuid)));
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectFailed(@NonNull CONNECT_CODE code, @Nullable Throwable e) {
        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK,
                DeliPrintApiHandler.statusJson(1, code.name(), e != null ? e.getMessage() : null)));
    }

    @Override
    public void onConnectError(@NonNull CONNECT_ERROR_CODE errorCode) {
        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK,
                DeliPrintApiHandler.statusJson(1, String.valueOf(errorCode.code), errorCode.name())));
    }
}
