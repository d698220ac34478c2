package com.alrivik.feature.study.pdf.setting;

/**
 * Row model for PDFSettingVerticalAdapter: an icon choice (page direction or page-number style).
 * The id is also the value saved for its configType (the int code the store and the stats use).
 */
public class PDFSettingVerticalItem {
    /**
     * 选项id，同时是保存的属性值
     */
    public int id;

    /**
     * 标题
     */
    public String label;

    /**
     * 未选中/选中时的图标（asset名）
     */
    public String normalIcon;

    public String selectedIcon;

    /**
     * 是否选中
     */
    public boolean selected = false;

    /**
     * 配置类型，标识item对应的PDF文件的属性
     */
    public PDFSettingConfig.ConfigType configType;

    /**
     * item关联的属性值
     */
    public int value;

    public PDFSettingVerticalItem(int id, String label, String normalIcon, String selectedIcon, PDFSettingConfig.ConfigType configType) {
        this.id = id;
        this.label = label;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.configType = configType;
        this.value = id;
    }
}
