/*
 * Reports a failure back to Flutter: when invoked with a Throwable, it answers the held
 * MethodChannel result with the error code "argument_error" and the throwable's message.
 */
package com.alrivik.feature.study.main.detector.image;

import io.flutter.plugin.common.MethodChannel;

import app.functions.BooleanCallback;
import kotlin.Unit;

public final class ArgumentErrorCallback implements BooleanCallback {

                public final MethodChannel.Result result;

                public ArgumentErrorCallback(MethodChannel.Result result) {
                    this.result = result;
                }

                @Override
                public final Object invoke(Object error) {
                    // The argument must be a Throwable, or the cast throws ClassCastException; a
                    // null message is passed on as is.
                    Throwable it = (Throwable) error;
                    String message = it.getMessage();
                    MethodChannel.Result result = this.result;
                    result.error("argument_error", message, null);
                    return Unit.INSTANCE;
                }
            }
