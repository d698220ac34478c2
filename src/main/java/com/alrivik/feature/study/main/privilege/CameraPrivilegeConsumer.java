/*
 * Builds and sends one statistics event recording which member privileges and functions a user
 * consumed and through which entry. Three enums supply the string codes: each constant's toString
 * returns its code rather than its constant name. reportPrivilegeSuccess joins those codes into
 * one parameter map alongside tab identifiers, caller extras and member parameters from
 * CameraMemberHelper. Any exception while building or sending is caught and passed to
 * ExceptionReporter, so the caller never sees it.
 */
package com.alrivik.feature.study.main.privilege;

import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用会员权益的地方上报使用了哪个会员权益
 */
public class CameraPrivilegeConsumer {
    /**
     * 会员权益枚举
     */
    public enum Privilege {
        SELFIE("camera_selfie"),
        WORD_NORMAL("camera_word_normal"),
        WORD_EXPORT("camera_word_export"),
        TABLE_NORMAL("camera_table_normal"),
        TABLE_EXPORT("camera_table_export"),
        SCAN_EXPORT_PDF("camera_scan_exportpdf"),
        SCAN_WATERMARK("camera_scan_watermark"),
        SCAN_HANDWRITE("camera_scan_handwrite"),
        SCAN_SIGN("camera_scan_sign"),
        SCAN_PRINT("camera_scan_print"),
        ERASER("camera_eraser")
        ;
        /**
         * Code sent in statistics; toString returns it, so appending SELFIE yields "camera_selfie"
         * rather than the constant name.
         */
        private final String mName;

        Privilege(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * 会员功能
     */
    public enum Function {
        //美颜
        AUTO_BEAUTY("autobeauty"),
        //签名
        SIGN_NAME("name"),
        //黑白滤镜
        BLACK_FILTER("filter_2"),
        //灰度滤镜
        GREY_FILTER("filter_4"),
        //图像增强滤镜
        ENHANCE_FILTER("filter_8"),
        // 增亮滤镜
        BRIGHTEN_FILTER("filter_16"),
        // 原图滤镜
        ORIGIN_FILTER("filter_32"),
        // 去除水印滤镜
        REMOVE_WATERMARK_FILTER("filter_64"),
        // 去屏摩尔纹滤镜
        DE_SCREEN_FILTER("filter_128"),
        // 省墨
        TONER_SAVE_FILTER("filter_256"),
        // 擦除笔迹
        WIPE_WRITE("filter_1024"),
        // 擦除笔迹
        ERASE_WRITE("write"),
        // 擦除水印
        ERASE_WATER_MARK("watermark"),
        // 擦除全部
        ERASE_ALL("all"),
        ;

        private final String mName;

        Function(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * 消费了权益的方式
     */
    public enum PrivilegeWay {
        PHOTO("photo"),
        COPY("copy"),
        SEARCH("search"),
        TRANSLATE("translate"),
        PDF("pdf"),
        WORD("word"),
        EXCEL("excel"),
        PRINT("print"),
        WORD_FORM("wordform"),
        SAVE_ASSET("save_asset"),
        SHARE("share"),
        ;
        private final String mName;

        PrivilegeWay(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * @param subTabID        对应的拍摄tab
     * @param function        使用了哪些会员功能
     * @param privileges      使用了哪些会员权益
     * @param privilegeWay    是从哪个入口使用了会员权益
     * @param other           其他补充数据
     */
    public static void reportPrivilegeSuccess(NorsaNixID subTabID, List<Function> function,
                                              List<Privilege> privileges,
                                              PrivilegeWay privilegeWay,
                                              Map<String, String> other) {
        try {
            // Later puts overwrite earlier keys: caller extras can replace sub_tab and tab_type,
            // member parameters from CameraMemberHelper can replace extras, and function,
            // privilege, privilege_way and ev_ct override all of those.
            HashMap<String, String> stat = new HashMap<>();
            if (subTabID != null) {
                stat.put("sub_tab", subTabID.getSubTab());
                stat.put("tab_type", subTabID.getTab());
            }
            // Null or empty extras are skipped.
            if (other != null && other.size() > 0) {
                stat.putAll(other);
            }
            stat.putAll(CameraMemberHelper.getMemberStatParams());
            // Each code is followed by "@", the last one included, so [AUTO_BEAUTY, GREY_FILTER]
            // becomes "autobeauty@filter_4@"; a null or empty list leaves the "function" key out
            // entirely.
            if (function != null && function.size() > 0) {
                StringBuilder functionBuilder = new StringBuilder();
                for (Function item : function) {
                    functionBuilder.append(item.toString()).append("@");
                }
                stat.put("function", functionBuilder.toString());
            }
            // Joined the same way as functions, so [SELFIE, ERASER] becomes
            // "camera_selfie@camera_eraser@"; a null or empty list adds no "privilege" key.
            if (privileges != null && privileges.size() > 0) {
                StringBuilder privilegeBuilder = new StringBuilder();
                for (Privilege item : privileges) {
                    privilegeBuilder.append(item.toString()).append("@");
                }
                stat.put("privilege", privilegeBuilder.toString());
            }
            if (privilegeWay != null) {
                stat.put("privilege_way", privilegeWay.toString());
            }
            // Put last so no caller extra or member parameter can replace it.
            stat.put("ev_ct", "visual");
            StatAgent2.reportEvent("page_visual_preview", 19999, "privilege_success"
                    , "visual.preview.privilege.success", stat);
        } catch (Throwable t) {
            // Catching Throwable keeps failures from CameraMemberHelper, the map building or
            // StatAgent2 from reaching the caller.
            ExceptionReporter.report(t);
        }
    }

}
