package com.uc.platform.base.service.cms;

/**
 * Listener that ICmsService.addParamConfigListener registers for one config key. No service in the tree
 * notifies yet (DefaultCmsService never does), so it declares no callback.
 */
public interface ParamConfigListener {
}
