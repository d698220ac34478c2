/*
 * Click variant of ImageOcrTask. Its request config only adds the clickOption flag. Its static
 * parser turns cached JSON into ClickResponseData, then adds the image URL, the page size and the
 * click position taken from the request headers.
 */
package com.alrivik.feature.study.edit.imageocr;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.imageocr.viewmodel.ClickResponseData;

import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;
import photo.upload.RequestOptions2;
import s41.OcrEditViewModel;

public class ClickTask extends ImageOcrTask<RequestParams2> {
    public ClickTask(OcrEditViewModel uiState, ImageOcrService service) {
        super(uiState, "click");
    }

    static ClickResponseData parseClickResponse(ClickTask clickTask, String cachedData, String imageUrl, OcrPageData pageInfo, ValueHolder requestParams) {
        ClickResponseData responseData = null;
        try {
            // If parsing yields null, none of the extra fields are set and null is returned.
            responseData = JSON.parseObject(cachedData, ClickResponseData.class);
            if (responseData != null) {
                responseData.setImageUrl(imageUrl);
                // Page size is set only when page info exists; a null pageInfo argument throws and
                // ends in the catch.
                if (pageInfo.getPageInfo() != null) {
                    responseData.setPageWidth(pageInfo.getPageInfo().width);
                    responseData.setPageHeight(pageInfo.getPageInfo().height);
                }
                // click_x and click_y must be decimal integer strings, for example "120" and "45"
                // give [120, 45]. A missing or non-numeric header throws, and the whole result
                // becomes null even though other fields were already set.
                responseData.setClickPos(new int[]{
                        Integer.valueOf((String) requestParams.headers.get("click_x")),
                        Integer.valueOf((String) requestParams.headers.get("click_y")),
                });
            }
        } catch (Exception e) {
            responseData = null;
        }
        return responseData;
    }

    @Override
    protected RequestOptions2 createRequestConfig() {
        RequestOptions2 config = super.createRequestConfig();
        // The base config is reused, so the click task talks to the same server as the others.
        config.clickOption = true;
        return config;
    }
}
