package com.uc.application.pelvedor.module;

import com.uc.application.pelvedor.bridge.BridgeModule;

/**
 * AppWorker framework bridge module the framework instance registers under this name (ModuleRegisterListener.bindInstance).
 * No @JSIInterface method of it is named anywhere in the tree, so it exposes none.
 */
public class AppWorkerFrameworkModule extends BridgeModule {
}
