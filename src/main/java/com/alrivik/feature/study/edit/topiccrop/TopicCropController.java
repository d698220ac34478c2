package com.alrivik.feature.study.edit.topiccrop;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by CameraWindowRegistry for TOPIC_CROP. SHOW_TOPIC_CROP (TopicCropJsApi) and
 * SHOW_TOPIC_CROP_WINDOW (PaperTopicController) ask for the topic crop window with a CropUiState;
 * that window and its TopicCropImageView are not in the tree (CropSession, which needs the view, is
 * not built), so it takes nothing.
 */
public class TopicCropController extends BaseController {

    public TopicCropController() {
    }
}
