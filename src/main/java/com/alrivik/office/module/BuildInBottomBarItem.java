/*
 * Marks a bottom-bar item built into the office module: it adds no state of its own and only
 * passes one of the TYPE_ strings up to BottomBarItem.
 */
package com.alrivik.office.module;

import androidx.annotation.Keep;

@Keep
public class BuildInBottomBarItem extends BuildInBottomBarProvider.BottomBarItem {

    /**
     * Each TYPE_ value is the type string that BuildInBottomBarProvider wraps in one shared static
     * item instance.
     */
    public static final String TYPE_CONVERT_TO_PDF = "office_convert2pdf";
    public static final String TYPE_SHARE = "office_share";
    public static final String TYPE_PRINT = "office_print";
    public static final String TYPE_DOC_ADAPT_SCREEN = "office_doc_adapt_screen";
    public static final String TYPE_PPT_PLAY = "office_ppt_play";
    public static final String TYPE_EXCEL_FULLSCREEN = "office_excel_fullscreen";

    public BuildInBottomBarItem(String type) {
        super(type);
    }
    public static final String TYPE_UPLOAD_TO_CLOUD = "office_upload_to_cloud";
}
