package app.behavior.feature;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.taobao.android.behavix.behavixswitch.SwitchController;
import database.DatabaseProvider;
import appinfo.AppInfo;
import taskcore.DataRequester;
import taskcore.ResultCallback;
import logging.VelsaRoErrorLogger;
import velsaro.store.NodeStore;
import tracker.BehaviorTracker;

/**
 * Builds the item-page-view feature from stored behavior nodes, saves it, broadcasts it and
 * returns it wrapped with its trigger.
 */
public class IpvFeature extends BaseFeature {

    private String makeUpModelName = null;
    private boolean alias = false;


    /**
     * With null config there is no model name, so computeFeature uses the direct path.
     */
    public IpvFeature(JSONObject data) {
        super(data);
        if (data == null) {
            return;
        }
        this.makeUpModelName = data.getString("makeUpModelName");
        this.alias = data.getBooleanValue("isAlias");
    }

    private JSONObject buildClickJson(int count) {
        JSONObject json = new JSONObject();
        json.put("click", Integer.valueOf(count));
        return json;
    }

    /**
     * Both the correctly spelled and the misspelled recommend keys are written, so either column
     * name receives the value. Null values become empty strings.
     */
    private ContentValues toContentValues(JSONObject json) {
        if (json != null && json.size() != 0) {
            JSONObject copy = new JSONObject(json);
            String string = copy.getString("recommendItems");
            copy.put("recomendItems", string);
            String string2 = copy.getString("shopRecommendItems");
            copy.put("shopRecomendItems", string2);
            ContentValues contentValues = new ContentValues();
            for (String key : copy.keySet()) {
                String value = copy.getString(key);
                if (value == null) {
                    value = "";
                }
                contentValues.put(key, value);
            }
            return contentValues;
        }
        return null;
    }

    /**
     * Returns the row seqId after an update or insert, or -1 on any failure. At most one row is
     * kept per sessionId.
     */
    private long saveIpv(JSONObject json) {
        if (json == null || json.size() == 0) {
            return -1L;
        }
        String sessionId = json.getString("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return -1L;
        }
        BehaviorTracker.getInstance();
        WalleServiceProxy.getInstance();
        com.tmall.android.dai.internal.database.DaiDatabase database = DatabaseProvider.getDatabase();
        if (database == null) {
            VelsaRoErrorLogger.logError("IPV_Wrong", null, null, "walle_db_null", "walle_db_null");
            return -1L;
        }
        // look up the seqId of an already stored record for this session
        Cursor cursor = database.rawQuery("select seqId from dc_userBehavior_ipv where sessionId=" + DatabaseUtils.sqlEscapeString(sessionId) + " limit 1", null);
        long j;
        if (cursor == null) {
            VelsaRoErrorLogger.logError("IPV_Wrong", null, null, "checkIPVExist_cursor_null", "checkIPVExist_cursor_null");
            j = -1L;
        } else if (cursor.getCount() <= 0) {
            cursor.close();
            j = -1L;
        } else {
            cursor.moveToNext();
            j = cursor.getLong(0);
            cursor.close();
            // A non-positive stored seqId counts as absent, so a new row is inserted.
            if (j <= 0L) {
                j = -1L;
            }
        }
        if (j > 0) {
            // update
            long updated;
            try {
                if (json.size() != 0) {
                    updated = database.update("dc_userBehavior_ipv", toContentValues(json), "seqId=" + j, null, 0);
                    if (updated < 0) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("ipvContent", json.toJSONString());
                        VelsaRoErrorLogger.logError("IPV_Wrong", null, hashMap, "update_error", "update_error");
                    }
                } else {
                    updated = -1L;
                }
            } catch (Throwable th) {
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("ipvContent", json.toJSONString());
                VelsaRoErrorLogger.logException("IPV_Wrong", null, hashMap2, th);
                updated = -1L;
            }
            // An update that touched no rows counts as failure.
            if (updated <= 0) {
                j = -1L;
            }
        } else {
            // insert
            try {
                if (json.size() != 0) {
                    j = database.insert("dc_userBehavior_ipv", "", toContentValues(json), 0);
                    if (j < 0) {
                        HashMap<String, String> hashMap3 = new HashMap<>();
                        hashMap3.put("ipvContent", json.toJSONString());
                        VelsaRoErrorLogger.logError("IPV_Wrong", null, hashMap3, "save_error", "save_error");
                    }
                } else {
                    j = -1L;
                }
            } catch (Throwable th2) {
                HashMap<String, String> hashMap4 = new HashMap<>();
                hashMap4.put("ipvContent", json.toJSONString());
                VelsaRoErrorLogger.logException("IPV_Wrong", null, hashMap4, th2);
                j = -1L;
            }
        }
        // Only a successful save is reported in real time.
        if (j > 0) {
            NodeStore.commitRealTimeUt(json.getInnerMap(), "BehaviFeatureIPV");
        }
        return j;
    }

    /**
     * Returns false only for an empty feature. The broadcast goes only to this app's package and
     * needs a non-null trigger. A dispatcher record is added even when no broadcast is sent.
     */
    public boolean broadcastIpv(JSONObject triggerJson, JSONObject featureJson) {
        boolean bl = true;
        if (featureJson == null || featureJson.size() == 0) {
            return false;
        }
        if (!TextUtils.isEmpty("IPV") && triggerJson != null && featureJson.size() != 0) {
            Intent intent = new Intent("VelsaRo_Feature_IPV");
            Bundle bundle = new Bundle();
            bundle.putString("scene", triggerJson.getString("scene"));
            bundle.putString("actionType", triggerJson.getString("actionType"));
            bundle.putString("actionName", triggerJson.getString("actionName"));
            bundle.putInt("isFirstEnter", triggerJson.getIntValue("isFirstEnter"));
            bundle.putInt("destroy", triggerJson.getIntValue("destroy"));
            bundle.putString("fromScene", triggerJson.getString("fromScene"));
            bundle.putString("toScene", triggerJson.getString("toScene"));
            bundle.putLong("actionDuration", triggerJson.getLongValue("actionDuration"));
            bundle.putString("bizArgKVS", triggerJson.getString("bizArgKVS"));
            bundle.putLong("createTime", triggerJson.getLongValue("createTime"));
            intent.putExtra("triggerContent", bundle);
            Bundle bundle2 = new Bundle();
            bundle2.putString("featureJSON", featureJson.toJSONString());
            intent.putExtra("featureContent", bundle2);
            intent.setPackage(AppInfo.getApplication().getPackageName());
            AppInfo.getApplication().sendBroadcast(intent);
        } else {
            bl = false;
        }
        if (bl) {
            TBS.Ext.commitEvent("VelsaRo", 19999, "ipv_broadcast", null, null, new String[]{"ipvFeatures=" + featureJson.toJSONString()});
        }
        FeatureEntry featureEntry = new FeatureEntry();
        long createTime = featureJson.getLongValue("createTime");

        featureEntry.featureName = "IPV";
        String fromScene = featureJson.getString("fromScene");

        FeatureDispatcher.getInstance().addRecord(featureEntry);
        return true;
    }

    /**
     * Returns false when the switch is off, the trigger is rejected or no feature is built.
     * Otherwise returns true, including after an exception is logged or when the result arrives
     * later through the model callback.
     */
    public boolean computeFeature(JSONObject triggerJson, FeatureCallback callback) {

        try {
            SwitchController.getInstance();
            if (!com.taobao.android.behavix.behavixswitch.a_2.c("enableNewIPV", false)) {
                return false;
            }
            boolean allowed = true;
            if (triggerJson != null) {
                JSONObject data = getData();
                if (data != null) {
                    // For leave actions with a configured destroy flag, the trigger's destroy==1
                    // must match that flag.
                    if (TextUtils.equals("leave", triggerJson.getString("actionType"))) {
                        String destroyCond = data.getString("destroy");
                        if (!TextUtils.isEmpty(destroyCond)) {
                            boolean destroy = data.getBooleanValue("destroy");
                            int triggerDestroy = triggerJson.getIntValue("destroy");
                            allowed = destroy == (triggerDestroy == 1);
                        }
                    }
                } else {
                    allowed = false;
                }
            } else {
                allowed = false;
            }
            if (!allowed) {
                return false;
            }

            JSONObject feature = buildIpvFeature(triggerJson);
            if (feature == null || feature.size() == 0) {
                return false;
            }
            // Without a model name, the feature is saved and broadcast synchronously.
            if (TextUtils.isEmpty(makeUpModelName)) {
                JSONObject data = feature;
                saveIpv(data);
                broadcastIpv(triggerJson, data);
                JSONObject myJson = wrapFeature(triggerJson, data);
                if (callback != null)
                    callback.onResult(myJson);
            } else {
                final JSONObject json = triggerJson;
                final JSONObject sqliteFeature = feature;
                String modeName = makeUpModelName;
                // On model failure, the locally built feature is saved and broadcast instead, so
                // the callback still receives a result.
                ResultCallback listener = new ResultCallback() {
                    @Override
                    public void onSuccess(String feature_name, JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("result");
                            IpvFeature.this.saveIpv(data);
                            IpvFeature.this.broadcastIpv(json, data);
                            JSONObject myJson = IpvFeature.this.wrapFeature(json, data);
                            if (callback != null)
                                callback.onResult(myJson);
                        } catch (Throwable th) {
                            VelsaRoErrorLogger.logException("makeUpFeature", null, null, th);
                        }
                    }

                    @Override
                    public void onError(String feature_name, String errCode, String errMsg, JSONObject response) {
                        try {
                            IpvFeature.this.saveIpv(sqliteFeature);
                            IpvFeature.this.broadcastIpv(json, sqliteFeature);
                            JSONObject myJson = IpvFeature.this.wrapFeature(json, sqliteFeature);
                            if (callback != null)
                                callback.onResult(myJson);
                            VelsaRoErrorLogger.logError("makeUpFeature", null, null, errCode, errMsg);
                        } catch (Throwable th) {
                            VelsaRoErrorLogger.logException("makeUpFeature", null, null, th);
                        }
                    }
                };
                if (modeName != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    String triggerContent = json.toJSONString();
                    params.put("featureContent", sqliteFeature.toJSONString());
                    params.put("triggerContent", triggerContent);
                    if (alias) {
                        DataRequester.sendAlias("VelsaRo", modeName, params, listener);
                    } else {
                        DataRequester.send("VelsaRo", modeName, params, listener);
                    }
                }

            }
        } catch (Throwable e) {
            VelsaRoErrorLogger.logException("IPV_Wrong", null, null, e);
        }
        return true;
    }


    /**
     * Only Page_Detail triggers yield a feature; json must not be null. It returns null when no
     * matching pv node exists.
     */
    public JSONObject buildIpvFeature(JSONObject json) {
        ArrayList<BaseNode> array;
        JSONObject json2;
        String scene = json.getString("scene");
        String actionType = json.getString("actionType");
        if (TextUtils.equals(scene, "Page_Detail")) {
            String sessionId = json.getString("sessionId");
            String bizId = null;
            // bizId narrows the query only for pv and leave actions.
            if (TextUtils.equals(actionType, "pv") || TextUtils.equals(actionType, "leave")) {
                bizId = json.getString("bizId");
            }
            HashMap<String, String> hashMap = new HashMap();
            if (!TextUtils.isEmpty(sessionId)) {
                hashMap.put("sessionId", sessionId);
            }
            if (!TextUtils.isEmpty(bizId)) {
                hashMap.put("bizId", bizId);
            }
            hashMap.put("actionType", "pv");
            ArrayList nodes = NodeStore.queryNodesLimited(NodeStore.getNodeTable("pv"), hashMap, -1);
            if (nodes != null && nodes.size() != 0) {
                if (nodes.size() == 0) {
                    json2 = null;
                } else {
                    BaseNode firstNode = (BaseNode) nodes.get(0);
                    JSONObject json4 = new JSONObject();
                    long j = 0;
                    long currentTimeMillis = 0L;
                    for (int i = 0; i < nodes.size(); i++) {
                        BaseNode node = (BaseNode) nodes.get(i);
                        // A node with no recorded duration is counted as still open: now minus its
                        // create time.
                        if (node.actionDuration > 0) {
                            j = node.actionDuration;
                        } else {
                            j = System.currentTimeMillis() - node.createTime;
                        }
                        currentTimeMillis += j;
                    }
                    // Stay time sums every matching pv node. Identity fields come from the first
                    // node only.
                    json4.put("stayDuration", Long.valueOf(currentTimeMillis));
                    json4.put("sessionId", firstNode.sessionId);
                    json4.put("itemId", firstNode.bizId);
                    json4.put("scene", firstNode.scene);
                    json4.put("createTime", Long.valueOf(firstNode.createTime));
                    json4.put("periodSessionId", firstNode.periodSessionId);
                    json4.put("childBizName", "");
                    json4.put("fromScene", firstNode.fromScene);
                    json4.put("bizArgs", firstNode.bizArgs);

                    JSONObject json5 = null;
                    try {
                        if (!TextUtils.isEmpty(firstNode.bizArgs)) {
                            json5 = JSON.parseObject(firstNode.bizArgs);
                        }
                    } catch (Throwable th) {
                        VelsaRoErrorLogger.logException("IPV_Wrong", null, null, th);
                        json5 = null;
                    }
                    if (json5 != null && json5.size() > 0) {
                        json4.put("scm", json5.getString("scm-url"));
                        json4.put("spm", json5.getString("spm-url"));
                        json4.put("brandId", json5.getString("brandId"));
                        json4.put("sellerId", json5.getString("seller_id"));
                        json4.put("categoryId", json5.getString("categoryId"));
                        json4.put("rootCategoryId", json5.getString("rootCategoryId"));
                        json4.put("BCType", json5.getString("BC_type"));
                    }
                    json2 = json4;
                }
                if (json2 != null && json2.size() != 0) {
                    if (json2.size() != 0) {
                        String sessionId2 = json2.getString("sessionId");
                        if (!TextUtils.isEmpty(sessionId2)) {
                            String itemId = json2.getString("itemId");
                            long longValue = json2.getLongValue("createTime");
                            ArrayList nodes2 = new ArrayList();
                            HashMap<String, String> hashMap3 = new HashMap();
                            if (!TextUtils.isEmpty(sessionId2)) {
                                hashMap3.put("sessionId", sessionId2);
                            }
                            ArrayList sessionTaps = NodeStore.queryNodesLimited(NodeStore.getNodeTable("tap"), hashMap3, -1);
                            if (sessionTaps != null) {
                                nodes2.addAll(sessionTaps);
                            }
                            if (!TextUtils.isEmpty(itemId)) {
                                // Cart and buy taps on the SKU page for this item count only when
                                // created after the first pv.
                                String where = String.format(" where scene= '%s' and actionName in %s and bizId=%s and createTime > '%s'", "Page_New_SKU", "('addCartClicked','buyNowNormal','addCartWithJHSClicked','buyNowWithCoupon')", DatabaseUtils.sqlEscapeString(itemId), "" + longValue);
                                array = NodeStore.queryNodesWhere(NodeStore.getNodeTable("tap"), where);
                            } else {
                                array = null;
                            }
                            if (array != null) {
                                nodes2.addAll(array);
                            }
                            // Each click kind is flagged once with click=1. Picture and video taps
                            // are counted, so three such taps give detailPic.click=3.
                            if (nodes2.size() != 0) {
                                int picClickCount = 0;
                                for (int tapIndex = 0; tapIndex < nodes2.size(); tapIndex++) {
                                    BaseNode node2 = (BaseNode) nodes2.get(tapIndex);
                                    String detailTag = node2.actionName;
                                    switch (detailTag) {
                                        case "Page_Detail_Button-SKU-SkuBuy":
                                        case "Button-Buy":
                                        case "Page_Detail_Button-Buy":
                                        case "buyNowNormal":
                                        case "buyNowWithCoupon":
                                        case "Page_Global_Detail_Button-Buy":
                                            json2.put("detailBuy", buildClickJson(1));
                                            break;
                                        case "Page_Global_Detail_Show_NewCoupons":
                                        case "Page_Detail_Button-NeweRightsModule":
                                        case "Button-Coupons":
                                        case "Button-NeweRightsModule":
                                        case "Page_Detail_Button-Coupons":
                                        case "Page_Detail_Button_Detail_RightsModule":
                                            json2.put("detailCoupon", buildClickJson(1));
                                            break;
                                        case "Button-SKU":
                                        case "Page_Detail_Button-SKU":
                                            json2.put("detailSKU", buildClickJson(1));
                                            break;
                                        case "Button-Wdj":
                                        case "Page_Detail_Button-Wdj":
                                            JSONObject json6 = buildClickJson(1);
                                            json6.put("WDJTag", new JSONArray());
                                            json2.put("detailWDJ", json6);
                                            break;
                                        case "Page_Detail_Button-TitleShare":
                                        case "Page_Detail_Button-Navigation-Share":
                                        case "Page_Detail_Button-Share":
                                        case "Button-TitleShare":
                                        case "Button-Navigation-Share":
                                        case "Button-Share":
                                        case "Page_Detail_Button-kapbar_share":
                                            json2.put("detailShare", buildClickJson(1));
                                            break;
                                        case "Page_Detail_Button-BarShop":
                                        case "Page_Detail_Button-NewShopcard-ShopPage":
                                        case "Page_Detail_Button-NewShopcard-AllItem":
                                        case "Page_Detail_Button-NewShopcard-Click":
                                        case "Page_Detail_Button-NewShopcard-MemberCenter":
                                        case "Button-BarShop":
                                        case "Page_Global_Detail_Button-BarShop":
                                            json2.put("detailShop", buildClickJson(1));
                                            break;
                                        case "Page_Detail_Button-BarWangWang":
                                        case "Page_Global_Detail_Button-BarWangWang":
                                        case "Button-BarWangWang":
                                            json2.put("detailWangwang", buildClickJson(1));
                                            break;
                                        case "Button-MovePic":
                                        case "Button-BigPic":
                                        case "Page_Detail_Button_DetailVideo":
                                        case "Page_Detail_Button_BigPic":
                                        case "Page_Detail_Button_MovePic":
                                            picClickCount++;
                                            break;
                                        case "Page_Detail_Button-SKU-SkuCart":
                                        case "Button-AddToCart_ms_normal":
                                        case "addCartWithJHSClicked":
                                        case "addCartClicked":
                                        case "Page_Detail_Button-AddToCart_ms_vip":
                                        case "Page_Detail_Button-AddToCart":
                                        case "Button-AddToCart_ms_vip":
                                        case "Button-AddToCart":
                                        case "Page_Detail_Button-AddToCart_ms_normal":
                                            json2.put("detailCart", buildClickJson(1));
                                            break;
                                        case "Button-AddToFavorite":
                                        case "Page_Detail_Button-AddToFavorite":
                                            json2.put("detailFav", buildClickJson(1));
                                            break;
                                        case "Page_Detail_Button-Comments":
                                        case "Button-Comments":
                                            json2.put("detailComment", buildClickJson(1));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (picClickCount > 0) {
                                    json2.put("detailPic", buildClickJson(picClickCount));
                                }
                            }
                        }
                    }
                    if (json2.size() != 0) {
                        String sessionId4 = json2.getString("sessionId");
                        if (!TextUtils.isEmpty(sessionId4)) {
                            String where2 = String.format(" where sessionId=%s and actionName in %s ", DatabaseUtils.sqlEscapeString(sessionId4), "('Page_Detail_Show_ProductDetail','Page_Detail_Show_Recommend')");
                            ArrayList arrayList5 = NodeStore.queryNodesWhere(NodeStore.getNodeTable("expose"), where2);
                            if (arrayList5 != null) {
                                for (int exposeIndex = 0; exposeIndex < arrayList5.size(); exposeIndex++) {
                                    BaseNode node4 = (BaseNode) arrayList5.get(exposeIndex);
                                    String actionName = node4.actionName;
                                    if (actionName.equals("Page_Detail_Show_ProductDetail")) {
                                        // Exposure durations add up across nodes for the same
                                        // session.
                                        json2.put("detailProductDuration", Long.valueOf(json2.getLongValue("detailProductDuration") + node4.actionDuration));
                                    } else if (actionName.equals("Page_Detail_Show_Recommend")) {
                                        json2.put("detailRecommendDuration", Long.valueOf(json2.getLongValue("detailRecommendDuration") + node4.actionDuration));
                                    }
                                }
                            }
                        }
                    }
                    return json2;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns null if either input is null; otherwise the destroy and isFirstEnter values are
     * copied from the trigger as strings.
     */
    public JSONObject wrapFeature(JSONObject triggerJson, JSONObject featureJson) {
        JSONObject json;
        if (featureJson == null || triggerJson == null) {
            json = null;
        } else {
            json = new JSONObject();
            json.put("featureContent", featureJson);
            json.put("triggerContent", triggerJson);
            json.put("featureName", "IPV");
        }
        if (json == null) {
            return null;
        }
        json.put("destroy", triggerJson.getString("destroy"));
        json.put("isFirstEnter", triggerJson.getString("isFirstEnter"));
        return json;
    }
}
