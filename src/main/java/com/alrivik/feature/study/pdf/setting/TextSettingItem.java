/*
 * Data for one row of PDFSettingTextAdapter, whose enabled flag the adapter rewrites on each tap.
 */
package com.alrivik.feature.study.pdf.setting;

public class TextSettingItem {
    /**
     * 标题
     */
    public String title;

    /**
     * 描述
     */
    public String description;

    /**
     * 是否是激活状态
     */
    public boolean enabled = false;

    /**
     * 配置类型，标识item对应的PDF文件的属性
     */
    public PDFSettingConfig.ConfigType configType;

    /**
     * item关联的属性值
     */
    public Object value;

    /**
     * value stays null until set, and the adapter casts it by configType.
     */
    public TextSettingItem(String title, String description, PDFSettingConfig.ConfigType configType) {
        this.title = title;
        this.description = description;
        this.configType = configType;
    }
}
