/*
 * Turns projection service callbacks into ProjManager status changes, notifies
 * manager.statusListeners and sends one-shot statistics. A request start records an uptime, and
 * success reports how long sending the URL took. The first position reports the delay after
 * success, and exit reports where playback stopped and whether it ever succeeded. The ucp_d_suc,
 * ucp_d_pos and ucp_d_exit attributes make sure each report goes out at most once per transaction.
 */
package com.uc.mirror;

import android.os.SystemClock;

import androidx.annotation.NonNull;

class ProjStateListener implements ProjectionListener {
    /**
     * Uptime of the latest request start; it is reset to 0 once the first success uses it, so a
     * later success cannot use it again.
     */
    private long reqStartTime;
    final ProjManager manager;
    /**
     * Uptime of the latest success, reset to 0 at each request start.
     */
    private long successTime;

    ProjStateListener(ProjManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProjSuccess(@NonNull AbstractProjectionService service) {
        CastLogger.info("VideoCastProjManager", "onProjSuccess:" + service.getName());
        this.successTime = SystemClock.uptimeMillis();
        if (service.getTransaction().getAttrs().get("ucp_d_suc") == null) {
            // Send time is added only while a request start is pending; for example, a start at
            // uptime 5000 and a success at 5800 store "800".
            if (this.reqStartTime > 0) {
                service.getTransaction().getAttrs().put("ucp_d_send_pj_url_use_time", String.valueOf(SystemClock.uptimeMillis() - this.reqStartTime));
                this.reqStartTime = 0;
            }
            service.getTransaction().getAttrs().put("ucp_d_suc", "1");
            BackupStatistics.reportProjSuccess(service.getTransaction());
        }
    }

    @Override
    public void onProjReqResult(@NonNull AbstractProjectionService service, @NonNull ProjectionResult result) {
        CastLogger.info("VideoCastProjManager", "onProjReqResult:" + result + " " + service.getName());
        ListSnapshotUtils.INSTANCE.forEachSnapshot(this.manager.statusListeners, (kotlin.jvm.functions.Function1) new ReqResultCallback(service, result));
        // Listeners hear every result; only a non-OK result moves the status to Error and reports
        // the result ordinal as err_code.
        if (result != ProjectionResult.OK) {
            ProjManager.setStatus(this.manager, ProjManager.ProjStatus.Error);
            BackupStatistics.reportProjError(service.getTransaction(), result.ordinal());
        }

    }

    @Override
    public void onProjPosition(@NonNull AbstractProjectionService service, int position, int duration) {
        // retryCount holds the latest playback position; onProjExit reports it as ucp_d_exit_pos
        // and then resets it.
        this.manager.retryCount = position;
        ProjManager.setStatus(this.manager, ProjManager.ProjStatus.Projecting);
        ListSnapshotUtils.INSTANCE.forEachSnapshot(this.manager.statusListeners, (kotlin.jvm.functions.Function1) new AppWidgetRegistry(service, position, duration));
        if (service.getTransaction().getAttrs().get("ucp_d_pos") == null) {
            service.getTransaction().getAttrs().put("ucp_d_pos", "1");
            // Time from the latest success to the first position callback of this transaction.
            service.getTransaction().getAttrs().put("ucp_d_pos_cb_use_time", SystemClock.uptimeMillis() - this.successTime);
            BackupStatistics.reportProjUpdate(service.getTransaction());
        }
    }

    @Override
    public void onProjReqStart(@NonNull AbstractProjectionService service) {
        CastLogger.info("VideoCastProjManager", "onProjReqStart:" + service.getName());
        this.reqStartTime = SystemClock.uptimeMillis();
        this.successTime = 0;
        ListSnapshotUtils.INSTANCE.forEachSnapshot(this.manager.statusListeners, (kotlin.jvm.functions.Function1) new ReqStartCallback(service));
        ProjManager.setStatus(this.manager, ProjManager.ProjStatus.Connecting);
    }

    @Override
    public void onProjExit(@NonNull AbstractProjectionService service, @NonNull ProjectionExitReason result) {
        CastLogger.info("VideoCastProjManager", "onProjExit:" + result + " position:" + this.manager.retryCount + " " + service.getName());
        ListSnapshotUtils.INSTANCE.forEachSnapshot(this.manager.statusListeners, (kotlin.jvm.functions.Function1) new ExitCallback(service, result));
        // Prefers the manager's pending lastTransaction over the exiting service's own, so exit
        // stats go to it; either way it is cleared below.
        ProjectionTransaction oldTran = this.manager.lastTransaction;
        if (oldTran == null) {
            CastLogger.debug("VideoCastProjManager", "onProjectionExit no prevExitTran");
            oldTran = service.getTransaction();
        } else {
            CastLogger.debug("VideoCastProjManager", "onProjectionExit has prevExitTran");
        }
        if (oldTran.getAttrs().get("ucp_d_exit") == null) {
            oldTran.getAttrs().put("ucp_d_exit", "1");
            oldTran.getAttrs().put("ucp_d_exit_pos", String.valueOf(this.manager.retryCount));
            // Because onProjReqStart zeroes successTime, "1" means a success arrived after the
            // most recent request start.
            oldTran.getAttrs().put("ucp_d_exit_aft_pj_suc", this.successTime <= 0 ? "0" : "1");
            CastLogger.info("VideoCastProjManager", "onProjExit:" + result + " position:" + this.manager.retryCount + " " + service.getName() + " st");
            this.manager.retryCount = 0;
            BackupStatistics.reportProjExit(oldTran, result);
        }
        this.manager.lastTransaction = null;
        // The status becomes Disconnect only after listeners are notified and the guarded exit
        // report is sent.
        ProjManager.setStatus(this.manager, ProjManager.ProjStatus.Disconnect);
    }

    @Override
    public void onPlayerState(@NonNull AbstractProjectionService service, @NonNull ProjectionPlayerState state) {
        // Only PLAYING changes the status; listeners receive every other state without a status
        // change.
        if (state == ProjectionPlayerState.PLAYING) {
            ProjManager.setStatus(this.manager, ProjManager.ProjStatus.Projecting);
        }

        ListSnapshotUtils.INSTANCE.forEachSnapshot(this.manager.statusListeners, (kotlin.jvm.functions.Function1) new PlayerStateCallback(service, state));
    }
}
