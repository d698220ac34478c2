/*
 * Common base of the module services; it requires only a module name.
 */
package com.uc.compass.export.module;

import com.uc.compass.export.annotation.Api;

@Api
public interface IModuleService {
    /**
     * 获取模块名称
     * @return 模块名称
     */
    String getName();
}
