/*
 * Builds the request objects for UCache bundle upgrades. create fills a UCacheConfig with device
 * info, the SDK environment, fixed install settings, a list of key/value items and one child
 * package per supplied item. createRequestBody wraps name/version/type entries for each bundle
 * together with the common upgrade parameters and the product.
 */
package app.ucache.config;

import android.text.TextUtils;

import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.ucache.upgrade.sdk.c_2;
import com.ucweb.common.util.network.Network;

import app.cms.PelreTo;
import app.ucache.BundleManagerHolder;

import app.util5.StringUtils2;

import com.alrivik.feature.ucache.adapter.UCacheAdapter;

import app.ucache.model.ChildPackage;
import app.ucache.model.ConfigItem;
import app.ucache.model.DeviceInfo;
import app.ucache.model.UCacheConfig;
import app.ucache.model.UCacheEnvironment;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.uc.ucache.upgrade.sdk.UpgradeBundle;
import com.uc.ucache.upgrade.sdk.UpgradeParamsBuilder;

import proto.UpgradeBundleEntry;
import proto.UpgradeParams;
import proto.UpgradeRequestBody;

public class UCacheConfigFactory {

    /**
     * Items are appended in call order, and duplicate keys are not checked.
     */
    private static void addItem(UCacheConfig config, String key, String value) {
        ConfigItem item = new ConfigItem();
        item.setKey(key);
        item.setValue(value);
        config.getItems().add(item);
    }

    public static UCacheConfig create(List<c_2> items, String source) {
        UCacheConfig config = new UCacheConfig();
        DeviceInfo deviceInfo = new DeviceInfo();
        // IMEI, Android ID and serial are sent empty, and Build.MODEL fills both the model and the
        // device fields.
        deviceInfo.setImei("");
        deviceInfo.setAndroidId("");
        deviceInfo.setModel(android.os.Build.MODEL);
        deviceInfo.setSerial("");
        deviceInfo.setBrand(android.os.Build.BRAND);
        deviceInfo.setDevice(android.os.Build.MODEL);
        String osVersion = android.os.Build.VERSION.RELEASE;
        deviceInfo.setOsVersion(osVersion);
        config.setDeviceInfo(deviceInfo);
        UCacheEnvironment environment = new UCacheEnvironment();
        com.uc.ucache.upgrade.sdk.a_2.b(environment);
        config.setEnvironment(environment);
        config.setInstallType(3);
        config.setMaxRetry(-1);
        addItem(config, "os_ver", osVersion);
        addItem(config, "silent_install", String.valueOf(1));
        String pcdnEnable = "0";
        addItem(config, "silent_type", "0");
        addItem(config, "silent_state", "0");
        // child_ver is sent only when the adapter holds a non-empty value for it.
        String childVer = ((UCacheAdapter) BundleManagerHolder.getBundleLoader()).getConfigValue("child_ver");
        if (childVer != null && childVer.length() > 0) {
            addItem(config, "child_ver", childVer);
        }
        UCacheAdapter adapter = (UCacheAdapter) BundleManagerHolder.getBundleLoader();
        // UCache source: "1" when Network.p() is false and the CMS switch is on, else "0"; other sources send none
        if (StringUtils2.isEqual("pcdn_enable", "pcdn_enable")) {
            if (source instanceof String && "UCache".equals(source)) {
                if (Network.p() ? false : PelreTo.getBoolean("cms_ucache_pcdn_enable", true)) {
                    pcdnEnable = "1";
                }
            } else {
                pcdnEnable = null;
            }
        } else {
            pcdnEnable = adapter.getConfigValue("pcdn_enable");
        }
        // pcdnEnable starts as "0", so the UCache source always adds a pcdn_enable item ("0" or
        // "1"), while other sources set it to null and add none.
        if (pcdnEnable != null && pcdnEnable.length() > 0) {
            addItem(config, "pcdn_enable", pcdnEnable);
        }
        // The framework version is always put in the map, while test_id and data_id are added only
        // when the AB test ids are non-empty. The loop below skips any null value, so a null
        // data_id or framework version adds no item.
        HashMap<String, String> args = new HashMap<>();
        args.put("aionfrver", FlutterEngine.getAionFrameworkVersion());
        if (!TextUtils.isEmpty(ABTestHelper.getInstance().getTestIds())) {
            args.put("test_id", ABTestHelper.getInstance().getTestIds());
            String dataIds = ABTestHelper.getInstance().getDataIds();
            args.put("data_id", dataIds);
        }
        for (String key : args.keySet()) {
            String value = args.get(key);
            if (key != null && value != null)
                addItem(config, key, value);
        }
        config.setSource(source);
        // Children are appended to the config's own list, with item.a() as the name, c() as the
        // MD5 and b() as the URL. A null items list leaves that list as created.
        ArrayList<ChildPackage> packages = config.getChildPackages();
        if (items != null) {
            for (c_2 item : items) {
                ChildPackage childPackage = new ChildPackage();
                childPackage.setName(item.a());
                childPackage.setMd5(item.c());
                childPackage.setUrl(item.b());
                packages.add(childPackage);
            }
        }
        return config;
    }

    /**
     * The bundle upgrade request: the client's common parameters with the given product, and one
     * entry (name, version, type) per bundle.
     */
    public static UpgradeRequestBody createRequestBody(List<UpgradeBundle> bundles, String product) {
        UpgradeRequestBody body = new UpgradeRequestBody();
        UpgradeParams params = new UpgradeParams();
        // The common parameters are filled before the product is set. A null bundle list gives a
        // body with params and no entries added here.
        UpgradeParamsBuilder.fillParams(params);
        params.setProduct(product);
        body.setParams(params);
        if (bundles != null) {
            for (UpgradeBundle bundle : bundles) {
                UpgradeBundleEntry entry = new UpgradeBundleEntry();
                entry.setName(bundle.getName());
                entry.setVersion(bundle.getVersion());
                entry.setType(bundle.getType());
                body.getBundles().add(entry);
            }
        }
        return body;
    }
}
