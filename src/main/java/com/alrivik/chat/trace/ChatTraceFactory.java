/*
 * On each invoke, configures options and builds a tracer named "chat_trace" from the shared
 * TraceProvider, then returns it.
 */
package com.alrivik.chat.trace;

import com.efs.tracing.TracerBuilder;
import com.efs.tracing.ExportConfig;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.TraceProvider;

import com.efs.tracing.Tracer;
import kotlin.jvm.functions.Function0;

public final class ChatTraceFactory implements Function0<Tracer> {
   @Override
   public final Tracer invoke() {
      TraceOptions options = new TraceOptions();
      // A rate of 1.0 samples every trace.
      options.sampleRate = 1.0;
      // 120000 ms is two minutes; the export delay of 300000 ms below is five minutes.
      options.timeoutMillis = 120000;
      ExportConfig exportConfig = options.exportConfig;
      exportConfig.batchSize = 50;
      exportConfig.exportDelayMillis = 300000;
      int tracingState = com.efs.tracing.TracingConstants.version;
      TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("chat_trace");
      builder.setConfig(options);
      return builder.build();
   }
}
