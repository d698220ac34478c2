package com.alrivik.feature.study.imagepicker;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

/**
 * The picker result callback of a pic-edit js call: hands the picked images to
 * {@link ImagePickerController#onPicEditResult} with the js call's arguments (type as source tag,
 * entry as biz name).
 */
public final class PicEditJsCallback implements ResultCallback {
    public final ResultCallback resultCallback;
    public final String sourceTag;
    public final String bizName;
    public final String subBizName;
    public final String configUrl;
    public final int maxPickCount;
    public final String from;

    public PicEditJsCallback(ResultCallback resultCallback, String sourceTag, String bizName, String subBizName,
                             String configUrl, int maxPickCount, String from) {
        this.resultCallback = resultCallback;
        this.sourceTag = sourceTag;
        this.bizName = bizName;
        this.subBizName = subBizName;
        this.configUrl = configUrl;
        this.maxPickCount = maxPickCount;
        this.from = from;
    }

    @Override
    public void onResult(JSApiResult result) {
        ImagePickerController.onPicEditResult(resultCallback, sourceTag, bizName, subBizName, configUrl, maxPickCount, from, result);
    }
}
