/*
 * Holds what a generation panel opens with: the panel mode, the jump data, a flag for opening from
 * the create input, and a free-form map. The getters create the jump data and default the mode to
 * FULL_MODE on first access, so they never return null. The derived values read the jump data: the
 * display type from genType, the entry source from stat info with fallbacks, whether to use the
 * reduced mode, and the upload tasks built from referenced images.
 */
package com.talvovex.wellevex;

import android.text.TextUtils;

import app.util5.StringUtils2;
import mellazo.upload.MellaZoTask;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;
import com.alrivik.feature.searchpage.aivideo.MellaZoVideoDisplayPrefs;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelleVexOpenParams {
    /**
     * Null until set, or until getPanelMode fills in FULL_MODE.
     */
    private MellaZoPanelNavigateManger.MellaZoPanelMode panelMode = null;
    private MellaZoJumpData jumpData = null;

    private boolean fromCreateInput = false;
    public Map<String, Object> openParamMap = new HashMap();

    /**
     * genType "3" gives VIDEO and "0" gives IMAGE. Any other value, null included, falls back to
     * the stored display preference.
     */
    public MellaZoVideoDisplayType getGenDisplayType() {
        return "3".equals(getJumpData().genType) ? MellaZoVideoDisplayType.VIDEO : "0".equals(getJumpData().genType) ? MellaZoVideoDisplayType.IMAGE : MellaZoVideoDisplayPrefs.INSTANCE.getDisplayType();
    }

    /**
     * Order of precedence: stat info "enter_from", then "fp_from", then the jump data entry, and
     * finally "create_input" when all are empty and the flag is set. For example, a stat map
     * holding only fp_from "feed" yields "feed". A non-null stat value is stringified, so one that
     * prints empty falls through to the entry.
     */
    public String getEnterFrom() {
        Object enterFrom = getJumpData().getStat_info().get("enter_from");
        Object fpFrom = getJumpData().getStat_info().get("fp_from");
        String valueOf = enterFrom != null ? String.valueOf(enterFrom) : fpFrom != null ? String.valueOf(fpFrom) : "";
        if (StringUtils2.isEmpty(valueOf)) {
            valueOf = getJumpData().getEntry();
        }
        return (StringUtils2.isEmpty(valueOf) && this.fromCreateInput) ? "create_input" : valueOf;
    }

    /**
     * With neither a head nor a tail frame, at most one task is built: from file_url if it is
     * non-empty and not local, otherwise from material_url, otherwise from clouddrive_img_url. If
     * all of these are empty, the list is empty. With frames, one task is built per non-empty
     * frame, head first. For example, with both frames the head task takes material_id and
     * clouddrive_fid, and the tail task takes material_id2 and clouddrive_fid2.
     */
    public List<MellaZoTask> buildImageItems() {
        String imageUrl;
        ArrayList arrayList = new ArrayList();
        MellaZoJumpData jumpData = getJumpData();
        if (!StringUtils2.isNotEmpty(jumpData.headFrame) && !StringUtils2.isNotEmpty(jumpData.tailFrame)) {
            if (TextUtils.isEmpty(jumpData.file_url) || URLUtil.isLocalUrl(jumpData.file_url)) {
                imageUrl = !TextUtils.isEmpty(jumpData.material_url) ? jumpData.material_url : jumpData.clouddrive_img_url;
            } else {
                imageUrl = jumpData.file_url;
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                MellaZoTask mellaZoTask = new MellaZoTask(imageUrl);
                System.currentTimeMillis();
                mellaZoTask.setResultUrl("ai_image");
                mellaZoTask.setThumbUrl("image_refer");
                mellaZoTask.setOssPath(jumpData.fileFrom);
                // A cloud drive source overrides the fileFrom path with "cloud_drive" and passes
                // the cloud drive thumbnail to setErrorMessage.
                if (!TextUtils.isEmpty(jumpData.clouddrive_img_url) || "cloud_drive".equals(jumpData.fileFrom)) {
                    mellaZoTask.setOssPath("cloud_drive");
                    mellaZoTask.setErrorMessage(jumpData.clouddrive_thumbnail);
                }
                mellaZoTask.setJumpData(jumpData);
                // With a material id, a ready-made OSS response is attached. It repeats the id as
                // material_id and ws_gid, and the material URL as both URL fields.
                if (!TextUtils.isEmpty(jumpData.material_id)) {
                    AIOssCallbackResponse aIOssCallbackResponse = new AIOssCallbackResponse();
                    AIOssCallbackResponse.AIOssCallbackData aIOssCallbackData = new AIOssCallbackResponse.AIOssCallbackData();
                    aIOssCallbackResponse.data = aIOssCallbackData;
                    aIOssCallbackData.material_id = aIOssCallbackData.ws_gid = jumpData.material_id;
                    aIOssCallbackData.material_url = aIOssCallbackData.material_cdn_url = jumpData.material_url;
                    mellaZoTask.setOssResponse(aIOssCallbackResponse);
                }
                mellaZoTask.setExtraInfo(jumpData.clouddrive_fid);
                arrayList.add(mellaZoTask);
            }
        } else {
            if (StringUtils2.isNotEmpty(jumpData.headFrame)) {
                MellaZoTask mellaZoTask2 = new MellaZoTask(jumpData.headFrame);
                System.currentTimeMillis();
                mellaZoTask2.setResultUrl("ai_image");
                mellaZoTask2.setThumbUrl("image_refer");
                mellaZoTask2.setOssPath(jumpData.fileFrom);
                if (!TextUtils.isEmpty(jumpData.material_id)) {
                    AIOssCallbackResponse aIOssCallbackResponse2 = new AIOssCallbackResponse();
                    AIOssCallbackResponse.AIOssCallbackData aIOssCallbackData2 = new AIOssCallbackResponse.AIOssCallbackData();
                    aIOssCallbackResponse2.data = aIOssCallbackData2;
                    aIOssCallbackData2.material_id = aIOssCallbackData2.ws_gid = jumpData.material_id;
                    aIOssCallbackData2.material_url = aIOssCallbackData2.material_cdn_url = jumpData.material_url;
                    mellaZoTask2.setOssResponse(aIOssCallbackResponse2);
                }
                mellaZoTask2.setExtraInfo(jumpData.clouddrive_fid);
                arrayList.add(mellaZoTask2);
            }
            if (StringUtils2.isNotEmpty(jumpData.tailFrame)) {
                MellaZoTask mellaZoTask3 = new MellaZoTask(jumpData.tailFrame);
                System.currentTimeMillis();
                mellaZoTask3.setResultUrl("ai_image");
                mellaZoTask3.setThumbUrl("image_refer");
                mellaZoTask3.setOssPath(jumpData.fileFrom);
                if (!TextUtils.isEmpty(jumpData.material_id2)) {
                    AIOssCallbackResponse aIOssCallbackResponse3 = new AIOssCallbackResponse();
                    AIOssCallbackResponse.AIOssCallbackData aIOssCallbackData3 = new AIOssCallbackResponse.AIOssCallbackData();
                    aIOssCallbackResponse3.data = aIOssCallbackData3;
                    aIOssCallbackData3.material_id = aIOssCallbackData3.ws_gid = jumpData.material_id2;
                    aIOssCallbackData3.material_url = aIOssCallbackData3.material_cdn_url = jumpData.material_url2;
                    mellaZoTask3.setOssResponse(aIOssCallbackResponse3);
                }
                mellaZoTask3.setExtraInfo(jumpData.clouddrive_fid2);
                arrayList.add(mellaZoTask3);
            }
        }
        return arrayList;
    }

    /**
     * Created on first access; after setJumpData(null), the next call creates a fresh instance.
     */
    public MellaZoJumpData getJumpData() {
        if (this.jumpData == null) {
            this.jumpData = new MellaZoJumpData();
        }
        return this.jumpData;
    }

    public MellaZoPanelNavigateManger.MellaZoPanelMode getPanelMode() {
        if (this.panelMode == null) {
            this.panelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
        }
        return this.panelMode;
    }

    /**
     * True for the entries "recommend_prompt" and "template_detail". It is also true when the
     * entry is neither "create_re_edit" nor "create_input", a template id exists, and the mode is
     * LESS_MODE. For example, entry "search" with template "t1" is true in LESS_MODE and false in
     * the default FULL_MODE.
     */
    public boolean shouldUseLessMode() {
        return (!"create_re_edit".equals(getEnterFrom()) && !"create_input".equals(getEnterFrom()) && StringUtils2.isNotEmpty(getJumpData().getTemplateId()) && getPanelMode() == MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE) || "recommend_prompt".equals(getEnterFrom()) || "template_detail".equals(getEnterFrom());
    }

    public boolean isFromCreateInput() {
        return fromCreateInput;
    }

    public void setFromCreateInput(boolean fromCreateInput) {
        this.fromCreateInput = fromCreateInput;
    }

    public void setJumpData(MellaZoJumpData mellaZoJumpData) {
        this.jumpData = mellaZoJumpData;
    }

    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mellaZoPanelMode) {
        this.panelMode = mellaZoPanelMode;
    }
}
