package app.bridge2;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

import camera.member.ScanMemberListener;

/**
 * Membership queries and change listening.
 */
public interface ScanMemberBridge extends CropContext {
    void addMemberListener(ScanMemberListener scanMemberListener);

    ScanMemberInfo getMemberInfo();

    int getMemberType();

    boolean isMember();

    /** Whether the member holds the camera SVIP level. */
    boolean isSvip();
}
