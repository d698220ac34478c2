/*
 * Decides whether a recovery session returned by a lookup is handed back to the caller, reporting
 * each decision through CameraRecoverStat. onReceiveValue checks that the session belongs to the
 * current runtime session, stamping it with the current one if it has none. It then asks the
 * business adapter registered for the session title whether the session is recoverable. Outdated
 * runtime sessions are cleared, and the result is posted through ThreadManager queue 2: the
 * session itself on success, otherwise ValueCallbackNullRunner or NullCallbackRunnable.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.main.recover.CameraRecoverStat;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import solronor.RecoverDataHolder;

import java.util.Locale;

/**
 * 恢复回调
 */
public final class CameraRecoveryCallback implements ValueCallback {

    // 当前恢复管理器
    public final RecoveryManager recoverManager;

    // 崩溃恢复记录
    public final RecoveryManager.RecoverResult crashRecord;

    // 主调方回调
    public final ValueCallback callback;


    public CameraRecoveryCallback(RecoveryManager manager,
                                  RecoveryManager.RecoverResult record,
                                  ValueCallback callback) {
        this.recoverManager = manager;
        this.crashRecord = record;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        RecoveryManager recoverManager = this.recoverManager;
        RecoveryManager.RecoverResult crashRecord = this.crashRecord;
        ValueCallback callback = this.callback;
        // The cast sits outside the try, so a value that is neither null nor a RecoverSessionData
        // throws ClassCastException before anything is reported or posted.
        RecoverDataHolder.RecoverSessionData recoverSession = (RecoverDataHolder.RecoverSessionData) value;

        // Only a successful adapter check sets this to true. The finally block reads it to choose
        // between posting the session and posting null, and this also covers an exception or the
        // early return.
        boolean needRecover = false;

        // 存在上次恢复记录
        if (recoverSession != null && recoverSession.getSession() != null) {
            try {
                RecoveryManager.BizAdapter adapter = null;

                SessionItem session = recoverSession.getSession();
                // coverPath is compared against RuntimeSettings.getRuntimeSession(), so it serves
                // here as the runtime session the record was written under.
                String runtime = session.coverPath;

                // 记录中没有运行时会话，补记为当前会话
                if (runtime == null) {
                    // A record without a runtime is stamped with the current runtime session and
                    // then still goes through the adapter check below.
                    SessionItem.SessionFilter filter = new SessionItem.SessionFilter();
                    filter.setRecoveryRuntime(RuntimeSettings.getRuntimeSession());
                    recoverManager.updateSessionFlags(session.title, session.sessionId, filter, false);
                }

                // 记录属于其他运行时会话，不做恢复
                else if (!TextUtils.equals(runtime, RuntimeSettings.getRuntimeSession())) {
                    // The return below still runs the finally block: with needRecover false,
                    // outdated sessions are cleared and the caller gets ValueCallbackNullRunner.
                    CameraRecoverStat.reportQueryResult(false, "over_check_time", null);
                    ULog.i("CameraRecovery",
                            String.format(
                                    Locale.CHINA,
                                    "query last runtime recovery need_recovery=%b (reason:%s) ",
                                    needRecover,
                                    " over check runtime"));
                    return;
                }

                // The adapter is looked up by session title. A null adapter leaves needRecover
                // false and is reported with the extra value null_adapter.
                adapter = RecoveryManager.getBizAdapter(recoverSession.getSession().title);
                RecoveryManager.RecoverResult result = new RecoveryManager.RecoverResult();
                // checkRecoverable may fill result.errorMessage, which becomes the reason in the
                // stats report on the next line.
                needRecover = adapter != null && adapter.checkRecoverable(result, recoverSession);

                CameraRecoverStat.reportQueryResult(needRecover, result.errorMessage, adapter == null ? "null_adapter" : null);
            } catch (Exception exception) {
                // After an exception needRecover is still false, so the finally block clears
                // outdated sessions and posts the null runner.
                CameraRecoverStat.reportQueryResult(false, "exception", exception.getMessage());
                Logger2.logException("", exception);
            } finally {
                if (needRecover) {
                    // Clearing receives the session being recovered. On the other paths it
                    // receives null.
                    recoverManager.clearOutdatedRuntimeSession(recoverSession.getSession());
                    // The callback is posted to queue 2 instead of being called directly, and it
                    // receives the same object the lookup delivered.
                    ThreadManager.post(2, () -> callback.onReceiveValue(recoverSession));
                } else {
                    recoverManager.clearOutdatedRuntimeSession(null);
                    ThreadManager.post(2, new ValueCallbackNullRunner(callback));
                }
            }
        }

        // 没有崩溃记录
        else {
            // crashRecord is read only here, for its errorMessage, so it must be non-null whenever
            // the lookup finds no session.
            CameraRecoverStat.reportQueryResult(false, "without_crash_record", crashRecord.errorMessage);

            recoverManager.clearOutdatedRuntimeSession(null);
            ThreadManager.post(2, new NullCallbackRunnable(callback));
        }

    }
}
