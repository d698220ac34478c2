/*
 * Builds the shared set of string parameters for scan statistics and reports multi-image sniffing
 * results with them. buildCommonParams gathers login state, device performance level, chip, GPU
 * flags and member details into a new map. reportSniffResult copies that map, adds the result
 * fields and sends one event through StatAgent.
 */
package app.support;

import android.os.Build;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.util.ScreenImageSniffer;

import app.bridge2.BridgeRegistry;
import app.bridge2.ScanMemberBridge;
import fps.DevicePerformance;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import util.StringUtils;

import java.util.HashMap;

public class ScanStatsReporter {

    public static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> map = new HashMap<>();
        String ev_ct = "visual";
        map.put("ev_ct", ev_ct);
        String loginMethod = CameraAccountManager.m("logged_in", "loginless", "logged_out");
        map.put("login_status", loginMethod);
        int level = DevicePerformance.getPerformanceLevel();
        map.put("level", String.valueOf(level));
        String hardware = Build.HARDWARE;
        map.put("chip_info", hardware);
        boolean gpuCmsSwitch = ScreenImageSniffer.isGpuEnabled();
        map.put("gpu_cms_switch", gpuCmsSwitch ? "1" : "0");
        // use_gpu is 1 only when the GPU switch is on and the hardware name passes the "qcom"
        // check, so gpu_cms_switch can be 1 while use_gpu is 0.
        boolean useGpu = ScreenImageSniffer.isGpuEnabled() && StringUtils.equalsIgnoreCaseLength(hardware, "qcom");
        map.put("use_gpu", useGpu ? "1" : "0");
        ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
        // member_status is left out entirely when no status is known, while camera_member is
        // always written as "true" or "false".
        if (memberInfo != null && memberInfo.user != null && memberInfo.user.memberStatus != null) {
            map.put("member_status", memberInfo.user.memberStatus);
        }
        boolean cameraMember = BridgeRegistry.getBridge(ScanMemberBridge.class).isMember();
        map.put("camera_member", String.valueOf(cameraMember));
        return map;
    }

    /**
     * 上报多图侦测结果
     */
    public static void reportSniffResult(boolean success, String reason, int imageSize,
            int sniffImageSize, int resultSize, long costTime, boolean finish) {
        // Values put below replace any common entry that shares the key.
        HashMap<String, String> map = new HashMap<>(buildCommonParams());
        map.put("reason", reason);
        // Flags are sent as "1" or "0" and numbers as decimal text; reason is stored as given,
        // even when null.
        map.put("success", success ? "1" : "0");
        map.put("image_size", String.valueOf(imageSize));
        map.put("sniff_image_size", String.valueOf(sniffImageSize));
        map.put("result_size", String.valueOf(resultSize));
        map.put("d_time", String.valueOf(costTime));
        map.put("finish", finish ? "1" : "0");
        StatAgent.w(StatEvent.create("quark_scan_king", "multi_image_sniffer_finish", SpmUtils.build("visual", "scan_king", "multi_image_sniffer", "finish"), "visual"), map);
    }
}
