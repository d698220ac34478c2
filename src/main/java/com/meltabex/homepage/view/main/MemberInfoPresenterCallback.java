/*
 * Member info callback that keeps the VIP badge on the main page title bar in step with each
 * member result it receives.
 */
package com.meltabex.homepage.view.main;

import camera.member.MemberInfoCallback;

import com.meltabex.homepage.view.title.SKTitleBarB;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.Map;

class MemberInfoPresenterCallback implements MemberInfoCallback {

    final SKMainPagePresenter presenter;

    MemberInfoPresenterCallback(SKMainPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(int eventId, ScanMemberInfo memberInfo, Map<String, String> extra) {
        // Skips the update while the presenter has no page view or title bar; the title bar is
        // cast to SKTitleBarB, the type SKMainPageViewB creates.
        if (SKMainPagePresenter.getPageView(presenter) != null && SKMainPagePresenter.getPageView(presenter).getTitleBar() != null) {
            // Null member info clears the VIP state; otherwise the state is whether the member
            // manager counts this info as SVIP.
            if (memberInfo != null) {
                ((SKTitleBarB) SKMainPagePresenter.getPageView(presenter).getTitleBar()).setVipState(ScanMemberManager.getInstance().isMemberSVIP(memberInfo));
            } else {
                ((SKTitleBarB) SKMainPagePresenter.getPageView(presenter).getTitleBar()).setVipState(false);
            }
        }
    }
}
