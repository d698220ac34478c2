/*
 * Holds one image compression's record as public fields that callers fill in directly: file size
 * and pixel dimensions before and after, quality, pass count, scale, timings, upload and query
 * results, and the configured limits. toString turns the record into one semicolon-separated log
 * line. buildStatMap turns it into a flat string map for reporting, with every key under a
 * caller-given prefix. checkInvalidFields walks the same fields looking for unset or non-positive
 * values. extraInfo holds free-form pairs that toString and buildStatMap both append after the
 * fixed fields.
 */
package com.alrivik.feature.study.edit.task.process;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util5.StringUtils2;

/**
 * 压缩节点的统计信息，用于日志和上报
 */
public class CompressNodeStatInfo {

    /**
     * Only the fields named here are printed; heicFileSizeAfterCompress, heicCompressCostTime,
     * compressSuccess and uploadType are left out. Null strings print as "null".
     */
    @Override
    public String toString() {
        StringBuilder extra = new StringBuilder();
        // The extra pairs are built first so that an empty map adds nothing to the line. Their
        // order follows HashMap iteration, so it can differ from one run to the next.
        if (extraInfo.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = extraInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                extra.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
            }
        }
        return "[CompressNodeStatInfo]"
                + "fileSizeBeforeCompress:" + fileSizeBeforeCompress + ";"
                + "widthBeforeCompress:" + widthBeforeCompress + ";"
                + "heightBeforeCompress:" + heightBeforeCompress + ";"
                + "fileSizeAfterCompress:" + fileSizeAfterCompress + ";"
                + "widthAfterCompress:" + widthAfterCompress + ";"
                + "heightAfterCompress:" + heightAfterCompress + ";"
                + "realCompressQuality:" + realCompressQuality + ";"
                + "compressTime:" + compressTimes + ";"
                + "compressCostTime:" + compressCostTime + ";"
                + "scaleRatio:" + scaleRatio + ";"
                + "queryCostTime:" + queryCostTime + ";"
                + "querySuccess:" + querySuccess + ";"
                + "uploadUrl:" + uploadUrl + ";"
                + "resultPicUrl:" + resultPicUrl + ";"
                + "errorMsg:" + errorMsg + ";"
                + "compressQualityLimit:" + compressQualityLimit + ";"
                + "fileSizeLimit:" + fileSizeLimit + ";"
                + "longSideLimit:" + longSideLimit + ";"
                + extra.toString();
    }

    /**
     * 压缩前的图片大小，单位：bytes
     */
    public long fileSizeBeforeCompress;
    /**
     * 压缩前图片宽度，单位：像素
     */
    public int widthBeforeCompress;
    /**
     * 压缩前图片高度，单位：像素
     */
    public int heightBeforeCompress;
    /**
     * 压缩后图片大小，单位：bytes
     */
    public long fileSizeAfterCompress;

    /**
     * 以heic格式保存的图像大小
     */
    public long heicFileSizeAfterCompress;

    /**
     * 以heic格式保存的时间
     */
    public long heicCompressCostTime;

    /**
     * 压缩后图片宽度，单位：像素
     */
    public int widthAfterCompress;
    /**
     * 压缩后图片高度，单位：像素
     */
    public int heightAfterCompress;

    /**
     * 实际压缩质量
     */
    public float realCompressQuality;
    /**
     * 压缩次数
     */
    public int compressTimes = 1;
    /**
     * 缩放比例
     */
    public float scaleRatio = 1f;
    /**
     * 压缩时长
     */
    public long compressCostTime;

    /**
     * 是否压缩成功
     */
    public boolean compressSuccess = true;

    /**
     * 查询时长
     */
    public long queryCostTime;
    /**
     * 查询是否成功
     */
    public boolean querySuccess;

    /**
     * 上传的url
     */
    public String uploadUrl;
    /**
     * 压缩后图片的url
     */
    public String resultPicUrl;
    /**
     * 错误信息
     */
    public String errorMsg;
    /**
     * 上传类型
     */
    public String uploadType;
    /**
     * 压缩配置的限制值
     */
    public float compressQualityLimit;
    /**
     * These two limits and compressQualityLimit come from the compression config and are reported
     * next to the actual results. checkInvalidFields treats a value of zero or below as unset.
     */
    public long fileSizeLimit;
    public int longSideLimit;

    /**
     * 需要额外上报或者查看的信息，kv都需要转化为String
     */
    public Map<String, String> extraInfo = new HashMap<>();

    /**
     * 检查字段是否合法
     */
    public void checkInvalidFields() {
        // Appends a "name=value," entry for each numeric field that is zero or negative, and for
        // resultPicUrl and errorMsg when StringUtils2 treats them as blank. On a fresh object,
        // compressTimes (1) and scaleRatio (1f) pass because of their defaults, while
        // fileSizeBeforeCompress appends "fileSizeBeforeCompress=0,". The heic fields, the
        // booleans, uploadUrl and uploadType are never checked.
        StringBuilder result = new StringBuilder();
        if (fileSizeBeforeCompress <= 0) {
            result.append("fileSizeBeforeCompress=" + fileSizeBeforeCompress + ",");
        }
        if (widthBeforeCompress <= 0) {
            result.append("widthBeforeCompress=" + widthBeforeCompress + ",");
        }
        if (heightBeforeCompress <= 0) {
            // The label here reads heightBeforeCompress and the value is the height.
            result.append("heightBeforeCompress=" + heightBeforeCompress + ",");
        }

        if (fileSizeAfterCompress <= 0) {
            result.append("fileSizeAfterCompress=" + fileSizeAfterCompress + ",");
        }
        if (widthAfterCompress <= 0) {
            result.append("widthAfterCompress=" + widthAfterCompress + ",");
        }
        if (heightAfterCompress <= 0) {
            // The label and the value here both come from heightAfterCompress.
            result.append("heightAfterCompress=" + heightAfterCompress + ",");
        }

        if (realCompressQuality <= 0.0f) {
            result.append("realCompressQuality=" + realCompressQuality + ",");
        }
        // This check passes on the default of 1 and fails only when compressTimes is explicitly
        // set to 0 or below. Its entry uses the label compressTime.
        if (compressTimes <= 0) {
            result.append("compressTime=" + compressTimes + ",");
        }
        if (compressCostTime <= 0) {
            result.append("compressCostTime=" + compressCostTime + ",");
        }
        if (scaleRatio <= 0.0f) {
            result.append("scaleRatio=" + scaleRatio + ",");
        }

        if (queryCostTime <= 0) {
            result.append("queryCostTime=" + queryCostTime + ",");
        }
        // For resultPicUrl and errorMsg a blank value counts as invalid, so a null prints as
        // "resultPicUrl=null,".
        if (StringUtils2.isBlank(resultPicUrl)) {
            result.append("resultPicUrl=" + resultPicUrl + ",");
        }
        if (StringUtils2.isBlank(errorMsg)) {
            result.append("errorMsg=" + errorMsg + ",");
        }

        if (compressQualityLimit <= 0.0f) {
            result.append("compressQualityLimit=" + compressQualityLimit + ",");
        }
        if (fileSizeLimit <= 0) {
            result.append("fileSizeLimit=" + fileSizeLimit + ",");
        }
        if (longSideLimit <= 0) {
            result.append("longSideLimit=" + longSideLimit + ",");
        }
    }

    /**
     * Every key is the prefix, an underscore, then a short name; for example, prefix "origin"
     * gives "origin_size_bef_comp". Numbers become strings through String.valueOf, so a scaleRatio
     * of 1f is stored as "1.0".
     */
    public Map<String, String> buildStatMap(String prefix) {
        Map<String, String> statMap = new HashMap<>();

        String s = prefix + "_";
        //大小和尺寸变化
        statMap.put(s + "size_bef_comp", String.valueOf(fileSizeBeforeCompress));
        statMap.put(s + "width_bef_comp", String.valueOf(widthBeforeCompress));
        statMap.put(s + "height_bef_comp", String.valueOf(heightBeforeCompress));
        statMap.put(s + "size_af_comp", String.valueOf(fileSizeAfterCompress));

        // The two heic keys are added only when their values are positive, so readers of the map
        // must treat them as optional.
        if (heicFileSizeAfterCompress > 0) {
            statMap.put(s + "heic_size_af_comp", String.valueOf(heicFileSizeAfterCompress));
        }
        if (heicCompressCostTime > 0) {
            statMap.put(s + "heic_comp_cost_tm", String.valueOf(heicCompressCostTime));
        }
        statMap.put(s + "width_af_comp", String.valueOf(widthAfterCompress));
        statMap.put(s + "height_af_comp", String.valueOf(heightAfterCompress));

        //压缩信息
        statMap.put(s + "real_comp_quality", String.valueOf(realCompressQuality));
        statMap.put(s + "comp_times", String.valueOf(compressTimes));
        statMap.put(s + "comp_cost_tm", String.valueOf(compressCostTime));
        statMap.put(s + "comp_success", String.valueOf(compressSuccess));
        statMap.put(s + "scale_ratio", String.valueOf(scaleRatio));

        //上传和查询
        statMap.put(s + "query_cost_tm", String.valueOf(queryCostTime));
        statMap.put(s + "query_success", String.valueOf(querySuccess));
        // The string fields are stored as they are, so these four values can be null; HashMap
        // accepts null values.
        statMap.put(s + "result_pic_url", resultPicUrl);
        statMap.put(s + "error_msg", errorMsg);
        statMap.put(s + "upload_type", uploadType);
        statMap.put(s + "upload_url", uploadUrl);

        //配置
        statMap.put(s + "comp_quality_lim", String.valueOf(compressQualityLimit));
        statMap.put(s + "size_lim", String.valueOf(fileSizeLimit));
        statMap.put(s + "long_side_lim", String.valueOf(longSideLimit));

        // Extra keys get the same prefix and are added after the fixed ones. An extra key such as
        // "comp_times" therefore replaces the computed value. The null check covers the public
        // field being set to null.
        if (extraInfo != null && extraInfo.size() > 0) {
            for (Iterator<Map.Entry<String, String>> iterator = extraInfo.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                statMap.put(s + entry.getKey(), entry.getValue());
            }
        }
        return statMap;
    }
}
