package com.alrivik.feature.study.edit.sign.edit;

import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;

/**
 * Share and export handler for the sign flow that adds nothing to DefaultShareExportHandler and
 * passes the product key and token flag straight to it.
 */
public class SignShareExportHandler extends DefaultShareExportHandler {

    public SignShareExportHandler(String productKey, boolean needToken) {
        super(productKey, needToken);
    }
}
