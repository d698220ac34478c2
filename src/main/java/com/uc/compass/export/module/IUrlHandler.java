package com.uc.compass.export.module;

import com.uc.compass.export.annotation.Api;

/**
 * 转换 H5 页面要加载的 URL
 */
@Api
public interface IUrlHandler extends IModuleService {
    /**
     * Returns the URL to load in place of originalUrl.
     */
    String translateUrl(String originalUrl);
}
