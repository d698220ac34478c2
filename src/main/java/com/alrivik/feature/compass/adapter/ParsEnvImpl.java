/*
 * Supplies Pars with the host app's environment: bid, product and version identifiers, an
 * encryption pair for network data, and a key-based property lookup. getProperty answers each
 * known key from Build fields, SoftInfo, A/B test helpers or fixed strings, and returns null for
 * unknown keys.
 */
package com.alrivik.feature.compass.adapter;

import android.os.Build;

import com.uc.encrypt.EncryptHelper;
import com.uc.pars.upgrade.adapter.DefaultParsEnvDelegate;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.SoftInfo;

import device.BrowserArchProvider;
import hostconfig.HostConfig;

class ParsEnvImpl extends DefaultParsEnvDelegate {
    /**
     * The manager argument is not stored; the upgrade URLs are read through ParsManager's static
     * accessors.
     */
    ParsEnvImpl(ParsManager manager) {
    }

    @Override
    public String getBid() {
        return SoftInfo.getBid();
    }

    @Override
    public ParsEnvDelegate.IEncry getNetEncry() {
        // Each call returns a new IEncry with no state; both directions delegate to
        // EncryptHelper's optimized routines.
        return new ParsEnvDelegate.IEncry() {
            @Override
            public byte[] decrypt(byte[] data) {
                return EncryptHelper.decryptWithOptimize(data);
            }

            @Override
            public byte[] encrypt(byte[] data) {
                return EncryptHelper.encryptWithOptimize(data);
            }
        };
    }

    @Override
    public String getPfid() {
        return "3300";
    }

    @Override
    public String getPrd() {
        return "QuarkBrowser";
    }

    /**
     * defaultValue is never read, so an unknown key yields null, not the default.
     */
    @Override
    public String getProperty(String key, Object defaultValue) {
        String value = null;
        switch (key) {
            case "upgrade_url":
                // When HostConfig asks for the alternate host, the backup upgrade URL is returned
                // instead of the primary one.
                return HostConfig.useAlternateHost() ? ParsManager.getBackupUpgradeUrl() : ParsManager.getUpgradeUrl();
            case "test_id":
                return ABTestHelper.getInstance().getTestIds();
            // child_ver and sver share one case and both resolve to "release".
            case "child_ver":
            case "sver":
                value = "release";
                break;
            case "ch":
                value = SoftInfo.getCh();
                break;
            case "sn":
                value = UsSPModel.getInstance().getSn();
                break;
            // ua and model both report Build.MODEL.
            case "ua":
                value = Build.MODEL;
                break;
            case "rom":
                value = Build.VERSION.RELEASE;
                break;
            case "bseq":
                value = "251107112314";
                break;
            case "lang":
                value = "zh-cn";
                break;
            case "bmode":
                value = SoftInfo.getBMode();
                break;
            case "brand":
                value = Build.BRAND;
                break;
            case "btype":
                value = SoftInfo.getBType();
                break;
            case "model":
                value = Build.MODEL;
                break;
            case "utdid":
                value = UtdidProvider.getUtdid();
                break;
            case "target_product":
                value = "Pars";
                break;
            case "data_id":
                return ABTestHelper.getInstance().getDataIds();
            case "browser_arch":
                return BrowserArchProvider.getBrowserArch();
            // pcdn_enable returns null directly, the same result an unlisted key gets through the
            // default branch.
            case "pcdn_enable":
                return null;
            default:
                break;
        }
        ParsManager.getTag();
        return value;
    }

    @Override
    public String getVer() {
        return "10.0.0.141";
    }
}
