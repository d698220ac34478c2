package com.uc.ubox.delegate;

public interface ITemplateDelegate {
    /**
     * 根据模板ID获取模板内容
     *
     * @param id 模板ID
     * @return 模板内容
     */
    String getTemplateById(String id);
}
