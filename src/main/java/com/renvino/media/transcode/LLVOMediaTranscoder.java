/*
 * Public transcoding entry point that wraps one LLVOTranscoderInternal built from the given
 * Context. Every setter, start and stop passes straight through to that instance. Paths, quality
 * and size tiers, music, encode mode, frame rate, bitrate, time range, business type and the
 * listener therefore all live there, and this class holds no other state. needTranscode is a
 * static pass-through that asks the same internal class whether a file needs transcoding at a
 * given quality level.
 */
package com.renvino.media.transcode;

import android.content.Context;

import com.renvino.media.codec.LLVOTranscoderInternal;
import com.renvino.media.constant.LLVOBusinessType;

public class LLVOMediaTranscoder {

    /**
     * This field is public, so callers can reach the internal transcoder directly and bypass these
     * setters.
     */
    public LLVOTranscoderInternal mTranscoder;

    public LLVOMediaTranscoder(Context context) {
        mTranscoder = new LLVOTranscoderInternal(context);
    }

    /**
     * @param outputPath 输出文件路径
     */
    public void setOutputPath(String outputPath) {
        mTranscoder.setOutputPath(outputPath);
    }

    /**
     * @param inputPath 输入文件路径
     */
    public void setInputPath(String inputPath) {
        mTranscoder.setInputPath(inputPath);
    }

    /**
     * 设置输出质量等级
     *
     * @param qualityLevel 质量等级
     */
    public void setQualityLevel(LLVOTranscoderSetting.QualityLevel qualityLevel) {
        mTranscoder.setQualityLevel(qualityLevel);
    }

    /**
     * 设置输出尺寸等级
     *
     * @param outputSizeLevel 尺寸等级
     */
    public void setOutputSizeLevel(LLVOTranscoderSetting.OutputSizeLevel outputSizeLevel) {
        mTranscoder.setOutputSizeLevel(outputSizeLevel);
    }

    /**
     * 编码器回调通知
     *
     * @param listener 结果回调
     */
    public void setLLVOTranscoderListener(LLVOTranscoderListener listener) {
        // Results come back through this listener's onProgress, onCompleted(isSuccess) and
        // onError(error) methods.
        mTranscoder.setLLVOTranscoderListener(listener);
    }

    /**
     * 设置配乐文件路径
     * @param musicPath 配乐文件路径
     */
    public void setMusicPath(String musicPath) {
        mTranscoder.setMusicPath(musicPath);
    }

    /**
     * 设置编码编码模式
     *
     * @param encodeMode 编码模式
     */
    public void setEncodeMode(int encodeMode) {
        mTranscoder.setEncodeMode(encodeMode);
    }

    /**
     * 设置最大输出帧率
     *
     * @param maxFrameRate 最大帧率
     */
    public void setOutputMaxFrameRate(int maxFrameRate) {
        mTranscoder.setOutputMaxFrameRate(maxFrameRate);
    }

    /**
     * 设置业务信息
     *
     * @param type 业务类型
     */
    public void setBusinessType(LLVOBusinessType type) {
        mTranscoder.setBusinessType(type);
    }

    /**
     * 设置最大输出码率
     *
     * @param maxBitrate 最大码率
     */
    public void setOutputMaxBitrate(int maxBitrate) {
        mTranscoder.setOutputMaxBitrate(maxBitrate);
    }

    /**
     * 设置输出编码出点
     *
     * @param endTime 编码出点
     */
    public void setEndTime(long endTime) {
        // Start and end times pass through unchanged; this class does not check that start
        // precedes end.
        mTranscoder.setEndTime(endTime);
    }

    /**
     * 设置输出编码入点
     *
     * @param startTime 编码入点
     */
    public void setStartTime(long startTime) {
        mTranscoder.setStartTime(startTime);
    }

    /**
     * 启动编码
     */
    public void start() {
        mTranscoder.start();
    }

    /**
     * 停止编码
     */
    public void stop() {
        mTranscoder.stop();
    }

    /**
     * Static, so it can be asked before any transcoder or Context exists.
     */
    public static boolean needTranscode(LLVOTranscoderSetting.QualityLevel qualityLevel, String inputPath) {
        return LLVOTranscoderInternal.needTranscode(qualityLevel, inputPath);
    }
}
