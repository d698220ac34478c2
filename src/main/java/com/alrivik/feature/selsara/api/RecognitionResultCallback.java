/*
 * Turns the result of the "realtime_classify" algorithm into a reply for Flutter. onError forwards
 * the algorithm's message as an error. onData picks one detected feature and takes one of three
 * routes: no match gives "no data", a QR code starts QR decoding on the stored bitmap, and any
 * other match replies with the feature code.
 */
package com.alrivik.feature.selsara.api;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.ucweb.common.util.thread.ThreadManager;

import qrcode.jsapi.QrDetectorManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RecognitionResultCallback implements ImageAlgoCallback {
    final Bitmap bitmap;
    final MethodChannel.Result result;

    RecognitionResultCallback(MethodChannel.Result result, Bitmap bitmap) {
        this.result = result;
        this.bitmap = bitmap;
    }

    @Override
    public void onError(String algo, int code, String message) throws RemoteException {
        ThreadManager.r(2, new ErrorMessageTask(result,message));
    }

    @Override
    public void onData(String algo, Map<String, Object> resultMap, Map<String,
            String> debugInfo) {
        // The list order sets the priority: QR code before table before OCR.
        List<String> detectCodeList = new ArrayList<>();
        detectCodeList.add("has_qr_code");
        detectCodeList.add("has_table");
        detectCodeList.add("need_ocr");
        String needFunctionCode ="";
        // 取第一个检测结果为1的功能
        for (String detectCode : detectCodeList) {
            Object obj = resultMap.get(detectCode);
            // A key missing from resultMap is skipped, so only flags the algorithm returned can be
            // chosen.
            if (obj == null) {
                continue;
            }
            List<Integer> detectList = (List<Integer>) resultMap.get(detectCode);
            // Only a first element equal to 1 counts. For example, {has_table:[1], need_ocr:[1]}
            // yields "has_table", and {has_qr_code:[0], need_ocr:[1]} yields "need_ocr".
            if (detectList != null&&!detectList.isEmpty()&&detectList.get(0)==1) {
                needFunctionCode = detectCode;
                break;
            }
        }
        if(TextUtils.isEmpty(needFunctionCode)){
            ThreadManager.r(2, new NoDataErrorTask(result));
        } else if ("has_qr_code".equals(needFunctionCode)) {
            // The QR text then flows from ExportPathCallback to QrCodeValueCallback to
            // QrCodeResultTask, which sends the reply.
            QrDetectorManager.detectQrCodeDetailed(bitmap, false, new ExportPathCallback(new QrCodeValueCallback(result)));
        }else {
            // Only "has_table" or "need_ocr" can reach this branch.
            ThreadManager.r(2, new SuccessResultTask(needFunctionCode,result));
        }
    }
}
