/*
 * Runnable that checks membership only when it runs. If isSvipOrZVip is true, it forwards a
 * deferred toast for the stored url to the presenter; otherwise it does nothing.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.member.MemberModel;

/** 会员状态为 SVIP 时转发提示。 */
public final class MemberCheckPlayTask implements Runnable {
    public final BaseVideoViewPresenter owner;
    public final String url;

    public MemberCheckPlayTask(BaseVideoViewPresenter owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter presenter = this.owner;
        boolean isVip = MemberModel.getInstance().isSvipOrZVip();
        if (isVip) {
            BaseVideoViewPresenter.forwardDeferredToast(presenter, this.url, false);
        }
    }
}
