/*
 * Holds the string keys the office module uses to exchange settings. The first group are
 * office_-prefixed snake_case names, covering a handler class name, file path and URI, entry,
 * start time and source flags. The last five are camelCase keys whose names pair a top or bottom
 * bar control with Enable. The class has only constants, and @Keep keeps it from being removed or
 * renamed by shrinking.
 */
package com.alrivik.office.module;

import androidx.annotation.Keep;

@Keep
public class OfficeConstants {

    /**
     * Lookups use the string values, so changing a value breaks any stored or passed data keyed by
     * the old one.
     */
    public static final String OFFICE_PROXY_HANDLER_CLASS = "office_proxy_handler_class";
    public static final String OFFICE_FILE_PATH = "office_file_path";
    public static final String OFFICE_ENTRY = "office_entry";
    public static final String OFFICE_FILE_URI = "office_file_uri";

    public static final String OFFICE_ENABLE_MULTI_PROCESS = "office_enable_multi_process";
    public static final String OFFICE_START_TIME = "office_start_time";
    public static final String OFFICE_USE_FREE_CONVERT_TIPS = "office_use_free_convert_tips";
    public static final String OFFICE_ALREADY_UPLOAD = "office_already_upload";
    public static final String OFFICE_FILE_SOURCE = "office_file_source";
    public static final String OFFICE_IS_COPY_FILE = "office_is_copy_file";
    public static final String HANDLED_OFFICE_INSTALL = "handled_office_install";
    public static final String OFFICE_CUSTOM_BOTTOM_BAR_CONFIG_CLASS = "office_custom_bottom_bar_config_class";

    /**
     * Here the values differ in style from the constant names, e.g.
     * OFFICE_BOTTOM_BAR_OPEN_OC_PC_ENABLE holds bottomBarOpenOnPCEnable.
     */
    public static final String OFFICE_TOP_BAR_SHARE_ENABLE = "topBarShareEnable";
    public static final String OFFICE_BOTTOM_BAR_SHARE_ENABLE = "bottomBarShareEnable";
    public static final String OFFICE_BOTTOM_BAR_OPEN_OC_PC_ENABLE = "bottomBarOpenOnPCEnable";
    public static final String OFFICE_BOTTOM_BAR_PRINTER_ENABLE = "bottomBarPrinterEnable";
    public static final String OFFICE_BOTTOM_BAR_UPLOAD_ENABLE = "bottomBarUploadEnable";
}
