package com.alrivik.feature.video.constant;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * ISSUE_OTHER uses -1, so value does not match ordinal() for that entry.
 */
public enum VideoConstant$PlayFeedbackItemInfo {
    /**
     * desc is resolved once, when the class is initialized.
     */
    ISSUE_0(0, ResourceUtil.T(R.string.video_feedback_0)),
    ISSUE_1(1, ResourceUtil.T(R.string.video_feedback_1)),
    ISSUE_2(2, ResourceUtil.T(R.string.video_feedback_2)),
    ISSUE_3(3, ResourceUtil.T(R.string.video_feedback_3)),
    ISSUE_4(4, ResourceUtil.T(R.string.video_feedback_4)),
    ISSUE_5(5, ResourceUtil.T(R.string.video_feedback_5)),
    ISSUE_OTHER(-1, ResourceUtil.T(R.string.video_feedback_other));

    public int value;
    public String desc;

    VideoConstant$PlayFeedbackItemInfo(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }
}
