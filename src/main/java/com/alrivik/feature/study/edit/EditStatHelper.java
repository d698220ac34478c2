/*
 * Collects analytics for the paper-scan preview and second-edit screen. Each StatEvent constant
 * pairs a page name, an event name and an SPM path built by SpmUtils. The report methods fill a
 * caller-supplied parameter map with context and hand it to StatAgent as a click or an exposure;
 * the context is the page id, the current page's url and genre, the login state, and filter or
 * export details. Most methods change the passed map in place, so a map reused across reports
 * carries earlier keys along. The only mutable static state is firstShow; the remaining helpers
 * cover export privilege reporting, map merging and float-array comparison.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.framework.resources.ThemeManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PageImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImageTypeNames;
import com.alrivik.feature.study.edit.result.domain.model.PaperImageExtra;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.CMResolutionConfigManager;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.ucweb.common.util.thread.ThreadManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import paper.edit.PaperScanTypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class is used only through its statics. The initialisers run in
 * textual order when the class is first touched, and that happens before any of its methods can
 * run.
 */
public class EditStatHelper {
    //多拍 拍摄数量与任务数量不一致
    public static final statdef.StatDef TAKE_MORE_ERROR = new statdef.StatDef("page_visual_preview", "paper_edit_take_more_error", SpmUtils.build("visual", "preview", "take_more", "error"));

    //二次编辑 点击二次编辑toolbar
    private static final StatEvent toolbarSecondEdit = StatEvent.create("page_visual_preview", "toolbar_secondedit", SpmUtils.build("visual", "preview", "toolbar", "secondedit"));

    //二次编辑 topbar拍摄更多页面
    private static final StatEvent topbarShootMore = StatEvent.create("page_visual_preview", "topbar_shoot_more", SpmUtils.build("visual", "preview", "topbar", "shoot_more"));

    static {
        SpmUtils.build("visual", "preview", "edit", "complete");
    }

    //二次编辑 二次编辑toolbar 滤镜按钮
    private static final StatEvent toolbarFilterSelect = StatEvent.create("page_visual_preview", "toolbar_filter_select", SpmUtils.build("visual", "preview", "toolbar", "filter_select"));

    //二次编辑 二次编辑toolbar ocr按钮
    private static final StatEvent toolbarOcr = StatEvent.create("page_visual_preview", "toolbar_ocr", SpmUtils.build("visual", "preview", "toolbar", "ocr"));

    //二次编辑 二次编辑toolbar word按钮
    private static final StatEvent toolbarWord = StatEvent.create("page_visual_preview", "toolbar_word", SpmUtils.build("visual", "preview", "toolbar", "word"));

    //二次编辑 结果页导出PDF\文件\应用内图片三个类型操作
    private static final StatEvent exportFile = StatEvent.create("page_visual_preview", "export_file", SpmUtils.build("visual", "preview", "export", "file"));
    /**
     * This has the same event name as exportFile. Only the last SPM segment and the file_type
     * value set in reportFileExport tell the two apart.
     */
    private static final StatEvent exportOther = StatEvent.create("page_visual_preview", "export_file", SpmUtils.build("visual", "preview", "export", "other"));

    //二次编辑 导出失败
    private static final StatEvent exportFail = StatEvent.create("page_visual_preview", "export_fail", SpmUtils.build("visual", "preview", "export", "fail"));

    //二次编辑 结果页导出PDF\文件\应用内图片三个类型操作
    private static final StatEvent printFile = StatEvent.create("page_visual_preview", "print_file", SpmUtils.build("visual", "preview", "print", "file"));

    //二次编辑 结果页导出PDF\文件\应用内图片三个类型操作
    private static final StatEvent savePic = StatEvent.create("page_visual_preview", "save_pic", SpmUtils.build("visual", "preview", "save", "pic"));

    private static final StatEvent cyleRio = StatEvent.create("page_visual_preview", "paper_edit", SpmUtils.build("visual", "preview", "paper", "edit"));

    //二次编辑 滤镜应用到全部
    public static final StatEvent filterApplyAll = StatEvent.create("page_visual_preview", "filter_apply_all", SpmUtils.build("visual", "preview", "filter", "apply_all"));

    static {
        SpmUtils.build("visual", "preview", "toolbar", "erase_watermark");
    }

    //二次编辑 编辑点击签名小图标
    public static final StatEvent toolbarSign = StatEvent.create("page_visual_preview", "toolbar_sign", SpmUtils.build("visual", "preview", "toolbar", "sign"));

    //二次编辑 画笔
    public static final StatEvent imageEditBrush = StatEvent.create("page_visual_preview", "image_edit_brush", SpmUtils.build("visual", "preview", "image_edit", "brush"));

    //二次编辑 马赛克
    public static final StatEvent imageEditMosaic = StatEvent.create("page_visual_preview", "image_edit_mosaic", SpmUtils.build("visual", "preview", "image_edit", "mosaic"));

    //二次编辑 文字
    public static final StatEvent imageEditCharacters = StatEvent.create("page_visual_preview", "image_edit_characters", SpmUtils.build("visual", "preview", "image_edit", "characters"));

    //二次编辑 编辑点击toolbar图片处理
    public static final StatEvent toolbarPicEdit = StatEvent.create("page_visual_preview", "toolbar_pic_edit", SpmUtils.build("visual", "preview", "toolbar", "pic_edit"));

    //二次编辑 编辑点击toolbar防盗
    public static final StatEvent toolbarFangdao = StatEvent.create("page_visual_preview", "toolbar_fangdao", SpmUtils.build("visual", "preview", "toolbar", "fangdao"));

    //二次编辑 矫正点击
    public static final StatEvent adjustClick = StatEvent.create("page_visual_preview", "adjust_click", SpmUtils.build("visual", "preview", "adjust", "click"));

    //二次编辑 替换点击
    public static final StatEvent replaceClick = StatEvent.create("page_visual_preview", "replace_click", SpmUtils.build("visual", "preview", "replace", "click"));

    //二次编辑 排序点击
    public static final StatEvent sortClick = StatEvent.create("page_visual_preview", "sort_click", SpmUtils.build("visual", "preview", "sort", "click"));

    //二次编辑 替换拍摄完成导出
    public static final StatEvent replaceCameraComplete = StatEvent.create("page_visual_preview", "replace_camera_complete", SpmUtils.build("visual", "preview", "replace_camera", "complete"));

    //二次编辑 退出确认
    public static final StatEvent exitConfirm = StatEvent.create("page_visual_preview", "exit_confirm", SpmUtils.build("visual", "preview", "exit", "confirm"));

    //二次编辑 退出取消
    public static final StatEvent exitCancel = StatEvent.create("page_visual_preview", "exit_cancel", SpmUtils.build("visual", "preview", "exit", "cancel"));

    static {
        SpmUtils.build("visual", "preview", "topbar", "delete");
    }

    static {
        SpmUtils.build("visual", "preview", "export", "window");
        SpmUtils.build("visual", "preview", "topbar", "change_filename");
        SpmUtils.build("visual", "preview", "change_filename", "complete");
    }

    public static final StatEvent exportChangeFilename = StatEvent.create("page_visual_preview", "export_change_filename", SpmUtils.build("visual", "preview", "export", "change_filename"));

    public static final StatEvent exportFilenameComplete = StatEvent.create("page_visual_preview", "export_filename_complete", SpmUtils.build("visual", "preview", "export", "filename_complete"));

    static {
        SpmUtils.build("visual", "preview", "export", "filename_complete");
    }

    public static final StatEvent exportLogginWindow = StatEvent.create("page_visual_preview", "export_loggin_window", SpmUtils.build("visual", "preview", "export_loggin", "window"));

    static {
        SpmUtils.build("visual", "preview", "export_loggin", "complete");
    }

    static {
        SpmUtils.build("visual", "preview", "preprocess", "complete");
    }

    //二次编辑 结果页
    private static final StatEvent resultpageScanPreview = StatEvent.create("page_visual_preview", "resultpage_scan_preview", SpmUtils.build("visual", "preview", "resultpage", "scan"));

    //二次编辑 底导界面导出按钮
    public static final StatEvent bottombarExport = StatEvent.create("page_visual_preview", "bottombar_export", SpmUtils.build("visual", "preview", "bottombar", "export"));

    /**
     * Starts true when the class loads, and the first reportFilterSelect call clears it. Only that
     * first call in the process reports is_new=1, whichever caller or thread makes it.
     */
    private static boolean firstShow = true;

    /**
     * Builds a fresh map rather than taking one. The try/catch swallows any Throwable from the tab
     * lookups, so the click is still sent with the keys added before the failure. For example, if
     * getTab throws, only ev_ct is reported. cameraImageComplete is declared further down but is
     * already set by the time this runs.
     */
    @Deprecated
    public static void reportPaperScanEntry(String entry, String query_source) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("ev_ct", "visual");
        try {
            stat.put("tab_type", NorsaNixID.PAPER_SCAN.getTab());
            stat.put("sub_tab", NorsaNixID.PAPER_SCAN.getSubTab());
            stat.put("entry", entry);
            stat.put("query_from", query_source);
            stat.put("qc_mode", "normal");
            stat.put("qc_type", "native");
        } catch (Throwable t) {
        }
        StatAgent.onClick(cameraImageComplete, stat);
    }

    //二次编辑 图片切换
    public static void reportPictureSwitch(@NonNull HashMap<String, String> stat, PaperPageModel model) {
        // Adds source_id and reports an exposure, not a click.
        addSourceId(stat, model);
        StatAgent.onExpose(pictureSwitch, stat);
    }

    /**
     * Creates a new StatEvent on every call and posts the click to ThreadManager queue 2, so the
     * caller returns before StatAgent runs. The lambda holds the same map, so any change the
     * caller makes before the task runs is reported too.
     */
    public static void reportTurnPages(HashMap<String, String> stat) {
        StatEvent event = StatEvent.create("page_visual_preview", "turn_pages_click", SpmUtils.build("visual", "preview", "turn_pages", "click"));
        ThreadManager.post(2, () -> StatAgent.onClick(event, stat));
    }

    /**
     * Reported under the toolbarWord event. The map gets the current page's url and genre,
     * is_all=1, and first_time as the text "true" or "false" from String.valueOf.
     */
    public static void reportExportAll(@NonNull HashMap<String, String> stat, CyleRioContext editContext, CyleRioViewModel editViewModel, boolean isFirst) {
        addDocumentInfo(stat, editViewModel, editContext);
        stat.put("is_all", "1");
        stat.put("first_time", String.valueOf(isFirst));
        StatAgent.onClick(toolbarWord, stat);
    }

    // 结果页预览曝光
    public static void reportFilterSelect(@NonNull HashMap<String, String> stat, FilterInfo2 filter) {
        // A null filter leaves filter_type unset; the theme and is_new keys are still added.
        if (filter != null) {
            stat.put("filter_type", filter.isSelectable() ? "pay" : "free");
        }
        // The empty-string concatenation turns the numeric theme type into its decimal text.
        stat.put("theme", "" + ThemeManager.getInstance().getTheme().getThemeType());
        // is_new is read and then cleared. A second call in the same process therefore gets "0"
        // even when it comes from a different screen.
        stat.put("is_new", firstShow ? "1" : "0");
        firstShow = false;
        // The user-state lookup and the exposure run on a ThreadManager worker. The map is shared
        // with that task, so the caller should not reuse or clear it right after this returns.
        ThreadManager.execute(() -> {
            addUserState(stat);
            StatAgent.onExpose(resultpageScanPreview, stat);
        });
    }


    /**
     * Maps the export result type to a PrivilegeWay; all the share targets fold into SHARE. Any
     * other type, such as LONG_JPEG, leaves privilegeWay null, and that null is passed on to
     * reportPrivilegeSuccess. A null resultType throws NullPointerException at the switch. A null
     * editContext means nothing is reported.
     */
    public static void checkExportPrivilege(IExportManager.ExportResultType exportResultType, CyleRioContext editContext) {
        CameraPrivilegeConsumer.PrivilegeWay privilegeWay = null;
        switch (exportResultType) {
            case PDF:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.PDF;
                break;
            case PRINT:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.PRINT;
                break;
            case JPEG:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.PHOTO;
                break;
            case SHARE_DING_TALK:
            case SHARE_MORE:
            case SHARE_WX:
            case SHARE_QQ:
            case SHARE_SMS:
            case SHARE_MINIPROGRAM:
            case SHARE_LINK:
                privilegeWay = CameraPrivilegeConsumer.PrivilegeWay.SHARE;
                break;
            default:
                break;
        }
        if (editContext != null) {
            ArrayList<CameraPrivilegeConsumer.Function> functionUsed = new ArrayList<>();
            // 按当前滤镜类型记录使用的功能
            switch (editContext.getImageType()) {
                case 0:
                    functionUsed.add(CameraPrivilegeConsumer.Function.ORIGIN_FILTER);
                    break;
                case 8:
                    functionUsed.add(CameraPrivilegeConsumer.Function.ENHANCE_FILTER);
                    break;
                case 128:
                    functionUsed.add(CameraPrivilegeConsumer.Function.DE_SCREEN_FILTER);
                    break;
                case 4:
                    functionUsed.add(CameraPrivilegeConsumer.Function.BLACK_FILTER);
                    break;
                case 256:
                    functionUsed.add(CameraPrivilegeConsumer.Function.TONER_SAVE_FILTER);
                    break;
                case 64:
                    functionUsed.add(CameraPrivilegeConsumer.Function.REMOVE_WATERMARK_FILTER);
                    break;
                case 1024:
                    functionUsed.add(CameraPrivilegeConsumer.Function.WIPE_WRITE);
                    break;
                case 16:
                    functionUsed.add(CameraPrivilegeConsumer.Function.BRIGHTEN_FILTER);
                    break;
            }
            // The has_sign option must equal exactly 1 to count. It is read again below to add the
            // matching privilege.
            if (editContext.getUserOptState("has_sign") == 1) {
                functionUsed.add(CameraPrivilegeConsumer.Function.SIGN_NAME);
            }
            ArrayList<CameraPrivilegeConsumer.Privilege> privilegeUsed = new ArrayList<>();
            // Only a PDF export adds SCAN_EXPORT_PDF. For example, a PDF export of image type 64
            // with has_sign=1 yields functions [REMOVE_WATERMARK_FILTER, SIGN_NAME] and privileges
            // [SCAN_EXPORT_PDF, SCAN_SIGN, SCAN_WATERMARK].
            if (privilegeWay == CameraPrivilegeConsumer.PrivilegeWay.PDF) {
                privilegeUsed.add(CameraPrivilegeConsumer.Privilege.SCAN_EXPORT_PDF);
            }
            if (editContext.getUserOptState("has_sign") == 1) {
                privilegeUsed.add(CameraPrivilegeConsumer.Privilege.SCAN_SIGN);
            }
            if (editContext.getImageType() == 64) {
                privilegeUsed.add(CameraPrivilegeConsumer.Privilege.SCAN_WATERMARK);
            }
            if (editContext.getImageType() == 1024) {
                privilegeUsed.add(CameraPrivilegeConsumer.Privilege.SCAN_HANDWRITE);
            }
            CameraPrivilegeConsumer.reportPrivilegeSuccess(editContext.getNorsaNix(), functionUsed, privilegeUsed, privilegeWay, null);
        }
    }

    /**
     * Adds user_state to the map and reports the new-page click.
     */
    public static void reportAddPagesNewClick(HashMap<String, String> stat) {
        addUserState(stat);
        StatAgent.onClick(addPagesNewClick, stat);
    }

    static {
        SpmUtils.build("visual", "preview", "export", "layer");
    }

    static {
        SpmUtils.build("visual", "preview", "save_cloud", "change_filename");
        SpmUtils.build("visual", "preview", "save_cloud", "filename_complete");
        SpmUtils.build("visual", "preview", "savecloud_loggin", "window");
        SpmUtils.build("visual", "preview", "savecloud_loggin", "complete");
        SpmUtils.build("visual", "preview", "save_cloud", "complete");
    }

    /**
     * 图片切换
     */
    private static final StatEvent pictureSwitch = StatEvent.create("page_visual_preview", "picture_switch", SpmUtils.build("visual", "preview", "picture", "switch"));

    /**
     * 顶导 清空全部
     */
    private static final StatEvent topbarClearAll = StatEvent.create("page_visual_preview", "topbar_clear_all", SpmUtils.build("visual", "preview", "topbar", "clear_all"));

    static {
        SpmUtils.build("visual", "preview", "toolbar_filter", "guide");
        SpmUtils.build("visual", "preview", "toolbar_filter", "close_guide");
        SpmUtils.build("visual", "preview", "sign_cancel", "window");
        SpmUtils.build("visual", "preview", "sign_cancel", "window_confirm");
        SpmUtils.build("visual", "preview", "toolbar", "erase_handwrite");
    }

    /**
     * toolbar 擦除
     */
    private static final StatEvent toolbarErase = StatEvent.create("page_visual_preview", "toolbar_erase", SpmUtils.build("visual", "preview", "toolbar", "erase"));

    /**
     * toolbar 翻译
     */
    private static final StatEvent toolbarTranslate = StatEvent.create("page_visual_preview", "toolbar_translate", SpmUtils.build("visual", "preview", "toolbar", "translate"));

    static {
        StatEvent.create("page_visual_preview", "toolbar_filter_pay_tips", SpmUtils.build("visual", "preview", "pay", "tips"));
    }

    /**
     * 二次编辑 付费限制弹窗关闭
     */
    private static final StatEvent payTipsOff = StatEvent.create("page_visual_preview", "pay_tips_off", SpmUtils.build("visual", "preview", "pay_tips", "off"));

    /**
     * 二次编辑 结果页面最后一页添加页展示
     */
    private static final StatEvent lastPageAddShow = StatEvent.create("page_visual_preview", "last_page_add_show", SpmUtils.build("visual", "preview", "last_page", "add_show"));

    /**
     * 二次编辑 结果页面最后一页添加页点击
     */
    private static final StatEvent lastPageAddClick = StatEvent.create("page_visual_preview", "last_page_add_click", SpmUtils.build("visual", "preview", "last_page", "add_click"));

    /**
     * 二次编辑 新增页面点击
     */
    private static final StatEvent addPagesNewClick = StatEvent.create("page_visual_preview", "add_pages_new_click", SpmUtils.build("visual", "preview", "add_pages_new", "click"));

    /**
     * 二次编辑 结果页这对多次拍摄效果有意见点击
     */
    private static final StatEvent lastPageOpinionClick = StatEvent.create("page_visual_preview", "last_page_opinion_click", SpmUtils.build("visual", "preview", "last_page", "opinion_click"));

    /**
     * 二次编辑 顶部word tab点击
     */
    private static final StatEvent wordToptabClick = StatEvent.create("page_visual_preview", "word_toptab_click", SpmUtils.build("visual", "preview", "word_toptab", "click"));

    /**
     * 二次编辑 顶部pdf tab点击
     */
    private static final StatEvent pdfToptabClick = StatEvent.create("page_visual_preview", "pdf_toptab_click", SpmUtils.build("visual", "preview", "pdf_toptab", "click"));

    /**
     * 二次编辑 顶部excel tab点击
     */
    private static final StatEvent excelToptabClick = StatEvent.create("page_visual_preview", "excel_toptab_click", SpmUtils.build("visual", "preview", "excel_toptab", "click"));

    /**
     * 二次编辑 顶部图片 tab点击
     */
    private static final StatEvent pictureToptabClick = StatEvent.create("page_visual_preview", "picture_toptab_click", SpmUtils.build("visual", "preview", "picture_toptab", "click"));

    /**
     * 二次编辑 word toolbar 复制点击
     */
    private static final StatEvent wordToolbarCopyClick = StatEvent.create("page_visual_preview", "word_toolbar_copy_click", SpmUtils.build("visual", "preview", "toolbar_copy", "click"));

    /**
     * 二次编辑 word toolbar 搜索点击
     */
    private static final StatEvent wordToolbarSearchClick = StatEvent.create("page_visual_preview", "word_toolbar_search_click", SpmUtils.build("visual", "preview", "toolbar_search", "click"));

    /**
     * 二次编辑 word toolbar 翻译点击
     */
    private static final StatEvent wordToolbarTranslateClick = StatEvent.create("page_visual_preview", "word_toolbar_translate_click", SpmUtils.build("visual", "preview", "toolbar_translate", "click"));

    static {
        SpmUtils.build("visual", "preview", "toolbar_export", "click");
    }

    @Deprecated
    private static final StatEvent cameraImageComplete = StatEvent.create("page_visual_camera", "image_complete", SpmUtils.build("visual", "camera", "image", "complete"));

    //二次编辑 文件导出结果分类
    public static void reportFileExport(IExportManager.ExportResultType resultType, @NonNull HashMap<String, String> stat) {
        // PDF, PRINT and JPEG each have their own event and a lowercase file_type. Any other type
        // uses exportOther, with file_type set to the enum constant's name; LONG_JPEG, for
        // instance, gives file_type "LONG_JPEG". A null resultType throws at the switch.
        StatEvent event = null;
        switch (resultType) {
            case PDF:
                stat.put("file_type", "pdf");
                event = exportFile;
                break;
            case PRINT:
                stat.put("file_type", "print");
                event = printFile;
                break;
            case JPEG:
                stat.put("file_type", "image");
                event = savePic;
                break;
            default:
                stat.put("file_type", resultType.name());
                event = exportOther;
                break;
        }
        StatAgent.onClick(event, stat);
    }

    //二次编辑 文件导出失败
    public static void reportExportFail(String error_code, String error_msg, IExportManager.ExportResultType resultType, IExportManager.ExportType exportType, @NonNull HashMap<String, String> stat) {
        // Unlike reportFileExport, export_type always comes from exportTypeName, so every type
        // outside the four known ones becomes "unknown". The error code and message are stored
        // exactly as passed, including null.
        stat.put("export_type", exportTypeName(resultType));
        stat.put("export_dst", exportDstName(exportType));
        stat.put("error_code", error_code);
        stat.put("error_msg", error_msg);
        StatAgent.onClick(exportFail, stat);
    }

    public static void reportCyleRio(@NonNull HashMap<String, String> stat) {
        StatAgent.onClick(cyleRio, stat);
    }

    /**
     * Converts the four known result types to lowercase labels and every other constant to
     * "unknown". A null argument throws at the switch.
     */
    public static String exportTypeName(IExportManager.ExportResultType resultType) {
        switch (resultType) {
            case PDF:
                return "pdf";
            case PRINT:
                return "print";
            case JPEG:
                return "image";
            case LONG_JPEG:
                return "longpic";
            default:
                return "unknown";
        }
    }

    /**
     * Constants that have no case fall out of the switch to the trailing "unknown" return.
     */
    public static String exportDstName(IExportManager.ExportType exportType) {
        switch (exportType) {
            case LOCAL:
                return "local";
            case CLOUD_DRIVE:
                return "cloud_drive";
            case LOCAL_AND_CLOUD_DRIVE:
                return "local_and_drive";
        }
        return "unknown";
    }

    /**
     * Tags the report with the page's id as source_id before sending the second-edit toolbar
     * click.
     */
    public static void reportSecondEditToolbar(@NonNull HashMap<String, String> stat, @NonNull PaperPageModel model) {
        addSourceId(stat, model);
        StatAgent.onClick(toolbarSecondEdit, stat);
    }

    //二次编辑 topbar拍摄更多页面
    public static void reportTopbarShootMore(@NonNull HashMap<String, String> stat) {
        // Sends the map unchanged; no context keys are added here.
        StatAgent.onClick(topbarShootMore, stat);
    }

    /**
     * Adds source_id and the current page's url and genre, then marks is_all=1 before the OCR
     * click.
     */
    public static void reportOcrClick(@NonNull HashMap<String, String> stat, PaperPageModel model,
                                      CyleRioContext editContext,
                                      CyleRioViewModel editViewModel) {
        addSourceId(stat, model);
        addDocumentInfo(stat, editViewModel, editContext);
        stat.put("is_all", "1");
        StatAgent.onClick(toolbarOcr, stat);
    }

    /**
     * Sends the map unchanged.
     */
    public static void reportTopbarClearAll(HashMap<String, String> stat) {
        StatAgent.onClick(topbarClearAll, stat);
    }

    /**
     * This and the similar raw-HashMap methods below share one pattern: they put user_state into
     * the caller's map, then send it. The map must be non-null and mutable.
     */
    public static void reportToolbarTranslate(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(toolbarTranslate, stat);
    }

    public static void reportPictureTabClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(pictureToptabClick, stat);
    }

    public static void reportPdfTabClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(pdfToptabClick, stat);
    }

    public static void reportWordSearchClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(wordToolbarSearchClick, stat);
    }

    public static void reportPayTipsOff(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(payTipsOff, stat);
    }

    public static void reportExcelTabClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(excelToptabClick, stat);
    }

    /**
     * This is the one method in this group that reports an exposure rather than a click.
     */
    public static void reportLastPageAddShow(HashMap stat) {
        addUserState(stat);
        StatAgent.onExpose(lastPageAddShow, stat);
    }

    public static void reportLastPageOpinionClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(lastPageOpinionClick, stat);
    }

    public static void reportLastPageAddClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(lastPageAddClick, stat);
    }

    public static void reportWordCopyClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(wordToolbarCopyClick, stat);
    }

    /**
     * filter must be non-null because it is read for most of the keys. select_filter holds the
     * numeric filter type and filter_type_name its name from PaperImageTypeNames. apply_all is "1"
     * or "0" and animation_guide is "yes" or "no". For example, applying a free filter to all
     * pages gives apply_all=1 and filter_type=free.
     */
    public static void reportFilterApply(HashMap<String, String> stat, PaperPageModel model,
                                         FilterInfo2 filter,
                                         boolean applyAll,
                                         boolean needReportAnimationGuide) {
        addSourceId(stat, model);
        stat.put("select_filter", String.valueOf(filter.getFilterType()));
        stat.put("apply_all", applyAll ? "1" : "0");
        addUserState(stat);
        stat.put("filter_type", filter.isSelectable() ? "pay" : "free");
        stat.put("filter_tab", filter.getRawTitle());
        stat.put("filter_tab_id", filter.getRawHint());
        stat.put("filter_type_name", PaperImageTypeNames.typeToName(filter.getFilterType()));
        stat.put("animation_guide", needReportAnimationGuide ? "yes" : "no");
        StatAgent.onClick(toolbarFilterSelect, stat);
    }

    public static void reportToolbarErase(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(toolbarErase, stat);
    }

    public static void reportWordTabClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(wordToptabClick, stat);
    }

    public static void reportWordTranslateClick(HashMap stat) {
        addUserState(stat);
        StatAgent.onClick(wordToolbarTranslateClick, stat);
    }


    /**
     * Copies baseParams into a new map, so the caller's map is never changed. It then walks the
     * page list twice: the first pass builds per-page ImageInfo2 entries for FilterStatUtils, and
     * the second decides pay_from. The first pass reads every page model and casts its extra to
     * PaperImageExtra, so each page must have a model with that extra type.
     */
    @NonNull
    public static HashMap<String, String> buildExportStatParams(Map<String, String> baseParams, CyleRioViewModel editViewModel) {
        HashMap<String, String> exportStatParams = new HashMap<>();
        if (baseParams != null) {
            exportStatParams.putAll(baseParams);
        }
        List<PagePreviewViewModel<PaperPageModel>> pageList = editViewModel.getPageViewModels();
        // Keyed by page id. Two pages with the same id leave only the later page's info.
        HashMap<String, EditStatHelper.ImageInfo2> imageInfoMap = new HashMap<>();
        for (PagePreviewViewModel<PaperPageModel> viewModel : pageList) {
            PaperPageModel model = viewModel.getPageModel();
            @PaperImageType int paperImageType = PaperScanTypeHelper.getPaperImageType(model);
            EditStatHelper.ImageInfo2 imageInfo = new EditStatHelper.ImageInfo2(paperImageType);
            imageInfo.vip = ((PaperImageExtra) model.getExtra()).isVip();
            imageInfo.selected = ((PaperImageExtra) model.getExtra()).isSelected();
            imageInfoMap.put(viewModel.getPageModel().getId(), imageInfo);
        }
        // A null result adds nothing. Otherwise its keys overwrite matching keys copied from
        // baseParams.
        HashMap<String, String> stats = FilterStatUtils.buildFilterStatMap(imageInfoMap, editViewModel.getEditContext().getContextConfig());
        if (stats != null) {
            exportStatParams.putAll(stats);
        }

        List<PagePreviewViewModel<PaperPageModel>> resultList = editViewModel.getPageViewModels();
        PaperPageModel model;
        CyleRioFilterManager filterManager = editViewModel.getEditContext().getContextConfig();
        boolean hasSelectedFilter = false;
        // Stops at the first page that meets either of two conditions, and pages with a null model
        // are skipped. The first is that its capture-mode config exists and does not charge at
        // EXPORT timing. The second is that the filter for its image type is selectable or the
        // page carries a non-empty pay tag.
        for (PagePreviewViewModel<PaperPageModel> vm : resultList) {
            model = vm.getPageModel();
            if (model == null) {
                continue;
            }
            CaptureModeConfig config = CMResolutionConfigManager.getInstance().getConfig(model.getCaptureMode());
            if (config != null && !config.needsCharge(CaptureModeConfig.ChargesTiming.EXPORT)) {
                hasSelectedFilter = true;
                break;
            }
            @PaperImageType int type = PaperScanTypeHelper.getPaperImageType(model);
            FilterInfo2 filterInfo = filterManager.findFilter(type);
            // A page whose image type has no filter in the manager matches only through the config
            // check above.
            if (filterInfo != null && (filterInfo.isSelectable() || !TextUtils.isEmpty(PaperScanTypeHelper.getPayTag(((PaperImageExtra) model.getExtra()).isVip(), ((PaperImageExtra) model.getExtra()).isSelected(), ((PaperImageExtra) model.getExtra()).getStyle())))) {
                hasSelectedFilter = true;
                break;
            }
        }
        // With no matching page, including an empty page list, pay_from is "free". For example,
        // three pages that all lack a config, a selectable filter and a pay tag give "free".
        exportStatParams.put("pay_from", hasSelectedFilter ? "pay" : "free");
        return exportStatParams;
    }

    /**
     * Adds the entries of extra (for example the export request headers) to the stat params in place;
     * an entry already in params is overwritten.
     */
    public static HashMap<String, String> mergeParams(HashMap<String, String> params, Map<String, String> extra) {
        // A null extra returns params unchanged. params itself must be non-null whenever extra is
        // not.
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /**
     * Creates the map when params is null, so the result is never null. url and genre are added
     * only when the current page view model and its page image both exist. An unknown genre key
     * stores a null value under "genre", which HashMap allows.
     */
    @NonNull
    public static HashMap<String, String> addDocumentInfo(@Nullable HashMap<String, String> params, @NonNull CyleRioViewModel viewModel, @NonNull CyleRioContext editContext) {
        if (params == null) {
            params = new HashMap<>();
        }
        PagePreviewViewModel<PaperPageModel> vm = viewModel.getCurrentPageViewModel();
        if (vm != null) {
            PageImage firstImage = vm.getPageImage();
            if (firstImage != null) {
                DocumentGenre genre = editContext.getGenreManager().findGenre(firstImage.getGenreKey());
                params.put("url", firstImage.getUrl());
                params.put("genre", genre != null ? genre.getName() : null);
            }
        }
        return params;
    }


    /**
     * Returns the same map, so the result can be passed straight to StatAgent. A null map or model
     * leaves the map untouched and returns the argument as given.
     */
    public static HashMap<String, String> addSourceId(@NonNull HashMap<String, String> stat, @NonNull PaperPageModel model) {
        if (stat != null && model != null) {
            stat.put("source_id", model.getId());
        }
        return stat;
    }

    /**
     * Puts one of three labels, chosen by CameraAccountManager from the current account state,
     * under user_state. Any earlier value is overwritten. stat must be non-null and mutable.
     */
    @NonNull
    public static Map<String, String> addUserState(Map<String, String> stat) {
        stat.put("user_state", CameraAccountManager.pickByUserState("sign_in", "loginless", "tourist"));
        return stat;
    }

    /**
     * Each flag starts true, so a new instance has every part enabled until a caller clears one.
     */
    public static class DisplayFlags {
        public boolean showFilterGuide = true;
        public boolean showToolbar = true;
        public boolean showPayTips = true;
        public boolean showExport = true;
        public boolean showSign = true;
    }

    /**
     * Returns false for the same reference, including both null. It returns true when exactly one
     * array is null or the lengths differ. Otherwise elements count as equal within an absolute
     * 0.0001: {1.0f} against {1.00005f} gives false, and against {1.001f} gives true. A NaN
     * element never counts as a difference, because every comparison with NaN is false.
     */
    public static boolean floatArraysDiffer(float[] a, float[] b) {
        if (a == b) {
            return false;
        }
        if (a == null || b == null) {
            return true;
        }
        if (a.length != b.length) {
            return true;
        }
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > 0.0001) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds per-page filter details that FilterStatUtils reads. type is fixed at construction; vip
     * and selected are filled in afterwards by buildExportStatParams.
     */
    public static class ImageInfo2 {
        @PaperImageType
        public final int type;
        public boolean vip;
        public boolean selected;
        /** The page also carries filter type 64 / 1024 besides its main type (FilterStatUtils counts them); nothing sets them yet. */
        public boolean withType64;
        public boolean withType1024;

        public ImageInfo2(@PaperImageType int type) {
            super();
            this.type = type;
        }
    }

    /**
     * Adds only keys that stat lacks; a key already present keeps its value even when that value
     * is null. For example, stat {a=1} with newStat {a=2, b=3} becomes {a=1, b=3}, whereas
     * mergeParams would give {a=2, b=3}. A null newStat returns stat unchanged.
     */
    @NonNull
    public static Map<String, String> putAllAbsent(@NonNull Map<String, String> stat, Map<String, String> newStat) {
        if (newStat == null)
            return stat;
        for (String key : newStat.keySet()) {
            if (stat.containsKey(key))
                continue;
            stat.put(key, newStat.get(key));
        }
        return stat;
    }
}
