/*
 * Kotlin no-argument function that returns a new ByteChannel on each call.
 */
package app.http.body;

import io.ktor.utils.io.ByteChannel;

import kotlin.jvm.functions.Function0;

public final class ByteChannelFactory implements Function0 {
  @Override
  public final Object invoke() {
    return new ByteChannel();
  }
}
