/*
 * Abstract base for Ktor outgoing content that is read from a channel, which subclasses supply.
 */
package app.http.body;

import io.ktor.http.content.OutgoingContent;
import io.ktor.utils.io.InternalAPI;

import kotlin.LazyKt;

@InternalAPI
public abstract class ByteChannelContent extends OutgoingContent.ReadChannelContent {

  public ByteChannelContent() {
    LazyKt.lazy(new ByteChannelFactory());
  }
  
}
