/*
 * A template filter whose JSON fields carry hair and clothes ids alongside their full models.
 * obtainParams contributes no parameters and returns null.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class TemplateModel extends BaseFilter {
    @JSONField(name = "hair")
    public String hairModelID;

    @JSONField(name = "clothes")
    public String clothesModelID;

    @JSONField(name = "hairModel")
    public HairModel hairModel;

    @JSONField(name = "clothesModel")
    public ClothesModel clothesModel;

    @Override
    public JSONObject obtainParams() {
        return null;
    }

    public static class Factory {
        /**
         * Builds the template with id "origin" plus the origin hair and clothes models, which
         * CertificateModel uses as its initial and reset template.
         */
        public static TemplateModel createOriginTemplate() {
            TemplateModel templateModel = new TemplateModel();
            templateModel.setId("origin");
            templateModel.hairModel = HairModel.OriginHairFactory.createOrigin();
            templateModel.clothesModel = ClothesModel.OriginClothesFactory.createOrigin();
            return templateModel;
        }
    }
}
