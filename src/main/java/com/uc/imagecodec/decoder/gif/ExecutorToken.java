/*
 * Empty final class; its type is the AnimationExecutor constructor's parameter.
 */
package com.uc.imagecodec.decoder.gif;

public final class ExecutorToken {
}
