package com.alrivik.feature.feedback.user;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * OPEN_FEEDBACK (the rating dialog's feedback button, AppCommentManager and
 * study/appComment/DialogClickListener) asks for the user feedback window. UserFeedbackPresenter
 * beside it drives that window, but the window, its Contract.View and the FeedbackPresenter
 * interface are not in the tree (the presenter is left out for them), so it takes no message.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class UserFeedbackController extends BaseController {

    public UserFeedbackController() {
    }
}
