/*
 * Adds price, priority, floor price and request count fields of one ad product to the base input
 * built by AbstractRuleModel. This class names no model and keeps the default unsupported flag, so
 * evaluating it directly ends with -403. ModifyPriceRule supplies the model name and support.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.FetchAdManager;
import com.elravo.sdk.business.struct.AdStruct;

import java.util.Map;

import org.json.JSONObject;

public class AdPriceRule extends AbstractRuleModel {


    /**
     * Reads the app-supplied floor from the request's app params. It gives -1 when the map is null
     * or the value is empty, otherwise what NumberUtil.parseDouble returns, e.g. "1.5" gives 1.5.
     */
    private static double getAppFloorPrice(@NonNull AdRequest adRequest) {
        Map<String, String> customExtraData = adRequest.getRequestInfo().appParams;
        if (customExtraData != null && StringUtils2.isNotEmpty(customExtraData.get("client_request_ad_floor_price"))) {
            return NumberUtil.parseDouble(customExtraData.get("client_request_ad_floor_price"));
        }
        return -1;
    }

    @Nullable
    @Override
    protected String getModelName() {
        return null;
    }

    @Nullable
    @Override
    protected JSONObject buildInputData(AdnAdapter adnAdapter, Object... params) {
        // The extra params are not passed to the base, which builds only the common fields; a null
        // base input is returned as is.
        JSONObject inputData = super.buildInputData(adnAdapter);
        if (inputData == null) {
            return null;
        }
        try {
            inputData.put("slot_set_id", adnAdapter.getAdRequest().getSlotSetId());
            inputData.put("price", adnAdapter.getAdProduct().getPrice());
            inputData.put("rerank_priority", adnAdapter.getAdProduct().getRerankPriority());
            inputData.put("bid_priority", adnAdapter.getAdProduct().getBidPriority());
            inputData.put("creative_id", adnAdapter.getAdProduct().getAssetId());
            inputData.put("dsp_id", adnAdapter.getAdProduct().getDspId());
            inputData.put("adn_floor_price", adnAdapter.getAdnInfo().getAdnFloorPrice());
            inputData.put("app_floor_price", getAppFloorPrice(adnAdapter.getAdRequest()));
            AdStruct adStruct = adnAdapter.getAdProduct().getAdStruct();
            inputData.put("advertiser", adStruct != null ? adStruct.advertiser : "");
            inputData.put("hc_account_id", adnAdapter.getAdProduct().getAccountId());
            inputData.put("hc_ad_source_type", String.valueOf(adnAdapter.getAdProduct().getAdSourceType()));
            inputData.put("hc_bid_floor_price", adnAdapter.getAdProduct().get(1142, -1));
            inputData.put("req_num", FetchAdManager.getInstance().getUploadCount(adnAdapter.getAdRequest()));
        } catch (Exception ignored) {
        }
        // An exception midway keeps the fields put so far, and that partial object is returned.
        return inputData;
    }
}
