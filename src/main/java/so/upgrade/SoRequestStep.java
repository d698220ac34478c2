/*
 * Asks the upgrade service for a newer library build: run derives the CPU architecture and VFP
 * flags, fills an AssetCache and sends the request with this step registered as listener, or
 * finishes at once when no supported architecture is found. onResult copies the answer into a
 * RequestParams2 kept on the context and persists the reported version. It then switches to
 * SoDownloadStep, or finishes when there is nothing new or the request failed.
 */
package so.upgrade;

import android.text.TextUtils;

import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.apolloso.UpgradeContext;
import com.alrivik.feature.video.player.apolloso.UpgradeContext.ErrorCode;
import com.alrivik.feature.video.player.apolloso.UpgradeContext.RequestParams2;
import com.alrivik.feature.video.player.apolloso.UpgradeTask2;
import com.alrivik.model.SettingFlags;
import com.ucweb.upgrade.AssetCache;
import com.ucweb.upgrade.UpgradeModel;
import com.ucweb.upgrade.UpgradeResponse;

import app.sysinfo.ArchUtil;
import app.video.VideoUtil;

import so.loader.SoStatReporter;

import app.util5.StringUtils2;

import upgrade.callback.UpgradeResultCallback;

import java.util.HashMap;

public class SoRequestStep extends UpgradeTask2 implements UpgradeResultCallback {

    @Override
    public String getTaskName() {
        return "so_request";
    }

    @Override
    public void run(UpgradeContext upgradeContext) {
        AssetCache assetCache = null;

        String curVersion = VideoUtil.getApolloVersion(VideoConstant.VideoViewType.APOLLO);
        VideoConstant.VideoViewType type = VideoConstant.VideoViewType.APOLLO;
        // type is fixed just above, so the child version always comes from getChildVer, and an
        // empty result becomes an empty string.
        String childVersion = null;
        if (type.equals(VideoConstant.VideoViewType.APOLLO)) {
            childVersion = IApolloHelper.Apollo.getChildVer();
        }
        if (StringUtils2.isEmpty(childVersion)) {
            childVersion = "";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("arch", ArchUtil.getArch());
        params.put("aver", curVersion);
        params.put("asver", childVersion);

        boolean valid = true;
        // CPU features.
        boolean armv7 = false;
        boolean armv6 = false;
        boolean x86 = false;
        final int features = IApolloHelper.CPU.getFeature();
        // Architecture bits are tested in the order v7, v6, x86, so a feature mask with both the
        // v7 and x86 bits yields v7; with none of them set, no request is made.
        if ((features & IApolloHelper.CPU.getInt("FEATURE_ARM_V7A")) > 0) {
            armv7 = true;
            armv6 = false;
            x86 = false;
        } else if ((features & IApolloHelper.CPU.getInt("FEATURE_ARM_V6")) > 0) {
            armv7 = false;
            armv6 = true;
            x86 = false;
        } else if ((features & IApolloHelper.CPU.getInt("FEATURE_X86")) > 0) {
            armv7 = false;
            armv6 = false;
            x86 = true;
        }
        if (armv7 || armv6 || x86) {
            String arch = null;
            if (armv7) {
                arch = "v7";
            } else if (armv6) {
                arch = "v6";
            } else if (x86) {
                arch = "x86";
            }
            final int vfp = IApolloHelper.CPU.getInt("FEATURE_ARM_VFP");
            final int vfpv3 = IApolloHelper.CPU.getInt("FEATURE_ARM_VFPV3");
            boolean isSupportVfp = false;
            boolean isSupportVfpv3 = false;
            // Each VFP capability becomes "1" or "0" depending on whether its bit is set in the
            // feature mask.
            if ((vfp & features) > 0) {
                isSupportVfp = true;
            }
            if ((vfpv3 & features) > 0) {
                isSupportVfpv3 = true;
            }
            final String vfpFlag = isSupportVfp ? "1" : "0";
            final String vfpV3Flag = isSupportVfpv3 ? "1" : "0";
            assetCache = new AssetCache();
            assetCache.setProductName("ApolloSo");
            assetCache.setVersion(curVersion);
            assetCache.setArch(arch);
            assetCache.setVfpFlag(vfpFlag);
            assetCache.setVfpV3Flag(vfpV3Flag);
            assetCache.setChildVersion(childVersion);
            assetCache.setType("4");
        }

        if (assetCache == null) {
            valid = false;
            SoStatReporter.reportSoRequestStart("param_invalid", params);
        } else {
            valid = true;
            // The listener is added before requestUpgrade and removed in onResult once an answer
            // with the matching product name arrives.
            UpgradeModel.getInstance().addListener(this);
            UpgradeModel.getInstance().requestUpgrade(assetCache);
            SoStatReporter.reportSoRequestStart("ok", params);
            StatAgent.sendImportantStatPairs("apolloso", "req_upd_i");
        }


        // Only the invalid-parameter case switches here; a sent request waits for onResult.
        if (!valid) {
            context.switchTask(new SoFinishedStep(ErrorCode.ERROR_REQUEST_PARAM_FAILED));
        }
    }

    @Override
    public void onResult(UpgradeResponse response, boolean isSuccess) {
        String productName = response.getProductName();
        // Answers for any other product name are ignored and leave this listener registered.
        if (!TextUtils.equals(productName, "ApolloSo")) {
            return;
        }
        UpgradeModel.getInstance().removeListener(this);
        RequestParams2 info = new RequestParams2();
        if (isSuccess) {
            // Validity here means the service reports a newer version.
            info.setValid(response.hasNewVersion());
            info.setName(response.getFullLink()); // 原始是url
            info.setVersion(response.getSafeLink()); // 原始是safe_url
            info.setUrl(response.getMd5()); // 原始是checksum
            info.setMd5(response.getValueByKey("extract_md5"));
            info.setCode(response.getFullSize()); // 原始是full_size
            info.setPath(response.getVersion()); // 原始是aver
            context.setRequestInfo(info);
            // The reported version becomes the bundle version and is persisted under the key
            // SoCheckStep reads back as bundle version on the next run.
            context.setBundleVersion(info.getPath());
            SettingFlags.setStringValue("447EC9698209622E80A965638A7007D6", info.getPath());
        }

        boolean devBuild = SoStatReporter.isDevBuild;
        StatAgent.sendImportantStatPairs("apolloso",
                isSuccess ? "req_upd_s" : "req_upd_f");

        HashMap<String, String> params = new HashMap<>();
        // On failure info is a fresh RequestParams2, so these stats carry its default values.
        params.put("has_new", String.valueOf(info.isValid()));
        params.put("url", info.getName2());
        params.put("full_size", String.valueOf(info.getCode()));
        params.put("safe_url", info.getVersion());
        params.put("checksum", info.getUrl());
        params.put("extra_str", info.getMd5());
        params.put("aver", info.getPath());

        // Success with a new version goes on to download, success without one ends as nothing to
        // do, and a failed request ends with a request-failed code.
        if (isSuccess && info.isValid()) {
            SoStatReporter.reportSoRequest("ok", params);
            context.switchTask(new SoDownloadStep());
        } else if (isSuccess && !info.isValid()) {
            SoStatReporter.reportSoRequest("nothing", params);
            context.switchTask(new SoFinishedStep(ErrorCode.ERROR_REQUEST_NOTHING));
        } else if (!isSuccess) {
            SoStatReporter.reportSoRequest("request_failed", params);
            context.switchTask(new SoFinishedStep(ErrorCode.ERROR_REQUEST_FAILED));
        }
    }
}
