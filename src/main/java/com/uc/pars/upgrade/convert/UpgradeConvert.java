/*
 * Builds the UpgParam request sent to the upgrade server. bundleInfo2UpgradeInfo turns local
 * package records into ModuleUpgradeInfo entries with a normalized version and a request type.
 * createBundleUpgParam wraps those entries as components, alongside device info, pack info and a
 * list of key-values. The caller's key-value map is resolved in place, keys are removed from it as
 * they are consumed, and whatever remains is appended last, so the map passed in is changed by the
 * call.
 */
package com.uc.pars.upgrade.convert;

import android.os.Build;
import android.text.TextUtils;

import com.uc.pars.ParsImpl;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.pars.upgrade.pb.UpgParam;
import com.uc.pars.upgrade.pb.UsComponent;
import com.uc.pars.upgrade.pb.UsKeyValue;
import com.uc.pars.upgrade.pb.UsMobileInfo;
import com.uc.pars.upgrade.pb.UsPackInfo;
import com.uc.pars.upgrade.sdk.BusinessDataHelper;
import com.uc.pars.upgrade.sdk.ModuleUpgradeInfo;
import com.uc.pars.upgrade.sdk.UpgradeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpgradeConvert {

    /**
     * Appends without checking for an existing key, so two calls with the same key send two
     * entries.
     */
    public static void addKeyValue(UpgParam req, String key, String value) {
        UsKeyValue kv = new UsKeyValue();
        kv.setKey(key);
        kv.setValue(value);
        req.getKeyVal().add(kv);
    }

    /**
     * Takes the value from the map, or from the delegate property of the same name when the map
     * entry is missing or empty. The value is sent only if it is non-empty. A map hit is removed
     * so that the final catch-all loop in createBundleUpgParam does not send it again. With a null
     * map nothing is looked up and nothing is added.
     */
    public static void addCustomProperty(UpgParam req, String key, Map<String, String> keyValueMap) {
        String value = null;
        if (keyValueMap != null) {
            value = keyValueMap.get(key);
            if (value != null && value.length() > 0) {
                keyValueMap.remove(key);
            } else {
                value = ParsImpl.getInstance().getParsEnvDelegate().getProperty(key);
            }
        }

        if (value != null && value.length() > 0) {
            addKeyValue(req, key, value);
        }
    }

    /**
     * Uses isModify false, so a module without a version is requested with type 1.
     */
    public static <T extends PackageInfo> List<ModuleUpgradeInfo> bundleInfo2UpgradeInfo(List<T> infos) {
        return bundleInfo2UpgradeInfo(infos,false);
    }


    /**
     * Same as the four-argument builder, with the arguments reordered and no header map.
     */
    public static UpgParam createBundleUpgParam(Map<String, String> keyValues, List<ModuleUpgradeInfo> infos, String parTargetProduct) {
        return createBundleUpgParam(infos, parTargetProduct, keyValues, null);
    }


    /**
     * Returns null, not an empty list, for null or empty input. The chosen request type is also
     * recorded as updtype in that package's stats.
     */
    public static <T extends PackageInfo> List<ModuleUpgradeInfo> bundleInfo2UpgradeInfo(List<T> infos,boolean isModify) {
        if (infos == null || infos.size() == 0) {
            return null;
        }

        final List<ModuleUpgradeInfo> upgradeInfos = new ArrayList<>(infos.size());
        for (T info : infos) {
            ModuleUpgradeInfo upgradeInfo = new ModuleUpgradeInfo();
            upgradeInfo.setModuleName(info.getName());

            String moduleVersion = info.getVersion();
            // Default request type for a module that has a usable version.
            int updType = 2;
            //版本号为空，或者开启了以全量update方式安装的新组件回退，版本号为0.0.0.0
            if (TextUtils.isEmpty(moduleVersion) || (ParsImpl.getInstance().getUpgradeService().getEnableAsNewComponent() && info.isNewComponent())) {
                moduleVersion = "0.0.0.0";
                if (!isModify) {
                    updType = 1;
                }
            } else if (!moduleVersion.contains(".")) {
                // 如果本地有保存，没有按标准格式保存，则补充...
                moduleVersion = "0.0.0." + moduleVersion;
            }
            upgradeInfo.setVersionName(moduleVersion);

            // 是否允许首装新组件走全量的方式首装
            if (ParsImpl.getInstance().getUpgradeService().getEnableAsNewComponent() && info.isNewComponent()) {
                updType = info.getUpgradeType();
            }

            PackageStat.getPackageStat(info.getName()).addStat("updtype", String.valueOf(updType));
            upgradeInfo.setUpgradeType(updType);

            upgradeInfos.add(upgradeInfo);
        }

        return upgradeInfos;
    }

    private static final String silentInstallDefault = "1";

    private static final String silentTypeDefault = "0";
    private static final String silentStateDefault = "0";

    /**
     * Key-values go out in this order: header map entries, fixed defaults, the five custom
     * properties, mock flags, then the leftover map entries.
     */
    @SuppressWarnings("ConstantConditions")
    public static UpgParam createBundleUpgParam(List<ModuleUpgradeInfo> upgradeInfos, String targetProduct, Map<String, String> keyValueMap, Map<String, String> headerInfoMap) {

        if (keyValueMap != null) {
            //处理系属性的传参
            ParsEnvDelegate parsEnvDelegate = ParsImpl.getInstance().getParsEnvDelegate();
            for (String key : keyValueMap.keySet()) {
                String value = keyValueMap.get(key);
                // A value such as "$lang" is replaced by getProperty("lang"), and "$ver" uses
                // getVer instead. If the lookup comes back empty, the literal "$..." string stays
                // in the map and is sent unchanged. A put on an existing key only replaces the
                // value, so the keySet iteration is not disturbed.
                if (value != null && value.startsWith("$")) {
                    String propertyName = value.substring(1);
                    if ("ver".equals(propertyName)) {
                        value = parsEnvDelegate.getVer();
                    } else {
                        value = parsEnvDelegate.getProperty(propertyName);
                    }

                    if (!TextUtils.isEmpty(value)) {
                        keyValueMap.put(key, value);
                    }
                }
            }
        }


        UpgParam param = new UpgParam();
        UsMobileInfo mobileInfo = new UsMobileInfo();

        BusinessDataHelper.setMobileInfo(mobileInfo);

        param.setMobileInfo(mobileInfo);
        UsPackInfo packInfo = new UsPackInfo();
        BusinessDataHelper.setPackInfo(packInfo);
        param.setPackInfo(packInfo);
        // Fixed values for every request built here. The per-module request types go on each
        // UsComponent instead.
        param.setUpdType(3);
        param.setTargetProd(-1);

        // Header entries are added first and unfiltered, so a null value is passed through to the
        // key-value.
        if (headerInfoMap != null) {
            for (String key : headerInfoMap.keySet()) {
                String value = headerInfoMap.get(key);
                UsKeyValue kv = new UsKeyValue();
                kv.setKey(key);
                kv.setValue(value);
                param.getKeyVal().add(kv);
            }
        }

        addKeyValue(param, "os_ver", Build.VERSION.RELEASE);
        addKeyValue(param, "silent_install", silentInstallDefault);
        addKeyValue(param, "silent_type", String.valueOf(silentTypeDefault));
        addKeyValue(param, "silent_state", String.valueOf(silentStateDefault));
        //这里加PackageInfo和version或者hash的kv,用于服务端计数去重
        addKeyValue(param, "need_package_info", "true");
        addCustomProperty(param, ParsEnvDelegate.KEY_SYSTEM_HEAD_RUNNING_ARCH, keyValueMap);
        addCustomProperty(param, ParsEnvDelegate.PROPERTY_CHILD_VER, keyValueMap);

        //PCDN独立升级开关
        addCustomProperty(param, ParsEnvDelegate.PROPERTY_PCDN_ENABLE, keyValueMap);

        //AB测试标志位透传
        addCustomProperty(param, ParsEnvDelegate.PROPERTY_AB_TEST_ID, keyValueMap);
        addCustomProperty(param, ParsEnvDelegate.PROPERTY_AB_DATA_ID, keyValueMap);

        // A target_product entry in the map overrides the argument. It is removed so it is not
        // also sent as a plain key-value.
        if (keyValueMap != null && keyValueMap.get(ParsEnvDelegate.PROPERTY_TARGET_PRODUCT) != null) {
            targetProduct = keyValueMap.get(ParsEnvDelegate.PROPERTY_TARGET_PRODUCT);
            keyValueMap.remove(ParsEnvDelegate.PROPERTY_TARGET_PRODUCT);
        }

        // A null product is stored as null, and UpgParam.fillStruct then leaves field 6 out.
        param.setTargetProduct(targetProduct);
        PackageStat.getPackageStat().addStat("chk_prd", targetProduct);

        ArrayList<UsComponent> components = param.getComponents();
        // A null list, which bundleInfo2UpgradeInfo returns for empty input, yields a request with
        // no components.
        if (upgradeInfos != null) {
            for (ModuleUpgradeInfo upgradeInfo : upgradeInfos) {
                UsComponent component = new UsComponent();
                component.setName(upgradeInfo.getModuleName());
                component.setVerName(upgradeInfo.getVersionName());
                component.setReqType(upgradeInfo.getUpgradeType());
                components.add(component);
            }
        }
        //模拟下发空版本
        if (UpgradeConfig.isMockEmptyPkg()) {
            addKeyValue(param, UpgradeConfig.MOCK_EMPTY_KEY, "1");
        }
        if (UpgradeConfig.isMockCutPeak()) {
            addKeyValue(param, UpgradeConfig.MOCK_CUTPEAK_KEY, "true");
        }
        //将自定义参数添加到kv中返回给服务侧,这一步需要在最后写入不然可能会替换，请注意
        if (keyValueMap != null) {
            // Leftovers include any key the code above did not consume. For example, an os_ver
            // entry in the map is sent a second time, after the default one.
            for (Map.Entry<String, String> entryMap : keyValueMap.entrySet()) {
                UsKeyValue kv = new UsKeyValue();
                kv.setKey(entryMap.getKey());
                kv.setValue(entryMap.getValue());
                param.getKeyVal().add(kv);
            }
        }
        return param;
    }
}
