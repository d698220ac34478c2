/*
 * A Runnable, posted by LorverexStatManager.onEnd, that runs a named model on the compute service
 * with the collected stat data as its input. It does nothing unless the service is usable, has
 * completed initialization and reports the model ready. Otherwise it looks up the module id and
 * calls runCompute, and a ComputeResultHandler reports the result back.
 */
package app.peldetor;

import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.Map;

public final class ModuleComputeTask implements Runnable {

  public ModuleComputeTask(
      LorverexStatManager lorverexStatManager,
      String appSession,
      String modelName,
      String sessionFinished,
      Map commonStatData,
      SmartResult callback
  ) {
    this.manager = lorverexStatManager;
    this.moduleName = modelName;
    this.scene = sessionFinished;
    this.params = commonStatData;
    this.callback = callback;
  }

  public final String moduleName;
  public final String scene;
  public final Map params;
  public final SmartResult callback;
  public final LorverexStatManager manager;

  @Override
  public final void run() {
    String model = moduleName;
    String scene = this.scene;
    Map commonStatData = this.params;
    SmartResult callback = this.callback;

    WalleServiceProxy walleServiceProxy = WalleServiceProxy.getInstance();
    boolean canUse = (walleServiceProxy.usable() && walleServiceProxy.initComplete());
    if (canUse) {
      boolean moduleReady = WalleServiceProxy.getInstance().moduleReady(model);
      if (moduleReady) {
        // The start time is taken before the module lookup, so the reported cost includes
        // getModuleInfoBy as well as the compute.
        long runStartTime = System.currentTimeMillis();
        Map<String, String> moduleInfo = WalleServiceProxy.getInstance().getModuleInfoBy(model);
        // The module id is the "cid" entry of the module info, or "unknow" when the info is null
        // or lacks that key.
        String moduleId = moduleInfo != null && moduleInfo.containsKey("cid")
            ? moduleInfo.get("cid")
            : "unknow";
        WalleServiceProxy.getInstance().runCompute(
            model,
            commonStatData,
            new ComputeResultHandler(manager, model, moduleId, scene, commonStatData,
                runStartTime, callback));
      }
    }
  }
}
