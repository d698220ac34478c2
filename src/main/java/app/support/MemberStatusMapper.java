/*
 * Maps a member's status text to a numeric tracking code from 0 to 6 by comparing it with the
 * names of the MemberStatus constants.
 */
package app.support;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

public class MemberStatusMapper {

    /**
     * 获取会员状态的埋点定义码值
     */
    public static int getMemberStatusCode(ScanMemberInfo memberInfo) {
        // The match is exact and case-sensitive, so "vip_signed" would not match VIP_SIGNED.
        if (memberInfo != null
                && memberInfo.user != null
                && memberInfo.user.memberStatus != null) {
            if (ScanMemberInfo.MemberStatus.NORMAL_NEW.name().equals(memberInfo.user.memberStatus)) {
                return 0;
            } else if (ScanMemberInfo.MemberStatus.NORMAL_HISTORY.name().equals(memberInfo.user.memberStatus)) {
                return 1;
            } else if (ScanMemberInfo.MemberStatus.NORMAL_W_FAIL.name().equals(memberInfo.user.memberStatus)) {
                return 2;
            } else if (ScanMemberInfo.MemberStatus.VIP_SIGNED.name().equals(memberInfo.user.memberStatus)) {
                return 3;
            } else if (ScanMemberInfo.MemberStatus.VIP_UNSIGNED.name().equals(memberInfo.user.memberStatus)) {
                return 4;
            } else if (ScanMemberInfo.MemberStatus.VIP_ONCE.name().equals(memberInfo.user.memberStatus)) {
                return 5;
            } else if (ScanMemberInfo.MemberStatus.VIP_EXP7.name().equals(memberInfo.user.memberStatus)) {
                return 6;
            }
        }
        // Returned for a null info, user or status, and for any status text that matches none of
        // the seven names.
        return -1;
    }
}
