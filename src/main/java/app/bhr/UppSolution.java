/*
 * Singleton that keeps page-registered resource spaces, indexes plan configs by scheme id, and
 * reacts to decision-engine steps for the UPP feature. Plan syncs from the config switch or the
 * server run under the instance lock, store the content, then rebuild schemeToPlans and publish
 * deduplicated BR configs. Register and remove keep three space indexes in step. executeDecision
 * and evaluateScheme pick a strategy and pass this object as its host. onModelResult dispatches
 * actions on a successful model result or, on failure, a downgrade to a failActionMap action or to
 * space callbacks. Config lookups forward to the observer from setListener and return null until
 * it is set.
 */
package app.bhr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.action.ActionContext;
import com.taobao.android.behavir.action.ActionRegistry;
import com.taobao.android.behavir.action.BaseBhrAction;
import com.taobao.android.behavir.action.BhrAction;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.solution.BHRSolution;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.upp.AIGen2LayoutObserver;
import com.taobao.android.upp.ResourceSpace;
import com.taobao.android.upp.UppProtocol.UppCallback;
import com.taobao.android.upp.UppSwitch;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import app.payload.JsonPayload;
import app.torvodex.TorvoDexLogFacade;
import app.snapshot.BhrSnapshot;
import upp.scheme.input.InputCondition;
import upp.scheme.input.InputStrategy;
import upp.scheme.input.PageSchemeInputStrategy;
import upp.scheme.input.ResourceListCondition;
import upp.scheme.input.SessionPlanInputStrategy;
import upp.scheme.input.TaskConfigCondition;

import tracking.UppLogger;
import tracking.UppTracker;
import tracking.WalleErrors;
import logging.UppLog;
import app.bhrconfig.BhrConfig;
import configuration.ConfigCenter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class UppSolution implements BHRSolution, UppHost {
    // schemeId -> 包含该scheme的计划
    private Map<String, List<PlanConfigContentItem>> schemeToPlans = new HashMap<>(100);
    /**
     * spaceId to space; the main registry, and the first place removal and the failure fallback
     * look up an id.
     */
    private Map<String, ResourceSpace> resourceSpaces = new ConcurrentHashMap<>(10);
    /**
     * resourceId to every space registered for it, holding the same ResourceSpace objects as
     * resourceSpaces; the lists are plain ArrayLists changed only under the instance lock.
     */
    private Map<String, List<ResourceSpace>> spacesByResource = new ConcurrentHashMap<>(10);
    /**
     * Keyed by each space's own getScene value and handed out live through getSpacesByScene.
     */
    private Map<String, List<ResourceSpace>> spacesByScene = new ConcurrentHashMap<>(10);

    /**
     * Key is the context hashCode followed by the scene, e.g. 12345 and "home" give "12345home";
     * soft references let the callbacks be reclaimed under memory pressure, and this HashMap is
     * changed without the instance lock.
     */
    private Map<String, SoftReference<UppCallback>> callbacks = new HashMap<>(5);

    /**
     * Last applied plan content, replaced on every successful sync before it is applied.
     */
    private PlanConfigContent planConfig = null;
    /**
     * Built lazily on the first failed model result while the fallback switch is on, then kept for
     * the life of the instance.
     */
    private Map<String, Boolean> errorCodeBlackList = null;
    /**
     * Observer from setListener; while null, the three config lookups return null and
     * executeDecision skips onExecuteSuccess.
     */
    private AIGen2LayoutObserver host = null;

    /**
     * The JVM initializes this holder once, on the first getInstance call, so exactly one
     * UppSolution is ever built.
     */
    private static class InstanceHolder {
        private static final UppSolution INSTANCE = new UppSolution();
    }

    public static UppSolution getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 应用最新的配置计划到内部状态。
     *
     * @param configContent 包含空间计划的配置内容对象。
     */
    private void applyPlanConfig(PlanConfigContent configContent) {
        // 如果传入的配置内容为空，则记录日志并返回，不处理任何配置。
        if (configContent == null) {
            // Returning here leaves schemeToPlans and the previously published BR list exactly as
            // the last sync left them.
            UppLog.log("UppSolution", "uppChange", "syncUppPlans configContent is null.");
            return;
        }
        // 从配置内容中获取空间计划的列表。
        Collection<PlanConfigContentItem> configContentItemList = configContent.getPlans();

        // 如果计划列表为空，则记录日志并返回。
        if (configContentItemList == null) {
            // Same as above: an absent plan list changes nothing.
            UppLog.log("UppSolution", "uppChange", "syncUppPlans configContentItemList is null.");
            return;
        }
        // 清空之前的计划映射，为新的配置做准备。
        schemeToPlans.clear();

        // 创建一个JSONArray来存储BR
        JSONArray newBRConfigs = new JSONArray();

        // 遍历计划列表，收集BR配置并更新 schemeToPlans。
        for (PlanConfigContentItem item : configContentItemList) {
            // =====处理BR配置，直接收集，后续去重=====
            JSONArray brArray = item.getBr();
            // BR arrays from every plan are concatenated as-is; duplicates across plans are
            // removed after the loop by configId.
            if (brArray != null && !brArray.isEmpty()) {
                newBRConfigs.addAll(brArray);
            }
            // =====处理BR配置结束=====

            // 获取该计划涉及的scheme集合。
            Set<String> schemeIdSet = null;
            // Scheme ids are the keys of upp.resource, so a plan without upp or resource adds its
            // BR entries but is indexed under no scheme.
            if (item.getUpp() != null && item.getUpp().getJSONObject("resource") != null) {
                schemeIdSet = item.getUpp().getJSONObject("resource").keySet();
            }
            // 如果scheme集合为空，则跳过当前 item。
            if (schemeIdSet == null || schemeIdSet.isEmpty()) {
                continue;
            }
            // 填充按scheme 索引的配置。
            for (String schemeId : schemeIdSet) {
                // A plan is listed under each of its schemes, and a scheme collects plans in plan
                // order, e.g. P1 {s1,s2} and P2 {s2} give s1:[P1], s2:[P1,P2].
                List<PlanConfigContentItem> sameSchemeIdPlans = schemeToPlans.get(schemeId);
                if (sameSchemeIdPlans == null) {
                    sameSchemeIdPlans = new ArrayList<PlanConfigContentItem>();
                    schemeToPlans.put(schemeId, sameSchemeIdPlans);
                }
                sameSchemeIdPlans.add(item);
            }
        }
        UppLog.log("UppSolution", "uppChange", "syncUppPlans mSchemeIdToPlanMap is updated to ", schemeToPlans);
        // Keeps the first entry for each configId and removes later ones through the iterator,
        // editing newBRConfigs in place, e.g. [A(c1), B(c2), C(c1)] becomes [A, B]; entries
        // without configId share the null key, so only the first of them stays.
        try {
            Map<String, JSONObject> brConfigMap = new HashMap<>(100);
            Iterator<Object> iterator = newBRConfigs.iterator();
            JSONObject config;
            String configId;
            while (iterator.hasNext()) {
                // A non-object entry makes this cast throw, which lands in the catch below and
                // skips publishing.
                config = (JSONObject)iterator.next();
                configId = config.getString("configId");
                if (brConfigMap.get(configId) == null) {
                    brConfigMap.put(configId, config);
                } else {
                    iterator.remove();
                }
            }
            // Publishing replaces whatever "uppConfig_2" held; schemeToPlans is already rebuilt by
            // now, even if this block fails.
            ConfigCenter.getInstance().put("uppConfig_2", newBRConfigs);
            UppLog.log("UppSolution", "uppChange", "syncUppPlans upp config is updated to ", newBRConfigs);
        } catch (Exception e) {
            UppLogger.error("UppSolution", e);
            e.getMessage();
        }

    }

    // ========== 空间管理 ==========

    public void removeResourceSpace(String spaceId) {
        // Any Throwable is swallowed, so callers never learn whether removal happened.
        try {
            // Same lock as registration and the syncs, so the three indexes change together.
            synchronized (this) {
                // With the switch off nothing is removed and the space stays in every index.
                if (!UppSwitch.isEnabled()) {
                    return;
                }
                // An unknown or already removed id stops here, so repeated removal is a no-op.
                ResourceSpace space = this.resourceSpaces.remove(spaceId);
                if (space == null) {
                    return;
                }
                // Drops the space from its resource and scene lists; a list that becomes empty
                // stays in its map.
                List<ResourceSpace> spaces = this.spacesByResource
                    .get(space.getResourceKey());
                if (spaces != null && !spaces.isEmpty()) {
                    spaces.remove(space);
                }
                spaces = this.spacesByScene.get(space.getScene());
                if (spaces != null && !spaces.isEmpty()) {
                    spaces.remove(space);
                }

            }
        } catch (Throwable e) {

        }

    }

    @Override
    public void removeSpace(String spaceId) {
        // Host entry point; also used by the failure fallback after a space callback fires.
        removeResourceSpace(spaceId);
    }

    @Nullable
    @Override
    public JSONObject getResourceConfig(String resourceId) {
        // Forwards to the observer; null until setListener has run.
        if (host == null) {
            return null;
        }
        return host.getResourceConfig(resourceId);
    }

    @Override
    public Context getContext() {
        // Returns no context, matching needsContext returning false.
        return null;
    }

    @Override
    public boolean executeDecision(JsonPayload payload) {
        // With the switch off the decision fails at once, and nothing is tracked.
        if (!UppSwitch.isEnabled()) {
            payload.getBodyJson();
            payload.getHeaderJson();
            return false;
        }
        // Strategy choice: a config JSON whose "strategy" equals "TriggerScheme" keeps
        // TaskConfigCondition; no config, no JSON or any other value switches to
        // ResourceListCondition.
        InputCondition strategy = new TaskConfigCondition();
        BhrConfig config = UppUtils.getBhrConfig(payload);
        boolean isTriggerScheme = false;
        JSONObject jsonObject1;
        if (config != null && (jsonObject1 = config.getConfigJson()) != null) {
            isTriggerScheme = TextUtils.equals("TriggerScheme", jsonObject1.getString("strategy"));
        }
        if (!isTriggerScheme) {
            strategy = new ResourceListCondition();
        }

        // The condition receives this object as its host, so it reads the indexes and config
        // lookups above.
        boolean result = strategy.check(payload, this);
        if (result) {
            // The observer hears only about successful checks, and only once it is set.
            if (host != null) {
                host.onExecuteSuccess();
            }
        } else {
            payload.getBodyJson();
            payload.getHeaderJson();
            "strategy name is ".concat(strategy.getClass().getSimpleName());
        }
        // Tracked on both outcomes: result as "true" or "false", and currentPvSession empty when
        // no snapshot exists.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(result));
        jsonObject.put("instanceId", UppUtils.getInstanceId(payload));
        BhrSnapshot snapshot = BHRDecisionEngine.getInstance().getCurrentSnapshot();
        jsonObject.put("currentPvSession", snapshot == null ? "" : snapshot.sessionId);
        UppTracker.track("UPP", "execute_runnable", getConfigName(payload), jsonObject);
        return result;
    }

    private String getConfigName(JsonPayload payload) {
        // Only a BhrContext with a config yields a name; every other case tracks under "".
        if (payload instanceof BhrContext) {
            BhrConfig config = ((BhrContext)payload).getConfig();
            if (config != null) {
                return config.getName();
            }
        }
        return "";
    }

    @Override
    public void onDecisionRunnable(JsonPayload payload, Runnable runnable) {

    }

    @Override
    public void onDecisionFinish(JsonPayload payload) {

    }

    @Override
    public void onModelResult(JsonPayload payload, Object obj) {
        // walle模型是否调用成功
        Map<String, Object> model = (Map<String, Object>)obj;
        // Success needs is_walle_success to be a Boolean equal to true; a null model, a missing
        // key or a non-Boolean value takes the failure branch.
        boolean issuccess = false;
        if (model != null && model.get("is_walle_success") instanceof Boolean) {
            Boolean is_walle_success = (Boolean)model.get("is_walle_success");
            if (is_walle_success != null && is_walle_success) {
                issuccess = true;
            }
        }

        if (issuccess) {

            payload.getBodyJson();
            payload.getHeaderJson();
            JSONObject result = new JSONObject(model);

            // A missing config is only logged; the action lookup below then falls back to the
            // result's actionMap and the default action.
            BhrConfig task = UppUtils.getBhrConfig(payload);
            if (task == null) {
                UppLog.log("UppSolution", "onModelSuccess get config error.");
            }

            JSONObject jsonObject = null;
            // The result is taken as a JSONObject, or a Map copied into one; any other type counts
            // as no result.
            Object objectResult = model.get("result");
            if (objectResult instanceof JSONObject) {
                jsonObject = (JSONObject)objectResult;
            } else if (objectResult instanceof Map) {
                jsonObject = new JSONObject((Map<String, Object>)objectResult);
            }

            JSONObject logParams = new JSONObject();
            // With no result the whole model is stringified into a failure log; a null value makes
            // toString throw, the catch drops the log, and the tracking below still runs.
            if (jsonObject == null) {
                try {
                    Map<String, String> map = new HashMap<String, String>(model.size());
                    for (Map.Entry<String, Object> entry : model.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            String value = (String)entry.getValue();
                            map.put(entry.getKey(), value);
                        } else {
                            map.put(entry.getKey(), entry.getValue().toString());
                        }
                    }
                    TorvoDexLogFacade.getLogger().commitFailure("eventProcess", "ExceptionUtils", "1.0", "BehaviR", "UppSolution", map, "upp_model_result_empty", "model result is empty.");
                } catch (Throwable e) {
                    e.getMessage();
                }
                logParams.put("modelAction", "resultIsNull");
                UppTracker.track("UPP", "model_success", getConfigName(payload), logParams);
                return;
            }

            // 是否需要执行action
            boolean shouldDoAction = jsonObject.getBooleanValue("shouldRequest") || jsonObject
                .getBooleanValue("shouldResponse");
            // Proceeds when either shouldRequest or shouldResponse is true; getBooleanValue reads
            // an absent key as false.
            if (!shouldDoAction) {
                UppLog.log("UppSolution", "model result is not shouldRequest.");
                logParams.put("modelAction", "responseIsFalse");
                UppTracker.track("UPP", "model_success", getConfigName(payload), logParams);
                return;
            }
            JSONArray finalSchemes = jsonObject.getJSONArray("schemes");
            // No schemes: tracked as schemesIsEmpty and no action runs.
            if (null == finalSchemes || finalSchemes.isEmpty()) {
                payload.getBodyJson();
                payload.getHeaderJson();
                obj = new JSONObject(model);
                logParams.put("modelAction", "schemesIsEmpty");
                UppTracker.track("UPP", "model_success", getConfigName(payload), logParams);
            } else {

                // 整理schemeMap，重复的schemeId放入首个scheme的backupList
                Map<String, JSONObject> schemeMap = new HashMap<String, JSONObject>();
                // The first scheme per schemeId is kept; later ones with the same id go into its
                // backupList, e.g. [s1#a, s2#b, s1#c] gives s1:a with backupList [c], and s2:b.
                for (int i = 0; i < finalSchemes.size(); i++) {
                    JSONObject scheme = finalSchemes.getJSONObject(i);
                    String schemeId = scheme.getString("schemeId");
                    if (!schemeMap.containsKey(schemeId)) {
                        schemeMap.put(schemeId, scheme);
                    } else {
                        JSONObject originScheme = schemeMap.get(schemeId);
                        if (originScheme != null) {
                            JSONArray backupList = originScheme.getJSONArray("backupList");
                            if (backupList == null) {
                                backupList = new JSONArray();
                                originScheme.put("backupList", backupList);
                            }
                            backupList.add(scheme);
                        }
                    }
                }
                // Action map precedence: the config's successActionMap first, otherwise the
                // result's actionMap.
                JSONObject successActionMap = null;
                if (task != null && task.getConfigJson() != null) {
                    if (!TextUtils.isEmpty("successActionMap")) {
                        successActionMap = task.getConfigJson().getJSONObject("successActionMap");
                    }
                }
                if (successActionMap == null || successActionMap.isEmpty()) {
                    successActionMap = jsonObject.getJSONObject("actionMap");
                }
                // With no action map the whole result goes to one action: the config's
                // successAction, or "UppRequestAction" when that is absent, so getString gives
                // null, or empty.
                if (successActionMap == null || successActionMap.isEmpty()) {
                    String successAction = "parseActionError";
                    if (task != null && task.getConfigJson() != null) {
                        if (!TextUtils.isEmpty("successAction")) {
                            successAction = task.getConfigJson().getString("successAction");
                        }
                    }
                    if ("parseActionError".equals(successAction) || TextUtils.isEmpty(successAction)) {
                        UppLog.log("upp", "UppSolution", "配置未指明action，替换成默认的UppRequestAction",
                            payload);
                        successAction = "UppRequestAction";
                    }
                    // An unregistered name runs nothing, yet the name is still tracked below.
                    BhrAction action = ActionRegistry.getAction(successAction);
                    if (null != action) {
                        // The payload map carries this solution under "uppSolutionState" for the
                        // action to use.
                        payload.toMap().put("uppSolutionState", this);
                        ActionContext actionContext = ActionContext.create();
                        ((BaseBhrAction)action).execute(payload, jsonObject, actionContext);
                    }

                    // instanceId comes from the model result, not from the payload.
                    logParams.put("instanceId", jsonObject.getString("instanceId"));
                    logParams.put("modelAction", successAction);
                    UppTracker.track("UPP", "model_success", getConfigName(payload), logParams);
                } else {
                    //actionName 与 scheme的映射
                    Map<String, List<String>> nameToScheme = new HashMap<>();
                    for (String schemeId : successActionMap.keySet()) {
                        String actionName = successActionMap.getString(schemeId);
                        List<String> schemeIds = nameToScheme.get(actionName);
                        if (schemeIds == null) {
                            schemeIds = new ArrayList<String>();
                            nameToScheme.put(actionName, schemeIds);
                        }
                        schemeIds.add(schemeId);
                    }
                    // Each action gets a clone of the result whose schemes are only its own,
                    // looked up in schemeMap with backups attached; ids absent from the result are
                    // dropped, so an action may get an empty list.
                    for (String actionName : nameToScheme.keySet()) {
                        List<String> schemeIds = nameToScheme.get(actionName);
                        JSONObject result2 = (JSONObject)jsonObject.clone();
                        //结果集中裁剪出属于该action的schemeList
                        if (schemeIds != null) {
                            JSONArray newSchemes = new JSONArray();
                            for (int i = 0; i < schemeIds.size(); i++) {
                                JSONObject scheme = schemeMap.get(schemeIds.get(i));
                                if (scheme != null) {
                                    newSchemes.add(scheme);
                                }
                            }
                            result2.put("schemes", newSchemes);
                        }
                        // Unregistered action names are skipped but still tracked.
                        BhrAction action = ActionRegistry.getAction(actionName);
                        if (null != action) {
                            payload.toMap().put("uppSolutionState", this);
                            ActionContext actionContext = ActionContext.create();
                            ((BaseBhrAction)action).execute(payload, result2, actionContext);
                        }

                        // logParams is reused, so each tracking call sends the values of the
                        // current action.
                        logParams.put("instanceId", result2.getString("instanceId"));
                        logParams.put("modelAction", actionName);
                        UppTracker.track("UPP", "model_success", getConfigName(payload), logParams);
                    }
                }
            }
        } else {

            payload.getBodyJson();
            payload.getHeaderJson();
            JSONObject result = new JSONObject(model);
            // A break out of this block skips the per-space callback loop and the info log, but
            // still reaches the model_error tracking below.
            failedPost:
            {
                try {
                    // The whole downgrade fallback runs only while this switch is on; its default
                    // is off.
                    if (BehaviXSwitch.config.getBoolean("enableUpp2FailedPostNoti2", false, false)) {
                        int code = WalleErrors.getErrorCode(model);
                        // The blacklist is a comma-split string, e.g. "1001,1002" gives
                        // {"1001","1002"}; entries are not trimmed, and a matching code suppresses
                        // the fallback.
                        if (errorCodeBlackList == null) {
                            errorCodeBlackList = new HashMap<String, Boolean>(5);
                            String blackStr = BehaviXSwitch.config.getString(
                                "upp2FailedPostErrorCodeBlackList",
                                "",false);
                            if (!TextUtils.isEmpty(blackStr)) {
                                String[] codes = blackStr.split(",");
                                for (String tmp : codes) {
                                    errorCodeBlackList.put(tmp, true);
                                }
                            }
                        }
                        boolean canFailedPost = true;
                        if (Boolean.TRUE.equals(errorCodeBlackList.get(String.valueOf(code)))) {
                            canFailedPost = false;
                        }
                        if (canFailedPost) {
                            // Expects model.input as a HashMap holding supportSchemeUniqueIdArray
                            // as a Vector; a wrong type or a null here throws and the catch ends
                            // the fallback.
                            Object tmpModel = model.get("model");
                            if (tmpModel instanceof HashMap) {
                                HashMap tmpModelHashMap = (HashMap)tmpModel;
                                HashMap modelInput = (HashMap)tmpModelHashMap.get("input");
                                Vector<String> uniqueIdArray = (Vector<String>)modelInput.get(
                                    "supportSchemeUniqueIdArray");
                                // First option: the config's schemeId selects an action name from
                                // failActionMap.
                                BhrConfig task = UppUtils.getBhrConfig(payload);
                                if (task != null && task.getConfigJson() != null) {
                                    JSONObject jsonObject = task.getConfigJson();
                                    if (jsonObject != null && jsonObject.getJSONObject("failActionMap") != null) {
                                        String schemeId = jsonObject.getString("schemeId");
                                        JSONObject failActionMap = jsonObject.getJSONObject(
                                            "failActionMap");
                                        String actionName = failActionMap.getString(schemeId);
                                        BhrAction bhrAction = ActionRegistry.getAction(actionName);
                                        // If that action is registered it gets a downgrade result
                                        // with code "UPPInnerDowngradeCode" and every resource of
                                        // every plan in the planMap string, e.g.
                                        // {"p1":{"upp":{"resource":{"s1":{..}}}}} gives schemes
                                        // [s1's object].
                                        if (bhrAction != null) {
                                            payload.toMap().put("uppSolutionState", this);
                                            JSONObject jsonResult = new JSONObject();
                                            jsonResult.put("code", "UPPInnerDowngradeCode");
                                            JSONArray finalSchemes = new JSONArray();
                                            Object planMap = modelInput.get("planMap");
                                            if (planMap instanceof String) {
                                                JSONObject planMapJsonObject
                                                    = JSON.parseObject((String)planMap);
                                                for (String key : planMapJsonObject.keySet()) {
                                                    if (null != planMapJsonObject.getJSONObject(key) && null != planMapJsonObject.getJSONObject(key).getJSONObject("upp") && null != planMapJsonObject.getJSONObject(key).getJSONObject("upp").getJSONObject("resource")) {
                                                        JSONObject reSources = planMapJsonObject.getJSONObject(key).getJSONObject("upp").getJSONObject("resource");
                                                        for (String resId : reSources.keySet()) {
                                                            finalSchemes.add(reSources.getJSONObject(resId));
                                                        }
                                                    }
                                                }

                                            }
                                            jsonResult.put("schemes", finalSchemes);
                                            // Two-argument execute, unlike the success path, with
                                            // no ActionContext.
                                            bhrAction.execute(payload, jsonResult);
                                            break failedPost;
                                        }
                                    }
                                }
                                // Otherwise each id is tried as a spaceId, then as a resourceId,
                                // taking the first space registered for it.
                                for (String resourceId : uniqueIdArray) {
                                    ResourceSpace resourceSpace = resourceSpaces.get(resourceId);
                                    if (resourceSpace == null) {
                                        List<ResourceSpace> asSpaces = spacesByResource.get(resourceId);
                                        if (asSpaces != null && asSpaces.size() > 0) {
                                            resourceSpace = asSpaces.get(0); //拿第一个
                                        }
                                    }
                                    // Only spaces with a callback are notified; the others are
                                    // passed over silently.
                                    if (resourceSpace != null && resourceSpace.getCallback() != null) {
                                        JSONObject schemeResult = new JSONObject();
                                        schemeResult.put("code", "UPPInnerDowngradeCode");
                                        // The downgrade result merges the first object in the
                                        // space's extra-config "candidates", if any.
                                        JSONObject unique = resourceSpace.getExtraConfig();
                                        if (unique != null) {
                                            JSONArray candidates = unique.getJSONArray("candidates");
                                            // 需要第一个candidate
                                            if (candidates != null && candidates.size() > 0
                                                && candidates.get(0)
                                                instanceof JSONObject) {
                                                JSONObject candidate = (JSONObject)candidates.get(0);
                                                schemeResult.putAll(candidate);
                                            }
                                        }
                                        resourceSpace.getCallback().onResult(schemeResult);
                                        // A null or true notify setting removes the space after
                                        // its callback, so it receives one downgrade; false keeps
                                        // it registered.
                                        Boolean uppNotifyScheme = UppUtils.shouldNotify(payload);
                                        // 未配置或配置为通知时，移除空间
                                        if (uppNotifyScheme == null || uppNotifyScheme) {
                                            this.removeSpace(resourceSpace.getSpaceId());
                                        }

                                        payload.getBodyJson();
                                        payload.getHeaderJson();
                                    }
                                }

                            }

                        }
                    }
                } catch (Throwable throwable) {

                }
                UppLogger.info("UppSolution", new JSONObject(model));
            }
            // Error tracking runs on every failure path, including after the failActionMap break.
            JSONObject errorData = new JSONObject();
            errorData.put("walleCode", WalleErrors.getErrorCode(model));
            errorData.put("walleMsg", WalleErrors.getErrorMessage(model));
            errorData.put("instanceId", UppUtils.getInstanceId(payload));
            UppTracker.track("UPP", "model_error", getConfigName(payload), errorData);
        }

    }

    @Override
    public Map<String, SoftReference<UppCallback>> getCallbacks() {
        // Returned live; holders see and change the same map.
        return this.callbacks;
    }

    @Override
    public boolean needsContext() {
        return false;
    }

    @Override
    public boolean needsRunnable() {
        return false;
    }

    @Override
    public Object evaluateScheme(JsonPayload json) {

        // Same TriggerScheme test as executeDecision: a match keeps SessionPlanInputStrategy,
        // anything else uses PageSchemeInputStrategy.
        InputStrategy<String, Object> condition = new SessionPlanInputStrategy();

        //兼容TriggerScheme
        boolean isTriggerScheme = false;
        BhrConfig config = UppUtils.getBhrConfig(json);
        if (config != null) {
            JSONObject jsonObject1 = null;
            if (config != null && (jsonObject1 = config.getConfigJson()) != null) {
                isTriggerScheme = TextUtils.equals("TriggerScheme", jsonObject1.getString("strategy"));
            }
        }
        if (!isTriggerScheme) {
            condition = new PageSchemeInputStrategy();
        }
        // The collected value is returned unchanged to the engine.
        Object result = condition.collect(json, this);
        return result;
    }

    @Nullable
    @Override
    public JSONObject getPlanConfigById(String planId) {
        // Forwards to the observer; null until setListener has run.
        if (host == null) {
            return null;
        }
        return host.getPlanConfigById(planId);
    }

    @Override
    public Map<String, String> getExtraParams(JsonPayload executor) {
        // Contributes no extra parameters.
        return null;
    }

    @Override
    public Map<String, List<ResourceSpace>> getSpacesByScene() {
        // Live map, read without the instance lock that guards its updates.
        return spacesByScene;
    }

    @Override
    public Map<String, List<PlanConfigContentItem>> getSchemePlans() {
        // Live map; applyPlanConfig clears and refills this same object, so holders see each
        // rebuild.
        return schemeToPlans;
    }

    @Nullable
    @Override
    public JSONObject getSchemeConfig(String schemeId) {
        // Forwards to the observer; null until setListener has run.
        if (host == null) {
            return null;
        }
        return host.getSchemeConfig(schemeId);
    }

    /**
     * @param scene 场景
     * @param sceneContext 场景上下文，其hashCode与scene一起组成回调的key
     * @param callback 回调，以软引用保存
     */
    public void addCallback(@NonNull String scene, @NonNull Object sceneContext, @NonNull UppCallback callback) {
        // Key and tracking label are both the hashCode followed by the scene, e.g. "12345home"; a
        // second callback with the same key replaces the first.
        String sceneContextString = sceneContext == null ? "null" : String.valueOf(sceneContext.hashCode());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("scene", scene);
        jsonObject.put("sceneContext", sceneContextString);
        UppTracker.track("UPP", "addCallback", sceneContextString + scene, jsonObject);

        SoftReference<UppCallback> ref = new SoftReference<UppCallback>(callback);
        callbacks.put(sceneContext.hashCode() + scene, ref);
    }

    /**
     * @param scene 场景
     * @param sceneContext 场景所在的Activity，为空时使用当前会话作为instanceId
     * @param resourceId 资源位id
     * @param extra 额外参数，随注册事件上报
     * @param callback 结果回调
     * @return 空间id，未开启或异常时返回空字符串
     */
    public String registerResourceSpace(@Nullable String scene, @Nullable Activity sceneContext, String resourceId, JSONObject extra,
                                      UppCallback callback) {
        // Any Throwable ends in the "" return at the bottom, as does a closed switch.
        try {
            synchronized (this) {
                if (!UppSwitch.isEnabled()) {
                    UppLog.log("UppSolution", "registerResourceSpace", "upp is closed.");
                    return "";
                }
                String instanceId;
                // instanceId is the activity hashCode plus scene, e.g. 12345 and "home" give
                // "12345home"; without an activity it is the current snapshot's sessionId, or ""
                // when none exists.
                if (sceneContext != null) {
                    instanceId = sceneContext.hashCode() + scene;
                } else {
                    BhrSnapshot snapshot = BHRDecisionEngine.getInstance().getCurrentSnapshot();
                    instanceId = snapshot == null ? "" : snapshot.sessionId;
                }

                // Index keys come from the space's own getSpaceId and getScene, not directly from
                // the arguments.
                ResourceSpace space = new ResourceSpace(resourceId, extra, instanceId, callback);

                // Each call adds a new space to all three indexes, so registering twice leaves two
                // spaces for the resource.
                resourceSpaces.put(space.getSpaceId(), space);

                List<ResourceSpace> rSpace = spacesByResource.get(resourceId);
                if (rSpace == null) {
                    rSpace = new ArrayList<ResourceSpace>(10);
                    spacesByResource.put(resourceId, rSpace);
                }
                rSpace.add(space);
                List<ResourceSpace> rSpace2 = spacesByScene.get(space.getScene());
                if (rSpace2 == null) {
                    rSpace2 = new ArrayList<ResourceSpace>(10);
                    spacesByScene.put(space.getScene(), rSpace2);
                }
                rSpace2.add(space);

                JSONObject sss = new JSONObject();
                sss.put("instanceId", instanceId);
                sss.put("sceneContext", sceneContext == null ? "null" : sceneContext.toString());
                UppTracker.track(scene, "register_space", resourceId, sss);

                // 上报到BHR决策系统
                reportRegister(scene, resourceId, instanceId, extra);

                return space.getSpaceId();
            }
        } catch (Throwable e) {

        }
        return "";
    }

    /**
     * The snapshot reuses its fields: spaceId holds the resourceId and sessionId holds the
     * instanceId.
     */
    private void reportRegister(String scene, String resourceId, String instanceId, JSONObject extra){
        BhrSnapshot snapshot = new BhrSnapshot();
        snapshot.timestamp = System.currentTimeMillis();
        snapshot.scene = scene;
        snapshot.source = "internal";
        snapshot.spaceId = resourceId;
        snapshot.sessionId = instanceId;

        // A null extra is replaced only locally; a non-null one is changed in place.
        if(extra==null){
            extra = new JSONObject();
        }
        extra.put("br_action","register");
        snapshot.extras = extra;

        BHRDecisionEngine.getInstance().commit(snapshot);
    }

    /**
     * @param scene 场景
     * @param sceneContext 场景所在的Activity，其hashCode与scene一起组成回调的key
     */
    public void removeCallback(@NonNull String scene, @NonNull Activity sceneContext) {
        // Builds the same hashCode-plus-scene key as addCallback, so the same object and scene
        // must be passed to remove it.
        String sceneContextString = sceneContext == null ? "null" : String.valueOf(sceneContext.hashCode());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("scene", scene);
        jsonObject.put("sceneContext", sceneContextString);
        UppTracker.track("UPP", "removeCallback", sceneContextString + scene, jsonObject);
        callbacks.remove(sceneContext.hashCode() + scene);
    }

    /**
     * @param observer 提供配置查询并接收执行成功通知的监听者
     */
    public void setListener(@NonNull AIGen2LayoutObserver observer) {
        // Until this runs, config lookups return null and successes go unreported.
        this.host = observer;
    }

    public void syncOrangePlans(JSONArray planJSONArray) {
        /**
         * 1.判断是否开启，否则 return; 2.配置转为 List<PlanConfigContentItem> items 后执行 applyPlanConfig。
         */
        try {
            synchronized (this) {
                if (!UppSwitch.isEnabled()) { // 总开关是否开启
                    return;
                }
                // Plans from this source apply only when the orange switch is on; syncServerPlans
                // applies only when it is off.
                if (!UppSwitch.isOrangeEnabled()) {
                    UppLog.log("UppSolution", "uppChange", "upp orange plan is closed, so it is ignored.");
                    return;
                }
                if (planJSONArray == null) {
                    UppLog.log("UppSolution", "uppChange", "orange plan array is null.");
                    return;
                }

                // Copies fields one by one, with bizId stored as the biz type; a null element
                // throws, and since planConfig is assigned after the loop nothing is applied.
                List<PlanConfigContentItem> items = new ArrayList<PlanConfigContentItem>(planJSONArray.size());
                for (int i = 0; i < planJSONArray.size(); i++) {
                    JSONObject item = planJSONArray.getJSONObject(i);
                    PlanConfigContentItem contentItem = new PlanConfigContentItem();
                    contentItem.setPlanId(item.getString("planId"));
                    contentItem.setVersion(item.getString("version"));
                    contentItem.setBizType(item.getString("bizId"));
                    contentItem.setBr(item.getJSONArray("br"));
                    contentItem.setUpp(item.getJSONObject("upp"));
                    items.add(contentItem);
                }

                PlanConfigContent planContent = new PlanConfigContent();
                planContent.setPlans(items);

                // Stored before applying, so planConfig changes even if the plan list turns out to
                // be null.
                this.planConfig = planContent;
                applyPlanConfig(planConfig);
                UppLog.log("UppSolution", "uppChange", "sync plan end from orange.", planConfig);
            }
        } catch (Throwable e) {
        }

    }

    public void syncServerPlans(PlanConfigContent configContent) {
        // 1.总开关未开启或配置为空，return;
        // 2.orange配置开启时忽略服务端计划，否则应用 configContent 的浅拷贝。
        try {
            synchronized (this) {
                // 总开关
                if (!UppSwitch.isEnabled()) {
                    return;
                }
                if (configContent == null) {
                    return;
                }
                // orange的开关
                if (UppSwitch.isOrangeEnabled()) {
                    UppLog.log("UppSolution", "uppChange",
                            "upp orange config open, so planSync is ignored.");
                    return;
                }

                // A shallow clone is stored and applied in place of the caller's object.
                this.planConfig = configContent.shallowClone();
                applyPlanConfig(planConfig);
                UppLog.log("UppSolution", "uppChange", "sync plan end from server.", planConfig);
            }
        } catch (Throwable throwable) {

        }

    }

}
