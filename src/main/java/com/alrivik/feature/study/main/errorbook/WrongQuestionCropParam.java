package com.alrivik.feature.study.main.errorbook;

import com.alrivik.feature.study.crop.CameraCropController;

/**
 * Crop request of the wrong-question (error book) flow. The crop controller gives such a request
 * the WrongCropCropPresenter, which opens the error book detail page instead of the result window.
 */
public class WrongQuestionCropParam extends CameraCropController.CropRequestBuilder {
}
