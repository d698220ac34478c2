/*
 * Main-thread task that starts the network engine once per process. It then registers three
 * message channels by utdid: scene perception only when that feature is enabled, ulog commands,
 * and CMS server pushes.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.alrivik.base.unet.UnetController;
import com.alrivik.perception.base.RmbSceneDispatcher;

import app.ulog.TraceMessageReceiver;

import config.ScenePerceptionConfig;

import push.PushMessageReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户信令通道初始化
 */
public class InitUPassTask extends MainThreadTask {

  /**
   * Process-wide guard: the compareAndSet in execute lets only the first call through, even across
   * several task instances.
   */
  private static final AtomicBoolean sIsInit = new AtomicBoolean(false);

  public InitUPassTask(int priority) {
    super(priority, "UPass");
  }

  @Override
  public Void execute() {
    Log.e("dev", this.getClass().getName());

    // Later calls return without starting the engine or registering channels again.
    if (!sIsInit.compareAndSet(false, true)) {
      return null;
    }

    // Starts the network engine that InitUnetTask built (initOnce); work queued with callAfterInit runs once it is up.
    UnetController.getInstance().start();

    // 注册RMB场感处理通道
    RmbSceneDispatcher sceneDispatcher = RmbSceneDispatcher.getInstance();
    // When scene perception is off, the dispatcher is still fetched, but no channel is registered
    // for it.
    if (ScenePerceptionConfig.isScenePerceptionEnabled()) {
      RmbManager.getInstance().registerChannelByUtdid("ctrl_scene_perception", sceneDispatcher);
    }

    // UPass 初始化时注册 Ulog 命令接收通道
    TraceMessageReceiver ulogMessageReceiver = TraceMessageReceiver.getInstance();
    RmbManager.getInstance().registerChannelByUtdid("uc_wpk_ulog", ulogMessageReceiver);

    // 注册 CMS 服务端通道
    PushMessageReceiver pushMessageReceiver = new PushMessageReceiver();
    RmbManager.getInstance().registerChannelByUtdid("cms_server_channel", pushMessageReceiver);
    return null;
  }

}
