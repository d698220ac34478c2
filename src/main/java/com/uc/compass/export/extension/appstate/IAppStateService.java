/*
 * Module service that builds injectable JavaScript from a map of launch parameters.
 */
package com.uc.compass.export.extension.appstate;

import com.uc.compass.export.module.IModuleService;

import java.util.Map;

public interface IAppStateService extends IModuleService {

    String getInjectT0JS(Map<String, Object> launchParamsInfo);
}
