/*
 * Listener with one method that receives a changed ScanMemberInfo.
 */
package camera.member;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

public interface ScanMemberListener {

    /**
     * 接收 ScanMemberInfo
     */
    void onMemberInfoChanged(ScanMemberInfo memberInfo);
}
