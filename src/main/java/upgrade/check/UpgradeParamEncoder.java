/*
 * Builds and serialises the protobuf UpgParam for an update check from an UpgradeParam and device
 * info. Keys that have their own PackInfo or MobileInfo fields are taken out of the custom
 * key-value map with remove. What remains is sent as generic key-values, followed by fixed device
 * entries for OS, vendor, API level, CPU and network. Each requested component becomes a Component
 * entry. The result is null only for a null request.
 */
package upgrade.check;

import android.os.Build;

import com.uc.upgrade.entry.UpgradeParam;
import com.uc.upgrade.pb.UpgradeProtocol;
import com.uc.upgrade.sdk.net.NetworkUtil;

import device.BrowserArchProvider;
import device.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeParamEncoder {
    static {
        "upgrade.".concat(UpgradeParamEncoder.class.getSimpleName());
    }

    /**
     * Wraps one key and value pair in a KeyValue message.
     */
    private UpgradeProtocol.KeyValue buildKeyValue(String key, String value) {
        UpgradeProtocol.KeyValue.KeyValueBuilder builder = UpgradeProtocol.KeyValue.newBuilder();
        builder.setKey2(key);
        builder.setValue2(value);

        return  builder.build();
    }

    /**
     * A null request returns null, which send reports as an encode failure.
     */
    byte[] encode(UpgradeRequest request) {
        if (null == request) {
            return null;
        }
        UpgradeParam upgradeParam = (UpgradeParam)request;
        Map<String, String> keyvals = upgradeParam.getCustomKeyValues();
        // Replacing a null map with an empty one makes every optional field below default to the
        // empty string.
        if (null == keyvals) {
            keyvals = new HashMap<>();
        }

        UpgradeProtocol.PackInfo.PackInfoBuilder packInfoBuilder = UpgradeProtocol.PackInfo.newBuilder();
        // Each containsKey ? remove : "" reads the value and also removes the key, so it is not
        // sent again among the generic pairs. For example, {sn=1, foo=2} sets sn to 1 and leaves
        // only foo.
        packInfoBuilder.setSn2(keyvals.containsKey("sn") ? keyvals.remove("sn") : "");
        packInfoBuilder.setFr2("android");
        packInfoBuilder.setVer2(upgradeParam.getAppVersion());
        packInfoBuilder.setBid2(upgradeParam.getBid());
        packInfoBuilder.setPfid2(upgradeParam.getPfid());
        packInfoBuilder.setBseq2(keyvals.containsKey("bseq") ? keyvals.remove("bseq") : "");
        packInfoBuilder.setPrd2(upgradeParam.getProductId());
        packInfoBuilder.setLang2(upgradeParam.getLanguage());
        packInfoBuilder.setBtype2(keyvals.containsKey("btype") ? keyvals.remove("btype") : "");
        packInfoBuilder.setBmode2(keyvals.containsKey("bmode") ? keyvals.remove("bmode") : "");
        packInfoBuilder.setPver2("3.1");  // 当前协议版本
        packInfoBuilder.setCh2(keyvals.containsKey("ch") ? keyvals.remove("ch") : "");
        packInfoBuilder.setSver2(upgradeParam.getChildVersion());
        packInfoBuilder.setUtdid2(upgradeParam.getUtdid());
        packInfoBuilder.setAid2(keyvals.containsKey("aid") ? keyvals.remove("aid") : "");
        packInfoBuilder.setBids2(keyvals.containsKey("bids") ? keyvals.remove("bids") : "");
        packInfoBuilder.setBidf2(keyvals.containsKey("bidf") ? keyvals.remove("bidf") : "");
        packInfoBuilder.setKt2(keyvals.containsKey("kt") ? keyvals.remove("kt") : "");

        UpgradeProtocol.MobileInfo.MobileInfoBuilder mobileInfoBuilder = UpgradeProtocol.MobileInfo.newBuilder();
        mobileInfoBuilder.setImei2(keyvals.containsKey("imei") ? keyvals.remove("imei") : "");
        mobileInfoBuilder.setImsi2(keyvals.containsKey("imsi") ? keyvals.remove("imsi") : "");
        // The ua field and the model field both come from Build.MODEL.
        mobileInfoBuilder.setUa2(Build.MODEL);
        mobileInfoBuilder.setRom2(Build.VERSION.RELEASE);
        mobileInfoBuilder.setWidth2(DeviceInfo2.screenWidth);
        mobileInfoBuilder.setHeight2(DeviceInfo2.screenHeight);
        mobileInfoBuilder.setSmsNo2(keyvals.containsKey("sms_no") ? keyvals.remove("sms_no") : "");
        mobileInfoBuilder.setMac2(keyvals.containsKey("mac") ? keyvals.remove("mac") : "");
        mobileInfoBuilder.setBrand2(Build.BRAND);
        mobileInfoBuilder.setModel2(Build.MODEL);

        UpgradeProtocol.UpgParam.UpgParamBuilder builder = UpgradeProtocol.UpgParam.newBuilder();
        builder.setPackInfo2(packInfoBuilder);
        builder.setMobileInfo2(mobileInfoBuilder);
        builder.setTargetProduct2(upgradeParam.getTargetProductId());
        builder.setUdpType2(upgradeParam.getUpgradeType());

        List<UpgradeProtocol.Component> compList = new ArrayList<>();
        List<UpgradeComponent> upgcomp = upgradeParam.getComponentsRequest();
        if (null != upgcomp && !upgcomp.isEmpty()) {
            for (UpgradeComponent compReq: upgcomp) {
                UpgradeProtocol.Component.ComponentBuilder componentBuilder = UpgradeProtocol.Component.newBuilder();
                componentBuilder.setName2(compReq.getName());
                componentBuilder.setVerName2(compReq.getVersion());
                // Every component is sent with version code 0 and request type 3; only the name
                // and version name come from the caller.
                componentBuilder.setVerCode2(0);
                componentBuilder.setReqType2(3);
                compList.add(componentBuilder.build());
            }
        }
        if (!compList.isEmpty()) {
            builder.addAllComponents2(compList);
        }

        // The caller's leftover keys come first, then the fixed device entries. A custom key such
        // as os_ver is therefore sent twice.
        List<UpgradeProtocol.KeyValue> keyval = new ArrayList<>();
        if (!keyvals.isEmpty()) {
            for (Map.Entry<String, String> entry: keyvals.entrySet()) {
                keyval.add(buildKeyValue(entry.getKey(), entry.getValue()));
            }
        }
        keyval.add(buildKeyValue("os_ver", DeviceInfo2.getSystemVersion()));
        keyval.add(buildKeyValue("vendor", Build.MANUFACTURER));
        // When isMajorVersionAtLeast4 is false, "8" is sent instead of Build.VERSION.SDK_INT.
        keyval.add(buildKeyValue("api_level", DeviceInfo2.isMajorVersionAtLeast4()
                ? String.valueOf(Build.VERSION.SDK_INT) : "8"));
        keyval.add(buildKeyValue("cpu_arch", BrowserArchProvider.getCpuArch()));
        String vfp = BrowserArchProvider.getCpuVfp();
        keyval.add(buildKeyValue("cpu_vfp", vfp));
        keyval.add(buildKeyValue("cpu_archit", BrowserArchProvider.getCpuArchit()));
        // Set to "true" only when the VFP string is non-null and contains "neon"; a null VFP gives
        // "false".
        keyval.add(buildKeyValue("neon", vfp != null && vfp.contains("neon")
                ? "true" : "false"));
        keyval.add(buildKeyValue("cpu_cores", String.valueOf(BrowserArchProvider.getCpuCores())));
        keyval.add(buildKeyValue("net_type", String.valueOf(NetworkUtil.getConnectionMode())));

        if (!keyval.isEmpty()) {
            builder.addAllKeyVal2(keyval);
        }
        UpgradeProtocol.UpgParam upgParam = builder.build();
        upgParam.toString();
        // These bytes are what send packs and uploads.
        return upgParam.toByteArray();
    }
}
