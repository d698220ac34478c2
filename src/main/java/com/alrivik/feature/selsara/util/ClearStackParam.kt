/*
 * Carries the tag of the window to clear back to and the callback that receives the result.
 */
package com.alrivik.feature.selsara.util

import jssdk.ResultCallback

class ClearStackParam(val tag: String, val callback: ResultCallback)
