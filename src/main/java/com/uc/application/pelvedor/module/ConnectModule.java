package com.uc.application.pelvedor.module;

import com.uc.application.pelvedor.bridge.BridgeModule;

/**
 * JS bridge module PLWInstanceFactory registers under the name "ConnectModule" once the JSI so is loaded.
 * No @JSIInterface method of it is named anywhere in the tree, so it exposes none.
 */
public class ConnectModule extends BridgeModule {
}
