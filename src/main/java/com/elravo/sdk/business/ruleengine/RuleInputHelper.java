/*
 * Builds the JSON input maps that rule models consume. Every create and fill method goes through
 * fillBaseParams for request, slot, device and environment fields. The ad variants add product
 * fields through fillAdProductParams, which may also merge the ad's struct content. Everything is
 * written with put into one JSONObject, so a later key replaces an earlier one. Failures are
 * logged and not thrown, so whatever was filled before the failure stays.
 */
package com.elravo.sdk.business.ruleengine;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.util.AdIdUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class RuleInputHelper {
    private final static String TAG = "rule_input_helper";

    private RuleInputHelper() {

    }

    /**
     * Same base fields as createAdapterInputData but without idx. The request may be null, in
     * which case app_id, slot_set_id and session_id are left out.
     */
    @NonNull
    public static JSONObject createInputData(@Nullable AdRequest adRequest, @NonNull String slotKey, @NonNull AdProduct adProduct) {
        JSONObject inputData = new JSONObject();

        fillBaseParams(inputData, adRequest, slotKey);
        fillAdProductParams(inputData, adProduct);

        return inputData;
    }

    @NonNull
    public static JSONObject createAdapterInputData(@NonNull AdnAdapter adapter) {
        JSONObject inputData = new JSONObject();

        fillBaseParams(inputData, adapter.getAdRequest(), adapter.getAdRequest().getSlotKey());
        fillAdContent(inputData, adapter);

        return inputData;
    }

    @NonNull
    public static JSONObject createContextInputData(@NonNull AdRequest adRequest) {
        JSONObject inputData = new JSONObject();

        fillBaseParams(inputData, adRequest, adRequest.getSlotKey());

        return inputData;
    }

    /**
     * With no request, app_id, slot_set_id and session_id are dropped; only slot, device and
     * environment fields are written.
     */
    public static void fillSlotParams(@NonNull JSONObject inputData, @NonNull String slotKey) {
        fillBaseParams(inputData, null, slotKey);
    }

    @NonNull
    public static JSONObject createSlotInputData(@NonNull String slotKey) {
        JSONObject inputData = new JSONObject();

        fillBaseParams(inputData, null, slotKey);

        return inputData;
    }

    /**
     * The config default 1 keeps common params on unless the slot's config sets another value.
     * AbstractRuleModel uses this to choose between createAdapterInputData and its own four-field
     * input.
     */
    public static boolean isCommonParamsEnabled(@NonNull String slotKey) {
        int value = AdServiceManager.getAdContext().getAdConfig().getInt(slotKey, "rule_input_use_common_params", 1);
        return value == 1;
    }

    public static void fillContextParams(@NonNull JSONObject inputData, @NonNull AdRequest adRequest) {
        fillBaseParams(inputData, adRequest, adRequest.getSlotKey());
    }

    private static void fillBaseParams(@NonNull JSONObject data, @Nullable AdRequest adRequest, @NonNull String slotKey) {
        // Keys are written in order, so an exception from a config or environment lookup skips the
        // rest. Earlier keys stay, and the error is only logged.
        try {
            if (adRequest != null) {
                data.put("app_id", adRequest.getAppKey());
                data.put("slot_set_id", adRequest.getSlotSetId());
                data.put("session_id", adRequest.getSessionId());
            }
            data.put("platform", "android");
            data.put("slot_key", slotKey);
            data.put("media_type", AdServiceManager.getAdContext().getAdConfig().getMediaType(slotKey));
            data.put("traffic_ids", AdServiceManager.getAdContext().getAdConfig().getTrafficIds(slotKey));

            data.put("sdk_vn", "11.7.2003");
            data.put("pkg_vn", AdServiceManager.getAdContext().getEnvInfo().getString("pkg_vn"));

            data.put("province", AdServiceManager.getAdContext().getEnvInfo().getString("province"));
            data.put("city", AdServiceManager.getAdContext().getEnvInfo().getString("city"));
            data.put("brand", Build.BRAND);

            data.put("net", AdServiceManager.getAdContext().getEnvInfo().getString("net"));
            data.put("isp", AdServiceManager.getAdContext().getEnvInfo().getString("isp"));
            data.put("mem", AdServiceManager.getAdContext().getEnvInfo().getString("mem"));
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "create input data error", t);
        }
    }

    /**
     * fillAdProductParams catches its own errors, so this catch covers only the idx put and a
     * failing getAdProduct call.
     */
    public static void fillAdContent(@NonNull JSONObject inputData, @NonNull AdnAdapter adapter) {
        try {
            inputData.put("idx", adapter.getIndex());
            fillAdProductParams(inputData, adapter.getAdProduct());
        } catch (Throwable e) {
            RunLog.e("Noah-RuleEngine", "fill ad content with adapter error", e);
        }
    }

    public static void fillAdProductParams(@NonNull JSONObject inputData, @NonNull AdProduct adProduct) {
        try {
            inputData.put("adn_id", adProduct.getAdnInfo().getAdnId());
            inputData.put("creative_type", adProduct.getCreateType());
            inputData.put("price", adProduct.getPrice());
            // Flags are stored as 1 or 0: any positive insurance cache count gives from_ins_cache
            // 1.
            inputData.put("from_ins_cache", adProduct.getInsuranceCacheCount() > 0 ? 1 : 0);
            inputData.put("account_id", adProduct.getAccountId());
            inputData.put("ad_download_type", adProduct.isAdDownloadType() ? 1 : 0);
            inputData.put("a_template_id", adProduct.getTemplateId());
            inputData.put("placement_id", adProduct.getPlacementId());
            // is_dp is 1 whenever a multi-merge template exists.
            inputData.put("is_dp", adProduct.getMultiMergeTemplate() == null ? 0 : 1);
            inputData.put("hc_dsp", adProduct.getHcDsp());
            inputData.put("dsp_id", adProduct.getDspId());
            inputData.put("hc_ad_source_type", String.valueOf(adProduct.getAdSourceType()));
            // A value of -1 leaves spl_sens out entirely.
            if (adProduct.getSplSens() != -1) {
                inputData.put("spl_sens", adProduct.getSplSens());
            }
            // For adns that AdIdUtil.isInd1Adn accepts, only ind1 is added; all others get the
            // struct content merged instead.
            if (AdIdUtil.isInd1Adn(adProduct.getAdnInfo().getAdnId())) {
                inputData.put("ind1", adProduct.getInd1());
            } else {
                AdStruct adStruct = adProduct.getAdStruct();
                if (adStruct != null) {
                    try {
                        if (adStruct.structContent != null) {
                            // Parsing the struct content's string form gives a separate object to
                            // iterate. Each of its keys overwrites the same key set above, e.g. a
                            // struct price replaces the product price.
                            JSONObject jsonObject = new JSONObject(adStruct.structContent.toString());

                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                Object value = jsonObject.get(key);
                                // adn_id and ind1 given as strings become ints, e.g. "12" becomes
                                // 12. If parsing fails, the error is logged and the put below
                                // stores the original string.
                                if ("adn_id".equals(key) || "ind1".equals(key)) {
                                    if (value instanceof String) {
                                        try {
                                            inputData.put(key, Integer.parseInt((String) value));
                                            continue;
                                        } catch (Throwable t) {
                                            RunLog.e(TAG, "createInputData parse adn_id or ind1 error", t);
                                        }
                                    }
                                }
                                inputData.put(key, value);
                            }
                        }
                    } catch (Throwable t) {
                        // A malformed struct string stops the merge; keys copied before the
                        // failure remain.
                        RunLog.e(TAG, "createInputData parse structAdContent error", t);
                    }
                }
            }
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "fill ad content with product error", t);
        }
    }
}
