/*
 * Builds analytics parameter maps for the eraser editing screen and sends them through StatAgent
 * as click or exposure events. Each report method copies the map from buildCommonParams into a new
 * HashMap, adds its own keys, builds a StatEvent from a page id, an event name, a dot-joined spm
 * path and the "visual" tag, and then calls onClick or onExposure. buildCommonParams reads the
 * scan task builder, the static multiCombine flag, the login state and the member info, so the
 * values sent are whatever those hold at the moment of the call. consumeEraserPrivilege is the
 * exception: it reports privilege use through CameraPrivilegeConsumer instead of StatAgent.
 */
package app.eraser.stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;

import java.util.ArrayList;
import java.util.HashMap;

import renneto.RenneToKeys;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan3.ScanTaskBuilder;

public class EraserStatHelper {
    /**
     * Static, mutable state shared by every call to buildCommonParams: when true, each later event
     * carries multi_combine "1", otherwise "0", until some caller changes it again.
     */
    public static boolean multiCombine = false;

    /**
     * Fixes the enter type to "human_remover", so buildCommonParams always sets mode_type to
     * "human" for this event.
     */
    public static void reportPeopleTabClick(ScanTaskBuilder scanTaskBuilder) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, "human_remover"));
        StatEvent event = StatEvent.create("page_visual_eraser", "eraser_people_tab_click", SpmUtils.joinWithDots("visual", "eraser","eraser_people_tab", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    /**
     * Nothing is reported when the view model is null. stat carries only tab_type and sub_tab, not
     * the full common parameter set. The function list follows the order of the checks below. For
     * example, a handwriting task plus a watermark task gives [ERASE_WRITE, ERASE_WATER_MARK].
     * With no task flags set, an empty function list is still reported together with the ERASER
     * privilege.
     */
    public static void consumeEraserPrivilege(ScanTaskBuilder scanTaskBuilder, PaintViewModel mPaintViewModel) {
        HashMap<String, String> stat = new HashMap<>();
        stat.put("tab_type", "eraser");
        // scanTaskBuilder is dereferenced here with no null check, so it must be non-null even
        // when mPaintViewModel is null.
        stat.put("sub_tab", scanTaskBuilder.getMode());
        if (mPaintViewModel != null) {
            ArrayList<CameraPrivilegeConsumer.Function> functions = new ArrayList<>();
            if (mPaintViewModel.hasHandwritingTask()) {
                functions.add(CameraPrivilegeConsumer.Function.ERASE_WRITE);
            }

            if (mPaintViewModel.hasObjectTask()) {
                functions.add(CameraPrivilegeConsumer.Function.ERASE_ALL);
            }

            if (mPaintViewModel.hasWatermarkTask()) {
                functions.add(CameraPrivilegeConsumer.Function.ERASE_WATER_MARK);
            }

            ArrayList<CameraPrivilegeConsumer.Privilege> privileges = new ArrayList<>();
            privileges.add(CameraPrivilegeConsumer.Privilege.ERASER);

            // Passes null as the first argument and PHOTO as the privilege way, along with the
            // stat map built above.
            CameraPrivilegeConsumer.reportPrivilegeSuccess(null, functions, privileges, CameraPrivilegeConsumer.PrivilegeWay.PHOTO, stat);
        }
    }

    public static void reportWatermarkClick(ScanTaskBuilder scanTaskBuilder, String enterType) {
        // enterType is passed through unchanged, so mode_type depends on the caller and is left
        // out when enterType is null or not one of the four remover types.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        StatEvent event = StatEvent.create("page_visual_eraser", "watermark_click", SpmUtils.joinWithDots("visual", "eraser","watermark", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportResultModeButtonClick(ScanTaskBuilder scanTaskBuilder, String button_type) {
        // The base parameters are built with "object_remover", so mode_type is always "object"
        // here, while function_name comes from the task title.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, "object_remover"));
        String configType = scanTaskBuilder.getTitle();
        // A literal-first equals means a null title falls through to "eraserall". For example, the
        // title "watermark_remover" gives "watermark", and "human_remover" gives "passerby".
        if("human_remover".equals(configType)){
            params.put("function_name","passerby");
        } else if ("watermark_remover".equals(configType)) {
            params.put("function_name","watermark");
        } else {
            params.put("function_name","eraserall");
        }
        params.put("button_type",button_type);
        // Uses the "page_visual_eraser_func" page id and the "eraser_act" spm segment, not the
        // "page_visual_eraser" and "eraser" pair used by most other events.
        StatEvent event = StatEvent.create("page_visual_eraser_func", "func_result_mode_button_click", SpmUtils.joinWithDots("visual", "eraser_act","func_result_mode_button", "click"), "visual");
        StatAgent.onClick(event, params);
    }
    public static void reportResultModeClick(ScanTaskBuilder scanTaskBuilder, String button_type) {
        // Same title-to-function_name mapping and fixed "object" mode_type as
        // reportResultModeButtonClick. Only the event name and spm path differ.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, "object_remover"));
        String configType = scanTaskBuilder.getTitle();
        if("human_remover".equals(configType)){
            params.put("function_name","passerby");
        } else if ("watermark_remover".equals(configType)) {
            params.put("function_name","watermark");
        } else {
            params.put("function_name","eraserall");
        }
        params.put("button_type",button_type);
        StatEvent event = StatEvent.create("page_visual_eraser_func", "func_result_mode_click", SpmUtils.joinWithDots("visual", "eraser_act","func_result_mode", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportResultRevokeClick(ScanTaskBuilder scanTaskBuilder, String button_type) {
        // Same parameter rules as the other two result-mode reports. The event is
        // func_result_revoke_click.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, "object_remover"));
        String configType = scanTaskBuilder.getTitle();
        if("human_remover".equals(configType)){
            params.put("function_name","passerby");
        } else if ("watermark_remover".equals(configType)) {
            params.put("function_name","watermark");
        } else {
            params.put("function_name","eraserall");
        }
        params.put("button_type",button_type);
        StatEvent event = StatEvent.create("page_visual_eraser_func", "func_result_revoke_click", SpmUtils.joinWithDots("visual", "eraser_act","func_result_revoke", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportAutoDeselectAllClick(ScanTaskBuilder scanTaskBuilder, String enterType) {
        // Carries only the common parameters. auto_deselect_all_click pairs with the
        // auto_select_all_click event below.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_deselect_all_click", SpmUtils.joinWithDots("visual", "eraser","auto_deselect_all", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportAutoEraserButtonClick(ScanTaskBuilder scanTaskBuilder, String enterType, String button_type) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // button_type is not a common key, so it adds to the copied map without replacing
        // anything.
        params.put("button_type",button_type);
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_eraser_button_click", SpmUtils.joinWithDots("visual", "eraser","auto_eraser_button", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    /** An action in the automatic tab ("confirm", "cancel"): the auto-eraser button click. */
    public static void reportAutoRemoveAction(ScanTaskBuilder scanTaskBuilder, String enterType, String button_type) {
        // Sends exactly the auto_eraser_button_click event, so these calls and direct calls to
        // reportAutoEraserButtonClick look the same in the data.
        reportAutoEraserButtonClick(scanTaskBuilder, enterType, button_type);
    }

    /** A confirm in the manual tab: the eraser apply report with the mask id. */
    public static void reportManualRemoveConfirm(ScanTaskBuilder scanTaskBuilder, String enterType, String mask_id) {
        // The event sent is eraser_apply, with mask_id added to the common parameters.
        reportEraserApply(scanTaskBuilder, enterType, mask_id);
    }

    public static void reportAutoEraserPageShow(ScanTaskBuilder scanTaskBuilder, String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_eraser_page_show", SpmUtils.joinWithDots("visual", "eraser","auto_eraser_page", "show"), "visual");
        // Reported as an exposure, not a click.
        StatAgent.onExposure(event, params);
    }

    public static void reportAutoEraserToastShow(ScanTaskBuilder scanTaskBuilder, String enterType, String autoGuideName) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // Only the exact string "watermark_remover" maps to "watermark". Any other guide name,
        // including null, is sent as "write". The four auto-guide and toast reports below use the
        // same mapping.
        params.put("auto_guide_name","watermark_remover".equals(autoGuideName)?"watermark":"write");
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_eraser_toast_show", SpmUtils.joinWithDots("visual", "eraser","auto_eraser_toast", "show"), "visual");
        StatAgent.onExposure(event, params);
    }

    public static void reportAutoEraserToastClickUndo(ScanTaskBuilder scanTaskBuilder, String enterType, String autoGuideName) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        params.put("auto_guide_name","watermark_remover".equals(autoGuideName)?"watermark":"write");
        // Shares the auto_eraser_toast spm segment with the toast-show event and ends in
        // "click_undo".
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_eraser_toast_click_undo", SpmUtils.joinWithDots("visual", "eraser","auto_eraser_toast", "click_undo"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportAutoGuideClick(ScanTaskBuilder scanTaskBuilder, String enterType, String autoGuideName) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        params.put("auto_guide_name","watermark_remover".equals(autoGuideName)?"watermark":"write");
        // The click and click_off events share the auto_guide spm segment and differ only in the
        // last part.
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_guide_click", SpmUtils.joinWithDots("visual", "eraser","auto_guide", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportAutoGuideClickOff(ScanTaskBuilder scanTaskBuilder, String enterType, String autoGuideName) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        params.put("auto_guide_name","watermark_remover".equals(autoGuideName)?"watermark":"write");
        // Same auto_guide_name mapping as reportAutoGuideClick. The event is auto_guide_click_off.
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_guide_click_off", SpmUtils.joinWithDots("visual", "eraser","auto_guide", "click_off"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportAutoGuideShow(ScanTaskBuilder scanTaskBuilder, String enterType, String autoGuideName) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        params.put("auto_guide_name","watermark_remover".equals(autoGuideName)?"watermark":"write");
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_guide_show", SpmUtils.joinWithDots("visual", "eraser","auto_guide", "show"), "visual");
        // The show event of the auto guide is reported as an exposure.
        StatAgent.onExposure(event, params);
    }
    public static void reportAutoSelectAllClick(ScanTaskBuilder scanTaskBuilder, String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_select_all_click", SpmUtils.joinWithDots("visual", "eraser","auto_select_all", "click"), "visual");
        // Counterpart of reportAutoDeselectAllClick, with only the common parameters.
        StatAgent.onClick(event, params);
    }
    // Parameters shared by every eraser page event.
    public static HashMap<String, String> buildCommonParams(ScanTaskBuilder scanTaskBuilder,String enterType){
        // Returns a fresh map on each call. scanTaskBuilder must be non-null because it is
        // dereferenced with no check. sub_tab and query_source both hold getMode, and qc_mode and
        // qc_type are constants.
        HashMap<String, String> map = new HashMap<>();
        map.put("tab_type", "eraser");
        map.put("sub_tab", scanTaskBuilder.getMode());
        // entry and query_from read config values, passing "default" and "shoot" as the second
        // argument.
        map.put("entry", scanTaskBuilder.getConfigValue(RenneToKeys.DEFAULT_VALUE,"default"));
        map.put("query_from", scanTaskBuilder.getConfigValue(RenneToKeys.QUERY_FROM,"shoot"));
        map.put("qc_mode", "normal");
        map.put("qc_type", "native");
        map.put("query_source", scanTaskBuilder.getMode());
        map.put("multi_combine", multiCombine ?"1":"0");
        // origin_url is left out, not stored as null, when there is no preview path.
        if(scanTaskBuilder.getPreviewPath()!=null){
            map.put("origin_url", scanTaskBuilder.getPreviewPath());
        }
        // session_id is stored even when getSummary returns null, since HashMap accepts null
        // values.
        map.put("session_id", scanTaskBuilder.getSummary());
        // Maps the four known enter types to short mode names. For example, "handwriting_remover"
        // gives "write". A null or unknown enterType leaves mode_type absent from the map.
        if(enterType!=null){
            if("object_remover".equals(enterType)){
                map.put("mode_type", "object");
            } else if("watermark_remover".equals(enterType)){
                map.put("mode_type", "watermark");
            } else if("handwriting_remover".equals(enterType)){
                map.put("mode_type", "write");
            } else if("human_remover".equals(enterType)){
                map.put("mode_type", "human");
            }
        }
        // selectByLoginState receives the three labels "logged_in", "loginless" and "logged_out"
        // and returns the one placed in login_status.
        map.put("login_status", CameraAccountManager.selectByLoginState("logged_in", "loginless", "logged_out"));
        ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
        // member_status is added only when the member info, its user and its memberStatus are all
        // non-null.
        if(memberInfo!=null&& memberInfo.user!=null){
            if(memberInfo.user.memberStatus!=null){
                map.put("member_status", memberInfo.user.memberStatus);
            }
        }
        return map;
    }

    public static void reportHandEraserPageShow(ScanTaskBuilder scanTaskBuilder,String enterType) {
        // Hand-eraser page exposure, with only the common parameters.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        StatEvent event = StatEvent.create("page_visual_eraser", "hand_eraser_page_show", SpmUtils.joinWithDots("visual", "eraser","hand_eraser_page", "show"), "visual");
        StatAgent.onExposure(event, params);
    }

    public static void reportWriteClick(ScanTaskBuilder scanTaskBuilder,String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // Click on the write option, with only the common parameters.
        StatEvent event = StatEvent.create("page_visual_eraser", "write_click", SpmUtils.joinWithDots("visual", "eraser","write", "click"), "visual");
        StatAgent.onClick(event, params);
    }
    public static void reportObjectClick(ScanTaskBuilder scanTaskBuilder,String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // Click on the object option, with only the common parameters.
        StatEvent event = StatEvent.create("page_visual_eraser", "object_click", SpmUtils.joinWithDots("visual", "eraser","object", "click"), "visual");
        StatAgent.onClick(event, params);
    }
    public static void reportBrushSizeClick(ScanTaskBuilder scanTaskBuilder,String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // The event name is "brush_size", and the spm path ends in "brush.size" rather than a
        // click segment, even though it is sent as a click.
        StatEvent event = StatEvent.create("page_visual_eraser", "brush_size", SpmUtils.joinWithDots("visual", "eraser","brush", "size"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportEraserApply(ScanTaskBuilder scanTaskBuilder,String enterType,String mask_id) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // mask_id is stored as given, including null.
        params.put("mask_id", mask_id);
        StatEvent event = StatEvent.create("page_visual_eraser", "eraser_apply", SpmUtils.joinWithDots("visual", "eraser","eraser", "apply"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportEraserCancel(ScanTaskBuilder scanTaskBuilder,String enterType,boolean auto) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // The boolean becomes eraser_type: true gives "auto", false gives "manual".
        params.put("eraser_type", auto?"auto":"manual");
        StatEvent event = StatEvent.create("page_visual_eraser", "eraser_cancel", SpmUtils.joinWithDots("visual", "eraser","eraser", "cancel"), "visual");
        StatAgent.onClick(event, params);
    }
    public static void reportPhotoSave(ScanTaskBuilder scanTaskBuilder,String enterType,String apply_url,String mask_url,String mask_id,PaintViewModel paintViewModel) {
        // paintViewModel is dereferenced with no null check, so callers must pass a non-null view
        // model.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        params.put("mask_url", mask_url);
        params.put("mask_id", mask_id);
        params.put("apply_url", apply_url);
        // auto_eraser_apply and people_eraser_apply use "on"/"off", while the other task flags use
        // "1"/"0". "auto" reflects getReady, not any task flag.
        params.put("auto_eraser_apply", paintViewModel.hasFlaggedTask()?"on":"off");
        params.put("watermark_apply", paintViewModel.hasWatermarkTask()?"1":"0");
        params.put("object_apply", paintViewModel.hasObjectTask()?"1":"0");
        params.put("auto", paintViewModel.getReady()?"1":"0");
        params.put("write_apply", paintViewModel.hasHandwritingTask()?"1":"0");
        params.put("people_eraser_apply", paintViewModel.hasHumanTask()?"on":"off");
        // A valid member always reports "meltabex_vip" and skips the free-count widget entirely,
        // so the widget state only matters for non-members.
        if(CameraMemberHelper.isMemberValid()){
            params.put("limited_to_free","meltabex_vip");
        }else{
            // For non-members, limited_to_free depends on the widget state. When the LiveData
            // holds no value yet, the key is not added at all.
            FreeCostResult freeCostResult = paintViewModel.getWidgetStateLiveData().getValue();
            if (freeCostResult != null) {
                SvipFreeCostCommonLayout.State state = freeCostResult.state;
                int count = freeCostResult.count;

                // 不是免费场景(本轮送了，剩余0次；或者本轮没送);或者，不是橡皮擦
                if (state != SvipFreeCostCommonLayout.State.FREE_COUNT
                        || count <= 0
                        || !"object_remover".equals(enterType)) {
                    // For example, state FREE_COUNT with count 2 and enterType "object_remover"
                    // gives "free". The same state with count 0, or with "watermark_remover",
                    // gives "pay".
                    params.put("limited_to_free", "pay");
                } else {
                    params.put("limited_to_free", "free");
                }
            }
        }
        StatEvent event = StatEvent.create("page_visual_eraser", "photo_save", SpmUtils.joinWithDots("visual", "eraser","photo", "save"), "visual");
        // Sent as a click event, even though it records a save.
        StatAgent.onClick(event, params);
    }

    public static void reportPhotoSaveSuccess(ScanTaskBuilder scanTaskBuilder,String enterType,String apply_url,String mask_url,String mask_id,PaintViewModel paintViewModel) {
        // Unlike reportPhotoSave, auto_eraser_apply is always "off", and there are no
        // people_eraser_apply or limited_to_free keys. paintViewModel still must be non-null.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        params.put("mask_url", mask_url);
        params.put("mask_id", mask_id);
        params.put("apply_url", apply_url);
        params.put("auto_eraser_apply", "off");
        params.put("watermark_apply", paintViewModel.hasWatermarkTask()?"1":"0");
        params.put("object_apply", paintViewModel.hasObjectTask()?"1":"0");
        params.put("auto", paintViewModel.getReady()?"1":"0");
        params.put("write_apply", paintViewModel.hasHandwritingTask()?"1":"0");
        // The spm path uses "photo_save" with "success" as the last segment.
        StatEvent event = StatEvent.create("page_visual_eraser", "photo_save_success", SpmUtils.joinWithDots("visual", "eraser","photo_save", "success"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportSaveSuccess(ScanTaskBuilder scanTaskBuilder,String enterType,String apply_url,String mask_id,boolean hasWatermark,boolean hasObject,boolean hasWriting) {
        // Takes the task flags as booleans, so this report needs no PaintViewModel. apply_url is
        // added only when non-null.
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        params.put("mask_id", mask_id);
        params.put("watermark_apply", hasWatermark?"1":"0");
        params.put("object_apply", hasObject?"1":"0");
        if(apply_url!=null){
            params.put("apply_url", apply_url);
        }
        params.put("write_apply", hasWriting?"1":"0");
        StatEvent event = StatEvent.create("page_visual_eraser", "save_success", SpmUtils.joinWithDots("visual", "eraser","save", "success"), "visual");
        if(apply_url!=null){
            params.put("apply_url", apply_url);
        }
        // Reported as an exposure, unlike the two photo-save reports, which are clicks.
        StatAgent.onExposure(event, params);
    }

    public static void reportEraserPageShow(ScanTaskBuilder scanTaskBuilder,String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // auto_guide_show is always "off" for this event, whatever the guide state.
        params.put("auto_guide_show", "off");
        StatEvent event = StatEvent.create("page_visual_eraser", "eraserpage_show", SpmUtils.joinWithDots("visual", "eraser","eraserpage", "show"), "visual");
        StatAgent.onExposure(event, params);
    }

    public static void reportAutoButtonClick(ScanTaskBuilder scanTaskBuilder,String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // Click on the auto button, with only the common parameters.
        StatEvent event = StatEvent.create("page_visual_eraser", "auto_button_click", SpmUtils.joinWithDots("visual", "eraser","auto_button", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportManualButtonClick(ScanTaskBuilder scanTaskBuilder,String enterType) {
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, enterType));
        // Click on the manual button, with only the common parameters.
        StatEvent event = StatEvent.create("page_visual_eraser", "manual_button_click", SpmUtils.joinWithDots("visual", "eraser","manual_button", "click"), "visual");
        StatAgent.onClick(event, params);
    }

    public static void reportPeopleEraserPageShow(ScanTaskBuilder scanTaskBuilder) {
        // Like reportPeopleTabClick, this fixes the enter type to "human_remover", so mode_type is
        // "human".
        HashMap<String, String> params = new HashMap<>(buildCommonParams(scanTaskBuilder, "human_remover"));
        StatEvent event = StatEvent.create("page_visual_eraser", "eraser_people_page_show", SpmUtils.joinWithDots("visual", "eraser","eraser_people_page", "show"), "visual");
        StatAgent.onExposure(event, params);
    }

}
