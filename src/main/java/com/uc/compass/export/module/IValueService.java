package com.uc.compass.export.module;

import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.app.ThemeType;

/**
 * 取值服务模块
 */
@Api
public interface IValueService extends IModuleService {
    /**
     * 获取指定名称样式的颜色值
     * @param name 名称
     */
    int getColor(String name);

    /**
     * 获取指定名称的UI类属性的值
     * @param name 属性名称
     */
    String getValue(String name);


    /**
     * 获取主题类型
     */
    ThemeType getThemeType();
}
