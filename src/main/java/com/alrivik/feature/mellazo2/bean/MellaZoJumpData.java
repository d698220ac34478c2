/*
 * Holds the parameters for a jump into a generation page. It is filled either by fastjson from the
 * JSON keys named in @JSONField, or by parseFromActionParams from a search action's query and
 * parameter map. toQueryParams then turns it into MellaZoUrlQueryParams. Most accessors only read
 * or write a field. getPolish and getBgm derive their value: they prefer the newer field and fall
 * back to the deprecated autoPrompt or autoBgm flag. For a cloud drive source, toQueryParams also
 * writes file_url back into clouddrive_img_url, so it changes this object as well as building its
 * result.
 */
package com.alrivik.feature.mellazo2.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.searchpage.main.SearchPageController;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MellaZoJumpData {
    @JSONField(name = "gen_type")
    public String genType = null;

    /**
     * 生成模版id
     */
    @JSONField(name = "template_id")
    public String templateId = null;

    /**
     * 生成模版名称
     */
    @JSONField(name = "template_name")
    public String templateName = null;

    /**
     * The value "cloud_drive" makes toQueryParams use file_url as the cloud drive image URL.
     */
    @JSONField(name = "file_from")
    public String fileFrom;

    /**
     * 文件url/path
     */
    @JSONField(name = "file_url")
    public String file_url;

    @JSONField(name = "size")
    public String size;

    @JSONField(name = "features")
    public String features;

    @JSONField(name = "querybar")
    public String querybar;

    @JSONField(name = "clarity")
    public String clarity;

    /**
     * Legacy switch. In getPolish, "0" or "disableAutoPolish" disables polishing. toQueryParams
     * reacts only to "1" and "0".
     */
    @JSONField(name = "autoPrompt")
    @Deprecated
    public String autoPrompt;

    /**
     * When not blank, it wins over autoPrompt in getPolish.
     */
    @JSONField(name = "polish")
    public String polish;

    @JSONField(name = "q")
    public String q;

    @JSONField(name = "material_id")
    public String material_id;

    @JSONField(name = "clouddrive_img_url")
    public String clouddrive_img_url;

    @JSONField(name = "clouddrive_thumbnail")
    public String clouddrive_thumbnail;

    @JSONField(name = "clouddrive_fid")
    public String clouddrive_fid;
    /**
     * May be null after parsing. getStat_info creates a map on first read, but toQueryParams
     * passes the raw field, which can still be null.
     */
    @JSONField(name = "stat_info")
    public Map<String, Object> stat_info;

    /**
     * Legacy switch read by getBgm, which treats "0" or "disableAutoBgm" as off. toQueryParams
     * maps only "1" and "0".
     */
    @JSONField(name = "autoBgm")
    @Deprecated
    public String autoBgm;

    /**
     * When not blank, it wins over autoBgm in getBgm.
     */
    @JSONField(name = "bgm")
    public String bgm;
    @JSONField(name = "clouddrive_fid2")
    public String clouddrive_fid2;
    @JSONField(name = "material_id2")
    public String material_id2;

    /**
     * 素材url
     */
    @JSONField(name = "material_url")
    public String material_url;
    @JSONField(name = "material_url2")
    public String material_url2;

    @JSONField(name = "headFrame")
    public String headFrame;

    @JSONField(name = "tailFrame")
    public String tailFrame;
    @JSONField(name = "entry")
    public String entry;

    @JSONField(name = "dialog_biz_scene")
    public String dialogBizScene;

    @JSONField(name = "auto_open_style")
    public String auto_open_style;

    @JSONField(name = "use_dialog_mode")
    public String useDialogMode;

    public int showReferImage = 1;

    public MellaZoJumpData() {

    }

    public String getGenType() {
        return genType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getDialogBizScene() {
        return dialogBizScene;
    }

    public String getFileFrom() {
        return fileFrom;
    }

    public void setFileFrom(String fileFrom) {
        this.fileFrom = fileFrom;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getQuerybar() {
        return querybar;
    }

    @Deprecated
    public String getAutoPrompt() {
        return autoPrompt;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getClarity() {
        return clarity;
    }

    @Deprecated
    public void setAutoPrompt(String autoPrompt) {
        this.autoPrompt = autoPrompt;
    }

    /**
     * Never returns null. For example, with polish blank: autoPrompt "0" gives
     * "disableAutoPolish", and autoPrompt null or "1" gives "autoPolish".
     */
    public String getPolish() {
        if (StringUtils2.isNotBlank(polish)) {
            return polish;
        }
        if ("0".equals(autoPrompt) || "disableAutoPolish".equals(autoPrompt)) {
            return "disableAutoPolish";
        }
        return "autoPolish";
    }

    public void setPolish(String polish) {
        this.polish = polish;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getClouddrive_img_url() {
        return clouddrive_img_url;
    }

    public void setClouddrive_img_url(String clouddrive_img_url) {
        this.clouddrive_img_url = clouddrive_img_url;
    }

    public String getClouddrive_thumbnail() {
        return clouddrive_thumbnail;
    }

    public void setClouddrive_thumbnail(String clouddrive_thumbnail) {
        this.clouddrive_thumbnail = clouddrive_thumbnail;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }

    @Deprecated
    public String getAutoBgm() {
        return autoBgm;
    }

    @Deprecated
    public void setAutoBgm(String autoBgm) {
        this.autoBgm = autoBgm;
    }

    /**
     * Same fallback as getPolish. With bgm blank: autoBgm "disableAutoBgm" gives "disableAutoBgm",
     * and any other value, null included, gives "autoBgm".
     */
    public String getBgm() {
        if (StringUtils2.isNotBlank(bgm)) {
            return bgm;
        }
        if ("0".equals(autoBgm) || "disableAutoBgm".equals(autoBgm)) {
            return "disableAutoBgm";
        }
        return "autoBgm";
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    public String getMaterial_id2() {
        return material_id2;
    }

    public void setMaterial_id2(String material_id2) {
        this.material_id2 = material_id2;
    }

    public String getMaterial_url2() {
        return material_url2;
    }

    public void setMaterial_url2(String material_url2) {
        this.material_url2 = material_url2;
    }

    public String getHeadFrame() {
        return headFrame;
    }

    public void setHeadFrame(String headFrame) {
        this.headFrame = headFrame;
    }

    public String getTailFrame() {
        return tailFrame;
    }

    public void setTailFrame(String tailFrame) {
        this.tailFrame = tailFrame;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setGenType(String genType) {
        this.genType = genType;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setDialogBizScene(String dialogBizScene) {
        this.dialogBizScene = dialogBizScene;
    }

    public String getAuto_open_style() {
        return auto_open_style;
    }

    public String getUseDialogMode() {
        return useDialogMode;
    }

    public void setUseDialogMode(String useDialogMode) {
        this.useDialogMode = useDialogMode;
    }

    public void setQuerybar(String querybar) {
        this.querybar = querybar;
    }

    public void setAuto_open_style(String auto_open_style) {
        this.auto_open_style = auto_open_style;
    }

    /**
     * Stores the new map in the field, so entries a caller adds persist on this object and are
     * passed along by toQueryParams.
     */
    public Map<String, Object> getStat_info() {
        if (stat_info == null) {
            stat_info = new HashMap<>();
        }
        return stat_info;
    }

    /**
     * Returns this for chaining. A null actionParam leaves every field unchanged. Fields outside
     * the copied keys, such as genType, the template fields, material_id2 and stat_info, keep
     * their values.
     */
    public MellaZoJumpData parseFromActionParams(SearchPageController.SearchActionParam actionParam) {
        if (actionParam == null) {
            return this;
        }
        // The query is copied even when params is null.
        setQ(actionParam.query);
        if (actionParam.params != null) {
            // Each copied key overwrites its field with whatever get returns, so values set
            // earlier are replaced.
            setSize(actionParam.params.get("size"));
            setFeatures(actionParam.params.get("features"));
            setClarity(actionParam.params.get("clarity"));
            setAutoPrompt(actionParam.params.get("autoPrompt"));
            setPolish(actionParam.params.get("polish"));
            setMaterial_id(actionParam.params.get("material_id"));
            setMaterial_url(actionParam.params.get("material_url"));
            setClouddrive_img_url(actionParam.params.get("clouddrive_img_url"));
            setClouddrive_thumbnail(actionParam.params.get("clouddrive_thumbnail"));
            setFileFrom(actionParam.params.get("file_from"));
            setFile_url(actionParam.params.get("file_url"));
            setAutoBgm(actionParam.params.get("autoBgm"));
            setBgm(actionParam.params.get("bgm"));
            setHeadFrame(actionParam.params.get("headFrame"));
            setTailFrame(actionParam.params.get("tailFrame"));
            setEntry(actionParam.params.get("entry"));
        }
        return this;
    }

    /**
     * Bgm and polish on the result come only from the deprecated flags, not from the bgm or polish
     * fields. For example, autoBgm "1" gives "autoBgm", "0" gives "disableAutoBgm", and any other
     * value leaves bgm unset on the result.
     */
    public MellaZoUrlQueryParams toQueryParams() {
        MellaZoUrlQueryParams params = new MellaZoUrlQueryParams();
        params.setSize(size);
        params.setClarity(clarity);
        params.setFeatures(features);
        params.setQ(q);
        params.setEntry(entry);

        if ("1".equals(autoBgm)) {
            params.setBgm("autoBgm");
        } else if ("0".equals(autoBgm)) {
            params.setBgm("disableAutoBgm");
        }
        if ("1".equals(autoPrompt)) {
            params.setPolish("autoPolish");
        } else if ("0".equals(autoPrompt)) {
            params.setPolish("disableAutoPolish");
        }
        // needPolish is true only when autoPrompt is exactly "1", the same case that sets
        // "autoPolish".
        params.setNeedPolish("1".equals(autoPrompt));

        params.setClouddriveImgUrl(clouddrive_img_url);
        params.setFileUrl(file_url);
        params.setFileFrom(fileFrom);
        params.setMaterialId(material_id);
        params.setMaterialUrl(material_url);
        params.setStat_info(stat_info);
        // The cloud drive override comes after the setClouddriveImgUrl call above so that it is
        // not overwritten. It also rewrites this object's field before this object is handed to
        // setJumpData.
        params.setClouddrive_thumbnail(clouddrive_thumbnail);
        // 云盘来源时以 file_url 作为云盘图片地址
        if ("cloud_drive".equals(fileFrom)) {
            params.setClouddriveImgUrl(file_url);
            clouddrive_img_url = file_url;
        }
        params.setJumpData(this);

        params.setHeadFrame(headFrame);
        params.setTailFrame(tailFrame);

        params.setGenType(genType);
        params.setTemplateId(templateId);
        params.setTemplateName(templateName);
        return params;
    }
}
