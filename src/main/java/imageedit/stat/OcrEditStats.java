/*
 * Builds analytics events for the OCR image-edit screen and sends them off the calling thread.
 * Each public report method writes extra fields into the caller's map through the private fill
 * helpers. It then creates a StatEvent in the quark_scan_king category with a dotted SPM string
 * and passes the event and map to ThreadManager. The helpers run in a fixed order, and later ones
 * overwrite keys set earlier, so call order decides which value survives. Except in reportResult,
 * which copies its input, the caller's map is changed in place and shared with the queued send.
 */
package imageedit.stat;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.imageocr.TransformTask.TransformState;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.imageocr.interact.IInteractHandler;
import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData.GetInstanceInfo;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.study.ocreditor.OcrPelreTo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class OcrEditStats {
    public static final int DEFAULT_MODE = 0;
    /**
     * Both timestamps are read from the clock when the class is initialized, so they mark the
     * first use of OcrEditStats rather than any later event.
     */
    public static long startTimeMillis = System.currentTimeMillis();
    public static long lastTimeMillis = System.currentTimeMillis();

    /**
     * Each link of the chain is null-checked before the next getter is called, so a missing model,
     * info or extra data yields false rather than an exception; only the exact tag ocr_edit
     * returns true.
     */
    public static boolean isOcrEditPage(PagePreviewViewModel<PaperPageModel> viewModel) {
        return viewModel != null &&
                viewModel.getPageModel() != null &&
                viewModel.getPageModel().getInfo() != null &&
                viewModel.getPageModel().getInfo().getExtraData() != null &&
                "ocr_edit".equals(viewModel.getPageModel().getInfo().getExtraData().getTag());
    }

    /**
     *交互图片更新
     */
    public static void reportImageUpdate(Map<String, String> statData, IInteractHandler.InteractInfo interactInfo) {
        // A null map skips the extra fields, but the event is still queued and sent with null
        // parameters.
        if (statData != null) {
            fillInteractParams(statData, interactInfo);
        }
        StatEvent statEvent = StatEvent.create(
                "quark_scan_king",
                "imageocr_img_update",
                SpmUtils.joinWithDots("visual", "0", "0", "0"));
        // The task keeps a reference to this same map, so any change the caller makes before the
        // background send runs ends up in the report.
        ThreadManager.execute(new ImageUpdateStatTask(statEvent, statData));
    }

    /**
     *点选图片更新
     */
    public static void reportImageUpdateFull(Map<String, String> statData,
                                             OCREditData editData,
                                             GetInstanceInfo instanceInfo,
                                             TransformState transformState) {
        // Session fields go in first; the highlight step then sets type and the interaction and
        // action keys, and the scale step adds the drag, scale and filp flags.
        if (statData != null) {
            fillSessionParams(statData, editData);
            fillHighlightParams(statData, instanceInfo);
            fillScaleParams(statData, transformState);
        }
        StatEvent statEvent = StatEvent.create(
                "quark_scan_king",
                "imageocr_img_update",
                SpmUtils.joinWithDots("visual", "0", "0", "0"));
        ThreadManager.execute(new ImageUpdateInfoStatTask(statEvent, statData));
    }

    /**
     * 结果返回
     */
    public static void reportResult(String exitWay, OcrCreditTrace.Stats2 adjuster, boolean needUpload, @NonNull Map<String, String> trackParams) {
        // Any exception here, for example from a null adjuster, is caught, and the result event is
        // then not sent.
        try {
            // Copying leaves trackParams unchanged for the caller; the other report methods write
            // into the map they are given.
            HashMap<String, String> statParam = new HashMap<>(trackParams);
            // The adjuster writes its dimensions first, so exit_way, ocredit_enable and
            // use_edited_image below replace any keys of the same name that it wrote.
            adjuster.fillDimensions(statParam);

            statParam.put("exit_way", exitWay);
            statParam.put("ocredit_enable", String.valueOf(OcrPelreTo.isOcrEnabled()));
            // Booleans are stored as the strings true or false.
            statParam.put("use_edited_image", String.valueOf(needUpload));

            StatEvent statEvent = StatEvent.create(
                    "quark_scan_king",
                    "ocredit_result_total",
                    SpmUtils.joinWithDots("visual", "0", "0", "0"));
            ThreadManager.execute(new ResultTotalStatTask(statEvent, statParam));
        } catch (Exception e) {
        }
    }

    public static void reportEditAdjustClick(Map<String, String> statParams, String mode, OCREditData editData, GetInstanceInfo instanceInfo, TransformState transformState) {
        // mode is written before the helpers run, and none of them sets mode, so it survives;
        // fillHighlightParams may still replace type.
        if (statParams != null) {
            statParams.put("mode", mode);
            fillSessionParams(statParams, editData);
            fillHighlightParams(statParams, instanceInfo);
            fillScaleParams(statParams, transformState);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_edit_adjust_click",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_edit_adjust", "click"));
        // The lambda captures the map itself rather than a snapshot, and it sends the event as a
        // click instead of going through sendCustom like the task classes.
        ThreadManager.execute(() -> StatAgent.sendClick(statEvent, statParams));
    }

    /**
     * Gets the same extra fields as the adjust click except the transform flags, and is reported
     * as an exposure.
     */
    public static void reportEditAdjustShow(Map<String, String> statParams, String mode, OCREditData editData, GetInstanceInfo instanceInfo) {
        if (statParams != null) {
            statParams.put("mode", mode);
            fillSessionParams(statParams, editData);
            fillHighlightParams(statParams, instanceInfo);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_edit_adjust_show",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_edit_adjust", "show"));
        ThreadManager.execute(() -> StatAgent.sendExposure(statEvent, statParams));
    }

    public static void reportBackoutClick(Map<String, String> statParams, String keyback) {
        if (statParams != null) {
            // The keyback value is stored under the click key.
            statParams.put("click", keyback);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_edit_backout_click",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_edit_backout", "click"));
        ThreadManager.execute(() -> StatAgent.sendClick(statEvent, statParams));
    }

    public static void reportTextClick(Map<String, String> statParams, boolean text, String click, IInteractHandler.InteractInfo interactInfo) {
        // edit and click are written first; fillInteractParams then sets type, mode, session and
        // coordinates but leaves these two keys alone.
        if (statParams != null) {
            statParams.put("edit", String.valueOf(text));
            statParams.put("click", click);
            fillInteractParams(statParams, interactInfo);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_edit_text_click",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_edit_text", "click"));
        ThreadManager.execute(() -> StatAgent.sendClick(statEvent, statParams));
    }

    public static void reportTextShow(Map<String, String> statParams, IInteractHandler.InteractInfo interactInfo) {
        if (statParams != null) {
            fillInteractParams(statParams, interactInfo);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_edit_text_show",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_edit_text", "show"));
        ThreadManager.execute(() -> StatAgent.sendExposure(statEvent, statParams));
    }

    public static void reportTranslateShow(Map<String, String> statParams, IInteractHandler.InteractInfo interactInfo) {
        if (statParams != null) {
            fillInteractParams(statParams, interactInfo);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_edit_translate_show",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_edit_translate", "show"));
        ThreadManager.execute(() -> StatAgent.sendExposure(statEvent, statParams));
    }

    public static void reportToolPaletteClick(Map<String, String> statParams, IInteractHandler.InteractInfo interactInfo) {
        if (statParams != null) {
            fillInteractParams(statParams, interactInfo);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_tool_palette_click",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_tool_palette", "click"));
        ThreadManager.execute(() -> StatAgent.sendClick(statEvent, statParams));
    }

    public static void reportToolPaletteShow(Map<String, String> statParams, String mode, String type, OCREditData editData) {
        if (statParams != null) {
            statParams.put("mode", mode);
            statParams.put("type", type);
            fillSessionParams(statParams, editData);
        }
        final StatEvent statEvent = StatEvent.create("quark_scan_king", "picture_tool_palette_show",
                SpmUtils.joinWithDots("visual", "scan_king", "picture_tool_palette", "show"));
        // Unlike the other reports, this one is queued with ThreadManager.post instead of execute.
        ThreadManager.post(2, () -> StatAgent.sendExposure(statEvent, statParams));
    }

    /**
     * Does nothing if either argument is null. Example: a state with isRotated true whose
     * hasPositionChanged and hasSizeChanged return false gives drag=false, scale=false, filp=true.
     */
    private static void fillScaleParams(Map<String, String> statParams, TransformState transformState) {
        if (statParams == null || transformState == null) {
            return;
        }
        statParams.put("drag", String.valueOf(transformState.hasPositionChanged()));
        statParams.put("scale", String.valueOf(transformState.hasSizeChanged()));
        statParams.put("filp", String.valueOf(transformState.isRotated || transformState.isScaled));
    }

    /**
     * elementType and interactionType must be non-null because name() is called on them; type is
     * lowercased, but interaction_type keeps the case of the enum name. Coordinates are added only
     * when location is present, and they are read as [x, y].
     */
    private static void fillInteractParams(Map<String, String> statParams, IInteractHandler.InteractInfo interactInfo) {
        if (statParams == null || interactInfo == null) {
            return;
        }
        statParams.put("type", interactInfo.elementType.name().toLowerCase());
        statParams.put("mode", interactInfo.label);
        statParams.put("server_session_id", interactInfo.sessionId);
        if (interactInfo.location != null) {
            statParams.put("click_x", String.valueOf(interactInfo.location[0]));
            statParams.put("click_y", String.valueOf(interactInfo.location[1]));
        }
        statParams.put("interaction_type", interactInfo.interactionType.name());
        statParams.put("action_type", interactInfo.extra);
    }

    private static void fillHighlightParams(Map<String, String> statParams, GetInstanceInfo instanceInfo) {
        if (statParams == null || instanceInfo == null) {
            return;
        }
        // Only txt and img are mapped, to text and image; any other highlight type leaves an
        // existing type value in place.
        if ("txt".equals(instanceInfo.mHighlightType)) {
            statParams.put("type", "text");
        } else if ("img".equals(instanceInfo.mHighlightType)) {
            statParams.put("type", "image");
        }
        statParams.put("interaction_type", instanceInfo.mFrom);
        statParams.put("action_type", instanceInfo.mAction);
    }

    private static void fillSessionParams(Map<String, String> statData, OCREditData data) {
        if (statData == null || data == null) {
            return;
        }
        statData.put("server_session_id", data.getSessionId());
        // Click coordinates are read as [x, y] and written only when a click point exists; the
        // session id is written whatever its value.
        if (data.getClickPoint() != null) {
            statData.put("click_x", String.valueOf(data.getClickPoint()[0]));
            statData.put("click_y", String.valueOf(data.getClickPoint()[1]));
        }
    }
}
