/*
 * When run, answers a Flutter method result with the error code "response_error", the message "oom
 * error" and no details; a Flutter result accepts only one reply.
 */
package com.alrivik.feature.study.main.detector.image;

import io.flutter.plugin.common.MethodChannel;

public final class FlutterOomErrorTask implements Runnable{

                public final MethodChannel.Result result;

                public FlutterOomErrorTask(MethodChannel.Result result) {
                    this.result = result;
                }

                @Override
                public final void run() {
                    MethodChannel.Result result = this.result;
                    result.error("response_error", "oom error", null);
                }
            }
