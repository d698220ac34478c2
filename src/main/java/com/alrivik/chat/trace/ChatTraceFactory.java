package com.alrivik.chat.trace;

import com.efs.tracing.r_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.efs.tracing.u_2;

import kotlin.jvm.functions.Function0;

/**
 * Builds the "chat_trace" tracer with fixed options.
 */
public final class ChatTraceFactory implements Function0 {
   @Override
   public final Object invoke() {
      t_2 options = new t_2();
      // These values are set on the options before the builder receives them, so any later change
      // must come before builder.c.
      options.d = 1.0;
      options.e = 120000;
      s_2 exportConfig = options.g;
      exportConfig.c = 50;
      exportConfig.b = 300000;
      int tracingState = com.efs.tracing.g_2.a;
      r_2 builder = u_2.a().c("chat_trace");
      builder.c(options);
      return builder.a();
   }
}
