/*
 * Reads export options from a fastjson parameter object and passes them, the picture list and the
 * Flutter result to ImageCombiner.combineAndReply, which receives the result it must reply on.
 */
package com.alrivik.feature.study.main.detector.image;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class ExportPicturesTask implements Runnable{

                public final JSONObject params;
                public final List pictures;
                public final MethodChannel.Result result;

                public ExportPicturesTask(JSONObject params, List pictures, MethodChannel.Result result) {
                    this.params = params;
                    this.pictures = pictures;
                    this.result = result;
                }

                @Override
                public final void run() {
                    List pictures = this.pictures;
                    MethodChannel.Result result = this.result;
                    JSONObject params = this.params;
                    // getBooleanValue yields false when the "autoDownload" key is missing.
                    boolean autoDownload = params.getBooleanValue("autoDownload");
                    // getIntValue gives 0 for a missing minWidth, and 0 is then replaced by 500:
                    // no minWidth gives 500, minWidth 800 stays 800, and a negative value passes
                    // through unchanged.
                    int hopeWidth = params.getIntValue("minWidth");
                    if (hopeWidth == 0) {
                        hopeWidth = 500;
                    }
                    ImageCombiner.INSTANCE.combineAndReply(pictures, result, autoDownload, hopeWidth, 500, 200);
                }
            }
