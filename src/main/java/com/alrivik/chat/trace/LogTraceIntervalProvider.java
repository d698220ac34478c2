/*
 * Reads the "ai_chat_log_trace_aggregation_interval" CMS parameter and parses it with
 * parseLongOrDefault, using 10000 as the default.
 */
package com.alrivik.chat.trace;

import com.uc.sdk.cms.CMSService;

import app.util5.StringUtils2;

import kotlin.jvm.functions.Function0;

public final class LogTraceIntervalProvider implements Function0<Long> {
   @Override
   public final Long invoke() {
      return StringUtils2.parseLongOrDefault(CMSService.getInstance().getParamConfig("ai_chat_log_trace_aggregation_interval", null), 10000L);
   }
}
