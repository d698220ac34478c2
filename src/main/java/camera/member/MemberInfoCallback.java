package camera.member;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

import java.util.Map;

/** 会员信息回调 */
public interface MemberInfoCallback {
    /**
     * 返回结果
     *
     * @param status        状态
     * @param scanMemberInfo    会员信息
     * @param extraBundle   附加参数
     */
    void onResult(int status, ScanMemberInfo scanMemberInfo, Map<String, String> extraBundle);
}
