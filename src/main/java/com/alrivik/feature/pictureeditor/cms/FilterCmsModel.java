/*
 * Holds a CMS payload describing filter templates: a template name, a scene string and a list of
 * template entries. Each entry has an id, a filter name and cover, a benefits string, a package
 * URL and an int version. @JSONField ties each private field to a fixed fastjson key, and @Keep
 * keeps the names through code shrinking. Accessors are plain getters and setters that do no
 * checking and no copying.
 */
package com.alrivik.feature.pictureeditor.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class FilterCmsModel extends BaseCMSBizData {

  @JSONField(name = "templateName")
  private String templateName;

  @JSONField(name = "templateScene")
  private String templateScene;

  /**
   * Filled from the JSON key list; it stays null when that key is missing.
   */
  @JSONField(name = "list")
  private List<TemplateBean> mTemplateBeanList;

  public List<TemplateBean> getTemplateBeanList() {
    return mTemplateBeanList;
  }

  public String getTemplateName() {
    return templateName;
  }

  public String getTemplateScene() {
    return templateScene;
  }

  public void setTemplateBeanList(List<TemplateBean> templateBeanList) {
    this.mTemplateBeanList = templateBeanList;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public void setTemplateScene(String templateScene) {
    this.templateScene = templateScene;
  }

  /**
   * One filter template; each JSON object inside list becomes one of these.
   */
  @Keep
  public static class TemplateBean {

    @JSONField(name = "templateId")
    private String templateId;

    @JSONField(name = "filterName")
    private String filterName;

    @JSONField(name = "filterCover")
    private String filterCover;

    @JSONField(name = "benefits")
    private String benefits;

    @JSONField(name = "packageUrl")
    private String packageUrl;

    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    @JSONField(name = "version")
    private int version;

    public String getTemplateId() {
      return templateId;
    }

    public String getFilterName() {
      return filterName;
    }

    public String getFilterCover() {
      return filterCover;
    }

    public String getBenefits() {
      return benefits;
    }

    public String getPackageUrl() {
      return packageUrl;
    }

    public int getVersion() {
      return version;
    }

    public void setTemplateId(String templateId) {
      this.templateId = templateId;
    }

    public void setFilterName(String filterName) {
      this.filterName = filterName;
    }

    public void setFilterCover(String filterCover) {
      this.filterCover = filterCover;
    }

    public void setBenefits(String benefits) {
      this.benefits = benefits;
    }

    public void setPackageUrl(String packageUrl) {
      this.packageUrl = packageUrl;
    }

    public void setVersion(int version) {
      this.version = version;
    }
  }
}
