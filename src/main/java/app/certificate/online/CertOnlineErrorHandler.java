/*
 * Rx error consumer for the online matting run of a CertOnlineTask, sorting failures into three
 * outcomes. A TimeoutException, or an RxCustomException with code -199, is reported as a success
 * with a filter_timeout or filter_fail flag. In those two cases the task's progress and
 * model-ready LiveData both get true. Any other error is reported as no_face or fail, depending on
 * the msg already in params, and ends the process as failed.
 */
package app.certificate.online;

import androidx.lifecycle.LiveData;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public final class CertOnlineErrorHandler implements io.reactivex.functions.Consumer {
    public final CertOnlineTask task;
    public final HashMap params;

    public CertOnlineErrorHandler(CertOnlineTask task, HashMap params) {
        this.task = task;
        this.params = params;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        final CertOnlineTask task = this.task;
        final HashMap params = this.params;

        if (throwable instanceof TimeoutException) {
            params.put("filter_timeout", "true");
            CertStats.reportWholeAlgorithmCost();
            CertStats.reportProcessResult("success", params);
            task.progressLiveData.postValue(true);
            task.modelReadyLiveData.postValue(true);

            params.put("result", "success");
            ExportStats.reportProcessEnd(true, params);
            ULog.i("CertNOnlineTask", "滤镜超时");
        } else if (throwable instanceof RxCustomException
                && ((RxCustomException) throwable).getCode() == -199) {
            params.put("filter_fail", "true");
            params.put("result", "success");
            CertStats.reportWholeAlgorithmCost();
            CertStats.reportProcessResult("success", params);
            task.progressLiveData.postValue(true);
            task.modelReadyLiveData.postValue(true);

            ExportStats.reportProcessEnd(true, params);
            ULog.i("CertNOnlineTask", "滤镜失败");
        } else {
            ULog.e("CertNOnlineTask", "人像切割失败: " + throwable.getMessage());
            CertStats.reportErrorMessage(throwable.getMessage(), "matting");

            // The no_face check reads a msg that must already be in params; in this handler msg is
            // only written in the fail branch.
            if ("no_face".equals(params.get("msg"))) {
                CertStats.reportProcessResult("no_face", params);
                params.put("result", "no_face");
                ExportStats.reportNoFace(true, params);
            } else {
                params.put("msg", throwable.getMessage());
                params.put("result", "fail");
                CertStats.reportProcessResult("fail", params);
            }

            ExportStats.reportProcessEnd(false, params);
            LiveData engineErrorLiveData = task.engineErrorLiveData;
            // A model error is posted only when engineErrorLiveData is null or holds no value yet,
            // so an engine error that is already set is not followed by a second error.
            if (engineErrorLiveData == null || engineErrorLiveData.getValue() == null) {
                task.modelErrorLiveData.postValue(throwable);
            }
        }
    }
}
