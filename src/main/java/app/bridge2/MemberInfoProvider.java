/*
 * Answers membership questions by passing each call to the ScanMemberManager singleton: level, VIP
 * and SVIP status, full member info, and listener registration.
 */
package app.bridge2;

import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import camera.member.ScanMemberListener;

public class MemberInfoProvider implements ScanMemberBridge {

    @Override
    public int getMemberType() {
        return ScanMemberManager.getInstance().getMemberLevel();
    }

    @Override
    public boolean isMember() {
        return ScanMemberManager.getInstance().isVip();
    }

    @Override
    public void addMemberListener(ScanMemberListener listener) {
        ScanMemberManager.getInstance().addListener(listener);
    }

    @Override
    public boolean isSvip() {
        return ScanMemberManager.getInstance().isSvip();
    }

    @Override
    public ScanMemberInfo getMemberInfo() {
        return ScanMemberManager.getInstance().getMemberInfo();
    }

}
