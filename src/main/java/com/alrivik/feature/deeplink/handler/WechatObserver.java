/*
 * An observer that receives a list of file name and type entries from the "wechat" source and puts
 * them, with the stored extras, into conversion parameters. It then queues a conversion task for
 * the target behind a login check, and tags the source parameters given at construction with that
 * origin.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.feature.selsara.docconversion.ConversionParams;
import com.alrivik.feature.selsara.docconversion.ConvertParams;
import callback5.TaskCallback;

import java.util.List;
import java.util.Map;

public final class WechatObserver implements Observer {
    public final String target;
    public final Map extras;
    public final ConversionParams source;

    public WechatObserver(ConversionParams source, Map extras, String target) {
        this.source = source;
        this.extras = extras;
        this.target = target;
    }

    @Override
    public final void onChanged(Object args) {
        List fileNameType = (List) args;
        // A null or empty list is ignored and the source is not tagged.
        if (fileNameType == null || fileNameType.isEmpty()) {
            return;
        }
        source.sourceUri = "wechat";

        ConvertParams params = new ConvertParams();
        params.fileNameTypes = fileNameType;
        params.extraParams = extras;

        // Unlike the file-picker path, this carries file name types instead of paths and uses the
        // second task type.
        DocConversionTask2 task = new DocConversionTask2(target, params);
        DocConversionDeepHandler.requireLogin(task, new TaskCallback());
    }
}
