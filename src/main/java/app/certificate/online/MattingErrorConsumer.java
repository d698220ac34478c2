/*
 * Handles an error from the matting pipeline by reporting statistics and updating the view model's
 * LiveData. A timeout, or a custom exception with code -199, is reported as a success: progress
 * and model-ready are posted true and the shared params map is marked with a filter flag. Any
 * other error is reported as no_face or fail. A model error is posted only when no engine error is
 * already held. The params map is mutated in place, so its added keys are visible to its other
 * holders.
 */
package app.certificate.online;

import androidx.lifecycle.LiveData;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import io.reactivex.functions.Consumer;

public final class MattingErrorConsumer implements Consumer {
    public final CertBaseTask viewModel;
    public final HashMap params;

    public MattingErrorConsumer(CertBaseTask viewModel, HashMap params) {
        this.viewModel = viewModel;
        this.params = params;
    }

    @Override
    public final void accept(Object error) {
        CertBaseTask viewModel = this.viewModel;
        Throwable throwable = (Throwable) error;
        viewModel.getClass();
        // A TimeoutException is taken as a filter timeout rather than a matting failure.
        boolean isFilterTimeout = throwable instanceof TimeoutException;
        HashMap params = this.params;
        // A filter timeout or filter failure still counts as a successful result
        if (isFilterTimeout) {
            params.put("filter_timeout", "true");
            CertStats.reportWholeAlgorithmCost();
            CertStats.reportProcessResult("success", params);
            viewModel.progressLiveData.postValue(true);
            viewModel.modelReadyLiveData.postValue(true);
            params.put("result", "success");
            ExportStats.reportResult(true, params);
            ULog.i("Certificate-Walle-Task", "滤镜超时");
        } else if (throwable instanceof RxCustomException && ((RxCustomException) throwable).getCode() == -199) {
            params.put("filter_fail", "true");
            params.put("result", "success");
            CertStats.reportWholeAlgorithmCost();
            CertStats.reportProcessResult("success", params);
            viewModel.progressLiveData.postValue(true);
            viewModel.modelReadyLiveData.postValue(true);
            ExportStats.reportResult(true, params);
            ULog.i("Certificate-Walle-Task", "滤镜失败");
        } else {
            ULog.e("Certificate-Walle-Task", "人像切割失败: " + throwable.getMessage());
            CertStats.reportErrorMessage(throwable.getMessage(), "matting");
            // Whether a face was missing is read from the msg entry already in params, not from
            // the throwable.
            if ("no_face".equals(params.get("msg"))) {
                CertStats.reportProcessResult("no_face", params);
                params.put("result", "no_face");
                ExportStats.reportNoFace(true, params);
            } else {
                // This overwrites any earlier msg. getMessage() may return null, and HashMap
                // accepts null values.
                params.put("msg", throwable.getMessage());
                params.put("result", "fail");
                CertStats.reportProcessResult("fail", params);
            }
            ExportStats.reportResult(false, params);
            LiveData engineErrorLiveData = viewModel.engineErrorLiveData;
            // An existing engine error takes precedence, so modelErrorLiveData is posted only when
            // the engine error LiveData is absent or holds no value.
            if (engineErrorLiveData == null || engineErrorLiveData.getValue() == null) {
                viewModel.modelErrorLiveData.postValue(throwable);
            }
        }
    }
}
