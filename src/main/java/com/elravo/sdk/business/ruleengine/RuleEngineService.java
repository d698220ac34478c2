package com.elravo.sdk.business.ruleengine;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.InsuranceRecord;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * RuleEngine 服务接口
 */
public interface RuleEngineService {

    /**
     * Callers check this before evaluate() and treat false as "no result".
     */
    boolean isEnable();

    void init();

    /**
     * 同步调用接口
     *
     * @param slotKey    广告位
     * @param modelId    模型ID
     * @param sourceData 模型数据原始值
     */
    @Nullable
    Object evaluate(@Nullable AdRequest adRequest, @NonNull String slotKey, @NonNull String modelId, @Nullable JSONObject sourceData);

    /**
     * 同步调用接口
     *
     * @param slotKey    广告位
     * @param modelId    模型ID
     * @param sourceData 模型数据原始值
     */
    @Nullable
    Object evaluate(@Nullable AdRequest adRequest, @NonNull String slotKey, @NonNull String modelId, @Nullable JSONObject sourceData, String dataVersion);

    /**
     * 异步调用接口
     *
     * @param slotKey        广告位
     * @param modelId        模型ID
     * @param sourceData     模型数据原始值
     * @param iterationTime  遍历次数
     */
    void evaluateAsync(
            @Nullable AdRequest adRequest,
            @NonNull String slotKey,
            @NonNull String modelId,
            @Nullable JSONObject sourceData,
            @IntRange(from = 1) int iterationTime,
            @Nullable RuleResultCallback resultCallback,
            @Nullable RuleEvaluateListener listener);

    /**
     * 异步调用接口
     *
     * @param slotKey        广告位
     * @param modelId        模型ID
     * @param sourceData     模型数据原始值
     */
    void evaluateAsync(
            @Nullable AdRequest adRequest,
            @NonNull String slotKey,
            @NonNull String modelId,
            @Nullable JSONObject sourceData,
            @Nullable RuleResultCallback resultCallback);

    /**
     * 异步调用接口
     *
     * @param slotKey        广告位
     * @param modelId        模型ID
     * @param sourceData     模型数据原始值
     * @param dataVersion    定制化数据版本
     */
    void evaluateAsync(
            @Nullable AdRequest adRequest,
            @NonNull String slotKey,
            @NonNull String modelId,
            @Nullable JSONObject sourceData,
            @NonNull String dataVersion,
            @IntRange(from = 1) int iterationTime,
            @Nullable RuleResultCallback resultCallback,
            @Nullable RuleEvaluateListener listener);
    /**
     * 异步调用接口
     *
     * @param slotKey        广告位
     * @param modelId        模型ID
     * @param sourceData     模型数据原始值
     */
    void evaluateAsync(
            @Nullable AdRequest adRequest,
            @NonNull String slotKey,
            @NonNull String modelId,
            @Nullable JSONObject sourceData,
            String dataVersion,
            @Nullable RuleResultCallback resultCallback);

    @Nullable
    RuleConfigManager getConfigManager();

    @Nullable
    RuleDataProvider getDataProvider();

    /**
     * Reports whether modelId is switched on for the given slot.
     */
    boolean isOpen(String slot, String modelId);

    void onAdAppRequest(@NonNull AdRequest adRequest);

    /**
     * sdk请求组件数据结束
     */
    void onAdLoaded(@Nullable AdRequest adRequest, @Nullable List<AdnAdapter> data);

    /**
     * sdk 发起三方广告投放竞价
     */
    void onAdTaskBid(@NonNull  List<AdnAdapter> adnAdapters);

    void onAdShow(@NonNull AdnAdapter adnAdapter);

    void onAdClick(@NonNull AdnAdapter adnAdapter);


    void onInsuranceSend(List<InsuranceRecord> insuranceRecordList);

}
