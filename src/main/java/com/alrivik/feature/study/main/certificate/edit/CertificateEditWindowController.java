/*
 * Handles two messages: edit actions, which it hands to CertificateMessageHelper with the window
 * manager, and requests to open the certificate edit window. An open request carries either a
 * JSONObject or a ready CertificateTask. A JSONObject is parsed into a task and given a newly
 * created processor, while a ready task keeps its own processor. In both cases a
 * NewCertificateEditWindowManager is started with the task before the window is pushed onto the
 * window stack.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.certificate.newServe.NewCertificateEditWindowManager;
import com.alrivik.ui.base.controller.BaseController;

import certificatemessage.CertificateMessageHelper;

import app.certificate.online.BaseCertificateProcessor;

import message.MessageIds;

import app.camera.stat.CertificateStats;

import app.context2.AppContextHolder;

import app.context2.Logger2;

public class CertificateEditWindowController extends BaseController {
    private static final String TAG = "Certificate-controller";

    @Override
    public void onMessage(int msgid, Message message) {
        if (msgid == MessageIds.MSG_CERTIFICATE_EDIT_ACTION) {
            CertificateMessageHelper.handleMessage(message, getWindowManager());
        } else if (msgid == MessageIds.MSG_OPEN_CERTIFICATE_EDIT_WINDOW) {
            // Ignores an open request while an edit window is already on top, so a repeated
            // message does not stack a second one.
            if (getWindowManager().getCurrentWindow() instanceof CertificateEditWindow) {
                ULog.e(TAG, "repeat open:top window is CertificateEditWindow");
                return;
            }
            Object obj = message.obj;
            CertificateEditWindow window = null;
            BaseCertificateProcessor processor;
            if (obj instanceof JSONObject) {
                CertificateTask task = CertificateTask.fromJsonObject((JSONObject) obj);
                window = new CertificateEditWindow(this.getContext(), task);
                // Online processing unless the params name another data type
                if (task.getParams() != null && !TextUtils.isEmpty(task.getParams().getDataType())) {
                    if ("online".equals(task.getParams().getDataType())) {
                        processor = BaseCertificateProcessor.create(2);
                    } else {
                        processor = BaseCertificateProcessor.create(1);
                    }

                } else {
                    processor = BaseCertificateProcessor.create(2);
                }
                processor.setContext(AppContextHolder.getAppContext());
                task.setProcessor(processor);
                CertificateStats.setEntry(task.getPageEntry());
                NewCertificateEditWindowManager windowManager = new NewCertificateEditWindowManager(getWindowManager(), window, processor);
                windowManager.start(task);
            } else if (obj instanceof CertificateTask) {
                // The task must already carry its processor here, since it goes to the window
                // manager unchanged.
                CertificateTask task = (CertificateTask) obj;
                window = new CertificateEditWindow(this.getContext(), task);
                NewCertificateEditWindowManager windowManager = new NewCertificateEditWindowManager(getWindowManager(), window, task.getProcessor());
                windowManager.start(task);
            } else {
                Logger2.e("invalid context");
            }
            if (window != null) {
                getWindowManager().pushWindow(window, false);
            }
            // Drops the payload reference from the message once it has been consumed.
            message.obj = null;
        }
    }

    @Override
    public void onNotification(int msgid, Message message) {
    }
}
