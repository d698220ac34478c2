/*
 * Builds the classification request from an input string: a PaperInfo labelled "contour" whose
 * "business" parameter lists the model names to query, joined by "|". An empty or null input ends
 * the node with failure and no output. "image_scene_classification" always comes first. A config
 * adds its sub-class name only when it has a label, a classify value and a sub-class name, and its
 * banner type has a non-zero show limit.
 */
package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.PaperInfo;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * @Description: 构造分类请求参数
 */
class ContourClassifyNode extends IProcessNode {

    ContourClassifyNode(PaperClassifyProcessor owner, String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
        String source = (String) input;
        if (TextUtils.isEmpty(source)) {
            callback.onResult(false, context, null);
            return;
        }
        PaperInfo paperInfo = new PaperInfo();
        paperInfo.setLabel("contour");
        Collection<PaperClassifyConfigProvider.ClassifyConfig> classifyConfigs = PaperClassifyConfigProvider.getAllConfigs();
        StringBuilder builder = new StringBuilder();
        // LinkedHashSet drops repeated names and keeps insertion order; names after the first
        // follow the HashMap order of getAllConfigs.
        Set<String> classNames = new LinkedHashSet<>();
        classNames.add("image_scene_classification");
        for (PaperClassifyConfigProvider.ClassifyConfig classifyConfig : classifyConfigs) {
            if (TextUtils.isEmpty(classifyConfig.getLabel()) || classifyConfig.getClassify() == null) {
                continue;
            }
            String subClassName = classifyConfig.getSubClassName();
            if (TextUtils.isEmpty(subClassName)) {
                continue;
            }
            if (BannerDisplayPolicy.getShowLimit(classifyConfig.getType()) != 0) {
                classNames.add(subClassName);
            }
        }
        // The separator goes before every name but the first, so two names give
        // "image_scene_classification|exam_image_classification".
        int index = 0;
        for (String name : classNames) {
            if (index != 0) {
                builder.append("|");
            }
            builder.append(name);
            index++;
        }
        paperInfo.putParam("business", builder.toString());
        paperInfo.setSecondaryPath(source);
        callback.onResult(true, context, paperInfo);
    }
}
