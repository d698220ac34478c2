/*
 * Statistics sink that commits a key with string parameters, with or without an explicit category;
 * COMPASS_CATEGORY is the shared category constant.
 */
package com.uc.compass.export.module;

import com.uc.compass.export.annotation.Api;

import java.util.HashMap;
import java.util.Map;

@Api
public interface IStatHandler extends IModuleService {

    String COMPASS_CATEGORY = "u4";

    void commit(String key, String category, HashMap<String, String> params);

    void commit(String key, Map<String,String> params);
}
