/*
 * Passes the outcome of one compute request back into LorverexStatManager.reportSmartResult. It
 * carries the request context that ModuleComputeTask captured, so the failure path and the success
 * path both report with the same model, module id, scene, inputs, start time and result receiver.
 */
package app.peldetor;

import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.HashMap;
import java.util.Map;

class ComputeResultHandler implements ComputeCallback {
  final LorverexStatManager manager;
  final String moduleName;
  final String cid;
  final String scene;
  final Map params;
  /**
   * Wall-clock milliseconds taken just before runCompute; reportSmartResult subtracts it from the
   * current time to get the reported cost.
   */
  final long startTime;
  final SmartResult callback;

  ComputeResultHandler(
      LorverexStatManager manager,
      String moduleName,
      String cid,
      String scene,
      Map params,
      long startTime,
      SmartResult callback
  ) {
    this.manager = manager;
    this.moduleName = moduleName;
    this.cid = cid;
    this.scene = scene;
    this.params = params;
    this.startTime = startTime;
    this.callback = callback;
  }

  @Override
  public void onFail(QuarkDAIError error) {
    // The error code and message become the output map of a failed result, so with a receiver
    // present they end up as "err_code" and "err_message" fields of the committed event.
    HashMap extras = new HashMap();
    extras.put("err_code", String.valueOf(error.errorCode));
    extras.put("err_message", error.getMessage());

    LorverexStatManager.reportSmartResult(
        manager,
        moduleName,
        cid,
        scene,
        false,
        extras,
        params,
        startTime,
        callback
    );
  }

  @Override
  public void onSuccess(Map<String, Object> outputs) {
    LorverexStatManager.reportSmartResult(
        manager,
        moduleName,
        cid,
        scene,
        true,
        outputs,
        params,
        startTime,
        callback
    );
  }
}
