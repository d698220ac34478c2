/*
 * Decides from CMS parameters whether PDF, image or WeChat import is turned off for a module. Each
 * check reads a semicolon-terminated module list and disables the module when the list contains
 * the module followed by ";" or equals "all" exactly. An empty module is always allowed.
 */
package com.alrivik.feature.study.wximport;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/**
 * 导入禁用配置检查工具类
 * 根据 CMS 配置判断是否禁用导入功能
 */
public class ImportDisableChecker {

    /**
     * 检查是否禁用本地 PDF 导入功能
     *
     * @param module 当前模块标识
     * @return true 表示禁用，false 表示允许
     */
    public static boolean isPdfImportDisabled(String module) {
        if (TextUtils.isEmpty(module)) {
            return false;
        }

        // PDF and WeChat import fall back to the same four-module list when the parameter gives no
        // other value.
        String defaultValue = "kousuan;questionsearch;questionpage-search;textbook;";
        String moduleList = CMSService.getInstance().getParamConfig("cms_camera_local_import_pdf_disable", defaultValue);

        // Matching is by substring. Module "search" matches "questionsearch;" because that list
        // contains "search;". A value of "all;" does not count as "all".
        return !TextUtils.isEmpty(moduleList)
                && (moduleList.contains(module + ";") || moduleList.equals("all"));
    }

    /**
     * 检查是否禁用本地图片导入功能
     *
     * @param module 当前模块标识
     * @return true 表示禁用，false 表示允许
     */
    public static boolean isImageImportDisabled(String module) {
        if (TextUtils.isEmpty(module)) {
            return false;
        }

        // The image default is empty, so image import is disabled only when CMS supplies a list.
        String moduleList = CMSService.getInstance().getParamConfig("cms_camera_local_import_img_disable", "");

        return !TextUtils.isEmpty(moduleList)
                && (moduleList.contains(module + ";") || moduleList.equals("all"));
    }

    /**
     * 检查是否禁用微信导入功能
     *
     * @param module 当前模块标识
     * @return true 表示禁用，false 表示允许
     */
    public static boolean isWxImportDisabled(String module) {
        if (TextUtils.isEmpty(module)) {
            return false;
        }

        String defaultValue = "kousuan;questionsearch;questionpage-search;textbook;";
        String moduleList = CMSService.getInstance().getParamConfig("cms_camera_wximport_disable", defaultValue);

        return !TextUtils.isEmpty(moduleList)
                && (moduleList.contains(module + ";") || moduleList.equals("all"));
    }
}
